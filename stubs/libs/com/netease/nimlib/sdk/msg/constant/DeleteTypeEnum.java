// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg.constant;

/** Where a conversation is deleted. */
public enum DeleteTypeEnum {
    LOCAL,
    REMOTE,
    LOCAL_AND_REMOTE;
}

