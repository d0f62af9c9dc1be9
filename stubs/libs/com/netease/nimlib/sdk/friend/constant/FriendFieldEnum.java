// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.friend.constant;

/** Editable fields of a friend. */
public enum FriendFieldEnum {
    ALIAS,
    EXTENSION;
}

