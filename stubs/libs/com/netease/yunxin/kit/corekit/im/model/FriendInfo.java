// Stand-in for NetEase IM UIKit's FriendInfo (com.netease.yunxin.kit.corekit.im.model), written
// from this app's calls: the address-book and create-team beans and screens read account, alias
// and userInfo (name, avatar, account). Own code, not the library's; no IM service behind it.
package com.netease.yunxin.kit.corekit.im.model;

import java.io.Serializable;

/** A friend of the signed-in user: the friend's account, the alias given to them, and their profile. */
public class FriendInfo implements Serializable {

    private final String account;
    private String alias;
    private UserInfo userInfo;

    public FriendInfo(String account, String alias, UserInfo userInfo) {
        this.account = account;
        this.alias = alias;
        this.userInfo = userInfo;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
