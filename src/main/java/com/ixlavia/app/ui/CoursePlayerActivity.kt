/*
 * Builds a classroom lesson screen at run time from server JSON, plays the lesson video and
 * reports study progress back. The intent's JSON becomes a StudyTypeBean, which starts the detail
 * request. The detail result builds the views, then asks for the student's rating and study
 * situation. The situation result resumes the video from the saved position and loads the web
 * section. Progress is reported every 10 seconds while the video plays, on completion and on two
 * LiveEventBus events, and the update reply closes the screen once leaving was requested.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ClassroomContentBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.vm.CoursePlayerViewModel
import com.ixlavia.app.ui.dialog.LearnUpdateDialog
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.im.util.CloudFileDownloader
import com.ixlavia.im.util.FileViewUtils
import com.ixlavia.im.util.OSSFileDownloadListener
import com.ixlavia.im.view.CustomWebView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_course_player.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Holds all per-lesson state in fields that the observers fill, so the content views exist only
 * after the detail request succeeds.
 */
class CoursePlayerActivity : BaseVMActivity<CoursePlayerViewModel>() {

    /**
     * Created only for a "courseVidoe" page entry and null otherwise. initPlay dereferences it
     * with !!, but it runs only when playUrl is set, and playUrl is set in the same branch that
     * creates this view.
     */
    private var videoView: VideoView? = null
    /**
     * Created only for a "courseDetail" page entry; the bridge callbacks check it for null before
     * using it.
     */
    private var webView: CustomWebView? = null
    /**
     * Set by the "update_video" event. While true, the next update reply, whether it ends normally
     * or with an error, finishes the activity.
     */
    private var isBack = false
    /**
     * False until the periodic task's first tick, so the tick that fires as soon as the task is
     * scheduled sends nothing. It is never reset afterwards.
     */
    private var isNotFirst = false
    /**
     * URL of the "courseDetail" entry; initWeb loads it once a situation reply arrives.
     */
    private var webUrl: String? = null
    // The page now shown, as its start reported it; every other link opens in CustomWebActivity.
    private var pageUrl: String? = null
    /**
     * Video address of the "courseVidoe" entry. A non-empty value is what lets the situation
     * observer call initPlay.
     */
    private var playUrl: String? = null
    /**
     * Player duration captured at STATE_PREPARED and sent as the study time when playback
     * completes.
     */
    private var videoTotalTime = 0L
    /**
     * The repeating progress task, kept so that a later initPlay can cancel the old one and
     * onDestroy can stop it. It is null only before the first initPlay, which is how initPlay
     * recognises its first run.
     */
    private var mTask: ThreadUtils.Task<Int>? = null
    /**
     * Parsed from the intent JSON. Its ids go into each request this screen makes.
     */
    private var mStudyTypeBean: StudyTypeBean? = null
    /**
     * Lesson name from the detail reply, used as the video controller title.
     */
    private var courseName: String? = null
    /**
     * The tab whose text is exactly "评价". Its text also serves as state: the click handler opens
     * the rating dialog only while the text is still "评价", and the rating observers replace it
     * once a rating exists.
     */
    private var evaluateText: TextView? = null
    /**
     * Id from the detail reply, sent as the lesson id when reading or submitting a rating.
     */
    private var mPlayerId: String? = null
    /**
     * Read lazily from the "Json" extra that startActivity writes; null when the activity was
     * started without it.
     */
    private val mJson: String? by lazy { intent.extras?.getString("Json") }

    companion object {
        /**
         * Packs the caller's JSON under the "Json" key that mJson reads back. The context only
         * builds the intent; ActivityUtils performs the start.
         */
        fun startActivity(context: Context, json: String?) {
            val intent = Intent(context, CoursePlayerActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Json", json)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_course_player

    /**
     * Content views are built later from server data, so nothing is set up here.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * Without JSON nothing is requested and the screen stays empty. Otherwise the detail request
     * starts the chain that the observers in startObserve continue.
     */
    override fun initData() {
        if (!mJson.isNullOrEmpty()) {
            mStudyTypeBean = GsonUtils.fromJson(mJson, StudyTypeBean::class.java)
            mViewModel.getClassRoomDetail(mStudyTypeBean?.classroomID)
        }
    }

    /**
     * Koin lookup of the view model for this activity.
     */
    override fun initVM(): CoursePlayerViewModel = getViewModel()

    /**
     * Registers five observers that share one pattern: loading state drives the progress dialog,
     * an error message is shown as a toast, error code 40001 logs out and 40008 posts true on the
     * "handler_999" channel. Their success branches carry the screen's control flow.
     */
    override fun startObserve() {
        // Reply to submitting a rating. A level of "0", "1" or "2" marks the tab as rated, which
        // also turns off further rating clicks.
        mViewModel.mEvaluateStatus.observe(this) { state ->
            if (state.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            state.showSuccess?.let {
                if (it.evaluateLevel == "0" || it.evaluateLevel == "1" || it.evaluateLevel == "2") {
                    evaluateText?.text = "你已评价"
                }
            }

            state.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }

            if (state.errorCode != null && state.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (state.errorCode != null && state.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Reply to reading the existing rating, requested after the detail loads. The same levels
        // mark the tab as already rated, so a student who rated before cannot open the dialog
        // again.
        mViewModel.mStudentEvaluateStatus.observe(this) { state ->
            if (state.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            state.showSuccess?.let {
                if (it.evaluateLevel == "0" || it.evaluateLevel == "1" || it.evaluateLevel == "2") {
                    evaluateText?.text = "你已评价"
                }
            }

            state.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }

            if (state.errorCode != null && state.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (state.errorCode != null && state.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Main driver: on success it records the name and id, builds the views, then issues the
        // rating and situation requests.
        mViewModel.mDetailStatus.observe(this) { state ->
            if (state.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            state.showSuccess?.let {
                // Must come before initDynamicLayout, which calls initPlayer, and initPlayer
                // passes courseName as the controller title.
                courseName = it.name
                // Must be set before the two requests below and before any rating click, since all
                // of them send it.
                mPlayerId = it.id
                initDynamicLayout(it.classroomContent)
                // Reads this student's rating for the lesson, passing mPlayerId and "1", the same
                // "1" that studentEvaluate sends in that position.
                mViewModel.getStudentEvaluate(
                    mStudyTypeBean?.classroomID,
                    mStudyTypeBean?.studentId,
                    mPlayerId,
                    "1"
                )
                // Its reply starts playback and the web page, so nothing plays until it returns.
                mViewModel.getStudentClassroomSituation(
                    mStudyTypeBean?.classroomID,
                    mStudyTypeBean?.studentId,
                    mStudyTypeBean?.classId,
                    mStudyTypeBean?.courseId
                )
            }

            state.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }

            if (state.errorCode != null && state.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (state.errorCode != null && state.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Reply to updateClassroomStudy. It closes the screen only when isBack was set by
        // "update_video", so periodic reports never end the activity. An error also closes it in
        // that case, so leaving does not wait on a successful save.
        mViewModel.mUpdateStatus.observe(this) { state ->
            if (state.showEnd && isBack) {
                finish()
            }

            state.showError?.let {
                if (isBack) finish()
            }

            if (state.errorCode != null && state.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (state.errorCode != null && state.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Runs for every state emitted, loading included, and each run calls initPlay and initWeb
        // again when their URLs are set. A state without a success value resumes from 0. initPlay
        // copes with repeat calls by cancelling the previous timer and registering its bus
        // observers only once.
        mViewModel.mSituationStatus.observe(this) { state ->
            if (state.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            if (playUrl.isNullOrEmpty().not()) {
                // studyDuration goes straight to skipPositionWhenPlay, so it shares the unit of
                // currentPosition, which updateStudy sends. For example, a saved 95000 resumes
                // playback at 95000.
                val situation = state.showSuccess
                if (situation != null) {
                    initPlay(situation.studyDuration)
                } else {
                    initPlay(0L)
                }
            }

            // The page is reloaded on every emission as well.
            if (webUrl.isNullOrEmpty().not()) {
                initWeb()
            }

            state.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }

            if (state.errorCode != null && state.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (state.errorCode != null && state.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * 动态布局
     */
    private fun initDynamicLayout(classroomContent: String?) {
        // Empty content leaves the layout untouched and skips the player and web view setup below.
        if (classroomContent.isNullOrEmpty().not()) {
            val bean =
                GsonUtils.fromJson(classroomContent, ClassroomContentBean::class.java)
            // The title bar is shown only when isShowNav is exactly "1"; any other value, null
            // included, hides it.
            bean.globalSetting?.let {
                titleBar.centerTextView.text = it.pageTitle
                if (it.isShowNav == "1") {
                    titleBar.visibility = View.VISIBLE
                } else {
                    titleBar.visibility = View.GONE
                }
            }
            // Entries are appended to llCourse in list order, so the server's order becomes the
            // vertical order on screen. Unknown types, "courseTeacher" and "courseAudio" add
            // nothing.
            bean.pageData?.let {
                if (it.isNullOrEmpty().not()) {
                    for (i in it.indices) {
                        when (it[i].type) {
                            "gap" -> {
                                // Full-width spacer, 10dp tall.
                                val view = View(this)
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    SizeUtils.dp2px(10f)
                                )
                                view.layoutParams = params
                                view.setBackgroundColor(Color.parseColor("#F5F5F5"))
                                llCourse.addView(view)
                            }
                            "courseBasicData" -> {
                                // Single bold line, 50dp high, with 10dp side margins. Long names
                                // end in an ellipsis, and a null dataObj leaves it blank.
                                val textView = TextView(this)
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    SizeUtils.dp2px(50f)
                                )
                                params.leftMargin = SizeUtils.dp2px(10f)
                                params.rightMargin = SizeUtils.dp2px(10f)
                                textView.layoutParams = params
                                textView.setSingleLine(true)
                                textView.ellipsize = TextUtils.TruncateAt.END
                                textView.setTextColor(Color.parseColor("#333333"))
                                textView.textSize = 18f
                                textView.gravity = Gravity.CENTER_VERTICAL
                                textView.setTypeface(null, Typeface.BOLD)
                                it[i].dataObj?.let { dataObj ->
                                    textView.text = dataObj.name
                                }
                                llCourse.addView(textView)
                            }
                            "courseVidoe" -> {
                                // If several "courseVidoe" entries arrive, each adds a player, but
                                // videoView and playUrl keep only the last one.
                                videoView = VideoView(this)
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    SizeUtils.dp2px(240f)
                                )
                                videoView?.layoutParams = params
                                llCourse.addView(videoView)
                                playUrl = it[i].url
                            }
                            "courseTeacher" -> {
                            }
                            "courseDetail" -> {
                                // Height wraps the content, so the loaded page decides how tall
                                // this section grows inside llCourse.
                                webView = CustomWebView(this)
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                webView?.layoutParams = params
                                llCourse.addView(webView)
                                webUrl = it[i].url
                            }
                            "courseTabbar" -> {
                                // Only one- and two-item lists produce tabs. A longer list still
                                // makes llTab visible but adds nothing to it.
                                it[i].dataList?.let { tabList ->
                                    if (tabList.isNullOrEmpty().not()) {
                                        llTab.visibility = View.VISIBLE
                                        // A single tab fills the width, with white text on red.
                                        if (tabList.size == 1) {
                                            if (tabList[0].text == "评价") {
                                                // A tab whose text is "评价" becomes evaluateText with
                                                // a rating click handler; any other text gets a
                                                // plain label with no click handler.
                                                evaluateText = TextView(this)
                                                val params = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    SizeUtils.dp2px(50f)
                                                )
                                                evaluateText?.layoutParams = params
                                                evaluateText?.setTextColor(Color.parseColor("#FFFFFF"))
                                                evaluateText?.textSize = 18f
                                                evaluateText?.gravity = Gravity.CENTER
                                                evaluateText?.text = tabList[0].text
                                                evaluateText?.setBackgroundColor(Color.parseColor("#DD2526"))
                                                evaluateText?.setOnClickListener {
                                                    // Checks the current text, so once an observer
                                                    // changes it to "你已评价" clicks do nothing.
                                                    if (evaluateText?.text.toString() == "评价") {
                                                        ClickListDialog().title("评论此课程")
                                                            .items(listOf("很好", "一般", "比较差"))
                                                            .itemCenter(true)
                                                            .itemClickListener { dialog, position, item ->
                                                                when (position) {
                                                                    // Items map in reverse: position 0 sends level "2",
                                                                    // position 1 sends "1" and position 2 sends "0".
                                                                    // These are the same levels the observers treat as
                                                                    // rated.
                                                                    0 -> {
                                                                        // The rating is submitted with classId, together
                                                                        // with studentId, mPlayerId, "1" and the level.
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "2"
                                                                        )
                                                                    }
                                                                    1 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "1"
                                                                        )
                                                                    }
                                                                    2 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "0"
                                                                        )
                                                                    }
                                                                }
                                                                // The dialog closes for any position, including ones
                                                                // the when does not match.
                                                                dialog.dismiss()
                                                            }
                                                            .showInActivity(this)
                                                    }
                                                }
                                                llTab.addView(evaluateText)
                                            } else {
                                                val textView = TextView(this)
                                                val params = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    SizeUtils.dp2px(50f)
                                                )
                                                textView.layoutParams = params
                                                textView.setTextColor(Color.parseColor("#FFFFFF"))
                                                textView.textSize = 18f
                                                textView.gravity = Gravity.CENTER
                                                textView.text = tabList[0].text
                                                textView.setBackgroundColor(Color.parseColor("#DD2526"))
                                                llTab.addView(textView)
                                            }
                                        } else if (tabList.size == 2) {
                                            // With two tabs, the first is a fixed 100dp tab with
                                            // red text on white and the second uses MATCH_PARENT
                                            // width with white text on red. If both read "评价",
                                            // evaluateText ends up as the second.
                                            if (tabList[0].text == "评价") {
                                                evaluateText = TextView(this)
                                                val params = LinearLayout.LayoutParams(
                                                    SizeUtils.dp2px(100f),
                                                    SizeUtils.dp2px(50f)
                                                )
                                                evaluateText?.layoutParams = params
                                                evaluateText?.setTextColor(Color.parseColor("#DD2526"))
                                                evaluateText?.textSize = 18f
                                                evaluateText?.gravity = Gravity.CENTER
                                                evaluateText?.text = tabList[0].text
                                                evaluateText?.setBackgroundColor(Color.parseColor("#FFFFFF"))
                                                evaluateText?.setOnClickListener {
                                                    if (evaluateText?.text.toString() == "评价") {
                                                        ClickListDialog().title("评论此课程")
                                                            .items(listOf("很好", "一般", "比较差"))
                                                            .itemCenter(true)
                                                            .itemClickListener { dialog, position, item ->
                                                                when (position) {
                                                                    0 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "2"
                                                                        )
                                                                    }
                                                                    1 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "1"
                                                                        )
                                                                    }
                                                                    2 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "0"
                                                                        )
                                                                    }
                                                                }
                                                                dialog.dismiss()
                                                            }
                                                            .showInActivity(this)
                                                    }
                                                }
                                                llTab.addView(evaluateText)
                                            } else {
                                                val textView = TextView(this)
                                                val params = LinearLayout.LayoutParams(
                                                    SizeUtils.dp2px(100f),
                                                    SizeUtils.dp2px(50f)
                                                )
                                                textView.layoutParams = params
                                                textView.setTextColor(Color.parseColor("#DD2526"))
                                                textView.textSize = 18f
                                                textView.gravity = Gravity.CENTER
                                                textView.text = tabList[0].text
                                                textView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                                                llTab.addView(textView)
                                            }

                                            // The second tab uses the same full-width red style as
                                            // a single tab.
                                            if (tabList[1].text == "评价") {
                                                evaluateText = TextView(this)
                                                val params = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    SizeUtils.dp2px(50f)
                                                )
                                                evaluateText?.layoutParams = params
                                                evaluateText?.setTextColor(Color.parseColor("#FFFFFF"))
                                                evaluateText?.textSize = 18f
                                                evaluateText?.gravity = Gravity.CENTER
                                                evaluateText?.text = tabList[1].text
                                                evaluateText?.setBackgroundColor(Color.parseColor("#DD2526"))
                                                evaluateText?.setOnClickListener {
                                                    if (evaluateText?.text.toString() == "评价") {
                                                        ClickListDialog().title("评论此课程")
                                                            .items(listOf("很好", "一般", "比较差"))
                                                            .itemCenter(true)
                                                            .itemClickListener { dialog, position, item ->
                                                                when (position) {
                                                                    0 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "2"
                                                                        )
                                                                    }
                                                                    1 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "1"
                                                                        )
                                                                    }
                                                                    2 -> {
                                                                        mViewModel.studentEvaluate(
                                                                            mStudyTypeBean?.classId,
                                                                            mStudyTypeBean?.studentId,
                                                                            mPlayerId,
                                                                            "1",
                                                                            "0"
                                                                        )
                                                                    }
                                                                }
                                                                dialog.dismiss()
                                                            }
                                                            .showInActivity(this)
                                                    }
                                                }
                                                llTab.addView(evaluateText)
                                            } else {
                                                val textView = TextView(this)
                                                val params = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    SizeUtils.dp2px(50f)
                                                )
                                                textView.layoutParams = params
                                                textView.setTextColor(Color.parseColor("#FFFFFF"))
                                                textView.textSize = 18f
                                                textView.gravity = Gravity.CENTER
                                                textView.text = tabList[1].text
                                                textView.setBackgroundColor(Color.parseColor("#DD2526"))
                                                llTab.addView(textView)
                                            }
                                        }
                                    }
                                }
                            }
                            "courseNotes" -> {
                                // Rounded red button, 40dp high, with 20dp side margins.
                                val textView = TextView(this)
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    SizeUtils.dp2px(40f)
                                )
                                params.leftMargin = SizeUtils.dp2px(20f)
                                params.rightMargin = SizeUtils.dp2px(20f)
                                textView.layoutParams = params
                                textView.setSingleLine(true)
                                textView.ellipsize = TextUtils.TruncateAt.END
                                textView.setTextColor(Color.parseColor("#FFFFFF"))
                                textView.textSize = 18f
                                textView.gravity = Gravity.CENTER
                                textView.setBackgroundResource(R.drawable.bg_radius_button_red)
                                // Without a dataObj the button has an empty label and no click
                                // handler.
                                it[i].dataObj?.let { dataObj ->
                                    textView.text = "下载查看-${dataObj.name}"
                                    textView.setOnClickListener {
                                        // An empty fileUrl makes the click do nothing.
                                        if (dataObj.fileUrl.isNullOrEmpty().not()) {
                                            // Downloads into BaseConstants.downLoadPath. Each tap
                                            // starts a new download.
                                            CloudFileDownloader.asyncDownload(
                                                dataObj.fileUrl,
                                                BaseConstants.downLoadPath,
                                                object : OSSFileDownloadListener {
                                                    override fun onDownloadProgress(
                                                        key: String,
                                                        progress: Float
                                                    ) {
                                                        // Called on every progress callback; the progress
                                                        // value itself is not shown.
                                                        showProgressDialog()
                                                    }

                                                    override fun onDownloadCompleted(
                                                        file: File,
                                                        currentKey: String
                                                    ) {
                                                        // Opens the finished file with the intent that
                                                        // FileViewUtils builds from its path.
                                                        dismissProgressDialog()
                                                        showToast("下载完成")
                                                        ActivityUtils.startActivity(
                                                            FileViewUtils.getFileIntent(
                                                                file.absolutePath
                                                            )
                                                        )
                                                    }

                                                    override fun onDownloadFailed(
                                                        file: File?,
                                                        currentKey: String
                                                    ) {
                                                        // On failure only the dialog closes and a toast
                                                        // appears; the user taps again to retry.
                                                        dismissProgressDialog()
                                                        showToast("下载失败，请重新下载")
                                                    }
                                                })
                                        }
                                    }
                                }
                                llCourse.addView(textView)
                            }
                            "courseAudio" -> {
                            }
                        }
                    }
                }
            }

            // Player and web view wiring run after the loop, once all views exist. Playback itself
            // waits for the situation reply.
            if (videoView != null)
                initPlayer()
            if (webView != null)
                initWebView()
        }
    }

    /**
     * 视频
     */
    private fun initPlayer() {
        // Sets up the controller and a state listener but no URL; initPlay supplies the URL later.
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent(courseName, false)
        videoView?.setVideoController(controller)
        videoView?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }

            // PREPARED captures the total duration and COMPLETED sends it as the study time, so a
            // finished video reports its full length rather than the last periodic position.
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_PLAYBACK_COMPLETED -> updateStudy(videoTotalTime)
                    VideoView.STATE_PREPARED -> videoView?.let { videoTotalTime = it.duration }
                }
            }
        })
    }

    /**
     * WEB
     */
    private fun initWebView() {
        // Sets the clients, the settings and the script bridge; loading the page is left to
        // initWeb.
        webView?.webViewClient = CustomerWebClient()
        webView?.webChromeClient = CustomerWebChromeClient()
        // Returning true consumes long presses, so the web view's own long-press handling does not
        // run.
        webView?.setOnLongClickListener {
            true
        }
        webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.defaultTextEncodingName = "UTF-8"
        // Images stay blocked while the page loads; CustomerWebChromeClient lifts the block at 100
        // percent progress.
        webView?.settings?.blockNetworkImage = true
        webView?.settings?.setAllowFileAccessFromFileURLs(false)
        webView?.settings?.setAllowUniversalAccessFromFileURLs(false)
        val userAgentString = webView?.settings?.userAgentString
        // Appends ";zgjyApp" to the default agent so pages can detect that they run inside the
        // app.
        webView?.settings?.userAgentString = "$userAgentString;zgjyApp"
        // Exposes WebApp to page scripts as the global "Phone".
        webView?.addJavascriptInterface(WebApp(), "Phone")
    }

    /**
     * Starts playback at the saved position and schedules the periodic progress report. It can be
     * called more than once, because the situation observer runs on each emission.
     */
    private fun initPlay(studyDuration: Long) {
        val headers: MutableMap<String, String> = LinkedHashMap()
        // Fixed Referer header sent with requests for this video URL.
        headers["Referer"] = "http://app.videohost.example"
        // 0 means there is no saved progress, so playback starts from the beginning.
        if (studyDuration != 0L) {
            videoView?.skipPositionWhenPlay(studyDuration.toInt())
        }
        videoView?.setUrl(playUrl, headers)
        // The background step does no work. The task exists only so that ThreadUtils calls
        // onSuccess on the main thread each period.
        val task = object : ThreadUtils.SimpleTask<Int>() {
            override fun onSuccess(result: Int?) {
                if (isNotFirst) {
                    // Reports only while the app is in the foreground, the screen is unlocked and
                    // the player is actually playing. Ticks while paused or buffering send
                    // nothing.
                    if (AppUtils.isAppForeground() && !ScreenUtils.isScreenLock()) {
                        if (videoView != null && videoView!!.currentPlayState == VideoView.STATE_PLAYING) {
                            updateStudy(videoView!!.currentPosition)
                        }
                    }
                }
                isNotFirst = true
            }

            override fun doInBackground(): Int? {
                return 0
            }
        }
        // mTask is null only before the first call, so the bus observers below are added once even
        // if initPlay repeats.
        val firstRun = mTask == null
        // Cancels the previous timer so that only one reporter runs at a time.
        mTask?.let { ThreadUtils.cancel(it) }
        mTask = task
        // Fixed pool of 3 threads, repeating every 10 seconds with the first tick at once. Because
        // isNotFirst skips that first tick, reports go out at about 10s, 20s, 30s and so on.
        ThreadUtils.executeByFixedAtFixRate(3, task, 10, TimeUnit.SECONDS)
        if (firstRun) {
            // An "update_video_bar" post sends the current position immediately.
            LiveEventBus.get("update_video_bar", Boolean::class.java)
                .observe(this) { updateStudy(videoView!!.currentPosition) }
            // Marks the screen as leaving before sending the position, so the update observer
            // finishes the activity when the reply arrives.
            LiveEventBus.get("update_video", Boolean::class.java).observe(this) {
                isBack = true
                updateStudy(videoView!!.currentPosition)
            }
        }
        // Called after setUrl and skipPositionWhenPlay so the saved position applies to this
        // start.
        videoView?.start()
    }

    /**
     * Called on every situation emission, so the page reloads each time.
     */
    private fun initWeb() {
        webView?.loadUrl(webUrl)
    }

    /**
     * Pauses the video and shows a leave dialog that cannot be dismissed by cancel or an outside
     * touch. The screen itself is not closed here.
     */
    private fun updateDialog() {
        videoView?.pause()
        LearnUpdateDialog("您正在学习中，是否离开学习？").cancelable(false)
            .cancelableOnTouchOutside(false)
            .showInActivity(this)
    }

    /**
     * Sends the given position with the current time string and the lesson's ids; the reply lands
     * in mUpdateStatus.
     */
    private fun updateStudy(studyTime: Long) {
        mViewModel.updateClassroomStudy(
            mStudyTypeBean?.classroomID,
            TimeUtils.getNowString(),
            mStudyTypeBean?.studentId,
            studyTime,
            mStudyTypeBean?.classId,
            mStudyTypeBean?.courseId
        )
    }

    /**
     * Playback follows the activity lifecycle: paused here and resumed in onResume.
     */
    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    /**
     * Releases the web view and the player and cancels the timer, so no tick reaches a destroyed
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        videoView?.release()
        if (mTask != null) {
            ThreadUtils.cancel(mTask)
        }
    }

    /**
     * Lets the player handle back first, for example to leave full screen. When videoView is null
     * the result is null rather than false, so nothing happens.
     */
    override fun onBackPressed() {
        if (videoView?.onBackPressed() == false) {
            super.onBackPressed()
        }
    }

    /**
     * The back key always opens updateDialog and returns true, so the default back handling never
     * starts from the key. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> updateDialog()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    //处理url
    fun isValidUrl(url: String?): Boolean {
        // Only http and https links count as openable; the web client swallows other schemes.
        if (url.isNullOrEmpty()) return false
        return url.startsWith("http://") || url.startsWith("https://")
    }

    //处理url
    fun shouldInterceptUrl(url: String?): Boolean {
        // True only for a null or empty URL, the one case handed back to the default loader.
        return url.isNullOrEmpty()
    }

    /**
     * webview处理网页加载时的一些操作
     */
    // Credentials go back only while that page is https.
    private fun isOwnPage() = Uri.parse(pageUrl ?: "").scheme == "https"

    /**
     * Keeps pageUrl current for isOwnPage and sends every http or https navigation to
     * CustomWebActivity instead of this web view.
     */
    inner class CustomerWebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Recorded when loading starts, so the https check reflects the page being loaded even
            // before it finishes.
            pageUrl = url
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Request-based variant. A null request turns into the text "null", which fails both
         * checks and is swallowed.
         */
        override fun shouldOverrideUrlLoading(
            web: WebView?,
            resourceRequest: WebResourceRequest?
        ): Boolean {
            if (shouldInterceptUrl(resourceRequest?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, resourceRequest)
            }
            // http and https links open in CustomWebActivity; any other scheme is neither loaded
            // nor handled.
            if (isValidUrl(resourceRequest?.url.toString())) {
                CustomWebActivity.startActivity(this@CoursePlayerActivity, resourceRequest?.url.toString())
            }
            // Returning true stops the web view from loading the link itself, so the course page
            // stays in place.
            return true
        }

        /**
         * String-URL variant with the same routing.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(webView, url)
            }
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(this@CoursePlayerActivity, url!!)
            }
            return true
        }
    }

    /**
     * 网页加载完成后恢复加载图片
     */
    inner class CustomerWebChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        /**
         * Lifts the image block set in initWebView once loading reaches 100.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                webView?.settings?.blockNetworkImage = false
            }
        }
    }

    /**
     * H5交互
     */
    inner class WebApp {
        /**
         * 获取app token
         */
        @JavascriptInterface
        fun needToken() {
            // Bridge calls arrive off the main thread, so the reply to the page is posted to the
            // UI thread.
            val appToken = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                // The token is returned only when webView exists and the current page is https;
                // otherwise the call is dropped silently.
                if (webView != null && isOwnPage()) {
                    // The reply reaches the page by running its ZgjyAppSdk.zgjyAppCallback with
                    // the value in single quotes.
                    webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appToken')")
                }
            }
        }

        /**
         * 跳转登录页
         */
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            // The argument is ignored.
            WebMutualUtils.goLogin()
        }

        /**
         * app版本
         */
        @JavascriptInterface
        fun appVersion() {
            // Returned through the same callback, but without the https check used for the token
            // and user data.
            val version = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$version')")
                }
            }
        }

        /**
         * 联系人选择页
         */
        @JavascriptInterface
        fun goContactsView() {
            // Delegates to WebMutualUtils; nothing is returned to the page.
            WebMutualUtils.goContacts()
        }

        /**
         * 跳转设置页
         */
        @JavascriptInterface
        fun goSetting() {
            // Delegates to WebMutualUtils; nothing is returned to the page.
            WebMutualUtils.goSetting()
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        fun needUserData() {
            // User data passes the same https check as the token before it is returned.
            val result = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (webView != null && isOwnPage()) {
                    webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$result')")
                }
            }
        }

        /**
         * app内打开第二级页面
         */
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            // Opens the given URL through WebMutualUtils rather than in this web view.
            WebMutualUtils.goOtherWeb(url)
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // Proceeds only when DoubleClickUtil.isFastClick returns true. The permission request
            // is made on the UI thread.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@CoursePlayerActivity)
                        .permission("android.permission.CALL_PHONE")
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                // Dials only when the permission is granted; a denial does
                                // nothing.
                                PhoneUtils.call(phoneNum)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {

                            }
                        })
                }
            }
        }

        /**
         * Accepted from the page but ignored.
         */
        @JavascriptInterface
        fun refreshable(flag: Int) {
        }

        /**
         * The JSON is passed on unchanged.
         */
        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }
    }
}
