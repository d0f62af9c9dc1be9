/*
 * Runs a one-to-one WebRTC voice or video call for the screens built on this class, with chat
 * messages as the signalling channel. initActivity marks the app as in a call; on the caller's
 * screen it also sends the request and arms the no-answer timeout. Signals from the friend pass
 * through onSignalReceived, which feeds SDP and ICE into the peer connection and forwards call
 * events to the overridable hooks. playEndSound is the single end path: it sends the closing
 * signal unless the other side ended, releases media, and later saves the call record and
 * finishes. onDestroy disposes what is left and clears the in-call flag.
 */
package com.ixlavia.im.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.blankj.utilcode.util.GsonUtils
import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.base.CIMVMActivity
import com.ixlavia.im.BuildConfig
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.app.ChatMediaPlayer
import com.ixlavia.im.app.ChatRealtimeCallState
import com.ixlavia.im.app.ChatRealtimeCallType
import com.ixlavia.im.data.bean.ChatCall
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatFriend
import com.ixlavia.im.data.db.ChatFriendRepository
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import com.ixlavia.im.data.vm.ChatViewModel
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.CloudImageLoadListener
import com.ixlavia.im.util.CloudImageLoaderFactory
import com.ixlavia.im.view.TextDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import java.io.Serializable

/**
 * 1:1 语音/视频通话的基类 (VoiceCallingActivity, VoiceIncomingCallActivity, VideoCallingActivity,
 * VideoIncomingCallActivity)。
 *
 * The other side is the ChatFriend in the extra ChatFriend::class.java.name. A screen opened with
 * the caller's request message in the extra ChatMessage.NAME is the callee's (incoming) screen;
 * otherwise it is the caller's and it sends the request at once. Signalling travels as chat
 * messages (POST /api/im/app/message/send there, the CIM socket back) between the two accounts:
 *
 * | action | meaning | content |
 * |---|---|---|
 * | 900 | call request | call type: "0" voice, "1" video |
 * | 901 | accepted (callee picked up) | |
 * | 902 | rejected | |
 * | 903 | cancelled by the caller (also on no answer) | |
 * | 904 | busy (callee already in a call) | |
 * | 905 | hung up | |
 * | 906 | SDP offer (caller, after 901) | SDP text |
 * | 907 | SDP answer | SDP text |
 * | 908 | ICE candidate | JSON {sdpMid, sdpMLineIndex, sdp} |
 * | 909 | switch the video call to voice | |
 *
 * When the screen ends (playEndSound) the call is recorded as a local chat message of format 10
 * (voice) or 9 (video) whose content is the ChatCall (type, state, duration), shown in the chat
 * window and the recent list.
 */
abstract class RealtimeCallActivity : CIMVMActivity<ChatViewModel>(), CloudImageLoadListener {

    /**
     * Filled from the intent in onCreate. A missing extra leaves this empty default rather than
     * null.
     */
    @JvmField
    protected var friend: ChatFriend = ChatFriend()

    /**
     * Holds the type, state and duration of this call. The subclasses and the timer write it, and
     * saveCallRecord serialises it as the record's content.
     */
    @JvmField
    protected val chatCall = ChatCall()

    /** The call record stored when the screen ends; initLocalMessage fills it. */
    @JvmField
    protected var message: ChatMessage = ChatMessage()

    /** Message 0: the caller gave up waiting (ChatConstant.CALL_TIME_OUT). */
    @JvmField
    protected val timeoutHandler = Handler(Looper.getMainLooper()) {
        // Only message 0 is used. initActivity sends it on the caller's side, and it is removed on
        // busy, when the call ends, and by the screens on acceptance.
        if (it.what == 0) onOutGoingTimeout()
        true
    }

    /**
     * These are protected so the subclasses' mute and camera buttons can use them. They are
     * disposed only in onDestroy.
     */
    @JvmField
    protected var localAudioTrack: AudioTrack? = null

    @JvmField
    protected var localVideoTrack: VideoTrack? = null

    @JvmField
    protected var cameraVideoCapturer: CameraVideoCapturer? = null

    /** The request message of an incoming call, null on the caller's screen. */
    private var requestMessage: ChatMessage? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    /**
     * Null until createPeerConnection and again after releaseMedia. Every SDP and ICE step goes
     * through ?., so signals outside that window are dropped.
     */
    private var peerConnection: PeerConnection? = null
    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    /**
     * One EGL context shared by the capture helper and both renderers. It is created on first use
     * and released in onDestroy.
     */
    private val eglBase: EglBase by lazy { EglBase.create() }
    private var backgroundPlayer: MediaPlayer? = null
    private val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    /**
     * Runs the duration tick and the delayed close on the main thread.
     */
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * Zero until the call connects, then the elapsed-realtime time of connecting. playEndSound
     * uses it to choose 905, and startConnectedTimer uses it to run only once.
     */
    private var connectedAt = 0L
    /** True once the other side ended the call, so no closing signal is sent back. */
    private var remoteEnded = false
    /**
     * Set at the start of playEndSound. It makes playEndSound run once and makes onSignalReceived
     * and onAddStream ignore anything that arrives later.
     */
    private var ending = false
    /**
     * Both the delayed close and onDestroy call saveCallRecord, so this keeps the record to one
     * save.
     */
    private var recordSaved = false

    private val timerTask = object : Runnable {
        override fun run() {
            // Whole seconds since connectedAt. For example, 65,400 ms elapsed gives 65.
            // elapsedRealtime is not affected by wall-clock changes.
            chatCall.duration = (SystemClock.elapsedRealtime() - connectedAt) / 1000
            findViewById<TextView>(R.id.time)?.text =
                getString(R.string.hint_calling_time_format, ChatStringUtils.formatToDurationTime(chatCall.duration))
            // Reschedules itself every second until playEndSound or onDestroy removes it.
            timerHandler.postDelayed(this, 1000)
        }
    }

    /**
     * The intent extra alone decides the role; nothing else marks the callee.
     */
    val isIncoming: Boolean get() = requestMessage != null

    override fun onCreate(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra(ChatFriend::class.java.name) as? ChatFriend)?.let { friend = it }
        // The extras are read before super.onCreate, so friend and isIncoming are already set for
        // anything the base class calls during it.
        requestMessage = intent.getSerializableExtra(ChatMessage.NAME) as? ChatMessage
        super.onCreate(savedInstanceState)
    }

    override fun initVM(): ChatViewModel = getViewModel()

    override fun startObserve() {
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        // 1 marks this account as in a call. startIncomingCallActivity answers busy while the
        // state is non-zero, and onDestroy resets it to 0.
        ChatGlobal.setPhoneCallState(1)
        // Runs before the base initialisation, so the record's ids and parties exist before any
        // subclass setup uses message.
        initLocalMessage()
        super.initActivity(savedInstanceState)
        findViewById<TextView>(R.id.name)?.text = friend.name
        // Draws the first letter of the name on a blue circle until the picture loads. An empty or
        // null name keeps the layout's image.
        friend.name?.takeIf { it.isNotEmpty() }?.let {
            findViewById<ImageView>(R.id.logo)?.setImageDrawable(TextDrawable.builder().buildRound(it.substring(0, 1), Color.BLUE))
        }
        // This activity is the listener, so a successful download replaces the letter logo.
        friend.webIcon()?.let { CloudImageLoaderFactory.get().downloadOnly(it, this) }
        // Communication mode stays on for the whole call; releaseMedia sets it back to normal.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        if (isIncoming) {
            setHintText(if (chatCall.type == ChatRealtimeCallType.VIDEO.toInt()) R.string.tips_calling_video_request else R.string.tips_calling_audio_request)
        } else {
            setHintText(R.string.tips_calling_wait_accept)
            // The request carries the type as text; for example, a video call sends "1".
            // startIncomingCallActivity compares it to choose the callee's screen.
            sendSignal(ChatConstant.MessageAction.ACTION_900, chatCall.type.toString())
            // If no answer comes within CALL_TIME_OUT milliseconds, message 0 calls
            // onOutGoingTimeout.
            timeoutHandler.sendEmptyMessageDelayed(0, ChatConstant.CALL_TIME_OUT.toLong())
        }
    }

    /**
     * The call record: a 1:1 message between this account and the friend (the caller is its
     * sender), stamped now; subclasses set its format and state.
     */
    protected open fun initLocalMessage() {
        message.id = System.currentTimeMillis().toString()
        message.action = ChatConstant.MessageAction.ACTION_0
        // This account is always the sender and the friend the receiver, on both the caller's and
        // the callee's screen.
        message.sender = ChatGlobal.currentAccount
        message.senderName = ChatGlobal.getCurrentUser().name
        message.receiver = friend.account
        message.receiverName = friend.name
        message.timestamp = System.currentTimeMillis()
    }

    /** The friend's picture, once downloaded, replaces the letter logo. */
    override fun onImageLoadSucceed(key: Any?, resource: Bitmap) {
        findViewById<ImageView>(R.id.logo)?.setImageBitmap(resource)
    }

    override fun onImageLoadFailure(key: Any?) {
    }

    // ---------------- signalling ----------------

    private fun sendSignal(action: String, content: String? = null) {
        // Signals go through the view model. buildSignal stamps each with this account as sender
        // and the friend as receiver.
        mViewModel.sendMessage(buildSignal(action, content, friend))
    }

    override fun onMessageReceived(message: Message?) {
        // Null messages and messages from anyone but the friend are ignored, so other contacts'
        // traffic cannot affect this call.
        if (message == null || message.sender != friend.account) return
        // The handlers touch views and the state flags, so they run on the main thread.
        runOnUiThread { onSignalReceived(message.action, message.content) }
    }

    private fun onSignalReceived(action: String?, content: String?) {
        // Once the end has begun every signal is dropped, so for example a late 905 cannot end the
        // call a second time.
        if (ending) return
        when (action) {
            // 901 counts only on the caller's screen; the callee sends it itself.
            ChatConstant.MessageAction.ACTION_901 -> if (!isIncoming) onCallGoingAccepted()
            ChatConstant.MessageAction.ACTION_902 -> {
                // Each ending signal sets remoteEnded before its hook runs, so the hook's
                // playEndSound sends no closing signal back.
                remoteEnded = true
                onCallGoingRejected()
            }
            ChatConstant.MessageAction.ACTION_903 -> {
                remoteEnded = true
                onCallGoingCanceled()
            }
            ChatConstant.MessageAction.ACTION_904 -> {
                remoteEnded = true
                // Busy can arrive while the caller still waits, so the no-answer timeout is
                // cancelled first.
                timeoutHandler.removeMessages(0)
                onRealtimeCallBusy()
            }
            ChatConstant.MessageAction.ACTION_905 -> {
                remoteEnded = true
                onRealtimeCallHangup()
            }
            // The callee sets the caller's offer. After a successful set, onReceivedOffer lets the
            // screen create the answer on the main thread.
            ChatConstant.MessageAction.ACTION_906 -> peerConnection?.setRemoteDescription(
                LoggingSdpObserver { runOnUiThread { onReceivedOffer() } },
                SessionDescription(SessionDescription.Type.OFFER, content ?: "")
            )
            // The caller sets the callee's answer; nothing further follows it.
            ChatConstant.MessageAction.ACTION_907 -> peerConnection?.setRemoteDescription(
                LoggingSdpObserver {}, SessionDescription(SessionDescription.Type.ANSWER, content ?: "")
            )
            // The JSON has the keys written by onIceCandidate. A missing key reads as an empty
            // string or 0.
            ChatConstant.MessageAction.ACTION_908 -> content?.let {
                val json = JSONObject(it)
                peerConnection?.addIceCandidate(IceCandidate(json.optString("sdpMid"), json.optInt("sdpMLineIndex"), json.optString("sdp")))
            }
            // 909 only calls the hook. Unlike switchToVoice, this path sends nothing back.
            ChatConstant.MessageAction.ACTION_909 -> onSwitchToVoice()
        }
    }

    // ---------------- events, overridden by the screens ----------------

    /** The caller waited ChatConstant.CALL_TIME_OUT without an answer. */
    open fun onOutGoingTimeout() {}

    open fun onCallGoingRejected() {}

    /** The callee picked up (caller's side). */
    open fun onCallGoingAccepted() {}

    /** The caller cancelled before it was answered (callee's side). */
    open fun onCallGoingCanceled() {}

    open fun onRealtimeCallBusy() {}

    open fun onRealtimeCallHangup() {}

    /** The caller's offer is set (callee's side): time to answer. */
    open fun onReceivedOffer() {}

    open fun onAddRemoteAudioStream() {}

    open fun onAddRemoteVideoStream(track: VideoTrack) {
        // Puts the remote track into the remote renderer when the layout has one. Overrides call
        // super to keep this.
        findViewById<SurfaceViewRenderer>(R.id.remote_surface_renderer)?.let { track.addSink(it) }
    }

    /** The other side turned the video call into a voice call. */
    open fun onSwitchToVoice() {}

    open fun onOfferCreated(sessionDescription: SessionDescription) {}

    open fun onAnswerCreated(sessionDescription: SessionDescription) {}

    /** The caller's cancel button, before the call is answered. */
    open fun onCallCancelClicked(view: View) {
        // No connection has started on the caller's side, so playEndSound sends 903 here.
        chatCall.state = ChatRealtimeCallState.CANCEL.toInt()
        playEndSound()
    }

    /** The callee's accept button. */
    open fun onAcceptCallClicked(view: View) {
        // The ringing stops and the buttons swap first. createPeerConnection then sends 901, and
        // the microphone track joins the connection before the caller's offer is answered.
        stopBackgroundSound()
        hideBottomDecideButton()
        showBottomControlButton()
        createPeerConnection()
        initLocalAudioMediaStream()
    }

    /** The hang-up button of a connected call. */
    fun onHangupClicked(view: View) {
        // playEndSound sends 905 only if the connected timer has started; otherwise it sends the
        // unanswered-call signal.
        chatCall.state = ChatRealtimeCallState.CONNECTED.toInt()
        setHintText(R.string.tips_calling_hangup)
        playEndSound()
    }

    // ---------------- media ----------------

    /**
     * Creates the peer connection with the TURN and STUN servers of BuildConfig. On the callee's side
     * this is the moment the call is accepted, so the caller is told (901).
     */
    fun createPeerConnection() {
        // Later calls do nothing, so 901 is sent at most once.
        if (peerConnection != null) return
        // Initialises the WebRTC library before the factory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(applicationContext).createInitializationOptions())
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        peerConnectionFactory = factory
        // A TURN server with credentials, plus a second server from SURN_GOOGLE_SERVER_URL without
        // credentials.
        val iceServers = listOf(
            PeerConnection.IceServer.builder(BuildConfig.TURN_SERVER_URL)
                .setUsername(BuildConfig.TURN_SERVER_USER)
                .setPassword(BuildConfig.TURN_SERVER_PASSWORD)
                .createIceServer(),
            PeerConnection.IceServer.builder(BuildConfig.SURN_GOOGLE_SERVER_URL).createIceServer()
        )
        peerConnection = factory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), object : PeerConnection.Observer {
            // Each local candidate goes to the friend as 908 JSON. WebRTC calls this off the main
            // thread, hence runOnUiThread before sending.
            override fun onIceCandidate(candidate: IceCandidate) {
                val json = JSONObject()
                json.put("sdpMid", candidate.sdpMid)
                json.put("sdpMLineIndex", candidate.sdpMLineIndex)
                json.put("sdp", candidate.sdp)
                runOnUiThread { sendSignal(ChatConstant.MessageAction.ACTION_908, json.toString()) }
            }

            override fun onAddStream(stream: MediaStream) {
                runOnUiThread {
                    // A stream that arrives after the end has begun is ignored, since the media is
                    // already released.
                    if (ending) return@runOnUiThread
                    // The audio hook marks the call as connected, and the video hook attaches only
                    // the first remote video track.
                    if (stream.audioTracks.isNotEmpty()) onAddRemoteAudioStream()
                    if (stream.videoTracks.isNotEmpty()) onAddRemoteVideoStream(stream.videoTracks[0])
                }
            }
        })
        // On the callee's side, creating the connection is the acceptance, so 901 is sent only
        // here.
        if (isIncoming) sendSignal(ChatConstant.MessageAction.ACTION_901)
    }

    fun initLocalAudioMediaStream() {
        // Does nothing before createPeerConnection has built the factory.
        val factory = peerConnectionFactory ?: return
        audioSource = factory.createAudioSource(MediaConstraints())
        localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource)
        peerConnection?.addTrack(localAudioTrack!!, listOf("ARDAMS"))
    }

    /** The front camera into the local renderer (R.id.local_surface_renderer) and the call. */
    fun initLocalVideoMediaStream() {
        val factory = peerConnectionFactory ?: return
        // false asks for byte-buffer capture rather than texture capture.
        val enumerator = Camera1Enumerator(false)
        // Prefers a front camera and falls back to the first camera. With no camera at all, no
        // video is added.
        val name = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) } ?: enumerator.deviceNames.firstOrNull() ?: return
        val capturer = enumerator.createCapturer(name, null)
        cameraVideoCapturer = capturer
        videoSource = factory.createVideoSource(false)
        // Camera frames come through a helper thread bound to the shared EGL context.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
        capturer.initialize(surfaceTextureHelper, applicationContext, videoSource!!.capturerObserver)
        // Asks for 640x480 at 15 frames per second.
        capturer.startCapture(640, 480, 15)
        localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource)
        // Own picture is shown locally when the layout has the renderer, and is always added to
        // the connection.
        findViewById<SurfaceViewRenderer>(R.id.local_surface_renderer)?.let { localVideoTrack!!.addSink(it) }
        peerConnection?.addTrack(localVideoTrack!!, listOf("ARDAMS"))
    }

    /** Sets up the video renderers of the layout; called by the video screens. */
    fun initSurfaceRenderers() {
        findViewById<SurfaceViewRenderer>(R.id.local_surface_renderer)?.apply {
            // The renderers use the shared EGL context and must be initialised before a track sink
            // draws into them.
            init(eglBase.eglBaseContext, null)
            // The own picture is mirrored and drawn above the remote surface.
            setMirror(true)
            setZOrderMediaOverlay(true)
        }
        findViewById<SurfaceViewRenderer>(R.id.remote_surface_renderer)?.init(eglBase.eglBaseContext, null)
    }

    /** Caller, after 901: the offer goes to the callee (906). */
    fun createOffer() {
        val pc = peerConnection ?: return
        // Only onCreateSuccess is overridden; creation failures are just logged.
        pc.createOffer(object : LoggingSdpObserver({}) {
            override fun onCreateSuccess(sdp: SessionDescription) {
                // The local description is set, and the SDP is sent without waiting for the set to
                // finish.
                pc.setLocalDescription(LoggingSdpObserver {}, sdp)
                runOnUiThread {
                    sendSignal(ChatConstant.MessageAction.ACTION_906, sdp.description)
                    onOfferCreated(sdp)
                }
            }
        }, MediaConstraints())
    }

    /** Callee, once the offer is set: the answer goes back (907). */
    fun createAnswer() {
        val pc = peerConnection ?: return
        pc.createAnswer(object : LoggingSdpObserver({}) {
            override fun onCreateSuccess(sdp: SessionDescription) {
                pc.setLocalDescription(LoggingSdpObserver {}, sdp)
                runOnUiThread {
                    sendSignal(ChatConstant.MessageAction.ACTION_907, sdp.description)
                    onAnswerCreated(sdp)
                }
            }
        }, MediaConstraints())
    }

    /** Stops sending video and tells the other side the call is now a voice call (909). */
    fun switchToVoice() {
        // The type changes first, so the saved record shows a voice call. The screen's own view
        // changes are left to onSwitchToVoice.
        chatCall.type = ChatRealtimeCallType.VOICE.toInt()
        stopLocalVideo()
        sendSignal(ChatConstant.MessageAction.ACTION_909)
    }

    protected fun stopLocalVideo() {
        // Disabling the track stops frames at once. stopCapture may throw InterruptedException,
        // which is only printed.
        localVideoTrack?.setEnabled(false)
        try {
            cameraVideoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    // ---------------- screen ----------------

    fun setHintText(@StringRes text: Int) {
        findViewById<TextView>(R.id.call_text)?.setText(text)
    }

    /** The in-call controls (speaker, mute, camera, hang up). */
    fun showBottomControlButton() {
        findViewById<View>(R.id.control_button_group)?.visibility = View.VISIBLE
    }

    /** The accept/reject (callee) or cancel (caller) buttons. */
    fun hideBottomDecideButton() {
        findViewById<View>(R.id.decide_button_group)?.visibility = View.GONE
    }

    /** The call is connected: the record becomes a connected call and the duration runs. */
    fun startConnectedTimer() {
        // Only the first call counts, so later remote streams don't reset the duration.
        if (connectedAt != 0L) return
        chatCall.state = ChatRealtimeCallState.CONNECTED.toInt()
        connectedAt = SystemClock.elapsedRealtime()
        // The first tick runs at once and shows 0 seconds.
        timerHandler.post(timerTask)
    }

    fun toggleSpeaker() {
        // Turns the speaker on; toggleEarpiece turns it off. The screens choose which one to call.
        audioManager.isSpeakerphoneOn = true
    }

    fun toggleEarpiece() {
        audioManager.isSpeakerphoneOn = false
    }

    fun clearNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(ChatConstant.CALL_INCOMING_NOTIFICATION_ID)
    }

    /** The ringing tone, looped until stopBackgroundSound. */
    fun playBackgroundSound() {
        // Already ringing, so the tone never plays twice.
        if (backgroundPlayer != null) return
        try {
            // create returns null when the sound can't be prepared; then nothing plays and
            // backgroundPlayer stays null.
            backgroundPlayer = MediaPlayer.create(this, R.raw.calling)?.apply {
                isLooping = true
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopBackgroundSound() {
        backgroundPlayer?.let {
            try {
                // stop can throw IllegalStateException in some player states; release still runs
                // afterwards.
                it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        backgroundPlayer = null
    }

    /**
     * Ends the call: the end tone, the closing signal when this side ends it (905 once connected,
     * 903 from the caller, 902 from the callee), the call record, and the screen closes a moment
     * later.
     */
    fun playEndSound() {
        if (ending) return
        // Set before anything else, so re-entry returns at once and later signals and streams are
        // blocked.
        ending = true
        stopBackgroundSound()
        timeoutHandler.removeMessages(0)
        // Stopping the tick here freezes the duration at its last value.
        timerHandler.removeCallbacks(timerTask)
        if (!remoteEnded) {
            // Connected gives 905; otherwise the callee's end is 902 and the caller's is 903. For
            // example, a caller who cancels before any remote audio sends 903.
            sendSignal(
                when {
                    connectedAt != 0L -> ChatConstant.MessageAction.ACTION_905
                    isIncoming -> ChatConstant.MessageAction.ACTION_902
                    else -> ChatConstant.MessageAction.ACTION_903
                }
            )
        }
        ChatMediaPlayer.play(R.raw.callend)
        // The connection and sources go now; the tracks wait for onDestroy.
        releaseMedia()
        // The screens set the final state right after this call, so the record is saved later.
        timerHandler.postDelayed({
            saveCallRecord()
            finish()
        }, 1500)
    }

    private fun saveCallRecord() {
        if (recordSaved) return
        recordSaved = true
        // chatCall is serialised here, so its state and duration are read at save time.
        message.content = GsonUtils.toJson(chatCall)
        ChatMessageRepository.add(message)
        val item = ChatItem(message, friend)
        // The same item goes to the open chat window and to the recent list.
        ChatUtils.sendLocalBroadcast(Intent(ChatConstant.Action.ACTION_WINDOW_ADD_MESSAGE).putExtra(ChatItem.NAME, item as Serializable))
        ChatUtils.sendLocalBroadcast(Intent(ChatConstant.Action.ACTION_RECENT_REFRESH_CHAT).putExtra(ChatItem.NAME, item as Serializable))
    }

    private fun releaseMedia() {
        stopLocalVideo()
        cameraVideoCapturer?.dispose()
        cameraVideoCapturer = null
        // close comes before dispose, and the field is nulled so later signals hit the ?. guards.
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
        audioSource?.dispose()
        videoSource?.dispose()
        surfaceTextureHelper?.dispose()
        findViewById<SurfaceViewRenderer>(R.id.local_surface_renderer)?.release()
        findViewById<SurfaceViewRenderer>(R.id.remote_surface_renderer)?.release()
        audioManager.isSpeakerphoneOn = false
        // Routes audio back to normal for the rest of the app.
        audioManager.mode = AudioManager.MODE_NORMAL
    }

    override fun onBackPressed() {
        // A call is left only through its buttons.
    }

    override fun onDestroy() {
        if (!ending) {
            // Closed by the system: end the call as a hang-up or cancel would.
            playEndSound()
        }
        // The next line cancels any pending delayed save and finish, so the record is saved here;
        // recordSaved prevents a second save.
        saveCallRecord()
        timerHandler.removeCallbacksAndMessages(null)
        // The screens' buttons read the local tracks until the screen closes, so these go here.
        localAudioTrack?.dispose()
        localVideoTrack?.dispose()
        // The factory is disposed after the tracks created from it.
        peerConnectionFactory?.dispose()
        eglBase.release()
        // Clears the in-call flag, so new requests open a screen again instead of getting busy.
        ChatGlobal.setPhoneCallState(0)
        super.onDestroy()
    }

    /** SdpObserver that only logs failures and runs onSet after a successful set. */
    private open class LoggingSdpObserver(private val onSet: () -> Unit) : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() = onSet()
        override fun onCreateFailure(error: String) {
            System.err.println("createSdp failed: $error")
        }

        override fun onSetFailure(error: String) {
            System.err.println("setSdp failed: $error")
        }
    }

    companion object {

        /**
         * A signal is a plain text-format message in which only the action carries the meaning.
         * Its id and timestamp come from the current time.
         */
        private fun buildSignal(action: String, content: String?, friend: ChatFriend): ChatMessage {
            val signal = ChatMessage()
            signal.id = System.currentTimeMillis().toString()
            signal.action = action
            signal.content = content
            signal.format = ChatConstant.MessageFormat.FORMAT_TEXT
            signal.sender = ChatGlobal.currentAccount
            signal.senderName = ChatGlobal.getCurrentUser().name
            signal.receiver = friend.account
            signal.receiverName = friend.name
            signal.timestamp = System.currentTimeMillis()
            return signal
        }

        /**
         * A call request (action 900) arrived: opens the callee's screen of its type, or answers
         * busy (904) when this account is already in a call.
         */
        @JvmStatic
        fun startIncomingCallActivity(context: Context, request: ChatMessage) {
            // An unknown sender gets a temporary friend with the account, named by the sender's
            // name or, failing that, the account.
            val friend = ChatFriendRepository.queryFriend(request.sender) ?: ChatFriend().apply {
                account = request.sender
                name = request.senderName ?: request.sender
            }
            // Any non-zero call state counts as busy. 904 goes straight through the remote data
            // source on an IO coroutine, and no screen opens.
            if (ChatGlobal.getPhoneCallState() != 0) {
                val busy = buildSignal(ChatConstant.MessageAction.ACTION_904, null, friend)
                GlobalScope.launch(Dispatchers.IO) {
                    GlobalContext.get().get<ChatRemoteDataSource>().sendMessage(busy)
                }
                return
            }
            // Content equal to VIDEO's text opens the video screen; anything else, null included,
            // opens the voice screen.
            val video = request.content == ChatRealtimeCallType.VIDEO.toString()
            val intent = Intent(context, if (video) VideoIncomingCallActivity::class.java else VoiceIncomingCallActivity::class.java)
            intent.putExtra(ChatFriend::class.java.name, friend)
            intent.putExtra(ChatMessage.NAME, request)
            // NEW_TASK is needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
