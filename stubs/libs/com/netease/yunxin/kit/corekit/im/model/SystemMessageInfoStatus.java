// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.corekit.im.model;

/** State of a system notice. */
public enum SystemMessageInfoStatus {
    Init,
    Passed,
    Declined,
    Ignored,
    Expired;
}

