// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

/** A system message; for AddFriend the attachment is an AddFriendNotify. */
public interface SystemMessage extends java.io.Serializable {
    SystemMessageType getType();

    Object getAttachObject();
}
