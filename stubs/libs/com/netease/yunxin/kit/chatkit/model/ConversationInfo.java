// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

/** One recent conversation with its last message and the peer's profile or team. */
public class ConversationInfo implements java.io.Serializable {
    /**
     * Nothing in this stub sets these fields, so every getter gives null, 0 or false, unlike the
     * UIKit class, which fills them from the recent conversation.
     */
    private String contactId;
    private SessionTypeEnum sessionType;
    private UserInfo userInfo;
    private FriendInfo friendInfo;
    private Team teamInfo;
    private MsgTypeEnum msgType;
    private MsgAttachment attachment;
    private String content;
    private long time;
    private int unreadCount;
    private boolean stickTop;

    public String getContactId() { return contactId; }

    public SessionTypeEnum getSessionType() { return sessionType; }

    public UserInfo getUserInfo() { return userInfo; }

    public FriendInfo getFriendInfo() { return friendInfo; }

    public Team getTeamInfo() { return teamInfo; }

    public MsgTypeEnum getMsgType() { return msgType; }

    public MsgAttachment getAttachment() { return attachment; }

    public String getContent() { return content; }

    public long getTime() { return time; }

    public int getUnreadCount() { return unreadCount; }

    public boolean isStickTop() { return stickTop; }
}

