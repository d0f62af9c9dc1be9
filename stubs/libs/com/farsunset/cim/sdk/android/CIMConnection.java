// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android;

import android.content.Context;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * One TCP connection to the stand-in chat server: a reader thread (connect, then one JSON object
 * per line) and a single writer thread.
 *
 * client -> server:
 *   {"type":"sent","key":"client_bind","data":{"account":..,"deviceId":..,"channel":"android","device":..},"timestamp":ms}
 *   {"type":"pong","timestamp":ms}   (from CIMPushManager.pong, and as the answer to a ping)
 * server -> client:
 *   {"type":"reply","key":..,"code":"200","message":..,"data":{..},"timestamp":..}         -> ReplyBody
 *   {"type":"message","id":..,"action":..,"content":..,"sender":..,"receiver":..,
 *    "format":..,"extra":..,"title":..,"timestamp":..}                                     -> Message
 *   {"type":"ping"}                                                                        -> a pong line
 * Events: connected (hasAutoBind=false), closed (end of stream or error after connecting),
 * connect failed (no connection within 10 s or refused). Closing by the client sends no event.
 */
final class CIMConnection {

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final Context context;
    private final String host;
    private final int port;
    private final ExecutorService writerThread = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile Writer writer;
    private volatile boolean closedByClient;
    private volatile boolean finished;

    CIMConnection(Context context, String host, int port) {
        this.context = context;
        this.host = host;
        this.port = port;
    }

    void start() {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection();
            }
        }, "cim-reader");
        reader.setDaemon(true);
        reader.start();
    }

    boolean isConnected() {
        return writer != null && !finished && !closedByClient;
    }

    /** True once the connection failed or ended. */
    boolean isFinished() {
        return finished;
    }

    void close() {
        closedByClient = true;
        closeSocket();
        writerThread.shutdown();
    }

    void send(final SentBody body) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "sent");
            json.put("key", body.getKey());
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> entry : body.getData().entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            json.put("data", data);
            json.put("timestamp", body.getTimestamp());
        } catch (JSONException e) {
            CIMPushManager.log("cannot encode " + body + ": " + e);
            return;
        }
        write(json.toString(), body);
    }

    void sendPong() {
        write("{\"type\":\"pong\",\"timestamp\":" + System.currentTimeMillis() + "}", null);
    }

    /** Writes one line on the writer thread; a SentBody written is reported as send-finished. */
    private void write(final String line, final SentBody sent) {
        try {
            writerThread.execute(new Runnable() {
                @Override
                public void run() {
                    Writer w = writer;
                    if (w == null || closedByClient) {
                        CIMPushManager.log("not connected, dropped: " + line);
                        return;
                    }
                    try {
                        w.write(line);
                        w.write('\n');
                        w.flush();
                    } catch (IOException e) {
                        CIMPushManager.log("write failed: " + e);
                        closeSocket();
                        return;
                    }
                    CIMPushManager.log("sent " + line);
                    if (sent != null) {
                        CIMPushManager.dispatch(context, CIMEventBroadcastReceiver.ACTION_SEND_FINISHED,
                                SentBody.class.getName(), sent, null);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            CIMPushManager.log("connection closed, dropped: " + line);
        }
    }

    private void runConnection() {
        Socket s = new Socket();
        socket = s;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            s.setKeepAlive(true);
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            finished = true;
            closeSocket();
            writerThread.shutdown();
            CIMPushManager.log("connect to " + host + ":" + port + " failed: " + e);
            if (!closedByClient) {
                CIMPushManager.dispatch(context, CIMEventBroadcastReceiver.ACTION_CONNECT_FAILED, null, null, null);
            }
            return;
        }
        if (closedByClient) {
            finished = true;
            closeSocket();
            return;
        }
        CIMPushManager.log("connected to " + host + ":" + port);
        // hasAutoBind is always false here because the stub never binds an account by itself. The
        // CIM client rebinds its stored account after it reconnects and then reports true.
        CIMPushManager.dispatch(context, CIMEventBroadcastReceiver.ACTION_CONNECT_FINISHED, null, null, Boolean.FALSE);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    handleLine(line);
                }
            }
        } catch (IOException e) {
            CIMPushManager.log("read ended: " + e);
        } finally {
            finished = true;
            closeSocket();
            writerThread.shutdown();
            if (!closedByClient) {
                CIMPushManager.dispatch(context, CIMEventBroadcastReceiver.ACTION_CONNECTION_CLOSED, null, null, null);
            }
        }
    }

    private void handleLine(String line) {
        CIMPushManager.log("received " + line);
        JSONObject json;
        try {
            json = new JSONObject(line);
        } catch (JSONException e) {
            CIMPushManager.log("not JSON, ignored: " + line);
            return;
        }
        String type = json.optString("type");
        if ("message".equals(type)) {
            Message message = new Message();
            message.setId(text(json, "id"));
            message.setAction(text(json, "action"));
            message.setContent(text(json, "content"));
            message.setSender(text(json, "sender"));
            message.setReceiver(text(json, "receiver"));
            message.setFormat(text(json, "format"));
            message.setExtra(text(json, "extra"));
            message.setTitle(text(json, "title"));
            message.setSenderName(text(json, "senderName"));
            message.setTimestamp(json.optLong("timestamp", System.currentTimeMillis()));
            CIMPushManager.dispatch(context, CIMEventBroadcastReceiver.ACTION_MESSAGE_RECEIVED,
                    Message.class.getName(), message, null);
        } else if ("reply".equals(type)) {
            ReplyBody body = new ReplyBody();
            body.setKey(text(json, "key"));
            body.setCode(text(json, "code"));
            body.setMessage(text(json, "message"));
            body.setTimestamp(json.optLong("timestamp", System.currentTimeMillis()));
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                Iterator<String> names = data.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    body.put(name, text(data, name));
                }
            }
            CIMPushManager.dispatch(context, CIMEventBroadcastReceiver.ACTION_REPLY_RECEIVED,
                    ReplyBody.class.getName(), body, null);
        } else if ("ping".equals(type)) {
            sendPong();
        } else {
            CIMPushManager.log("unknown type, ignored: " + line);
        }
    }

    /** The value as a string (numbers too), or null when absent or JSON null. */
    private static String text(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
