// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.friend.constant;

/** How a friend request is made. */
public enum VerifyType {
    DIRECT_ADD,
    VERIFY_REQUEST;
}

