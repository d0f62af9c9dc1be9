// Stand-in for Xiaomi MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk), written from this
// app's subclass ui.receiver.XMPushReceiver and the five callbacks it overrides. Own code.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver whose callbacks do nothing until overridden. With no MiPush service, a test
 * (or the launcher) drives it by sending an intent: EXTRA_KIND names the callback (KIND_*), and
 * EXTRA_MESSAGE carries a MiPushMessage or a MiPushCommandMessage as a Serializable.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_KIND = "stub.mipush.kind";
    public static final String EXTRA_MESSAGE = "stub.mipush.message";
    public static final String KIND_PASS_THROUGH = "passThrough";
    public static final String KIND_NOTIFICATION_CLICKED = "notificationClicked";
    public static final String KIND_NOTIFICATION_ARRIVED = "notificationArrived";
    public static final String KIND_COMMAND_RESULT = "commandResult";
    public static final String KIND_REGISTER_RESULT = "registerResult";

    public PushMessageReceiver() {
    }

    /**
     * Reads only this stub's kind and message extras and calls the matching callback directly; a
     * missing or unknown kind is dropped. The MiPush SDK's receiver instead handles the intents
     * its own push service sends.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (kind == null) {
            return;
        }
        switch (kind) {
            case KIND_PASS_THROUGH:
                onReceivePassThroughMessage(context, asMessage(message));
                break;
            case KIND_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, asMessage(message));
                break;
            case KIND_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, asMessage(message));
                break;
            case KIND_COMMAND_RESULT:
                onCommandResult(context, asCommand(message));
                break;
            case KIND_REGISTER_RESULT:
                onReceiveRegisterResult(context, asCommand(message));
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    private static MiPushMessage asMessage(Object o) {
        return o instanceof MiPushMessage ? (MiPushMessage) o : null;
    }

    private static MiPushCommandMessage asCommand(Object o) {
        return o instanceof MiPushCommandMessage ? (MiPushCommandMessage) o : null;
    }
}
