// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg.attachment;

/** Attachment of a message. */
public interface MsgAttachment extends java.io.Serializable {
    String toJson(boolean send);
}

