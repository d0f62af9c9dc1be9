/*
 * Stand-in for the app's backend, written from the app's calls: the chat socket that the CIM client stand-in
 * (stubs/libs/com/farsunset/cim) speaks. Our own wire format: one JSON object per line, UTF-8.
 *   client -> server: {"type":"sent","key":"client_bind","data":{"account":..,"deviceId":..},"timestamp":..},
 *                     {"type":"pong"}
 *   server -> client: {"type":"reply","key":..,"code":"200","data":{..},"timestamp":..},
 *                     {"type":"message","id":..,"action":..,"content":..,"sender":..,"receiver":..,"format":..,
 *                      "extra":..,"title":..,"timestamp":..,"senderName":..}
 * A bind of an account that is already bound from another device sends the old connection action 999 (logged in
 * elsewhere) and closes it.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChatSocket {

    private final ServerSocket server;
    private final Map<String, Peer> byAccount = new ConcurrentHashMap<>();

    ChatSocket() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stub-chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    boolean isOnline(String account) {
        return byAccount.containsKey(account);
    }

    /** Sends a message line to the account's connection; false when the account isn't connected. */
    boolean push(String account, Map<String, Object> message) {
        Peer peer = byAccount.get(account);
        if (peer == null) {
            return false;
        }
        JsonObject line = Router.GSON.toJsonTree(message).getAsJsonObject();
        line.addProperty("type", "message");
        return peer.send(line);
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        byAccount.values().forEach(Peer::close);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Peer peer = new Peer(server.accept());
                Thread t = new Thread(peer::readLoop, "stub-chat-peer");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Peer {
        private final Socket socket;
        private final Writer out;
        private String account;
        private String deviceId;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void readLoop() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject o = JsonParser.parseString(line).getAsJsonObject();
                    if ("sent".equals(str(o, "type")) && "client_bind".equals(str(o, "key"))) {
                        bind(o.getAsJsonObject("data"));
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (account != null) {
                    byAccount.remove(account, this);
                }
                close();
            }
        }

        private void bind(JsonObject data) {
            account = str(data, "account");
            deviceId = str(data, "deviceId");
            Peer old = byAccount.put(account, this);
            if (old != null && old != this && !String.valueOf(deviceId).equals(old.deviceId)) {
                JsonObject kick = new JsonObject();
                kick.addProperty("type", "message");
                kick.addProperty("id", String.valueOf(System.currentTimeMillis()));
                kick.addProperty("action", "999");
                kick.addProperty("sender", "system");
                kick.addProperty("receiver", account);
                kick.addProperty("timestamp", System.currentTimeMillis());
                old.send(kick);
                old.close();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("type", "reply");
            reply.addProperty("key", "client_bind");
            reply.addProperty("code", "200");
            reply.add("data", new JsonObject());
            reply.addProperty("timestamp", System.currentTimeMillis());
            send(reply);
        }

        synchronized boolean send(JsonObject line) {
            try {
                out.write(line.toString());
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
