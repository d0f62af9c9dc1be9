// Stand-in for JPush's Xiaomi plug-in receiver (cn.jpush.android.service), written from this
// app's calls in ui.receiver.XMPushReceiver, which forwards every MiPush callback to it. Own code.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

/** Records each forwarded callback in JPushInterface.getPluginEvents() under "xiaomi/...". */
public class PluginXiaomiPlatformsReceiver {

    public PluginXiaomiPlatformsReceiver() {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        JPushInterface.recordPluginEvent("xiaomi", "passThrough", content(message));
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        JPushInterface.recordPluginEvent("xiaomi", "notificationClicked", content(message));
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        JPushInterface.recordPluginEvent("xiaomi", "notificationArrived", content(message));
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
        JPushInterface.recordPluginEvent("xiaomi", "commandResult", command(message));
    }

    /**
     * Only records the call, while the JPush plug-in receiver uses this Xiaomi registration result
     * to link the device's MiPush token to JPush.
     */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        JPushInterface.recordPluginEvent("xiaomi", "registerResult", command(message));
    }

    private static String content(MiPushMessage message) {
        return message == null ? "null" : String.valueOf(message.getContent());
    }

    private static String command(MiPushCommandMessage message) {
        return message == null ? "null" : message.getCommand() + ":" + message.getResultCode();
    }
}
