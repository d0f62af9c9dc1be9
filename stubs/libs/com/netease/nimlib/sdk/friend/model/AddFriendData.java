// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

/** A friend request: the account asked, how, and the message sent with it. */
public class AddFriendData implements java.io.Serializable {
    private final String account;
    private final VerifyType verifyType;
    private final String msg;

    public AddFriendData(String account, VerifyType verifyType, String msg) {
        this.account = account;
        this.verifyType = verifyType;
        this.msg = msg;
    }

    public String getAccount() { return account; }

    public VerifyType getVerifyType() { return verifyType; }

    public String getMsg() { return msg; }
}

