// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A notification sent outside the message stream. */
public interface CustomNotification extends java.io.Serializable {
    SessionTypeEnum getSessionType();
}
