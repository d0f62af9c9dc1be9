// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

/**
 * Receives the broadcasts CIMPushManager sends (package-restricted, from the main thread) and
 * turns them into callbacks. Each callback here forwards to the CIMListenerManager listeners;
 * a subclass overrides what it handles (the app's CIMPushMessageReceiver replaces
 * onMessageReceived and notifies the listeners itself). Register the subclass in the manifest
 * for the ACTION_* constants below.
 */
public class CIMEventBroadcastReceiver extends BroadcastReceiver {

    /** Extra: the Message under Message.class.getName(); optional "NEED_RECEIPT", "ATTR_LAST_OFFLINE_MESSAGE". */
    public static final String ACTION_MESSAGE_RECEIVED = "com.farsunset.cim.MESSAGE_RECEIVED";
    /** Extra: the ReplyBody under ReplyBody.class.getName(). */
    public static final String ACTION_REPLY_RECEIVED = "com.farsunset.cim.REPLY_RECEIVED";
    /** Extra: the SentBody under SentBody.class.getName(). */
    public static final String ACTION_SEND_FINISHED = "com.farsunset.cim.SEND_FINISHED";
    /** Extra: boolean EXTRA_AUTO_BIND. */
    public static final String ACTION_CONNECT_FINISHED = "com.farsunset.cim.CONNECT_FINISHED";
    public static final String ACTION_CONNECTION_CLOSED = "com.farsunset.cim.CONNECTION_CLOSED";
    public static final String ACTION_CONNECT_FAILED = "com.farsunset.cim.CONNECT_FAILED";

    public static final String EXTRA_AUTO_BIND = "hasAutoBind";

    /** The context of the broadcast being handled (subclasses use it). */
    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        if (ACTION_MESSAGE_RECEIVED.equals(action)) {
            Message message = (Message) intent.getSerializableExtra(Message.class.getName());
            if (message != null) {
                onMessageReceived(message, intent);
            }
        } else if (ACTION_REPLY_RECEIVED.equals(action)) {
            ReplyBody body = (ReplyBody) intent.getSerializableExtra(ReplyBody.class.getName());
            if (body != null) {
                onReplyReceived(body);
            }
        } else if (ACTION_SEND_FINISHED.equals(action)) {
            SentBody body = (SentBody) intent.getSerializableExtra(SentBody.class.getName());
            if (body != null) {
                onSendFinished(body);
            }
        } else if (ACTION_CONNECT_FINISHED.equals(action)) {
            onConnectFinished(intent.getBooleanExtra(EXTRA_AUTO_BIND, false));
        } else if (ACTION_CONNECTION_CLOSED.equals(action)) {
            onConnectionClosed();
        } else if (ACTION_CONNECT_FAILED.equals(action)) {
            onConnectFailed();
        }
    }

    public void onMessageReceived(Message message, Intent intent) {
        CIMListenerManager.notifyOnMessageReceived(message);
    }

    public void onReplyReceived(ReplyBody body) {
        CIMListenerManager.notifyOnReplyReceived(body);
    }

    public void onSendFinished(SentBody body) {
        CIMListenerManager.notifyOnSendFinished(body);
    }

    public void onConnectFinished(boolean hasAutoBind) {
        CIMListenerManager.notifyOnConnectFinished(hasAutoBind);
    }

    /**
     * The CIM client's receiver also schedules a reconnect after a close or a failed connect
     * unless the client was destroyed. This stub only forwards the event, so a new connection
     * comes only from CIMPushManager.connect or pong.
     */
    public void onConnectionClosed() {
        CIMListenerManager.notifyOnConnectionClosed();
    }

    public void onConnectFailed() {
        CIMListenerManager.notifyOnConnectFailed();
    }
}
