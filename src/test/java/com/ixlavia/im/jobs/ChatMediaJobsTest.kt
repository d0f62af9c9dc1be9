/*
 * Robolectric tests, with the main looper paused, that drive the app's chat screen against the
 * local test server while a second user acts as a bare client: its HTTP calls post messages and
 * its chat socket collects what the app pushes. Call signalling rides on ordinary chat messages
 * whose action field carries a code, so a call test alternates between Peer.send, which answers
 * with a code, and Peer.next, which waits for the app's next code. Media tests either work the
 * app's own controls and check the message the peer receives, or have the peer post a message and
 * then click the bubble it makes. The field me, set when the chat is opened, is the receiver of
 * the peer's sends, so it must be assigned before them.
 */
package com.ixlavia.im.jobs

import android.app.Activity
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlavia.app.R
import com.ixlavia.app.main.MainTestBase
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.ResultData
import com.ixlavia.im.app.ChatRealtimeCallState
import com.ixlavia.im.data.bean.ChatAlbumMedia
import com.ixlavia.im.data.bean.ChatCall
import com.ixlavia.im.data.bean.ChatMap
import com.ixlavia.im.data.bean.ChatMapAddress
import com.ixlavia.im.data.bean.ChatVoice
import com.ixlavia.im.data.bean.SNSVideo
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import com.ixlavia.im.ui.ChatActivity
import com.ixlavia.im.ui.MapViewActivity
import com.ixlavia.im.ui.PhotoAlbumActivity
import com.ixlavia.im.ui.VideoPlayerActivity
import com.ixlavia.im.ui.VoiceCallingActivity
import com.ixlavia.im.ui.VoiceIncomingCallActivity
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.view.ChatMapView
import com.ixlavia.im.view.ChatVideoView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * G6 (voice calls, signalled as chat messages 900-909) and the image, location, voice and video paths of G5, against the stand-in
 * server, with 李娜 (13800000002) as the other side: a plain HTTP and chat-socket client.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ChatMediaJobsTest : ChatTestBase() {

    /**
     * The app user's id as login returns it; only the private chatWith sets it, so a test reads it
     * only after calling that.
     */
    private lateinit var me: String

    /** 张伟 logged in, the chat connection bound, and the chat with the peer open. */
    private fun chatWith(li: Peer): ChatActivity {
        me = login("13800000001", "Passw0rd1")
        // The base chatWith is handed a main screen that online has already bound, so the app is
        // online before the test starts sending.
        return chatWith(online(), li, "李娜")
    }

    /** The call record of the screen, once it has closed. */
    private fun callRecord(screen: Activity, friend: String): ChatCall {
        // Waits until the screen is finishing before the record is read, so the call has ended
        // first.
        waitFor("the call screen closed") { screen.takeIf { it.isFinishing } }
        // Reads up to 50 messages of the chat with the friend from offset 0; single fails the test
        // if there is no format "10" record or more than one, so each test may end exactly one
        // call.
        val record = ChatMessageRepository.queryUserMessageSection(friend, 0, 50L).single { it.format == "10" }
        // The record's content is a ChatCall as JSON; its state is compared with
        // ChatRealtimeCallState values.
        return GsonUtils.fromJson(record.content, ChatCall::class.java)
    }

    /** The chat list laid out on a 1080x1920 screen, and the first message bubble (R.id.container) of type T in it. */
    private inline fun <reified T : View> bubble(chat: ChatActivity): T {
        val list = chat.findViewById<View>(R.id.chatRecordListView) as android.view.ViewGroup
        // Measuring and laying out at a fixed 1080x1920 makes the list create its rows without a
        // real window layout pass, so the bubbles can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The reified cast as? T skips containers of other bubble types; firstNotNullOf throws
        // when no row holds a T, which fails the test.
        return (0 until list.childCount).firstNotNullOf { list.getChildAt(it).findViewById<View>(R.id.container) as? T }
    }

    /** G6: the chat's voice call reaches 李娜 (900); she answers (901, 907 to the offer 906), the call connects, she hangs up (905). */
    @Test
    fun g6_appCallsPeerWhoAnswersThenHangsUp() {
        // The peer binds its socket before the chat opens, so it is listening before the app
        // pushes anything.
        val li = peer("13800000002", "Passw0rd2").connect()
        val chat = chatWith(li)
        // what the panel's voice-call button calls (the panel takes its call buttons out: removeViews(0, 2))
        ChatUtils.startCallAudioActivity(app, chat.findViewById<View>(R.id.inputPanelView).getTag(R.id.target) as ChatMessageSource)
        val call = follow(VoiceCallingActivity::class.java)
        assertEquals("0", li.next("900").get("content").asString)

        li.send(me, "", "901")
        // The peer waits for the app's 906 and returns its content unchanged as 907, so it answers
        // the exact offer the app made.
        li.send(me, li.next("906").get("content").asString, "907")
        // The test treats a non-empty time text as the sign of a connected call before it hangs
        // up.
        waitFor("the connected call's timer") { call.findViewById<TextView>(R.id.time).text.takeIf { it.isNotEmpty() } }
        li.send(me, "", "905")
        // The record keeps CONNECTED after the peer's hang-up, which sets an answered call apart
        // from the refused one in the next test.
        assertEquals(ChatRealtimeCallState.CONNECTED.toInt(), callRecord(call, li.id).state)
    }

    /**
     * G6: 李娜's request (900) opens the incoming screen; a second caller meanwhile gets busy (904); refusing sends 902.
     * A request made while the app was offline is not caught up at its login (its screen would open instead).
     */
    @Test
    fun g6_peerCallsAppWhoRefuses() {
        val li = peer("13800000002", "Passw0rd2").connect()
        // A third user, also bound, plays the second caller.
        val chen = peer("13800000005", "Passw0rd5").connect()
        // Logs the app's user in and has the third user call them while the app is not yet online;
        // the chat opens only after this, so the name check on the incoming screen shows that the
        // earlier request opened no screen.
        chen.send(login("13800000001", "Passw0rd1"), "0", "900")
        chatWith(li)
        li.send(me, "0", "900")
        val incoming = follow(VoiceIncomingCallActivity::class.java)
        assertEquals("李娜", incoming.findViewById<TextView>(R.id.name).text.toString())
        chen.send(me, "0", "900")
        // The third user's second request arrives while the incoming screen is up, and the app
        // must answer it with 904; next fails the test if none arrives within WAIT_MS.
        chen.next("904")

        // The refuse button; the peer must then receive 902, and the closed screen's record must
        // show REJECT.
        incoming.findViewById<View>(R.id.button_off_decide).performClick()
        li.next("902")
        assertEquals(ChatRealtimeCallState.REJECT.toInt(), callRecord(incoming, li.id).state)
    }

    /** G5: a picture handed back by PhotoAlbumActivity is uploaded, its url and size written into the message and sent (format 1). */
    @Test
    fun g5_imageMessageIsUploadedThenSent() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val chat = chatWith(li)
        // The photo button starts an activity for result; the shadow's captured request is kept so
        // its intent can build the album and carry the result back.
        chat.findViewById<View>(R.id.tool_photo).performClick()
        val choice = shadowOf(chat).nextStartedActivityForResult
        // A real 64x48 PNG is written to the cache, so the upload and the reported size come from
        // actual image data.
        val png = File(app.cacheDir, "photo.png").apply { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", this) }
        val album = build(PhotoAlbumActivity::class.java, choice.intent)
        // The item is the PNG's path as a Uri with type image/png; the view argument is only the
        // window's decor view.
        album.onItemClicked(ChatAlbumMedia(Uri.parse(png.path), 0, "image/png"), album.window.decorView)
        // The album's result intent is handed to the chat as RESULT_OK under the original request,
        // which sets off the upload and the send.
        shadowOf(chat).receiveResult(choice.intent, Activity.RESULT_OK, shadowOf(album).resultIntent)

        // The image travels as an ordinary message, action "0"; its kind is carried in format.
        val got = li.next("0")
        assertEquals("1", got.get("format").asString)
        val image = JsonParser.parseString(got.get("content").asString).asJsonObject
        // The "ow" field must equal 64, the width written into the PNG.
        assertEquals(64, image.get("ow").asInt)
        // Downloading the url gives back the exact PNG bytes, so the upload stored the file
        // unchanged.
        assertArrayEquals(png.readBytes(), URL(image.get("file").asString).readBytes())
    }

    /** G5: a received location shows as a map bubble in the open chat, which opens MapViewActivity at the place. */
    @Test
    fun g5_receivedLocationOpensTheMap() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val chat = chatWith(li)
        val place = ChatMap().apply { name = "新街口"; address = "南京市中山路1号"; latitude = 32.0417; longitude = 118.7784 }
        // The peer posts through call rather than send, because send always writes format "0";
        // here the content is the ChatMap as JSON and the id is fixed.
        li.call("POST", "/api/im/app/message/send", JsonObject().apply {
            addProperty("id", "map1"); addProperty("action", "0"); addProperty("format", "4"); addProperty("sender", li.id)
            addProperty("receiver", me); addProperty("content", GsonUtils.toJson(place))
        })
        // Waits on the adapter's last message rather than on views, since rows exist only once
        // bubble lays the list out.
        waitFor("the bubble") { chat.mAdapter.lastMessage?.takeIf { it.format == "4" } }
        bubble<ChatMapView>(chat).performClick()
        // The map screen's extra is keyed by ChatMapAddress's class name; the name and latitude of
        // the sent ChatMap must arrive in it.
        val shown = follow(MapViewActivity::class.java).intent.getSerializableExtra(ChatMapAddress::class.java.name) as ChatMapAddress
        assertEquals(listOf("新街口", 32.0417), listOf(shown.name, shown.latitude))
    }

    /** G5: a voice held on RecordingButton past a second is recorded, uploaded, and sent (format 2) with its length and url. */
    @Test
    fun g5_voiceMessageIsRecordedUploadedThenSent() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val chat = chatWith(li)
        // The left switch turns the input panel to voice mode, which must show the record button.
        chat.findViewById<View>(R.id.leftSwitchButton).performClick()
        val button = chat.findViewById<View>(R.id.voiceButton)
        assertEquals(View.VISIBLE, button.visibility)
        // A down at (1,1), then 1500 ms of looper time, then an up: a press longer than a second,
        // which the test expects to be sent with length 1.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(1500)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))

        val got = li.next("0")
        assertEquals("2", got.get("format").asString)
        val voice = GsonUtils.fromJson(got.get("content").asString, ChatVoice::class.java)
        assertEquals(1, voice.length)
        // readBytes throws if the url is not served, which fails the test; the content itself is
        // not compared.
        URL(voice.file).readBytes() // served (empty: Robolectric's MediaRecorder records nothing)
    }

    /** G5: a received video's bubble opens VideoPlayerActivity, which fetches the video into the cache and plays it. */
    @Test
    fun g5_receivedVideoOpensThePlayer() {
        MainTestBase.bindFileDownloader(app)
        val li = peer("13800000002", "Passw0rd2").connect()
        val chat = chatWith(li)
        // Six bytes, matching the size 6 given in the message below.
        val mp4 = File(app.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24, 102, 116)) }
        // 李娜's clip, put on the stand-in as the app's uploader does
        val url = (runBlocking { ChatRemoteDataSource().uploadFile(Uri.fromFile(mp4)) } as ResultData.Success).data.url!!
        // Format "8" with SNSVideo JSON as content, posted through call for the same reason as the
        // map message.
        li.call("POST", "/api/im/app/message/send", JsonObject().apply {
            addProperty("id", "video1"); addProperty("action", "0"); addProperty("format", "8"); addProperty("sender", li.id)
            addProperty("receiver", me); addProperty("content", GsonUtils.toJson(SNSVideo().apply { file = url; size = 6; duration = 3 }))
        })
        waitFor("the bubble") { chat.mAdapter.lastMessage?.takeIf { it.format == "8" } }
        bubble<ChatVideoView>(chat).performClick()
        val player = follow(VideoPlayerActivity::class.java)
        // The progress view turning GONE is taken as the end of fetching.
        waitFor("the video fetched and played") { player.findViewById<View>(R.id.progressView).takeIf { it.visibility == View.GONE } }
        // The cached copy is named after the url's last path segment, so a url ending in /abc.mp4
        // gives CACHE_DIR_VIDEO/abc.mp4, and it must hold the uploaded bytes.
        assertArrayEquals(mp4.readBytes(), File(BaseConstants.CACHE_DIR_VIDEO, url.substringAfterLast('/')).readBytes())
    }
}
