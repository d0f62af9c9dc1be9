package com.ixlavia.im.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ResultData
import com.ixlavia.base.setApiBaseUrl
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName
import com.ixlavia.im.app.ChatClientConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.server.StubServer
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.nio.charset.StandardCharsets
import java.time.Duration
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * What the chat job tests share: the stand-in server (HTTP and chat socket), edition 2 (the chat edition), the
 * app's user logged in as the login screens store it, the screens a test builds (destroyed after it), and a second
 * user as a plain client of the stand-in: HTTP calls with its own token, and its own chat socket.
 */
abstract class ChatTestBase {
    protected lateinit var server: StubServer
    private val built = ArrayList<ActivityController<out Activity>>()
    private val peers = ArrayList<Peer>()
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = StubServer.start()
        setApiBaseUrl(server.baseUrl())
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putInt("APP", 2)
        ChatClientConfig.serverHost = "127.0.0.1"
        ChatClientConfig.serverCIMPort = server.chatPort()
    }

    @After
    fun stopAll() {
        built.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        peers.forEach { it.close() }
        server.stop()
        stopKoin()
    }

    /** Logs the app's user in by password and stores it and its user info as PassWordLoginActivity does; returns the user id. */
    protected fun login(mobile: String, password: String): String {
        val user = (runBlocking { RemoteDataSource().passwordLogin(mobile, password) } as ResultData.Success).data
        setUserJson(user)
        setUserId(user.userId)
        setToken(user.token)
        setTenantId(user.tenantId)
        setApplicationId(user.applicationId)
        setLoginState(true)
        val info = (runBlocking { RemoteDataSource().getUserInfo2() } as ResultData.Success).data
        setUserInfoJson(info)
        setUserName(info.nickName)
        return user.userId!!
    }

    protected fun <T : Activity> build(type: Class<T>, intent: Intent? = null): T {
        val c = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        built.add(c)
        return c.setup().get()
    }

    /** Builds the screen the app last started (as the system would) and checks its type. */
    protected fun <T : Activity> follow(type: Class<T>): T {
        val next = waitFor("start of ${type.simpleName}") { shadowOf(app).nextStartedActivity }
        if (next.component?.className != type.name) fail("expected ${type.name}, started ${next.component?.className}")
        return build(type, next)
    }

    /** Leaves a screen as the back key does (pause, stop, destroy). */
    protected fun leave(activity: Activity) {
        built.first { it.get() === activity }.also { built.remove(it) }.pause().stop().destroy()
        idle()
    }

    protected fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper while the app's background work runs, until value gives non-null (10 s at most). */
    protected fun <T> waitFor(what: String, value: () -> T?): T {
        for (i in 0 until 100) {
            idle(100)
            value()?.let { return it }
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
        throw AssertionError()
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
            val user = runBlocking { RemoteDataSource().passwordLogin(mobile, password) } as ResultData.Success
            id = user.data.userId!!
            token = user.data.token!!
        }

        /** Connects and binds the chat socket (deviceId: another install), as the CIM client does. */
        fun connect(account: String = id, deviceId: String = "peer-$id"): Peer {
            val s = Socket()
            s.connect(InetSocketAddress("127.0.0.1", server.chatPort()), 5000)
            socket = s
            val reader = BufferedReader(InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))
            Thread {
                runCatching {
                    while (true) {
                        val line = reader.readLine() ?: break
                        val o = JsonParser.parseString(line).asJsonObject
                        if (o.get("type")?.asString == "message") received.add(o)
                    }
                }
            }.apply { isDaemon = true }.start()
            val w = OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)
            w.write("{\"type\":\"sent\",\"key\":\"client_bind\",\"data\":{\"account\":\"$account\",\"deviceId\":\"$deviceId\"}}\n")
            w.flush()
            return this
        }

        /** The next pushed message of this action (others are skipped), within 10 s. */
        fun next(action: String): JsonObject {
            val until = System.currentTimeMillis() + 10000
            while (System.currentTimeMillis() < until) {
                idle(10)
                val m = received.poll(100, TimeUnit.MILLISECONDS) ?: continue
                if (m.get("action")?.asString == action) return m
            }
            throw AssertionError("no message of action $action reached $id")
        }

        /** Sends a message as the app's ChatRemoteDataSource does (POST message/send); returns its id. */
        fun send(receiver: String, text: String, action: String = "0"): String {
            val msgId = "peer" + System.nanoTime()
            val reply = post("/api/im/app/message/send", token, JsonObject().apply {
                addProperty("id", msgId); addProperty("action", action); addProperty("content", text)
                addProperty("format", "0"); addProperty("receiver", receiver); addProperty("sender", id)
                addProperty("timestamp", System.currentTimeMillis())
            })
            if (reply.get("code").asInt != 0) throw AssertionError("send failed: $reply")
            return msgId
        }

        fun call(method: String, path: String, body: JsonObject? = null): JsonObject = request(method, path, token, body)

        private fun post(path: String, token: String?, body: JsonObject) = request("POST", path, token, body)

        private fun request(method: String, path: String, token: String?, body: JsonObject?): JsonObject {
            val c = URL(server.baseUrl().trimEnd('/') + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            c.setRequestProperty("Authorization", Base64.getEncoder().encodeToString("YOUR_APP_KEY:YOUR_APP_SECRET".toByteArray()))
            token?.let { c.setRequestProperty("Token", it) }
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toString().toByteArray(StandardCharsets.UTF_8)) }
            }
            val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { String(it.readBytes(), StandardCharsets.UTF_8) }
            return JsonParser.parseString(text).asJsonObject
        }

        fun close() {
            runCatching { socket?.close() }
        }
    }
}
