// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.corekit.im.model;

/** Kind of friend notice. */
public enum FriendVerifyType {
    DirectAdd,
    VerifyRequest,
    AgreeAdd,
    RejectAdd;
}

