// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.corekit.im.model;

/** A system notice (friend request ...) with its sender's profile. */
public class SystemMessageInfo implements java.io.Serializable {
    private long id;
    private SystemMessageInfoType infoType;
    private SystemMessageInfoStatus infoStatus;
    private String fromAccount;
    private UserInfo fromUserInfo;
    private String content;
    private long time;
    private boolean unread;
    private Object attachObject;

    public long getId() { return id; }

    public SystemMessageInfoType getInfoType() { return infoType; }

    public SystemMessageInfoStatus getInfoStatus() { return infoStatus; }

    public String getFromAccount() { return fromAccount; }

    public UserInfo getFromUserInfo() { return fromUserInfo; }

    public String getContent() { return content; }

    public long getTime() { return time; }

    public boolean getUnread() { return unread; }

    public Object getAttachObject() { return attachObject; }
}

