// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.farsunset.cim.sdk.android.model.SentBody;

import java.io.Serializable;
import java.util.UUID;

/**
 * Entry point of the stand-in client. connect() opens a TCP connection on a background thread;
 * every event is sent, on the main thread, as a broadcast restricted to this app's package (see
 * the CIMEventBroadcastReceiver ACTION_* constants), which the app's receiver turns into
 * callbacks. Wire format: one JSON object per line, UTF-8 (see CIMConnection).
 */
public final class CIMPushManager {

    static final String TAG = "CIM";

    private static volatile boolean sLoggerEnabled = true;
    private static CIMConnection sConnection;
    private static String sHost;
    private static int sPort;

    private CIMPushManager() {
    }

    /** Opens a connection to host:port, closing any previous one (which then sends no event). */
    public static synchronized void connect(Context context, String host, int port) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sConnection != null) {
            sConnection.close();
        }
        sHost = host;
        sPort = port;
        sConnection = new CIMConnection(app, host, port);
        sConnection.start();
    }

    /** Closes the connection (the app's log-out); it sends no event and does not reconnect. */
    public static synchronized void destroy(Context context) {
        if (sConnection != null) {
            sConnection.close();
            sConnection = null;
            sHost = null;
        }
    }

    /** Sends SentBody "client_bind" with the account and this install's device id. */
    public static void bindAccount(Context context, String account) {
        SentBody body = new SentBody();
        body.setKey("client_bind");
        body.put("account", account);
        body.put("deviceId", deviceId(context));
        body.put("channel", "android");
        body.put("device", Build.MODEL);
        CIMConnection connection = current();
        // The CIM client keeps the bound account and binds it again after each reconnect. This
        // stub stores nothing, so a bind made while disconnected is lost and every new connection
        // starts unbound.
        if (connection == null || !connection.isConnected()) {
            log("bindAccount(" + account + ") dropped: not connected");
            return;
        }
        connection.send(body);
    }

    /** Heartbeat: sends a pong line; if the last connection has ended, connects again. */
    public static void pong(Context context) {
        CIMConnection connection;
        String host;
        int port;
        synchronized (CIMPushManager.class) {
            connection = sConnection;
            host = sHost;
            port = sPort;
        }
        if (connection != null && connection.isConnected()) {
            connection.sendPong();
        } else if (host != null && (connection == null || connection.isFinished())) {
            connect(context, host, port);
        }
    }

    public static void setLoggerEnable(Context context, boolean enable) {
        sLoggerEnabled = enable;
    }

    private static synchronized CIMConnection current() {
        return sConnection;
    }

    static void log(String text) {
        if (sLoggerEnabled) {
            Log.d(TAG, text);
        }
    }

    /** Broadcasts one event to this app's package, from the main thread. */
    static void dispatch(final Context context, String action, String extraKey, Serializable extra,
                         Boolean autoBind) {
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extraKey != null) {
            intent.putExtra(extraKey, extra);
        }
        if (autoBind != null) {
            intent.putExtra(CIMEventBroadcastReceiver.EXTRA_AUTO_BIND, autoBind.booleanValue());
        }
        log("event " + action + (extra != null ? " " + extra : ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cim_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
