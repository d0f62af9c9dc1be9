/*
 * Gives the course tests one object that sets up and tears down a test, plus the helpers they
 * drive screens with. start resets process state through MainTestBase.newProcess, optionally
 * rewrites the course seed, starts the stub server, routes traffic to it and stores a password
 * login; stop undoes this in reverse. Screens are opened from the intents the app itself started
 * and are recorded so stop can destroy them. Waits poll the paused main looper while the app's
 * requests run on other threads.
 */
package com.ixlavia.course

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ResultData
import com.ixlavia.base.setApiBaseUrl
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stub.server.StubServer
import java.io.File
import com.ixlavia.app.main.MainTestBase
import java.net.ProxySelector
import java.time.Duration

/**
 * What the course tests share: the stand-in server (optionally with a changed course seed), the seeded student
 * 9001 (account 13800000001) logged in as the login screens store it, screens started from the intents the app
 * builds, and waiting on the main looper while the app's requests run on their own threads.
 */
internal class CourseHarness {
    lateinit var server: StubServer
    /**
     * Controllers of every screen opened, destroyed newest first in stop.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    /**
     * Taken when the harness is made, before start replaces the JVM-wide selector.
     */
    private val defaultProxySelector = ProxySelector.getDefault()

    /** [seedChange] edits the course seed (course-seed.json) before the server reads it. */
    fun start(seedChange: ((JsonObject) -> Unit)? = null) {
        MainTestBase.newProcess(RuntimeEnvironment.getApplication())
        if (seedChange != null) {
            // SEED is a path relative to the working directory the tests run in.
            val seed = JsonParser.parseString(File(SEED).readText()).asJsonObject
            seedChange(seed)
            val file = File.createTempFile("course-seed", ".json").apply { deleteOnExit() }
            file.writeText(seed.toString())
            // The edited seed goes to a temporary file, whose path the server reads from this
            // property when it starts.
            System.setProperty("stub.server.courseSeed", file.path)
        }
        try {
            server = StubServer.start()
        } finally {
            // Cleared in finally, so neither a later start without seedChange nor a failing start
            // is left with the edited seed.
            System.clearProperty("stub.server.courseSeed")
        }
        // X5 and the analytics SDKs would go out to the internet: only the stand-in is reached.
        ProxySelector.setDefault(MainTestBase.StoreToStub(server.port()))
        setApiBaseUrl(server.baseUrl())
        // Only the id, token and login state are stored, not the user info that MainTestBase.login
        // also fetches.
        val login = runBlocking { RemoteDataSource().passwordLogin("13800000001", "Passw0rd1") }
        val user = (login as ResultData.Success).data
        setUserId(user.userId)
        setToken(user.token)
        setLoginState(true)
    }

    fun stop() {
        // asReversed is a reversed view, not a copy; runCatching keeps one failing teardown from
        // stopping the rest.
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
        stopKoin()
        ProxySelector.setDefault(defaultProxySelector)
    }

    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        // setup runs create, start, resume and visible before the controller is recorded.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Idles the main looper until [done] holds (the app's calls run on IO threads and post back). */
    fun waitFor(what: String, timeoutMs: Long = MainTestBase.WAIT_MS, done: () -> Boolean) {
        // Each round idles the looper 50 ms and sleeps 20 ms of real time. The failure message
        // lists the server's request log, which shows how far the app got.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(50)
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; requests: ${server.requestLog()}")
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The next screen the app started (ActivityUtils starts them through the application or the top activity). */
    fun waitForStarted(): Intent {
        var next: Intent? = null
        waitFor("a screen to start") {
            // nextStartedActivity removes the intent from the queue, so successive calls return
            // successive starts.
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** Calls a method of the page's `Phone` bridge on [web] as the page's script does (off the main thread). */
    fun callBridge(web: com.tencent.smtt.sdk.WebView, method: String, vararg args: Any) {
        val bridge = shadowOf(web.view as android.webkit.WebView).getJavascriptInterface("Phone")
            ?: throw AssertionError("no Phone bridge")
        val m = bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
        // Sleeps before the call, unlike MainTestBase.callBridge, which sleeps after it.
        Thread.sleep(520) // DoubleClickUtil lets one call through per 500 ms: an earlier tap must not swallow this one
        val t = Thread { m.invoke(bridge, *args) }
        t.start()
        t.join()
        idle(100)
    }

    /** The row of [list] bound to the first adapter item that [matches], scrolled into view. */
    fun row(list: RecyclerView, matches: (Any?) -> Boolean): View {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // adapter.data holds only the items; header rows are not in it.
        val index = adapter.data.indexOfFirst(matches)
        if (index < 0) fail("no such row in ${adapter.data}")
        // Adapter positions count the header rows first, so item 2 with one header is at position
        // 3.
        val position = index + adapter.headerLayoutCount
        list.scrollToPosition(position)
        // Lets the scroll lay out the row so its view holder exists; !! fails the test if it still
        // does not.
        idle(100)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A substring count, so getClassSetting also matches getClassSetting/6001.
     */
    fun requested(part: String) = server.requestLog().count { it.contains(part) }

    /**
     * Null when no alert dialog has been shown or when the latest one has no message.
     */
    fun latestAlertMessage(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    companion object {
        const val SEED = "stubs/server/stub/server/course-seed.json"

        /** What the class page hands to classroomStudy (course-seed.json, _studyJson). */
        const val CLASS_JSON = "{\"classroomID\":\"8001\",\"classroomType\":\"0\",\"classId\":\"6001\",\"courseId\":\"7001\"," +
            "\"studentId\":\"9001\",\"ceUrl\":\"ce.example\",\"schoolId\":\"\",\"courseName\":\"安全生产基础\",\"ignoreClass\":\"\"}"
        /**
         * Differs from CLASS_JSON in classroom, class, course, name and ignoreClass; E8 expects it
         * to open OtherCourseActivity.
         */
        const val OTHER_JSON = "{\"classroomID\":\"8101\",\"classroomType\":\"0\",\"classId\":\"6002\",\"courseId\":\"7002\"," +
            "\"studentId\":\"9001\",\"ceUrl\":\"ce.example\",\"schoolId\":\"\",\"courseName\":\"职场沟通技巧\",\"ignoreClass\":\"1\"}"

        /** The first view under [root] showing [text] (exactly), or null. */
        fun listed(list: RecyclerView, matches: (Any?) -> Boolean) = (list.adapter as BaseQuickAdapter<*, *>).data.any(matches)

        /**
         * Depth first: a view is checked before its children, and children are checked in index
         * order.
         */
        fun findText(root: View, text: String): TextView? {
            if (root is TextView && root.text?.toString() == text) return root
            if (root is ViewGroup) {
                for (i in 0 until root.childCount) {
                    findText(root.getChildAt(i), text)?.let { return it }
                }
            }
            return null
        }
    }
}
