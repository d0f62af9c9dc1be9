/*
 * Builds on the main-screen test base with what the chat tests share: bringing the main screen
 * online, opening a chat from it, and a second user, Peer, who works the test server without the
 * app. Peer logs in through the app's RemoteDataSource, reads its chat socket on a daemon thread
 * into a queue that next drains, and sends over plain HTTP with its own token. Every Peer made
 * through peer is kept in a list, so the After method closes its socket when each test ends.
 */
package com.ixlavia.im.jobs

import android.app.Activity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.app.main.MainTestBase
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.base.ResultData
import com.ixlavia.im.ui.ChatActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * What the chat job tests add to the main screen's (the stand-in server with its chat socket, edition 2, the app's
 * user logged in, the screens a test builds): the main screen online, a chat opened from it, and a second user as a
 * plain client of the stand-in: HTTP calls with its own token, and its own chat socket.
 */
abstract class ChatTestBase : MainTestBase() {
    private val peers = ArrayList<Peer>()

    @After
    fun closePeers() = peers.forEach { it.close() }

    /** Main2Activity built, its chat connection bound. */
    protected fun online(): Main2Activity = build(Main2Activity::class.java).also { waitUntilBound() }

    /** The one-to-one chat with [peer], started from [from] as the app starts it. */
    protected fun chatWith(from: Activity, peer: Peer, name: String): ChatActivity {
        // Starts the chat the way the app does, then follow returns the ChatActivity that was
        // launched.
        ChatActivity.startActivity(from, peer.id, name)
        return follow(ChatActivity::class.java)
    }

    /** The app's chat connection is bound: the bind reply has started the offline catch-up. */
    protected fun waitUntilBound() =
        waitFor("the chat bind") { server.requestLog().firstOrNull { it.contains("/api/im/app/message/received/batch") } }

    protected fun peer(mobile: String, password: String): Peer = Peer(mobile, password).also { peers.add(it) }

    /** The second user: logged in over HTTP, optionally connected to the chat socket. */
    inner class Peer(mobile: String, password: String) {
        val id: String
        private val token: String
        private var socket: Socket? = null
        private val received = LinkedBlockingQueue<JsonObject>()

        init {
            // Logs in with the app's own RemoteDataSource; the cast throws if the login did not
            // succeed, and !! throws if the id or token is missing.
            val user = runBlocking { RemoteDataSource().passwordLogin(mobile, password) } as ResultData.Success
            id = user.data.userId!!
            token = user.data.token!!
        }

        /** Connects and binds the chat socket (deviceId: another install), as the CIM client does. */
        fun connect(account: String = id, deviceId: String = "peer-$id"): Peer {
            val s = Socket()
            // Connects to the local chat port with a 5000 ms timeout.
            s.connect(InetSocketAddress("127.0.0.1", server.chatPort()), 5000)
            socket = s
            val reader = BufferedReader(InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))
            // The reader runs on its own daemon thread, so it never holds the JVM open at exit; it
            // ends when readLine returns null or throws after close.
            Thread {
                runCatching {
                    while (true) {
                        val line = reader.readLine() ?: break
                        // A line that is not a JSON object throws, and runCatching turns that into
                        // the thread's silent end.
                        val o = JsonParser.parseString(line).asJsonObject
                        // Only frames of type "message" are queued, so bind replies and other
                        // frames are dropped.
                        if (o.get("type")?.asString == "message") received.add(o)
                    }
                }
            }.apply { isDaemon = true }.start()
            val w = OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)
            // The bind is a single JSON line; the default deviceId differs from the app's, so the
            // server sees the peer as a separate install.
            w.write("{\"type\":\"sent\",\"key\":\"client_bind\",\"data\":{\"account\":\"$account\",\"deviceId\":\"$deviceId\"}}\n")
            w.flush()
            return this
        }

        /** The next pushed message of this action (others are skipped), within [WAIT_MS]. */
        fun next(action: String): JsonObject {
            // Waits up to WAIT_MS in all; a message of another action is taken off the queue and
            // lost, so a later next cannot see it.
            val until = System.currentTimeMillis() + WAIT_MS
            while (System.currentTimeMillis() < until) {
                // Runs the paused main looper for 10 ms each round, so the app keeps working while
                // the test waits.
                idle(10)
                // Polls for up to 100 ms; an empty poll just loops again until the deadline.
                val m = received.poll(100, TimeUnit.MILLISECONDS) ?: continue
                if (m.get("action")?.asString == action) return m
            }
            throw AssertionError("no message of action $action reached $id")
        }

        /** Sends a message as the app's ChatRemoteDataSource does (POST message/send); returns its id. */
        fun send(receiver: String, text: String, action: String = "0"): String {
            // The id is "peer" plus System.nanoTime, which keeps the ids of separate sends
            // distinct.
            val msgId = "peer" + System.nanoTime()
            // The format is always "0", so a message of another kind has to go through call
            // instead.
            val reply = post("/api/im/app/message/send", token, JsonObject().apply {
                addProperty("id", msgId); addProperty("action", action); addProperty("content", text)
                addProperty("format", "0"); addProperty("receiver", receiver); addProperty("sender", id)
                addProperty("timestamp", System.currentTimeMillis())
            })
            // Any reply code other than 0 fails the test.
            if (reply.get("code").asInt != 0) throw AssertionError("send failed: $reply")
            return msgId
        }

        /**
         * A raw request with the peer's token; the reply is returned whatever its code.
         */
        fun call(method: String, path: String, body: JsonObject? = null): JsonObject = request(method, path, token, body)

        private fun post(path: String, token: String?, body: JsonObject) = request("POST", path, token, body)

        private fun request(method: String, path: String, token: String?, body: JsonObject?): JsonObject {
            // trimEnd('/') stops a base url that ends in a slash from doubling it before the path.
            val c = URL(server.baseUrl().trimEnd('/') + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            // Every request carries the fixed app key and secret, Base64-encoded, in
            // Authorization; the Token header is added only when a token is given.
            c.setRequestProperty("Authorization", Base64.getEncoder().encodeToString("YOUR_APP_KEY:YOUR_APP_SECRET".toByteArray()))
            token?.let { c.setRequestProperty("Token", it) }
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toString().toByteArray(StandardCharsets.UTF_8)) }
            }
            // Codes of 400 and up are read from the error stream so their body still parses; a
            // body that is not a JSON object throws.
            val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { String(it.readBytes(), StandardCharsets.UTF_8) }
            return JsonParser.parseString(text).asJsonObject
        }

        fun close() {
            // Closing the socket also makes the reader thread's readLine fail, which ends that
            // thread; errors here are ignored.
            runCatching { socket?.close() }
        }
    }
}
