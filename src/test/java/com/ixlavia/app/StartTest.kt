/*
 * Checks where the splash leads under both login states, driving the paused main looper by hand.
 * Each test gets a fresh StubServer, proxy and API base URL in setUp. tearDown destroys the
 * splash, stops the server and Koin, and restores the proxy, so the next test starts clean.
 */
package com.ixlavia.app

import android.content.Intent
import android.os.Looper
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.ui.WelcomeActivity
import com.ixlavia.base.ResultData
import com.ixlavia.base.setApiBaseUrl
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.LooperMode
import stub.server.StubServer
import com.ixlavia.app.main.MainTestBase
import java.net.ProxySelector
import java.time.Duration

/**
 * S1: the app started at its splash (edition 2, the manifest's APP) routes by the login state after the
 * splash's 3 s: to PhoneLoginActivity with nobody logged in, to Main2Activity with a stored login.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartTest {
    private lateinit var server: StubServer
    private lateinit var splash: ActivityController<WelcomeActivity>
    /**
     * Read when the instance is created, before setUp replaces it, so tearDown can put it back.
     */
    private val defaultProxySelector = ProxySelector.getDefault()

    @Before
    fun setUp() {
        MainTestBase.newProcess(RuntimeEnvironment.getApplication())
        server = StubServer.start()
        // The splash also starts SDKs (X5, analytics) that would go out to the internet: only the stand-in is reached.
        ProxySelector.setDefault(MainTestBase.StoreToStub(server.port()))
        setApiBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        // The splash only finishes itself; destroying it takes it off the app's activity stack, which
        // outlives a test, so the next test's screens are not started from it.
        splash.pause().stop().destroy()
        server.stop()
        stopKoin()
        ProxySelector.setDefault(defaultProxySelector)
    }

    @Test
    fun nobodyLoggedInReachesTheLoginScreenAfterTheSplash() {
        splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup()

        // With a paused looper, time moves only in idle(). After 2900 ms nothing has started yet;
        // 200 ms more, 3100 ms in total, passes the splash's delay.
        idle(2900)
        assertNull(nextStarted())
        assertNull("each permission the splash asks for is granted: no 授权提醒", ShadowDialog.getLatestDialog())
        idle(200)
        assertEquals(PhoneLoginActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aStoredLoginReachesTheMainScreen() {
        // A real login against StubServer supplies a valid user id and token, which are then
        // stored as a previous session would have left them.
        val login = runBlocking { RemoteDataSource().passwordLogin("13800000001", "Passw0rd1") }
        val user = (login as ResultData.Success).data
        setUserId(user.userId)
        setToken(user.token)
        setLoginState(true)

        splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup()

        // The splash asks the server for the tenant's branding first, so wait for the answer, then for
        // the splash's delay.
        var started: Intent? = null
        // Bounded by WAIT_MS of wall time. If it runs out, started stays null and the assertion
        // below fails.
        val end = System.currentTimeMillis() + MainTestBase.WAIT_MS
        while (System.currentTimeMillis() < end) {
            idle(500)
            started = nextStarted()
            if (started != null) break
            // Real time for work off the main thread, which idling the looper does not advance.
            Thread.sleep(50)
        }
        assertEquals(Main2Activity::class.java.name, started?.component?.className)
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Takes the oldest started intent off Robolectric's queue, so each call returns a different
     * one, or null.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
