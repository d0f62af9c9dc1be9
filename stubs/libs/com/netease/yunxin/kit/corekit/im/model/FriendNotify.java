// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.corekit.im.model;

/** Attachment of a friend notice. */
public class FriendNotify implements java.io.Serializable {
    private final String account;
    private final FriendVerifyType type;

    public FriendNotify(String account, FriendVerifyType type) {
        this.account = account;
        this.type = type;
    }

    public String getAccount() { return account; }

    public FriendVerifyType getType() { return type; }
}

