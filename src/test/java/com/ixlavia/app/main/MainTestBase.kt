/*
 * Sets up and tears down each Robolectric test of the main, company, school and chat screens.
 * Before a test it clears the static state an earlier test left behind, starts the stub server,
 * and routes API, chat and app-store traffic to it. It also sets edition 2. After a test it
 * destroys every activity built, stops the server and Koin, and restores the JVM-wide proxy
 * selector. Screens are built through build and follow, which record each ActivityController so
 * stopAll can destroy them newest first. Waits poll by idling the paused main looper in steps
 * while the app's background threads answer. The companion's newProcess and bindFileDownloader are
 * also used by the course harness.
 */
package com.ixlavia.app.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.Utils
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ResultData
import com.ixlavia.base.setApiBaseUrl
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName
import com.ixlavia.im.app.ChatClientConfig
import com.ixlavia.im.view.CustomWebView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView
import stub.server.StubServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/**
 * What the main-screen, company, school and chat tests share: the stand-in server (also reached as the app store's
 * host, appstore.example, through a proxy to it), the edition set in the manifest's APP meta-data as Launcher does,
 * a login as the login screens store it, and the activities a test builds, destroyed after it.
 */
abstract class MainTestBase {
    protected lateinit var server: StubServer
    /**
     * Every controller that build made, in creation order; leave removes one so that stopAll does
     * not destroy it a second time.
     */
    private val built = ArrayList<ActivityController<out Activity>>()
    /**
     * Read when the test instance is created, before startServer replaces the default, so stopAll
     * can put the JVM-wide selector back.
     */
    private val defaultProxySelector = ProxySelector.getDefault()
    /**
     * A getter, so each use asks Robolectric for the current test's application rather than
     * keeping one across tests.
     */
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Runs first, so the earlier test's static state is gone before anything of this test is
        // set up.
        newProcess(app)
        server = StubServer.start()
        // From here on, every java.net connection that consults the default ProxySelector is
        // routed by StoreToStub.
        ProxySelector.setDefault(StoreToStub(server.port()))
        setApiBaseUrl(server.baseUrl())
        // The chat client connects to the stub's chat port on loopback, which StoreToStub sends
        // direct.
        ChatClientConfig.serverHost = "127.0.0.1"
        ChatClientConfig.serverCIMPort = server.chatPort()
        // Edition 2 is the default; a test that needs another edition calls edition again before
        // building any screen, as NoticeJobsTest does with 1.
        edition(2)
    }

    @After
    fun stopAll() {
        // Newest first, so a screen opened from another goes before it; runCatching keeps one
        // failing teardown from skipping the rest and the server stop below.
        built.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
        // Stops the global Koin context so it does not carry into the next test.
        stopKoin()
        ProxySelector.setDefault(defaultProxySelector)
    }

    /** The edition (manifest meta-data APP), as the build's flavours set it; before the screens read it. */
    protected fun edition(n: Int) {
        // Writes into the package info that Robolectric's package manager serves, so a later
        // getApplicationInfo with GET_META_DATA returns n; readEdition then pushes the value into
        // WebMutualUtils, which otherwise keeps what it read before.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putInt("APP", n)
        readEdition(app)
    }

    /** Logs in by password and stores the user as PassWordLoginActivity does (token, ids, login state). */
    protected fun login(mobile: String, password: String): String {
        // The cast throws ClassCastException if the login answer is not a Success, failing the
        // test at the login rather than later.
        val user = (runBlocking { RemoteDataSource().passwordLogin(mobile, password) } as ResultData.Success).data
        setUserJson(user)
        setUserId(user.userId)
        setToken(user.token)
        setTenantId(user.tenantId)
        setApplicationId(user.applicationId)
        val info = (runBlocking { RemoteDataSource().getUserInfo2() } as ResultData.Success).data
        // With no employeeInfo, the auth status and tenant name are left as they were.
        info.employeeInfo?.let { setAuthStatus(it.authStatus); setTenantName(it.tenantName) }
        setUserInfoJson(info)
        setUserName(info.nickName)
        setLoginState(true)
        // Throws NullPointerException if the login answer had no userId.
        return user.userId!!
    }

    /**
     * Builds an activity of type, with intent when given, and runs its setup (create, start,
     * resume, visible); the controller is recorded before setup, so stopAll tears it down even if
     * setup throws.
     */
    protected fun <T : Activity> build(type: Class<T>, intent: Intent? = null): T {
        val c = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        built.add(c)
        return c.setup().get()
    }

    /** Leaves a screen as the back key does (pause, stop, destroy). */
    protected fun leave(activity: Activity) {
        // first throws NoSuchElementException for an activity not built through build; the removal
        // keeps stopAll from destroying it again.
        built.first { it.get() === activity }.also { built.remove(it) }.pause().stop().destroy()
        // Runs what the teardown posted to the main looper.
        idle()
    }

    /** Builds the screen the app last started (as the system would) and checks its type. */
    protected fun <T : Activity> follow(type: Class<T>): T {
        // nextStartedActivity takes the intent off the shadow's queue, so each start is followed
        // once; null counts as not started yet.
        val next = waitFor("start of ${type.simpleName}") { shadowOf(app).nextStartedActivity }
        if (next.component?.className != type.name) fail("expected ${type.name}, started ${next.component?.className}")
        // Building with the started intent hands the screen its extras, as the system would.
        return build(type, next)
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything due in that time; it does
     * not sleep in real time.
     */
    protected fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the start's own calls run out (a token refresh on coming to the foreground): the server hears nothing for 0.5 s. */
    protected fun settle() {
        // -1 never equals a log size, so at least one round always runs.
        var heard = -1
        while (heard != server.requestLog().size) {
            heard = server.requestLog().size
            // One round is 5 × 100 ms of looper time, with 20 ms of real sleep between steps so
            // background threads can send. For example, if the log holds 3 before a round and 4
            // after it, another round runs; if it holds 4 again after that, the loop stops.
            repeat(5) { idle(100); Thread.sleep(20) }
        }
    }

    /** Idles the main looper while the app's background calls run, until value gives non-null (within [WAIT_MS]). */
    protected fun <T> waitFor(what: String, value: () -> T?): T {
        // Each round is 100 ms of looper time plus 50 ms of real sleep. A value that turns
        // non-null returns at once, so a passing wait stays short.
        val end = System.currentTimeMillis() + WAIT_MS
        while (System.currentTimeMillis() < end) {
            idle(100)
            value()?.let { return it }
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
        // fail throws, but Kotlin types it as returning Unit, so this throw gives the function an
        // ending of type Nothing for its T result.
        throw AssertionError()
    }

    /** The system web view inside an X5 CustomWebView (X5 runs on the system one here). */
    protected fun shadowWeb(web: CustomWebView): ShadowWebView = shadowOf(web.view as android.webkit.WebView)

    /** Calls a method of the page's `Phone` bridge as the page's script would (off the main thread). */
    protected fun callBridge(web: CustomWebView, method: String, vararg args: Any) {
        // getJavascriptInterface returns what the activity registered under the name Phone with
        // addJavascriptInterface.
        val bridge = shadowWeb(web).getJavascriptInterface("Phone") ?: throw AssertionError("no Phone bridge")
        // Takes the first public method with that name and argument count; argument types are not
        // compared.
        val m = bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
        // Runs on its own thread and is joined, so the bridge method has returned before idle runs
        // what it posted.
        val t = Thread { m.invoke(bridge, *args) }
        t.start()
        t.join()
        idle() // what the call posts to the main thread runs at once, as on a phone
        Thread.sleep(520) // DoubleClickUtil lets one call through per 500 ms: the page's next call comes later
    }

    companion object {
        /** How long a wait may take on a busy machine: the condition is polled, so a pass is not slowed. */
        const val WAIT_MS = 30_000L

        /**
         * sun.misc.Unsafe's singleton, read by reflection from its private theUnsafe field;
         * readEdition writes through it.
         */
        private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

        /**
         * What a new process starts without, as the system gives each test's app a new one: utilcode's activity list
         * and app-status listeners (an earlier test's Main2Activity would refresh this test's token on its foreground)
         * and its foreground count, SPUtils' preference files and the chat database helper of the earlier app (still open
         * on its file), and the edition WebMutualUtils read.
         */
        fun newProcess(app: android.app.Application) {
            // Points utilcode at this test's application.
            Utils.init(app)
            val life = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
            // The lifecycle class is reached by its name, and its INSTANCE field is made
            // accessible to get the singleton whose fields are cleared below.
            val impl = life.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)
            fun field(name: String) = life.getDeclaredField(name).apply { isAccessible = true }
            (field("mActivityList").get(impl) as MutableList<*>).clear()
            (field("mStatusListeners").get(impl) as MutableList<*>).clear()
            (field("mActivityLifecycleCallbacksMap").get(impl) as MutableMap<*, *>).clear()
            // The counters and the background flag go back to zero and false, so the earlier
            // test's activities are not counted toward this test's foreground.
            field("mForegroundCount").setInt(impl, 0)
            field("mConfigCount").setInt(impl, 0)
            field("mIsBackground").setBoolean(impl, false)
            // SPUtils caches one instance per preference file name; clearing the map makes the
            // next getInstance open this app's files.
            val spUtils = com.blankj.utilcode.util.SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }
            (spUtils.get(null) as MutableMap<*, *>).clear()
            // The helper is closed and nulled, so it is made again on this test's database file
            // instead of keeping the earlier app's open handle.
            val chatDb = com.ixlavia.im.data.db.ChatDatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }
            (chatDb.get(null) as? android.database.sqlite.SQLiteOpenHelper)?.close()
            chatDb.set(null, null)
            com.ixlavia.im.data.db.ChatDatabaseHelper.onAccountChanged() // the repositories reopen on this app's files
            // Reads the manifest's edition into WebMutualUtils; startServer's edition(2) follows.
            readEdition(app)
        }

        /** WebMutualUtils reads the edition (meta-data APP) once per process: a new process reads the manifest's now. */
        private fun readEdition(app: android.app.Application) {
            // getInt gives 0 when APP is absent from the meta-data.
            val n = app.packageManager.getApplicationInfo(app.packageName, android.content.pm.PackageManager.GET_META_DATA).metaData.getInt("APP")
            val appType = com.ixlavia.app.util.WebMutualUtils::class.java.getDeclaredField("appType")
            // Writes n at the static field's base and offset through Unsafe instead of through
            // Field.setInt, so no access change is made on appType.
            unsafe.putInt(unsafe.staticFieldBase(appType), unsafe.staticFieldOffset(appType), n)
        }

        /**
         * FileDownloader works through its download service; Robolectric binds no service by itself, so the service is
         * created here and handed to the app's bindService, as the system would. The service runs in its own process
         * on a phone; here it shares the app's: a service bound in an earlier test went with that test's process (the
         * downloader is told so, as the system tells it), and the app's side keeps its own message receiver.
         */
        fun bindFileDownloader(app: android.app.Application) {
            val type = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java
            val flow = com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl()
            val receiver = flow.javaClass.getDeclaredField("receiver").apply { isAccessible = true }
            val appSide = receiver.get(flow)
            // Robolectric's service controller runs onCreate; the binder from onBind below is what
            // the app's bindService gets.
            val service = Robolectric.buildService(type).create().get()
            // setReceiver, not the field: the flow's thread pool holds its own receiver, and would loop the
            // snapshots back through the new service's handler.
            if (appSide != null) flow.setReceiver(appSide as com.liulishuo.filedownloader.message.MessageSnapshotFlow.MessageReceiver)
            // From here on, any bindService call for this component is handed the new service's
            // binder.
            shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, type), service.onBind(Intent(app, type)))
            val proxy = com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl()
            val connection = proxy.javaClass.getDeclaredField("handler").apply { isAccessible = true }.get(proxy)
            // The proxy's handler field is its ServiceConnection; onServiceDisconnected is called
            // on it only while isConnected reports a binding left from an earlier test.
            if (proxy.isConnected) (connection as android.content.ServiceConnection).onServiceDisconnected(android.content.ComponentName(app, type))
        }
    }

    /** Back pressed by the user: key down then key up. */
    protected fun pressBack(a: Activity) {
        // Activity handles back on the key-up that follows a tracked key-down, so both events are
        // sent.
        a.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        idle()
    }

    /**
     * The caller names the view type; a wrong type fails at the cast where the value is used.
     */
    protected fun <V : View> Activity.view(id: Int): V = findViewById(id)

    /** Everything to 127.0.0.1 goes direct; the app store host goes to the stand-in server as an HTTP proxy; the rest nowhere. */
    class StoreToStub(port: Int) : ProxySelector() {
        // The store host goes to the stub's own port as an HTTP proxy, so the stub receives the
        // full store URL.
        private val store = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))
        private val closed = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 9)))

        // uri.host is null for a URI without a host, and such a URI falls into the else branch.
        override fun select(uri: URI): List<Proxy> = when (uri.host) {
            "127.0.0.1", "localhost" -> listOf(Proxy.NO_PROXY)
            "appstore.example" -> store
            else -> closed
        }

        // Failures are ignored; the caller still gets its own IOException.
        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    }
}
