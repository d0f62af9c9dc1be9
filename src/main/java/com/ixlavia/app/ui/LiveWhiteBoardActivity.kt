/*
 * Runs a live class screen that plays the anchor's NERtc video in one pane and a web whiteboard in
 * the other, with a draggable handle that resizes the two panes. Startup is a chain: initData
 * requests the public IP and the live room, and the room response stores the channel name and cid,
 * then fires the checksum and token requests. The checksum response builds the JS bridge and loads
 * the whiteboard, while the token response joins the RTC channel. A successful join sets
 * mJoinChannel, which gates view-log reporting, lifecycle volume changes and how back exits.
 */
package com.ixlavia.app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CheckSumBean
import com.ixlavia.app.data.bean.WebLiveBean
import com.ixlavia.app.data.bean.body.LiveTokenBody
import com.ixlavia.app.data.bean.body.LiveViewLogBody
import com.ixlavia.app.data.vm.LiveWhiteBoardViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.im.view.CustomWebView
import com.ixlavia.app.view.InterceptRelativeLayout
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserId
import com.ixlavia.whiteboard.app.WhiteBoardConstant
import com.ixlavia.whiteboard.board.WhiteboardContractView
import com.ixlavia.whiteboard.board.WhiteboardJsInterface
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtcCallback
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcParameters
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.MimeTypeMap
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LiveWhiteBoardActivity : BaseVMActivity<LiveWhiteBoardViewModel>(), WhiteboardContractView {

    companion object {

        /**
         * 直播白板
         */
        fun startActivity(context: Context, appKey: String, webViewUrl: String, liveBean: WebLiveBean) {
            // Packs the three values that the lazy properties below read back; the extra keys here
            // must match the keys those properties read, or the activity starts with a null app
            // key, URL or live data.
            val intent = Intent(context, LiveWhiteBoardActivity::class.java)
            val bundle = Bundle()
            bundle.putString("app_key", appKey)
            bundle.putString("webview_url", webViewUrl)
            bundle.putParcelable("WebLiveBean", liveBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * appkey
     */
    private val mAppKey: String? by lazy {
        // Read once, on first access; null when the extra is absent, and getAppKey then throws on
        // its !!.
        intent.extras?.getString("app_key")
    }

    /**
     * 白板url
     */
    private val mWebViewUrl: String? by lazy {
        // Null when absent; initWhiteBoard passes it straight to loadUrl.
        intent.extras?.getString("webview_url")
    }

    /**
     * 直播数据
     */
    private val mWebLiveBean: WebLiveBean? by lazy {
        // Supplies the title, the live id, the anchor id and the ids used in view-log reports;
        // every use goes through ?., so a missing bean yields null values instead of a crash.
        intent.extras?.getParcelable("WebLiveBean")
    }

    /**
     * Both are filled only by the live-room response; getChannel and getChannelName assert them
     * non-null, so they must not be queried earlier.
     */
    private var mChannelName: String? = null
    private var mCid: String? = null

    /**
     * Created in the checksum response and registered as the page's jsBridge object; it also holds
     * the file chooser callback between onShowFileChooser and onActivityResult.
     */
    private var jsInterface: WhiteboardJsInterface? = null
    /**
     * Request code that ties the whiteboard's file-chooser launch to onActivityResult.
     */
    private val requestFileCode = 1

    /**
     * Last ACTION_DOWN position, shared by the rlDrag, rlView1 and rlView2 touch listeners. It is
     * only updated on down, so each move offset is measured from the press point, and doMove also
     * reads it as a bounds check.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0

    /**
     * Uid of the anchor whose video is bound; stays 0 until onUserVideoStart sees the anchor.
     */
    private var mRemoteUid: Long = 0
    /**
     * Whether the video currently sits in videoView2, tracked separately for portrait and
     * landscape drags so each edge switch happens once per crossing; reSet clears both.
     */
    private var isShowSmall = false
    private var isShowSmall2 = false

    /**
     * Set true only by a successful onJoinChannel and set false only by leaveChannel.
     */
    private var mJoinChannel = false

    /**
     * Repeating one-second ticker started in initView and cancelled in onDestroy; mTaskCount
     * counts ticks while joined and wraps at 10.
     */
    private var mTask: ThreadUtils.Task<Int>? = null
    private var mTaskCount: Int = 0

    /**
     * Public IP from the view model, null until that response arrives; sent as-is in every
     * view-log report.
     */
    private var mIpAddress: String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_live_white_board
    }

    override fun initVM(): LiveWhiteBoardViewModel {
        // Resolves the view model through Koin.
        return getViewModel()
    }

    /**
     * Wires the four view-model results into the startup chain. The token, checksum and room
     * observers show a progress dialog while loading and toast errors. Those three and the report
     * observer log out on 40001 and post true on the handler_999 event bus channel on 40008.
     */
    override fun startObserve() {
        //获取ip结果返回
        mViewModel.mIpStatus.observe(this) {
            // A failed lookup leaves mIpAddress null, and reports then carry null.
            if (it.showSuccess != null) {
                mIpAddress = it.showSuccess.ip
            }
        }

        //观看记录上报结果返回
        mViewModel.mLiveReportStatus.observe(this) {
            // Only error codes are acted on here; a successful report changes nothing on screen.
            if (it.errorCode == 40001) {
                //登录失效
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                // Broadcasts on the handler_999 channel; no observer of that channel exists in
                // this class.
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mLiveTokenStatus.observe(this) {
            if (it.showLoading) {
                // Any non-loading state hides the dialog, so both success and error clear it.
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            if (it.showSuccess != null) {
                dismissProgressDialog()

                val token = it.showSuccess
                val userId = com.ixlavia.base.getUserId()
                // mChannelName is already set here, because the room observer stores it before it
                // requests the token; the user id must parse as a Long inside joinChannel.
                joinChannel(token, userId, mChannelName!!)
            }

            if (it.showError != null) {
                showToast(it.showError)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                //登录失效
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mCheckSumStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            if (it.showSuccess != null) {
                dismissProgressDialog()

                // The checksum, time and nonce go into the bridge before initWhiteBoard runs,
                // because initWhiteBoard registers jsInterface with the page; reversing the order
                // would register a null bridge.
                val checkSumBean = it.showSuccess as CheckSumBean?
                jsInterface = WhiteboardJsInterface(this, checkSumBean?.checkSum, checkSumBean?.curTime, checkSumBean?.nonce)
                initWhiteBoard()
            }

            if (it.showError != null) {
                showToast(it.showError)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                //登录失效
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mLiveRoomStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            if (it.showSuccess != null) {
                dismissProgressDialog()

                val liveRoomBean = it.showSuccess
                // Stored before the two requests below so that getChannel, getChannelName and the
                // token observer can read them.
                mChannelName = liveRoomBean.channelName
                mCid = liveRoomBean.cid

                // The checksum and token requests run independently, so the whiteboard and the RTC
                // channel each start when their own response arrives.
                mViewModel.getCheckSum()

                // Asserts that the room has a channel name; a null name throws here before any
                // token is requested.
                val body = LiveTokenBody(liveRoomBean.channelName!!, com.ixlavia.base.getUserId())
                mViewModel.getLiveToken(body)
            }

            if (it.showError != null) {
                showToast(it.showError)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                //登录失效
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * Styles the status bar, keeps the screen on, wires the header and the drag handle,
     * initialises the RTC engine and starts the view-log ticker.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .init()
        // Keeps the display awake for the whole stream.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = mWebLiveBean?.liveTitle

        findViewById<ImageView>(R.id.ivBoardMsg).setOnClickListener {
            // Only forces portrait orientation; the pane layout adapts in onConfigurationChanged
            // when that callback fires.
            ScreenUtils.setPortrait(this)
        }

        val params = findViewById<RelativeLayout>(R.id.rlBack).layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the back row below the status bar.
        params.topMargin = BarUtils.getStatusBarHeight()

        // Returning true consumes every event, so the handle keeps receiving MOVE events after
        // DOWN.
        findViewById<RelativeLayout>(R.id.rlDrag).setOnTouchListener { _, event ->
            doTouch(event)
            true
        }
        // Creates the engine and its callbacks; if both init attempts fail, the activity is
        // finished, yet the ticker below is still started.
        setupNERtc()

        //加入频道后每秒计数一次，满10次上报一次观看记录
        mTask = object : ThreadUtils.SimpleTask<Int>() {
            // Does no background work; the task exists only so that onSuccess fires once per
            // period.
            override fun doInBackground(): Int {
                return 0
            }

            override fun onSuccess(result: Int?) {
                // Ticks before the join or after leaveChannel are ignored, and the count is kept,
                // not reset, while paused.
                if (mJoinChannel) {
                    mTaskCount++
                    if (mTaskCount >= 10) {
                        // Example: after joining at tick 0, reports go out on ticks 10, 20, 30 and
                        // so on, each one restarting the count from 0.
                        mTaskCount = 0

                        // Activity ids are sent only when both are non-empty; otherwise both go as
                        // null, while the class, classroom, course and student ids are still sent.
                        if (!mWebLiveBean?.activityContentId.isNullOrEmpty() && !mWebLiveBean?.activityId.isNullOrEmpty()) {
                            val body = LiveViewLogBody(
                                    mWebLiveBean?.activityContentId,
                                    mWebLiveBean?.activityId,
                                    mWebLiveBean?.classId,
                                    mWebLiveBean?.classroomId,
                                    mWebLiveBean?.courseId,
                                    mWebLiveBean?.studentId,
                                    "10", mIpAddress
                            )
                            mViewModel.reportLiveViewLog(body)
                        } else {
                            val body = LiveViewLogBody(
                                    null,
                                    null,
                                    mWebLiveBean?.classId,
                                    mWebLiveBean?.classroomId,
                                    mWebLiveBean?.courseId,
                                    mWebLiveBean?.studentId,
                                    "10", mIpAddress
                            )
                            mViewModel.reportLiveViewLog(body)
                        }
                    }
                }
            }
        }
        // Runs on a fixed pool of 8 threads and repeats every second.
        ThreadUtils.executeByFixedAtFixRate(8, mTask!!, 1, TimeUnit.SECONDS)
    }

    /**
     * Starts the chain: the room response triggers everything else, while the IP result only feeds
     * later reports.
     */
    override fun initData() {
        mViewModel.getPublicIp()
        mViewModel.getLiveRoom(mWebLiveBean?.liveId)
    }

    override fun getAppKey(): String {
        // Throws NullPointerException when the intent carried no app key.
        return mAppKey!!
    }

    override fun getChannel(): String {
        // mCid exists only after the room response; an earlier call throws.
        return mCid!!
    }

    override fun getUid(): String {
        // Returned as a String here, but parsed to Long for the RTC join.
        return com.ixlavia.base.getUserId()
    }

    override fun getChannelName(): String {
        return mChannelName!!
    }

    override fun getWhiteboardView(): WebView {
        return findViewById(R.id.whiteBoardView)
    }

    override fun onResume() {
        super.onResume()
        // Restores playback to 100 after onPause muted it; skipped before the join, when there is
        // no channel audio.
        if (mJoinChannel) {
            NERtcEx.getInstance().adjustPlaybackSignalVolume(100)
        }
    }

    override fun onPause() {
        super.onPause()
        // Silences remote audio while in the background without leaving the channel.
        if (mJoinChannel) {
            NERtcEx.getInstance().adjustPlaybackSignalVolume(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the ticker so that no report is sent after the activity is gone.
        if (mTask != null) {
            mTask?.cancel()
            mTask = null
        }

        if (jsInterface != null) {
            // Signs the whiteboard bridge out.
            jsInterface?.logout()
        }
        // Releases the engine whether or not the channel was ever joined or already left.
        NERtcEx.getInstance().release()
    }

    override fun onBackPressed() {
        // The superclass handles back first; exitLive then leaves the channel if joined, and the
        // onLeaveChannel callback calls finish.
        super.onBackPressed()
        exitLive()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both branches keep the handle at 24dp square and re-apply the status bar margin. They
        // differ only in root orientation and handle icon, and both end with reSet so the panes
        // return to an even split.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A horizontal root puts the two panes side by side.
            findViewById<LinearLayout>(R.id.llRoot).orientation = LinearLayout.HORIZONTAL
            val dragParams = findViewById<RelativeLayout>(R.id.rlDrag).layoutParams as LinearLayout.LayoutParams
            dragParams.width = SizeUtils.dp2px(24f)
            dragParams.height = SizeUtils.dp2px(24f)
            findViewById<RelativeLayout>(R.id.rlDrag).layoutParams = dragParams
            findViewById<ImageView>(R.id.ivDrag).setImageResource(R.mipmap.icon_drag1)
            val backParams = findViewById<RelativeLayout>(R.id.rlBack).layoutParams as ViewGroup.MarginLayoutParams
            backParams.topMargin = BarUtils.getStatusBarHeight()
            reSet()
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<LinearLayout>(R.id.llRoot).orientation = LinearLayout.VERTICAL
            val dragParams = findViewById<RelativeLayout>(R.id.rlDrag).layoutParams as LinearLayout.LayoutParams
            dragParams.width = SizeUtils.dp2px(24f)
            dragParams.height = SizeUtils.dp2px(24f)
            findViewById<RelativeLayout>(R.id.rlDrag).layoutParams = dragParams
            findViewById<ImageView>(R.id.ivDrag).setImageResource(R.mipmap.icon_drag2)
            val backParams = findViewById<RelativeLayout>(R.id.rlBack).layoutParams as ViewGroup.MarginLayoutParams
            backParams.topMargin = BarUtils.getStatusBarHeight()
            reSet()
        }
    }

    private fun exitLive() {
        // When joined, finishing is left to the onLeaveChannel callback; otherwise the activity
        // finishes right away.
        if (mJoinChannel) {
            leaveChannel()
        } else {
            finish()
        }
    }

    private fun leaveChannel(): Boolean {
        // Cleared before the SDK call, so ticks and lifecycle volume changes stop even if leaving
        // fails.
        mJoinChannel = false
        val ret = NERtcEx.getInstance().leaveChannel()
        // True when the SDK returns 0; the only caller, exitLive, ignores the result.
        return ret == 0
    }

    private fun joinChannel(token: String, uid: String, channelName: String) {
        // uid.toLong() throws NumberFormatException for a non-numeric user id; the join outcome
        // arrives later through onJoinChannel, not from this call.
        NERtcEx.getInstance().joinChannel(token, channelName, uid.toLong())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes fall through untouched.
        if (requestCode == requestFileCode) {
            onGetChosenFile(resultCode, data)
        }
    }

    private fun onGetChosenFile(resultCode: Int, data: Intent?) {
        // A cancelled or empty pick still calls transferFile, passing null instead of skipping the
        // call.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            jsInterface?.transferFile(uri)
        } else {
            jsInterface?.transferFile(null)
        }
    }

    /**
     * Configures the whiteboard WebView, installs the alert, file chooser, SSL and download
     * handlers, registers jsInterface as jsBridge and loads mWebViewUrl; it is called from the
     * checksum observer right after jsInterface is built.
     */
    private fun initWhiteBoard() {
        val webSetting = findViewById<CustomWebView>(R.id.whiteBoardView).settings
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        // JavaScript must be on for the jsBridge object added below to be reachable from the page.
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        // Lets the page start media without a tap.
        webSetting.mediaPlaybackRequiresUserGesture = false

        findViewById<CustomWebView>(R.id.whiteBoardView).webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(webView: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Shows page alerts as a native dialog that back or an outside touch cannot
                // dismiss, so Ok, which confirms the JS result, is the only way out.
                AlertDialog.Builder(this@LiveWhiteBoardActivity).apply {
                    setTitle("Alert")
                    setMessage(message)
                    setPositiveButton("Ok") { _, _ ->
                        result?.confirm()
                    }
                    setCancelable(false)
                }.create().show()
                return true
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                try {
                    // The page's callback is parked in the bridge until onActivityResult delivers
                    // the chosen Uri.
                    jsInterface?.setFileValueCallback(filePathCallback)
                    // Accepts any openable document of any MIME type.
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.type = "*/*"
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    startActivityForResult(i, requestFileCode)
                    return true
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                // Returning false after a failed launch tells the WebView that no chooser is
                // showing.
                return false
            }
        }

        findViewById<CustomWebView>(R.id.whiteBoardView).webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                webView: WebView?,
                sslErrorHandler: SslErrorHandler?,
                sslError: SslError?
            ) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler?.cancel()
            }
        }

        // 设置文件下载事件监听器
        findViewById<CustomWebView>(R.id.whiteBoardView).setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            var downloadUrl = url
            // For a link of the form data:image/png;base64,<payload>, only <payload> is decoded; a
            // link without the marker is handed to the decoder unchanged.
            val index = downloadUrl.indexOf("base64,")
            // Maps the MIME type to an extension, for example image/png to png; for an unknown
            // type the result is null, and the file then gets no extension.
            val fileType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            if (index >= 0) {
                downloadUrl = downloadUrl.substring(index + "base64,".length)
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                return@DownloadListener
            }
            // Base64.decode throws IllegalArgumentException on malformed input; such a link is
            // not downloaded.
            val data = try {
                Base64.decode(downloadUrl, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return@DownloadListener
            }

            val builder = StringBuilder()
            // A random UUID name keeps each download separate from earlier ones.
            builder.append(UUID.randomUUID().toString())
            if (!TextUtils.isEmpty(fileType)) {
                builder.append(".")
                builder.append(fileType)
            }

            // Written to the shared public Downloads folder.
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
                builder.toString()
            )
            try {
                // An existing file is overwritten; a failed create skips the download without a
                // message.
                if (!file.exists() && !file.createNewFile()) {
                    return@DownloadListener
                }
                // Opened in overwrite mode, not append.
                val fos = FileOutputStream(file, false)
                fos.write(data)
                fos.close()
                showToast("已下载到 ${file.absolutePath}")
            } catch (t: Throwable) {
                t.printStackTrace()
                showToast("下载异常 ${file.absolutePath}")
            }
        })

        // Exposes the bridge to the page's script as window.jsBridge.
        findViewById<CustomWebView>(R.id.whiteBoardView).addJavascriptInterface(jsInterface, "jsBridge")
        // Loaded after the bridge is added, so the page sees jsBridge from its first script.
        findViewById<CustomWebView>(R.id.whiteBoardView).loadUrl(mWebViewUrl)

        // Dragging the first pane also moves the divider, but each step along the orientation's
        // axis is capped: a jump beyond 40 px becomes 25 px.
        findViewById<InterceptRelativeLayout>(R.id.rlView1).setOnTouchListener { _, event ->
            if (event != null) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = x
                        lastY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        var moveX = offX
                        var moveY = offY
                        // Example in portrait: offY 60 becomes 25, offY 30 and offY 40 pass
                        // unchanged, and offY -55 becomes -25; the other axis is passed raw, and
                        // doMove ignores it.
                        if (ScreenUtils.isPortrait()) {
                            if (moveY > 0) {
                                if (moveY > 40) {
                                    moveY = 25
                                }
                            } else {
                                if (moveY < -40) {
                                    moveY = -25
                                }
                            }
                        } else if (ScreenUtils.isLandscape()) {
                            if (moveX > 0) {
                                if (moveX > 40) {
                                    moveX = 25
                                }
                            } else {
                                if (moveX < -40) {
                                    moveX = -25
                                }
                            }
                        }
                        doMove(moveX, moveY)
                    }
                    MotionEvent.ACTION_UP -> {}
                }
            }
            true
        }
    }


    /**
     * Drag handle handler: unlike the rlView1 listener, it sends offsets to doMove uncapped.
     */
    private fun doTouch(event: MotionEvent?) {
        if (event != null) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    val offX = x - lastX
                    val offY = y - lastY
                    doMove(offX, offY)
                }
                MotionEvent.ACTION_UP -> {}
            }
        }
    }

    /**
     * Moves the divider along the current orientation's axis, sizes the first pane to the handle's
     * position and gives the second pane the rest. Near the far edge, it moves the anchor video
     * into videoView2, and moves it back when the handle leaves that zone.
     */
    private fun doMove(offX: Int, offY: Int) {
        if (ScreenUtils.isLandscape()) {
            // The move is applied only while the last press x lies between 0 and the screen width
            // minus the handle width.
            if (lastX >= 0 && lastX <= ScreenUtils.getAppScreenWidth() - findViewById<RelativeLayout>(R.id.rlDrag).width) {
                findViewById<RelativeLayout>(R.id.rlDrag).offsetLeftAndRight(offX)

                val params1 =
                    findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams
                // Reduces to the handle's x: with a 1080 px width and the handle at x 400, rlView1
                // gets 400 and rlView2 gets 1080 - 400 = 680.
                params1.width =
                    ScreenUtils.getAppScreenWidth() - (ScreenUtils.getAppScreenWidth() - findViewById<RelativeLayout>(R.id.rlDrag).x.toInt())
                params1.height = ViewGroup.LayoutParams.MATCH_PARENT
                findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams = params1


                val params22 =
                    findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams
                params22.width =
                    ScreenUtils.getAppScreenWidth() - findViewById<RelativeLayout>(R.id.rlDrag).x.toInt()
                params22.height = ViewGroup.LayoutParams.MATCH_PARENT
                findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams = params22

                // This zone is the last 200 px before the right edge, so for a 1080 px width it
                // starts at x 880; isShowSmall2 makes the rebind run only when crossing into or
                // out of that zone.
                if (findViewById<RelativeLayout>(R.id.rlDrag).x >= ScreenUtils.getAppScreenWidth() - 200) {
                    if (!isShowSmall2) {
                        isShowSmall2 = true
                        findViewById<NERtcVideoView>(R.id.videoView2).visibility = View.VISIBLE
                        findViewById<NERtcVideoView>(R.id.videoView).visibility = View.GONE
                        // Re-binds the anchor video to the newly visible view and re-subscribes it
                        // at high quality; mRemoteUid is still 0 if the anchor video has not
                        // started.
                        NERtcEx.getInstance().setupRemoteVideoCanvas(
                            findViewById<NERtcVideoView>(R.id.videoView2),
                            mRemoteUid
                        )
                        NERtcEx.getInstance().subscribeRemoteVideoStream(
                            mRemoteUid,
                            NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                            true
                        )
                    }
                } else {
                    if (isShowSmall2) {
                        isShowSmall2 = false
                        findViewById<NERtcVideoView>(R.id.videoView2).visibility = View.GONE
                        findViewById<NERtcVideoView>(R.id.videoView).visibility = View.VISIBLE
                        NERtcEx.getInstance().setupRemoteVideoCanvas(
                            findViewById<NERtcVideoView>(R.id.videoView),
                            mRemoteUid
                        )
                        NERtcEx.getInstance().subscribeRemoteVideoStream(
                            mRemoteUid,
                            NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                            true
                        )
                    }
                }
            }
        } else if (ScreenUtils.isPortrait()) {
            // Portrait checks lastY against the full height, without subtracting the handle size.
            if (lastY >= 0 && lastY <= ScreenUtils.getAppScreenHeight()) {
                findViewById<RelativeLayout>(R.id.rlDrag).offsetTopAndBottom(offY)

                val params11 =
                    findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams
                params11.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Same reduction to the handle's y: with a height of 2000 and y at 700, rlView1
                // gets 700 and rlView2 gets 1300.
                params11.height =
                    ScreenUtils.getAppScreenHeight() - (ScreenUtils.getAppScreenHeight() - findViewById<RelativeLayout>(R.id.rlDrag).y.toInt())
                findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams = params11

                val params21 =
                    findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams
                params21.width = ViewGroup.LayoutParams.MATCH_PARENT
                params21.height =
                    ScreenUtils.getAppScreenHeight() - findViewById<RelativeLayout>(R.id.rlDrag).y.toInt()
                findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams = params21
            }

            // Unlike landscape, this edge check runs even when the bounds check above skipped the
            // move.
            if (findViewById<RelativeLayout>(R.id.rlDrag).y >= ScreenUtils.getAppScreenHeight() - 200) {
                if (!isShowSmall) {
                    isShowSmall = true
                    findViewById<NERtcVideoView>(R.id.videoView2).visibility = View.VISIBLE
                    findViewById<NERtcVideoView>(R.id.videoView).visibility = View.GONE
                    NERtcEx.getInstance().setupRemoteVideoCanvas(
                        findViewById<NERtcVideoView>(R.id.videoView2),
                        mRemoteUid
                    )
                    NERtcEx.getInstance().subscribeRemoteVideoStream(
                        mRemoteUid,
                        NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                        true
                    )
                }
            } else {
                if (isShowSmall) {
                    isShowSmall = false
                    findViewById<NERtcVideoView>(R.id.videoView2).visibility = View.GONE
                    findViewById<NERtcVideoView>(R.id.videoView).visibility = View.VISIBLE
                    NERtcEx.getInstance().setupRemoteVideoCanvas(
                        findViewById<NERtcVideoView>(R.id.videoView),
                        mRemoteUid
                    )
                    NERtcEx.getInstance().subscribeRemoteVideoStream(
                        mRemoteUid,
                        NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                        true
                    )
                }
            }
        }
    }

    /**
     * 重置位置
     */
    private fun reSet() {
        // Returns the video to the main view if a drag had moved it; both flags are cleared so the
        // next edge crossing switches again.
        if (isShowSmall || isShowSmall2) {
            // 大
            isShowSmall = false
            isShowSmall2 = false
            findViewById<NERtcVideoView>(R.id.videoView2).visibility = View.GONE
            findViewById<NERtcVideoView>(R.id.videoView).visibility = View.VISIBLE
            NERtcEx.getInstance().setupRemoteVideoCanvas(
                findViewById<NERtcVideoView>(R.id.videoView),
                mRemoteUid
            )
            NERtcEx.getInstance().subscribeRemoteVideoStream(
                mRemoteUid,
                NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                true
            )
        }

        // Each pane gets half the screen; for example, a 2340 px wide landscape screen gives 1170
        // px each. The offset call adds to the handle's current position rather than setting it.
        if (ScreenUtils.isLandscape()) {
            findViewById<RelativeLayout>(R.id.rlDrag).offsetTopAndBottom(ScreenUtils.getAppScreenWidth() / 2)

            val params1 =
                findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams
            params1.width = ScreenUtils.getAppScreenWidth() / 2
            params1.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams = params1

            val params2 =
                findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams
            params2.width = ScreenUtils.getAppScreenWidth() / 2
            params2.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams = params2
        } else {
            findViewById<RelativeLayout>(R.id.rlDrag).offsetTopAndBottom(ScreenUtils.getAppScreenHeight() / 2)

            val params11 =
                findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams
            params11.width = ViewGroup.LayoutParams.MATCH_PARENT
            params11.height = ScreenUtils.getAppScreenHeight() / 2
            findViewById<InterceptRelativeLayout>(R.id.rlView1).layoutParams = params11

            val params21 =
                findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams
            params21.width = ViewGroup.LayoutParams.MATCH_PARENT
            params21.height = ScreenUtils.getAppScreenHeight() / 2
            findViewById<InterceptRelativeLayout>(R.id.rlView2).layoutParams = params21
        }
    }

    /**
     * Builds the callback, initialises the engine with WhiteBoardConstant.APP_KEY rather than the
     * key from the intent, turns local audio off and installs the second pane's drag listener.
     */
    private fun setupNERtc() {
        findViewById<NERtcVideoView>(R.id.videoView).setScalingType(1)

        val callback: NERtcCallback = object : NERtcCallbackEx {
            override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
                // A nonzero result means the join failed and the screen closes; success enables
                // reporting and lifecycle volume control.
                if (result == 0) {
                    mJoinChannel = true
                } else {
                    finish()
                }
            }

            override fun onLeaveChannel(result: Int) {
                // Every leave, successful or not, closes the screen; this is how exitLive ends the
                // activity when joined.
                finish()
            }

            override fun onUserVideoStart(uid: Long, maxProfile: Int) {
                // Only the anchor's video is shown and other users' video is ignored; anchorId is
                // parsed to Long for the comparison.
                if (mWebLiveBean?.anchorId?.toLong() == uid) {
                    mRemoteUid = uid
                    NERtcEx.getInstance().setupRemoteVideoCanvas(findViewById<NERtcVideoView>(R.id.videoView), uid)
                    NERtcEx.getInstance().subscribeRemoteVideoStream(
                            uid,
                            NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true)
                }
            }

            override fun onUserVideoStop(uid: Long) {
                // Unbinds the canvas for whichever user stopped, not just the anchor.
                NERtcEx.getInstance().setupRemoteVideoCanvas(null, uid)
            }

            override fun onDisconnect(reason: Int) {
                // Any disconnect closes the screen.
                finish()
            }

            // This and the remaining callbacks are required by NERtcCallbackEx and do nothing.
            override fun onApiCallExecuted(apiName: String?, result: Int, message: String?) {
            }

            override fun onAudioDeviceChanged(selected: Int) {
            }

            override fun onAudioDeviceStateChange(deviceType: Int, deviceState: Int) {
            }

            override fun onAudioEffectFinished(effectId: Int) {
            }

            override fun onAudioEffectTimestampUpdate(effectId: Long, timestampMs: Long) {
            }

            override fun onAudioMixingStateChanged(reason: Int) {
            }

            override fun onAudioMixingTimestampUpdate(timestampMs: Long) {
            }

            override fun onAudioRecording(code: Int, filePath: String?) {
            }

            override fun onCameraExposureChanged(rect: Rect?) {
            }

            override fun onCameraFocusChanged(rect: Rect?) {
            }

            override fun onClientRoleChange(oldRole: Int, newRole: Int) {
            }

            override fun onConnectionStateChanged(state: Int, reason: Int) {
            }

            override fun onConnectionTypeChanged(newConnectionType: Int) {
            }

            override fun onError(code: Int) {
            }

            override fun onFirstAudioDataReceived(uid: Long) {
            }

            override fun onFirstAudioFrameDecoded(userID: Long) {
            }

            override fun onFirstVideoDataReceived(uid: Long) {
            }

            override fun onFirstVideoDataReceived(streamType: NERtcVideoStreamType?, uid: Long) {
            }

            override fun onFirstVideoFrameDecoded(userID: Long, width: Int, height: Int) {
            }

            override fun onFirstVideoFrameDecoded(streamType: NERtcVideoStreamType?, userID: Long, width: Int, height: Int) {
            }

            override fun onLabFeatureCallback(key: String?, param: Any?) {
            }

            override fun onLastmileProbeResult(result: LastmileProbeResult?) {
            }

            override fun onLastmileQuality(quality: Int) {
            }

            override fun onLiveStreamState(taskId: String?, pushUrl: String?, liveState: Int) {
            }

            override fun onLocalAudioVolumeIndication(volume: Int) {
            }

            override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) {
            }

            override fun onLocalPublishFallbackToAudioOnly(isFallback: Boolean, streamType: NERtcVideoStreamType?) {
            }

            override fun onLocalVideoRenderSizeChanged(videoType: NERtcVideoStreamType?, width: Int, height: Int) {
            }

            override fun onLocalVideoWatermarkState(videoStreamType: NERtcVideoStreamType?, state: Int) {
            }

            override fun onMediaRelayReceiveEvent(event: Int, code: Int, channelName: String?) {
            }

            override fun onMediaRelayStatesChange(state: Int, channelName: String?) {
            }

            override fun onMediaRightChange(isAudioBannedByServer: Boolean, isVideoBannedByServer: Boolean) {
            }

            override fun onPermissionKeyWillExpire() {
            }

            override fun onReJoinChannel(result: Int, channelId: Long) {
            }

            override fun onReconnectingStart() {
            }

            override fun onRecvSEIMsg(userID: Long, seiMsg: String?) {
            }

            override fun onRemoteAudioVolumeIndication(volumeArray: Array<out NERtcAudioVolumeInfo>?, totalVolume: Int) {
            }

            override fun onRemoteSubscribeFallbackToAudioOnly(uid: Long, isFallback: Boolean, streamType: NERtcVideoStreamType?) {
            }

            override fun onRemoteVideoSizeChanged(userId: Long, videoType: NERtcVideoStreamType?, width: Int, height: Int) {
            }

            override fun onUpdatePermissionKey(key: String?, error: Int, timeout: Int) {
            }

            override fun onUserAudioMute(uid: Long, muted: Boolean) {
            }

            override fun onUserAudioStart(uid: Long) {
            }

            override fun onUserAudioStop(uid: Long) {
            }

            override fun onUserDataBufferedAmountChanged(uid: Long, previousAmount: Long) {
            }

            override fun onUserDataReceiveMessage(uid: Long, bufferData: ByteBuffer?, bufferSize: Long) {
            }

            override fun onUserDataStart(uid: Long) {
            }

            override fun onUserDataStateChanged(uid: Long) {
            }

            override fun onUserDataStop(uid: Long) {
            }

            override fun onUserJoined(uid: Long) {
            }

            override fun onUserJoined(uid: Long, joinExtraInfo: NERtcUserJoinExtraInfo?) {
            }

            override fun onUserLeave(uid: Long, reason: Int) {
            }

            override fun onUserLeave(uid: Long, reason: Int, leaveExtraInfo: NERtcUserLeaveExtraInfo?) {
            }

            override fun onUserSubStreamAudioMute(uid: Long, muted: Boolean) {
            }

            override fun onUserSubStreamAudioStart(uid: Long) {
            }

            override fun onUserSubStreamAudioStop(uid: Long) {
            }

            override fun onUserSubStreamVideoStart(uid: Long, maxProfile: Int) {
            }

            override fun onUserSubStreamVideoStop(uid: Long) {
            }

            override fun onUserVideoMute(uid: Long, muted: Boolean) {
            }

            override fun onUserVideoMute(streamType: NERtcVideoStreamType?, uid: Long, muted: Boolean) {
            }

            override fun onUserVideoProfileUpdate(uid: Long, maxProfile: Int) {
            }

            override fun onVideoDeviceStageChange(deviceState: Int) {
            }

            override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
            }

            override fun onWarning(code: Int) {
            }
        }

        val parameters = NERtcParameters()
        // Default parameters are applied before init.
        NERtcEx.getInstance().setParameters(parameters)

        try {
            // On failure, the engine is released and init is retried once; a second failure
            // toasts, finishes and returns before the audio setup below.
            NERtcEx.getInstance().init(this, WhiteBoardConstant.APP_KEY, callback, null)
        } catch (e: Exception) {
            e.printStackTrace()
            NERtcEx.getInstance().release()
            try {
                NERtcEx.getInstance().init(this, WhiteBoardConstant.APP_KEY, callback, null)
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("SDK初始化失败")
                finish()
                return
            }
        }
        // Viewer side: the local microphone is off and playback goes to the speaker.
        NERtcEx.getInstance().enableLocalAudio(false)
        NERtcEx.getInstance().isSpeakerphoneOn = true
        NERtcEx.getInstance().setChannelProfile(1) // 互动直播
        NERtcEx.getInstance().setAudioProfile(6, 1)
        NERtcEx.getInstance().enableDualStreamMode(false)

        // Dragging the second pane moves the divider uncapped, sharing lastX and lastY with the
        // other two listeners.
        findViewById<InterceptRelativeLayout>(R.id.rlView2).setOnTouchListener { _, event ->
            if (event != null) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = x
                        lastY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        doMove(x - lastX, y - lastY)
                    }
                    MotionEvent.ACTION_UP -> {}
                }
            }
            true
        }
    }
}
