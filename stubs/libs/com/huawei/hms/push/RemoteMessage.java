// Stand-in for Huawei HMS Push's RemoteMessage (com.huawei.hms.push), written from this app's use
// in ui.service.AppHmsMessageService (a parameter type only). Own code, not the library's.
package com.huawei.hms.push;

/** A pushed message: an id and its data payload (a string, typically JSON). */
public class RemoteMessage {
    private final String messageId;
    private final String data;

    public RemoteMessage(String messageId, String data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{id=" + messageId + ", data=" + data + "}";
    }
}
