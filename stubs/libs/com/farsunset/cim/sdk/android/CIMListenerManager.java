// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The registered CIMEventListeners. The notify methods are called on the main thread by
 * CIMEventBroadcastReceiver (and the app's receiver calls notifyOnMessageReceived itself).
 */
public final class CIMListenerManager {

    private static final List<CIMEventListener> LISTENERS = new ArrayList<>();

    private CIMListenerManager() {
    }

    /** Registering a listener twice keeps one entry. */
    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
            Collections.sort(LISTENERS, new Comparator<CIMEventListener>() {
                @Override
                public int compare(CIMEventListener a, CIMEventListener b) {
                    return Integer.compare(a.getEventDispatchOrder(), b.getEventDispatchOrder());
                }
            });
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        LISTENERS.remove(listener);
    }

    /** A copy, so listeners may unregister while being called. */
    private static synchronized List<CIMEventListener> snapshot() {
        return new ArrayList<>(LISTENERS);
    }

    public static void notifyOnMessageReceived(Message message) {
        for (CIMEventListener listener : snapshot()) {
            listener.onMessageReceived(message);
        }
    }

    public static void notifyOnReplyReceived(ReplyBody body) {
        for (CIMEventListener listener : snapshot()) {
            listener.onReplyReceived(body);
        }
    }

    public static void notifyOnSendFinished(SentBody body) {
        for (CIMEventListener listener : snapshot()) {
            listener.onSendFinished(body);
        }
    }

    public static void notifyOnConnectFinished(boolean hasAutoBind) {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectFinished(hasAutoBind);
        }
    }

    public static void notifyOnConnectionClosed() {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectionClosed();
        }
    }

    public static void notifyOnConnectFailed() {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectFailed();
        }
    }
}
