// Stand-in for NetEase IM UIKit's UserInfo (com.netease.yunxin.kit.corekit.im.model), written
// from this app's calls: FriendInfo.getUserInfo() and its account, name and avatar. Own code, not
// the library's.
package com.netease.yunxin.kit.corekit.im.model;

import java.io.Serializable;

/** An IM user's profile: account id, display name and avatar URL. */
public class UserInfo implements Serializable {

    private String account;
    private String name;
    private String avatar;

    public UserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
