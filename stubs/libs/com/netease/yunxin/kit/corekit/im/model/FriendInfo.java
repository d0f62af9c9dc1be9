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
    private java.util.Map<String, Object> extension;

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

    /** The name shown for the friend: the alias given to them, else their profile name, else "". */
    public String getName() {
        if (alias != null && !alias.isEmpty()) return alias;
        return userInfo == null || userInfo.getName() == null ? "" : userInfo.getName();
    }

    /** Extension fields kept with the friend (e.g. "user_system_group"), or null. */
    public java.util.Map<String, Object> getExtension() {
        return extension;
    }

    /** The friend's avatar URL, from their profile. */
    public String getAvatar() {
        return userInfo == null ? null : userInfo.getAvatar();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
