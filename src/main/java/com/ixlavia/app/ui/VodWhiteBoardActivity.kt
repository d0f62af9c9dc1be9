/*
 * Plays a recorded class video next to a web whiteboard that replays the same lesson, keeps the
 * two in step, and reports the student's study progress. initData asks the view model for the
 * public IP and the saved study situation. The situation observer calls initPlay, which decides
 * whether the lesson is unfinished, resumes from the saved position, starts the video, loads the
 * whiteboard and starts a periodic reporter. Play, pause, seek and lifecycle calls always go to
 * both videoView and jsInterface. A back press saves progress first, and the mUpdateStatus
 * observer finishes the screen when that save ends or fails.
 */
package com.ixlavia.app.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.WebLiveRecordBean
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.vm.VodWhiteBoardViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.NumRegexUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getUserId
import com.ixlavia.whiteboard.board.WhiteboardContractView2
import com.ixlavia.whiteboard.board.WhiteboardJsInterface2
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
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
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_vod_white_board.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Implements WhiteboardContractView2 by handing over whiteBoardView, and pairs the player and
 * whiteboard calls itself.
 */
class VodWhiteBoardActivity : BaseVMActivity<VodWhiteBoardViewModel>(), WhiteboardContractView2 {

    /**
     * Created in initWhiteBoard with the whiteboard record URL; lateinit, so onPause, onResume,
     * onDestroy and the player controls depend on initWhiteBoard having run first.
     */
    private lateinit var jsInterface: WhiteboardJsInterface2

    //打开文件结果返回码
    private val requestFileCode = 1

    /**
     * Touch-down coordinates shared by all four touch handlers. Only ACTION_DOWN sets them, so
     * each move offset is measured from where the finger went down. doMove also reads them for its
     * bounds check.
     */
    private var lastX = 0
    private var lastY = 0

    /**
     * Set by the back button or back key; tells the mUpdateStatus observer to finish the activity
     * once the final progress save ends or fails.
     */
    private var isBack = false
    /**
     * Video length in milliseconds, set on STATE_PREPARED. It is also used as the max of both
     * progress bars, so bar progress maps one to one onto playback milliseconds.
     */
    private var mDuration = 0L
    /**
     * True while a portrait drag has moved the video into the tiny window; it stops doMove from
     * starting or stopping the tiny window on every move event.
     */
    private var isShowSmall = false
    /**
     * Landscape counterpart of isShowSmall; reSet clears both flags together.
     */
    private var isShowSmall2 = false

    /**
     * True while the lesson counts as unfinished. It enables progress reporting and locks seeking.
     * It defaults to true and initPlay sets it from learnProcess.
     */
    private var learnFlag = true
    /**
     * Progress from the situation response, kept as text; null or empty counts as unfinished in
     * initPlay.
     */
    private var learnProcess: String? = null
    /**
     * Ticks counted by mUpdateTask while the video plays; every tenth tick triggers a report and
     * resets the count.
     */
    private var mTaskCount = 0
    /**
     * Set on playback completion so the mUpdateStatus observer shows and dismisses the saving
     * dialog for that report. It is cleared when the save ends or fails, so later periodic saves
     * show no dialog.
     */
    private var isComplete = false
    /**
     * Also set on completion; makes updateStudy send flag 1 instead of 0. It is cleared only after
     * the back-press report.
     */
    private var completeFlag = false
    /**
     * Once-a-second refresh of the time labels, progress bars and play icon; cancelled in
     * onDestroy.
     */
    private var mTask: ThreadUtils.Task<Int>? = null
    /**
     * Once-a-second reporting task created in initPlay; cancelled in onDestroy.
     */
    private var mUpdateTask: ThreadUtils.Task<Int>? = null

    /**
     * Public IP attached to every progress update; null until mIpStatus delivers a success.
     */
    private var mIpAddress: String? = null

    /**
     * Read lazily from the extras under the key that startActivity writes. Every later use goes
     * through safe calls, so a missing extra gives null ids rather than failing here.
     */
    private val mWebLiveRecordBean: WebLiveRecordBean? by lazy {
        intent.extras?.getParcelable("WebLiveRecordBean")
    }

    override fun initVM(): VodWhiteBoardViewModel = getViewModel()

    /**
     * Three of the four observers share the same error handling: code 40001 calls
     * LogoutUtils.logOut, and code 40008 posts true on the "handler_999" event bus.
     */
    override fun startObserve() {
        // Only a success updates the stored IP; loading and error states are ignored.
        mViewModel.mIpStatus.observe(this) {
            it.showSuccess?.let {
                this.mIpAddress = it.ip
            }
        }
        // Result of reportStudyProcess; only the two error codes are acted on.
        mViewModel.mReportStatus.observe(this) {
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
        // Result of loading the student's saved situation. Its success is what starts playback, so
        // nothing plays until this request returns.
        mViewModel.mSituationStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                // Stored before initPlay is called, because initPlay derives learnFlag from it.
                learnProcess = it.learningProgress.toString()
                // A zero duration starts from the beginning. Otherwise the duration is passed on
                // only when NumRegexUtils.isNumber accepts its string form; if it does not,
                // initPlay is not called.
                if (it.studyDuration == 0L) {
                    initPlay(0)
                } else if (NumRegexUtils.isNumber(it.studyDuration.toString())) {
                    initPlay(it.studyDuration)
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
        // Result of updateClassroomStudy; it drives the completion saving dialog and the deferred
        // finish after a back press.
        mViewModel.mUpdateStatus.observe(this) {
            if (isComplete) {
                if (it.showLoading) {
                    showProgressDialog("正在保存")
                } else {
                    dismissProgressDialog()
                }
            }
            // An ended save closes the screen when the user is backing out. Otherwise, after a
            // completion save, it dismisses the dialog and clears isComplete.
            if (it.showEnd) {
                if (isBack) {
                    finish()
                } else if (isComplete) {
                    dismissProgressDialog()
                    isComplete = false
                }
            }
            // A failed save also finishes when backing out, so a failed request does not keep the
            // user on this screen.
            if (it.showError != null) {
                if (isComplete) {
                    dismissProgressDialog()
                    isComplete = false
                }
                if (isBack) {
                    finish()
                }
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * Both requests are sent together with no ordering, so a report made before the IP arrives
     * carries a null IP.
     */
    override fun initData() {
        mViewModel.getPublicIp()
        mViewModel.getStudentClassroomSituation(
            mWebLiveRecordBean?.classroomId,
            mWebLiveRecordBean?.studentId,
            mWebLiveRecordBean?.classId,
            mWebLiveRecordBean?.courseId
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        //沉浸式状态栏
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.black)
            statusBarDarkFont(false)
            init()
        }
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // With learnFlag set, the final progress is saved and finishing is left to the
        // mUpdateStatus observer. After completion, the full mDuration is sent with flag 1,
        // because updateStudy reads completeFlag before it is cleared.
        ivBack.setOnClickListener {
            isBack = true
            if (learnFlag) {
                if (completeFlag) {
                    updateStudy(mDuration)
                    completeFlag = false
                } else {
                    updateStudy(videoView.currentPosition)
                }
            } else {
                // A finished lesson reports nothing, so the screen closes at once.
                finish()
            }
        }
        tvTitle.text = mWebLiveRecordBean?.liveTitle
        // Only forces portrait; the pane layout then changes through onConfigurationChanged.
        ivBoardMsg.setOnClickListener {
            ScreenUtils.setPortrait(this)
        }
        val params1 = rlBack.layoutParams as ViewGroup.MarginLayoutParams
        params1.topMargin = BarUtils.getStatusBarHeight()
        // The drag handle consumes all its touches and passes them to doTouch. That path moves the
        // split without the 25-pixel clamp the panes use.
        rlDrag.setOnTouchListener { _, event ->
            doTouch(event)
            return@setOnTouchListener true
        }
        // The player is set up before the whiteboard. Its listeners call jsInterface only on later
        // user input, after initWhiteBoard has assigned it.
        initPlayer()
        initWhiteBoard()
        // Touches on the video pane either drag the split or, when released close to the down
        // point, reveal the controls.
        rlView1.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) return true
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
                        // In portrait a vertical offset beyond 40 pixels is replaced by 25 with
                        // the same sign. For example, offY 70 becomes 25, offY -55 becomes -25 and
                        // offY 30 passes through unchanged. Landscape applies the same rule to
                        // offX.
                        if (ScreenUtils.isPortrait()) {
                            when {
                                offY > 0 -> {
                                    if (offY > 40) {
                                        doMove(offX, 25)
                                    } else {
                                        doMove(offX, offY)
                                    }
                                }
                                offY < -40 -> {
                                    doMove(offX, -25)
                                }
                                else -> {
                                    doMove(offX, offY)
                                }
                            }
                        } else if (ScreenUtils.isLandscape()) {
                            when {
                                (offX > 0) -> {
                                    if (offX > 40) {
                                        doMove(25, offY)
                                    } else {
                                        doMove(offX, offY)
                                    }
                                }
                                (offX < -40) -> {
                                    doMove(-25, offY)
                                }
                                else -> {
                                    doMove(offX, offY)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        // A release counts as a tap when both offsets are below 10. The full
                        // controls appear, the thin bar hides, and a hide is scheduled 3 seconds
                        // later.
                        if (offX < 10 && offY < 10) {
                            (bottomContainer as LinearLayout).visibility = View.VISIBLE
                            rlBack.visibility = View.VISIBLE
                            bottomProgress.visibility = View.GONE
                            ThreadUtils.runOnUiThreadDelayed({
                                hideBottomControls()
                            }, 3000)
                        }
                    }
                }
                return true
            }
        })
        // Touches on the whiteboard container drag the split without clamping and treat taps the
        // same way as the video pane.
        rlView2.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) return true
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
                    MotionEvent.ACTION_UP -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        if (offX < 10 && offY < 10) {
                            (bottomContainer as LinearLayout).visibility = View.VISIBLE
                            rlBack.visibility = View.VISIBLE
                            bottomProgress.visibility = View.GONE
                            ThreadUtils.runOnUiThreadDelayed({
                                hideBottomControls()
                            }, 3000)
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * Swaps the control bar and back bar for the thin bottom progress bar; it is scheduled 3
     * seconds after taps, play toggles and preparation.
     */
    private fun hideBottomControls() {
        (bottomContainer as LinearLayout).visibility = View.GONE
        rlBack.visibility = View.GONE
        bottomProgress.visibility = View.VISIBLE
    }

    /**
     * Video and whiteboard pause and resume together so the replay stays aligned with the
     * recording.
     */
    override fun onPause() {
        super.onPause()
        videoView.pause()
        jsInterface.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
        jsInterface.play()
    }

    /**
     * Both periodic tasks are cancelled so their callbacks stop touching the released player and
     * the views.
     */
    override fun onDestroy() {
        super.onDestroy()
        jsInterface.destroy()
        videoView.release()
        if (mTask != null) {
            mTask!!.cancel()
            mTask = null
        }
        if (mUpdateTask != null) {
            mUpdateTask!!.cancel()
            mUpdateTask = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //x5内核白板选择本地文件
        if (requestCode == requestFileCode) {
            onGetChosenFile(resultCode, data)
        }
    }

    /**
     * Same save-then-finish logic as ivBack. Returning true consumes the back key, so finishing
     * waits for the save response; other keys get default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true
            if (learnFlag) {
                if (completeFlag) {
                    updateStudy(mDuration)
                    completeFlag = false
                } else {
                    updateStudy(videoView.currentPosition)
                }
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On rotation the root switches between side-by-side and stacked panes, resizes the handle to
     * 24dp and picks the matching drag icon. reSet then returns the split to halves and leaves any
     * tiny window.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                llRoot.orientation = LinearLayout.HORIZONTAL
                val dragParams = rlDrag.layoutParams as LinearLayout.LayoutParams
                dragParams.width = SizeUtils.dp2px(24f)
                dragParams.height = SizeUtils.dp2px(24f)
                rlDrag.layoutParams = dragParams
                ivDrag.setImageResource(R.mipmap.icon_drag1)
                val params1 = rlBack.layoutParams as ViewGroup.MarginLayoutParams
                params1.topMargin = BarUtils.getStatusBarHeight()
                reSet()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                llRoot.orientation = LinearLayout.VERTICAL
                val dragParams = rlDrag.layoutParams as LinearLayout.LayoutParams
                dragParams.width = SizeUtils.dp2px(24f)
                dragParams.height = SizeUtils.dp2px(24f)
                rlDrag.layoutParams = dragParams
                ivDrag.setImageResource(R.mipmap.icon_drag2)
                val params1 = rlBack.layoutParams as ViewGroup.MarginLayoutParams
                params1.topMargin = BarUtils.getStatusBarHeight()
                reSet()
            }
        }
    }

    override fun setLayoutId() = R.layout.activity_vod_white_board

    override fun getWhiteboardView(): WebView {
        return whiteBoardView
    }

    /**
     * Passes the picked Uri on success, and null on cancel or missing data, so the JS interface
     * hears back in either case.
     */
    private fun onGetChosenFile(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val uri = data.data
            jsInterface.transferFile(uri)
        } else {
            jsInterface.transferFile(null)
        }
    }

    /**
     * Handle drags only move the split; ACTION_UP is ignored here, so the handle never reveals the
     * controls.
     */
    private fun doTouch(event: MotionEvent?) {
        if (event == null) return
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
        }
    }

    /**
     * In landscape rlDrag moves by offX only while lastX lies in 0..screen width minus handle
     * width. The left pane width reduces to rlDrag.x and the right pane gets the rest. For
     * example, width 2000 and x 800 give 800 and 1200.
     */
    private fun doMove(offX: Int, offY: Int) {
        if (ScreenUtils.isLandscape()) {
            if (lastX in 0..(ScreenUtils.getAppScreenWidth() - rlDrag.width)) {
                rlDrag.offsetLeftAndRight(offX)
                val param1 = rlView1.layoutParams
                param1.width =
                    ScreenUtils.getAppScreenWidth() - (ScreenUtils.getAppScreenWidth() - rlDrag.x.toInt())
                param1.height = ViewGroup.LayoutParams.MATCH_PARENT
                rlView1.layoutParams = param1
                val param2 = rlView2.layoutParams
                param2.width = ScreenUtils.getAppScreenWidth() - rlDrag.x.toInt()
                param2.height = ViewGroup.LayoutParams.MATCH_PARENT
                rlView2.layoutParams = param2
                // Within 200 pixels of the right edge the video moves to a 350 by 350 tiny window
                // and the in-layout view hides. Dragging back out restores it.
                if (rlDrag.x >= (ScreenUtils.getAppScreenWidth() - 200)) {
                    if (!isShowSmall2) {
                        isShowSmall2 = true
                        videoView.setTinyScreenSize(intArrayOf(350, 350))
                        videoView.startTinyScreen()
                        videoView.visibility = View.GONE
                    }
                } else {
                    if (isShowSmall2) {
                        isShowSmall2 = false
                        videoView.stopTinyScreen()
                        videoView.visibility = View.VISIBLE
                    }
                }
            }
        } else if (ScreenUtils.isPortrait()) {
            // Portrait applies the same split on the vertical axis, bounded by lastY in 0..screen
            // height. For example, height 2400 and y 1000 give a 1000 top pane and a 1400 bottom
            // pane.
            if (lastY in 0..ScreenUtils.getAppScreenHeight()) {
                rlDrag.offsetTopAndBottom(offY)
                val param1 = rlView1.layoutParams
                param1.width = ViewGroup.LayoutParams.MATCH_PARENT
                param1.height =
                    ScreenUtils.getAppScreenHeight() - (ScreenUtils.getAppScreenHeight() - rlDrag.y.toInt())
                rlView1.layoutParams = param1
                val param2 = rlView2.layoutParams
                param2.width = ViewGroup.LayoutParams.MATCH_PARENT
                param2.height = ScreenUtils.getAppScreenHeight() - rlDrag.y.toInt()
                rlView2.layoutParams = param2
            }
            // Unlike the landscape branch, this tiny-window check runs even when the bounds check
            // skipped the move.
            if (rlDrag.y >= (ScreenUtils.getAppScreenHeight() - 200)) {
                if (!isShowSmall) {
                    isShowSmall = true
                    videoView.setTinyScreenSize(intArrayOf(350, 350))
                    videoView.startTinyScreen()
                    videoView.visibility = View.GONE
                }
            } else {
                if (isShowSmall) {
                    isShowSmall = false
                    videoView.stopTinyScreen()
                    videoView.visibility = View.VISIBLE
                }
            }
        }

    }

    @SuppressLint("JavascriptInterface")
    private fun initWhiteBoard() {
        //创建白板JS接口
        jsInterface = WhiteboardJsInterface2(this, mWebLiveRecordBean?.whiteBoardRecordUrl)
        //设置webView属性
        val settings = whiteBoardView.getSettings()
        //使用默认缓存模式
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        //设置js可用
        settings.javaScriptEnabled = true
        //启用DOM存储
        settings.domStorageEnabled = true
        //支持viewport
        settings.useWideViewPort = true
        //缩放至屏幕大小
        settings.loadWithOverviewMode = true
        //设置不需要用户手势即可播放音频
        settings.mediaPlaybackRequiresUserGesture = false
        //重写onJsAlert，避免alert不显示
        whiteBoardView.setWebChromeClient(object : WebChromeClient() {
            // Shows a non-cancelable dialog whose Ok confirms the JsResult; returning true tells
            // the web view the alert was handled here.
            override fun onJsAlert(
                webView: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                val builder = AlertDialog.Builder(this@VodWhiteBoardActivity)
                builder.setTitle("Alert")
                builder.setMessage(message)
                builder.setPositiveButton("Ok") { _, _ ->
                    result?.confirm()
                }
                builder.setCancelable(false)
                builder.create().show()
                return true
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stores the page's callback in jsInterface before launching a picker for any
                // openable file type, and the answer returns through onActivityResult. If
                // launching throws, false tells the web view that no chooser is showing.
                return try {
                    jsInterface.setFileValueCallback(filePathCallback)
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    startActivityForResult(intent, requestFileCode)
                    true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
            }
        })
        whiteBoardView.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(
                p0: WebView?,
                handler: SslErrorHandler?,
                p2: SslError?
            ) {
                // Any SSL error cancels the load rather than proceeding.
                handler?.cancel()
            }
        })
        // Page downloads are treated as base64 data URLs. Everything through "base64," is dropped,
        // the rest is decoded and written to a new UUID-named file in public Downloads, and a
        // toast shows its path.
        whiteBoardView.setDownloadListener(DownloadListener { url, _, _, mimeType, _ ->
            var dataUrl = url
            val base64 = "base64,"
            val base64Index = dataUrl.indexOf(base64)
            // Without the marker the whole URL is decoded. Text that is not valid base64 makes
            // Base64.decode throw IllegalArgumentException, and the download is dropped without a
            // message.
            if (base64Index >= 0) {
                dataUrl = dataUrl.substring(base64Index + base64.length)
            }
            if (TextUtils.isEmpty(dataUrl)) {
                return@DownloadListener
            }
            val bitmapArray = try {
                Base64.decode(dataUrl, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                return@DownloadListener
            }
            // For example, image/png gives png and the name "<uuid>.png"; an unknown type leaves
            // the name without an extension.
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            val fileName = StringBuilder()
                .append(UUID.randomUUID().toString())
            if (!TextUtils.isEmpty(extension)) {
                fileName.append(".").append(extension)
            }
            val file =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
                    fileName.toString()
                )
            try {
                // If the file cannot be created, the download stops without a toast.
                if (!file.exists() && !file.createNewFile()) {
                    return@DownloadListener
                }
                // Opened in overwrite mode. Any write error is caught and shows the failure toast
                // with the path.
                val out = FileOutputStream(file, false)
                out.write(bitmapArray)
                out.close()
                showToast("已下载到 ${file.absolutePath}")
            } catch (e: Throwable) {
                e.printStackTrace()
                showToast("下载异常 ${file.absolutePath}")
            }
        })
        // Exposes jsInterface to page scripts under the name "jsBridge".
        whiteBoardView.addJavascriptInterface(jsInterface, "jsBridge")
        // Same clamped drag and tap logic as rlView1; returning true means the web view handler
        // consumes every touch.
        whiteBoardView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) return true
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
                        if (ScreenUtils.isPortrait()) {
                            when {
                                offY > 0 -> {
                                    if (offY > 40) {
                                        doMove(offX, 25)
                                    } else {
                                        doMove(offX, offY)
                                    }
                                }
                                offY < -40 -> {
                                    doMove(offX, -25)
                                }
                                else -> {
                                    doMove(offX, offY)
                                }
                            }
                        } else if (ScreenUtils.isLandscape()) {
                            when {
                                (offX > 0) -> {
                                    if (offX > 40) {
                                        doMove(25, offY)
                                    } else {
                                        doMove(offX, offY)
                                    }
                                }
                                (offX < -40) -> {
                                    doMove(-25, offY)
                                }
                                else -> {
                                    doMove(offX, offY)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        if (offX < 10 && offY < 10) {
                            (bottomContainer as LinearLayout).visibility = View.VISIBLE
                            rlBack.visibility = View.VISIBLE
                            bottomProgress.visibility = View.GONE
                            ThreadUtils.runOnUiThreadDelayed({
                                hideBottomControls()
                            }, 3000)
                        }
                    }
                }
                return true
            }
        })
    }

    private fun initPlayer() {
        //视频进度条
        playSeekBar.progress = 0
        playSeekBar.secondaryProgress = 0
        bottomProgress.progress = 0
        bottomProgress.secondaryProgress = 0
        // No controller is attached; the activity's own seek bar, play button and labels drive the
        // player.
        videoView.setVideoController(null)
        videoView.setScreenScaleType(5)
        videoView.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    BaseVideoView.STATE_PREPARED -> {
                        // The duration is known only from this point; both bars take it as their
                        // max, and the controls hide 3 seconds later.
                        mDuration = videoView.duration
                        playSeekBar.max = mDuration.toInt()
                        bottomProgress.max = mDuration.toInt()
                        ThreadUtils.runOnUiThreadDelayed({
                            hideBottomControls()
                        }, 3000)
                    }

                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                        // Marks both completion flags and, while the lesson is unfinished, saves
                        // the full duration with flag 1 through updateStudy.
                        isComplete = true
                        completeFlag = true
                        if (learnFlag) updateStudy(mDuration)
                    }
                }
            }
        })
        // doInBackground does no work; the task only serves as a once-a-second trigger for
        // onSuccess, which updates the views.
        mTask = object : ThreadUtils.SimpleTask<Int>() {
            override fun doInBackground(): Int? {
                return 0
            }

            override fun onSuccess(result: Int?) {
                if (videoView.currentPosition > 0) {
                    currTime.text =
                        PlayerUtils.stringForTime(videoView.currentPosition.toInt())
                }
                if (mDuration > 0) {
                    totalTime.text = PlayerUtils.stringForTime(mDuration.toInt())
                }
                if (mDuration > 0) {
                    playSeekBar.isEnabled = true
                    // Because the max equals mDuration, pos equals the current position. For
                    // example, 30000 of 120000 with max 120000 gives 30000.
                    val pos = (videoView.currentPosition * 1.0 / mDuration * playSeekBar.max).toInt()
                    playSeekBar.progress = pos
                    bottomProgress.progress = pos
                } else {
                    playSeekBar.isEnabled = false
                }
                val percent = videoView.bufferedPercentage
                // A buffer of 95 percent or more shows as full; below that it shows percent times
                // 10, so 40 percent gives 400.
                if (percent >= 95) { //解决缓冲进度不能100%问题
                    playSeekBar.secondaryProgress = playSeekBar.max
                    bottomProgress.secondaryProgress = bottomProgress.max
                } else {
                    playSeekBar.secondaryProgress = percent * 10
                    bottomProgress.secondaryProgress = percent * 10
                }
                if (videoView.isPlaying) {
                    ivPlay.setImageResource(R.mipmap.ic_action_pause)
                } else {
                    ivPlay.setImageResource(R.mipmap.ic_action_play_arrow)
                }
            }
        }
        // Runs mTask every second on a fixed pool of 8 threads.
        ThreadUtils.executeByFixedAtFixRate(8, mTask, 1, TimeUnit.SECONDS)
        // Toggles video and whiteboard together and then schedules the controls to hide.
        ivPlay.setOnClickListener {
            if (videoView.isPlaying) {
                videoView.pause()
                jsInterface.pause()
                ivPlay.setImageResource(R.mipmap.ic_action_play_arrow)
            } else {
                videoView.resume()
                jsInterface.play()
                ivPlay.setImageResource(R.mipmap.ic_action_pause)
            }
            ThreadUtils.runOnUiThreadDelayed({
                hideBottomControls()
            }, 3000)
        }
        playSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the time label, as a preview; the real seek waits for
                // release.
                if (!fromUser) {
                    return
                }
                val duration = mDuration
                val newPosition =
                    (duration * progress / playSeekBar.max)
                currTime.text = PlayerUtils.stringForTime(newPosition.toInt())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val duration = mDuration
                // newPosition is duration * progress / max. With max equal to mDuration this
                // equals the progress, for example 45000, and both video and whiteboard seek to
                // it.
                val newPosition =
                    (duration * seekBar.progress / playSeekBar.max)
                videoView.seekTo(newPosition)
                jsInterface.seekTo(newPosition)
            }
        })
    }

    private fun reSet() {
        // Leaves any tiny window, then gives each pane half the screen. For example, portrait
        // height 2400 gives 1200 to each pane, and rlDrag shifts by half the screen dimension.
        if (isShowSmall || isShowSmall2) {
            isShowSmall = false
            isShowSmall2 = false
            videoView.stopTinyScreen()
            videoView.visibility = View.VISIBLE
        }
        if (ScreenUtils.isLandscape()) {
            rlDrag.offsetTopAndBottom(ScreenUtils.getAppScreenWidth() / 2)
            val param1 = rlView1.layoutParams
            param1.width = ScreenUtils.getAppScreenWidth() / 2
            param1.height = ViewGroup.LayoutParams.MATCH_PARENT
            rlView1.layoutParams = param1
            val param2 = rlView2.layoutParams
            param2.width = ScreenUtils.getAppScreenWidth() / 2
            param2.height = ViewGroup.LayoutParams.MATCH_PARENT
            rlView2.layoutParams = param2
        } else {
            rlDrag.offsetTopAndBottom(ScreenUtils.getAppScreenHeight() / 2)
            val param1 = rlView1.layoutParams
            param1.width = ViewGroup.LayoutParams.MATCH_PARENT
            param1.height = ScreenUtils.getAppScreenHeight() / 2
            rlView1.layoutParams = param1
            val param2 = rlView2.layoutParams
            param2.width = ViewGroup.LayoutParams.MATCH_PARENT
            param2.height = ScreenUtils.getAppScreenHeight() / 2
            rlView2.layoutParams = param2
        }
    }

    private fun initPlay(studyDuration: Long) {
        learnFlag = if (learnProcess.isNullOrEmpty()) {
            true
        } else {
            learnProcess!!.toDouble() < 100.0
        }
        // Seeking is locked while the lesson is unfinished and allowed once it is complete.
        playSeekBar.isSeekAble = !learnFlag
        // Resumes from the saved position by skipping the player ahead and giving the whiteboard
        // the same start time. This is skipped for zero and for a value equal to mDuration, which
        // is assigned only on STATE_PREPARED.
        if (learnFlag && studyDuration != 0L && studyDuration != mDuration) {
            videoView.skipPositionWhenPlay(studyDuration.toInt())
            jsInterface.setStartTime(studyDuration)
        }
        videoView.setUrl(mWebLiveRecordBean?.videoRecordUrl)
        videoView.start()
        loadWhiteBoard()
        // Each second, while the video plays and the lesson is unfinished, the count rises. At 10
        // the current position is reported. Pauses keep the count rather than reset it.
        mUpdateTask = object : ThreadUtils.SimpleTask<Int>() {
            override fun doInBackground(): Int? {
                return 0
            }

            override fun onSuccess(result: Int?) {
                if (videoView.isPlaying && learnFlag) {
                    mTaskCount++
                    if (mTaskCount >= 10) {
                        mTaskCount = 0
                        updateStudy(videoView.currentPosition)
                    }
                }
            }
        }
        ThreadUtils.executeByFixedAtFixRate(
            8,
            mUpdateTask,
            1,
            TimeUnit.SECONDS
        )
    }

    /**
     * Loads a fixed whiteboard page; the recording URL reaches the page through jsInterface, given
     * at construction.
     */
    private fun loadWhiteBoard() {
        //加载白板
        whiteBoardView.loadUrl("https://whiteboard-demo.example/webview/g2/webview.record.html")
    }

    private fun updateStudy(studyTime: Long) {
        // completeFlag selects flag 1 over 0 in both the classroom update and the study-process
        // body; both branches otherwise send the same fields.
        if (completeFlag) {
            mViewModel.updateClassroomStudy(
                mWebLiveRecordBean?.classroomId,
                TimeUtils.getNowString(),
                mWebLiveRecordBean?.studentId,
                studyTime,
                mWebLiveRecordBean?.classId,
                mWebLiveRecordBean?.courseId,
                mIpAddress,
                1
            )
            // The study-process report goes out only when both activityContentId and activityId
            // are non-empty; the classroom update is always sent.
            if (!mWebLiveRecordBean?.activityContentId.isNullOrEmpty() && !mWebLiveRecordBean?.activityId.isNullOrEmpty()) {
                val studyProcess = StudyProcessBody(
                    mWebLiveRecordBean?.activityContentId,
                    mWebLiveRecordBean?.activityId,
                    mWebLiveRecordBean?.classId,
                    "TEACH",
                    mWebLiveRecordBean?.classroomId,
                    TimeUtils.getNowString(),
                    studyTime.toString(),
                    com.ixlavia.base.getUserId(),
                    getSchoolId(),
                    "VIDEO_PROGRESS",
                    1
                )
                mViewModel.reportStudyProcess(studyProcess)
            }
        } else {
            mViewModel.updateClassroomStudy(
                mWebLiveRecordBean?.classroomId,
                TimeUtils.getNowString(),
                mWebLiveRecordBean?.studentId,
                studyTime,
                mWebLiveRecordBean?.classId,
                mWebLiveRecordBean?.courseId,
                mIpAddress,
                0
            )
            if (!mWebLiveRecordBean?.activityContentId.isNullOrEmpty() && !mWebLiveRecordBean?.activityId.isNullOrEmpty()) {
                val studyProcess = StudyProcessBody(
                    mWebLiveRecordBean?.activityContentId,
                    mWebLiveRecordBean?.activityId,
                    mWebLiveRecordBean?.classId,
                    "TEACH",
                    mWebLiveRecordBean?.classroomId,
                    TimeUtils.getNowString(),
                    studyTime.toString(),
                    com.ixlavia.base.getUserId(),
                    getSchoolId(),
                    "VIDEO_PROGRESS",
                    0
                )
                mViewModel.reportStudyProcess(studyProcess)
            }
        }
    }

    companion object {
        /**
         * Packs the bean under the key that mWebLiveRecordBean reads back.
         */
        fun startActivity(context: Context, liveRecordBean: WebLiveRecordBean) {
            val intent = Intent(context, VodWhiteBoardActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("WebLiveRecordBean", liveRecordBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
