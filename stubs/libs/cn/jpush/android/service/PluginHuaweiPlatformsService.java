// Stand-in for JPush's Huawei plug-in service (cn.jpush.android.service), written from this
// app's calls in ui.service.AppHmsMessageService, which forwards every HMS callback to it. Own code.
package cn.jpush.android.service;

import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.push.RemoteMessage;

/** Records each forwarded callback in JPushInterface.getPluginEvents() under "huawei/...". */
public class PluginHuaweiPlatformsService {
    private static volatile String lastToken;

    public PluginHuaweiPlatformsService() {
    }

    /**
     * Only recorded here, unlike JPush's Huawei plug-in, which passes the new token on to JPush.
     */
    public void onNewToken(String token) {
        lastToken = token;
        JPushInterface.recordPluginEvent("huawei", "newToken", String.valueOf(token));
    }

    public void onMessageReceived(RemoteMessage message) {
        JPushInterface.recordPluginEvent("huawei", "messageReceived",
                message == null ? "null" : String.valueOf(message.getData()));
    }

    public void onMessageSent(String msgId) {
        JPushInterface.recordPluginEvent("huawei", "messageSent", String.valueOf(msgId));
    }

    public void onSendError(String msgId, Exception e) {
        JPushInterface.recordPluginEvent("huawei", "sendError", msgId + ":" + (e == null ? "null" : e.getMessage()));
    }

    public void onDeletedMessages() {
        JPushInterface.recordPluginEvent("huawei", "deletedMessages", "");
    }

    /** For tests: the last HMS token handed over, or null. */
    public static String getLastToken() {
        return lastToken;
    }
}
