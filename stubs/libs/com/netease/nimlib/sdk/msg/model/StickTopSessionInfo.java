// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A conversation pinned to the top. */
public interface StickTopSessionInfo extends java.io.Serializable {
    String getSessionId();

    SessionTypeEnum getSessionType();
}

