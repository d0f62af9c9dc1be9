/*
 * Drives the app through Robolectric from its splash screen, with every network target aimed at
 * StubServer. All settings are written before WelcomeActivity is built. Screens are followed by
 * taking each started intent off the application's queue and building that activity. The loop ends
 * after a quiet spell, and the server is stopped only after the screenshot is written.
 */
package com.ixlavia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.ixlavia.app.main.MainTestBase
import com.ixlavia.app.ui.WelcomeActivity
import com.ixlavia.base.setApiBaseUrl
import com.ixlavia.im.app.ChatClientConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stub.server.StubServer
import java.io.File
import java.net.ProxySelector
import java.time.Duration

/**
 * The start: `mvn -B -q test -Dtest=Launcher [-Dedition=1|2|3]` (README). Starts the stand-in server, points the
 * app's settings at it, then runs the app under Robolectric from MyApplication and WelcomeActivity for the edition
 * (the manifest's APP meta-data, as the build's flavours would set it), following each screen it opens. It prints
 * every screen reached and saves a screenshot of the last one as target/screen-edition-N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class Launcher {

    @Test
    fun start() {
        // Defaults to 2 when no -Dedition is given; a value that is not a number throws here.
        val edition = System.getProperty("edition", "2").toInt()
        val server = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putInt("APP", edition)
        setApiBaseUrl(server.baseUrl())
        // ApiService names the app store's own host (the update check): it goes to the stand-in, as the tests send it.
        ProxySelector.setDefault(MainTestBase.StoreToStub(server.port()))
        ChatClientConfig.serverHost = "127.0.0.1"
        ChatClientConfig.serverCIMPort = server.chatPort()
        println("stand-in server: ${server.baseUrl()}  edition: $edition")

        var current: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        println("screen: ${current.javaClass.name}")
        var quiet = 0
        // Ends after 20 rounds in a row with no new activity: 20 × 500 ms = 10 s of looper time,
        // plus about 1 s of real sleeps. Any new screen resets the count.
        while (quiet < 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Real time for background threads, which idling the looper does not advance, so they
            // can finish work the looper is waiting on.
            Thread.sleep(50)
            val next: Intent? = shadowOf(app).nextStartedActivity
            if (next == null) {
                quiet++
                continue
            }
            quiet = 0
            // The intent must name its component; !! throws for one that does not.
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            current = Robolectric.buildActivity(type, next).setup().get()
            println("screen: ${type.name}")
        }
        val view: View = current.window.decorView
        // A window that has not been sized would report 0, which createBitmap rejects, so each
        // side is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen-edition-$edition.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        server.stop()
    }
}
