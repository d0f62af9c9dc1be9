// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;

/**
 * A pushed message. Serializable only, so that Intent.putExtra(name, message) is unambiguous;
 * it travels in intents under the key Message.class.getName().
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String action;
    private String content;
    private String sender;
    private String receiver;
    private String format;
    private String extra;
    private String title;
    private long timestamp;
    /** The sender's name, as the sender sent it (this project's server carries it). */
    private String senderName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", action=" + action + ", sender=" + sender + ", receiver=" + receiver
                + ", format=" + format + ", title=" + title + ", extra=" + extra + ", timestamp=" + timestamp
                + ", content=" + content + "}";
    }
}
