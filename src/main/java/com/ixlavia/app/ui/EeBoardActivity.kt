/*
 * Plays two synchronized videos of one classroom side by side (landscape) or stacked (portrait),
 * with a draggable divider between them. The flow is: initData parses the intent JSON and requests
 * the classroom detail, whose result supplies both URLs and triggers the study-situation request,
 * whose result starts playback at the saved position and requests the like state. videoViewTwo
 * carries the controller and leads: its play, pause and buffering states drive videoViewOne, and
 * its position is reported to the view model every ten seconds while playing and on completion.
 * The isBack flag, set by the "update_video" event, makes the next update result close the screen.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.MaterialContentBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.vm.EeBoardViewModel
import com.ixlavia.app.ui.dialog.LearnUpdateDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.EeBoardVideoController
import com.ixlavia.base.BaseVMActivity
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_ee_board.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * 电子黑板界面
 */
class EeBoardActivity : BaseVMActivity<EeBoardViewModel>() {

    /**
     * Read lazily from the "Json" extra that startActivity below puts into the intent; null or
     * empty means initData requests nothing.
     */
    private val mJson by lazy { intent.extras?.getString("Json") }
    private var mStudyTypeBean: StudyTypeBean? = null
    private var courseName: String? = null
    /**
     * Taken from the extraUrl of the first material relation and played by videoViewOne; playUrl2
     * takes storageUrl and is played by videoViewTwo.
     */
    private var playUrl1: String? = null
    private var playUrl2: String? = null
    /**
     * Holds the classroom detail id and is sent with every like request and like-state query.
     */
    private var mPlayerId: String? = null
    /**
     * Set when videoViewTwo is prepared, then reported as the final position when playback
     * completes.
     */
    private var videoTotalTime = 0L
    /**
     * Touch-down point in rlDrag's own coordinates; doTouch measures each move delta from it.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    /**
     * isShowSmall tracks the tiny-window state in portrait and isShowSmall2 in landscape, so
     * entering or leaving the tiny window happens once per crossing of the edge threshold.
     */
    private var isShowSmall = false
    private var isShowSmall2 = false
    /**
     * Repeating progress-report task; kept so initPlay and onDestroy can cancel it.
     */
    private var mTask: ThreadUtils.Task<Int>? = null
    /**
     * Stays false until the task's first result, so the first run reports nothing.
     */
    private var isNotFirst = false
    /**
     * Once true, the next update result, whether it ends normally or with an error, finishes the
     * activity.
     */
    private var isBack = false
    /**
     * Filled by initPlayer1 and initPlayer2; the lifecycle methods and updateDialog pause, resume
     * or release every player in it.
     */
    private val mVideoViews: MutableList<VideoView> = ArrayList()

    override fun setLayoutId(): Int = R.layout.activity_ee_board

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarColor(R.color.black).statusBarDarkFont(false).init()
        // Returning true consumes ACTION_DOWN, which Android requires for the following
        // ACTION_MOVE events to reach this listener.
        rlDrag.setOnTouchListener { _, event ->
            doTouch(event)
            true
        }
        // Players are configured and registered here, before any URL exists; initPlay sets the
        // URLs later.
        initPlayer1()
        initPlayer2()

        //动态设置操作区域顶部间距
        val layoutparams = llOperation1.layoutParams as ViewGroup.MarginLayoutParams
        // Keeps the landscape operation bar below the status bar plus a 10 dp gap.
        layoutparams.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(10f)

        // Back arrow behaves like the hardware back key: it pauses both players and asks for
        // confirmation instead of finishing directly.
        ivBack.setOnClickListener {
            updateDialog()
        }
        ivNote1.setOnClickListener {

        }
        ivNote2.setOnClickListener {

        }
        // Both heart icons send the same like request; the mLikeStatus observer then refreshes the
        // icons.
        ivHeart1.setOnClickListener {
            mViewModel.studentLike(
                mPlayerId, "1", mStudyTypeBean?.studentId,
                mStudyTypeBean?.classId
            )
        }
        ivHeart2.setOnClickListener {
            mViewModel.studentLike(
                mPlayerId, "1", mStudyTypeBean?.studentId,
                mStudyTypeBean?.classId
            )
        }

        // Seeks videoViewOne to the posted position and reports videoViewTwo's current position,
        // so the server gets the leading player's progress.
        LiveEventBus.get("update_video_bar2", Long::class.java).observe(this) {
            videoViewOne.seekTo(it)
            updateStudy(videoViewTwo.currentPosition)
        }

        // Sets isBack before reporting, so the mUpdateStatus result for this report closes the
        // screen.
        LiveEventBus.get("update_video", Boolean::class.java).observe(this) {
            isBack = true
            updateStudy(videoViewTwo.currentPosition)
        }

    }

    /**
     * Without the JSON nothing is loaded, and no playback or reporting starts.
     */
    override fun initData() {
        if (!mJson.isNullOrEmpty()) {
            mStudyTypeBean = GsonUtils.fromJson(mJson, StudyTypeBean::class.java)
            mViewModel.getClassRoomDetail(mStudyTypeBean?.classroomID)
        }
    }

    override fun initVM(): EeBoardViewModel = getViewModel()

    /**
     * Every observer toggles the progress dialog from showLoading and sends error code 40001 to
     * LogoutUtils.logOut, and 40008 posts true on the "handler_999" bus event.
     */
    override fun startObserve() {
        mViewModel.apply {
            mDetailStatus.observe(this@EeBoardActivity) { model ->
                if (model.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                model.showSuccess?.run {
                    courseName = name
                    tvTitle.text = name
                    mPlayerId = id
                    if (!materialRelations.isNullOrEmpty()) {
                        // Only the first material relation is used; its materialContent is itself
                        // a JSON string. If the list or content is empty, both URLs stay null.
                        val bean = materialRelations!![0]
                        if (!bean.materialContent.isNullOrEmpty()) {
                            val materialContentBean = GsonUtils.fromJson(
                                bean.materialContent,
                                MaterialContentBean::class.java
                            )
                            playUrl1 = materialContentBean.extraUrl
                            playUrl2 = materialContentBean.storageUrl
                        }
                    }
                    // Requested only after a successful detail, so playUrl1, playUrl2 and
                    // mPlayerId are set before initPlay runs from the situation result.
                    mViewModel.getStudentClassroomSituation(
                        mStudyTypeBean?.classroomID, mStudyTypeBean?.studentId,
                        mStudyTypeBean?.classId, mStudyTypeBean?.courseId
                    )
                }

                model.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }

                when (model.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
            }

            // This observer shows no dialog or toast; its only role besides the error codes is to
            // close the screen when isBack is set.
            mUpdateStatus.observe(this@EeBoardActivity) { model ->

                if (model.showEnd) {
                    if (isBack) finish()
                }

                model.showError?.let {
                    if (isBack) finish()
                }

                when (model.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }

            }

            mSituationStatus.observe(this@EeBoardActivity) { model ->
                if (model.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }

                // Playback starts as soon as loading ends even if the request failed; with no
                // success bean it starts from position 0.
                if (!model.showLoading) {
                    val bean = model.showSuccess
                    if (bean != null) {
                        initPlay(bean.studyDuration)
                    } else {
                        initPlay(0)
                    }

                    mViewModel.getStudentLike(
                        mPlayerId, "1",
                        mStudyTypeBean?.studentId
                    )
                }

                model.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }

                when (model.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }

            }

            mStudentLikeStatus.observe(this@EeBoardActivity) { model ->
                if (model.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }

                val bean = model.showSuccess

                // Any value other than "0" or "1", including a null bean, leaves the icons
                // unchanged.
                if (bean?.isLikes == "0") {
                    ivHeart1.setImageResource(R.mipmap.icon_heart_normal)
                    ivHeart2.setImageResource(R.mipmap.icon_heart_normal)
                } else if (bean?.isLikes == "1") {
                    ivHeart1.setImageResource(R.mipmap.icon_heart_selected)
                    ivHeart2.setImageResource(R.mipmap.icon_heart_selected)
                }

                model.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }

                when (model.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }

            }

            mLikeStatus.observe(this@EeBoardActivity) { model ->
                if (model.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }

                // After a like request ends, the like state is queried again so both hearts
                // reflect the server.
                if (model.showEnd) {
                    mViewModel.getStudentLike(
                        mPlayerId,
                        "1",
                        mStudyTypeBean?.studentId
                    )
                }

                model.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }

                when (model.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }

            }
        }
    }

    /**
     * Pauses and resumes both players together so they stay aligned across background and
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        for (videoView in mVideoViews) {
            videoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        for (videoView in mVideoViews) {
            videoView.resume()
        }
    }

    /**
     * Releases both players and stops the repeating report task so it no longer touches released
     * views.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (videoView in mVideoViews) {
            videoView.release()
        }
        if (mTask != null) {
            ThreadUtils.cancel(mTask)
        }
    }

    /**
     * Consumes the back key; leaving happens only through the dialog flow.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 根据屏幕方向改变UI布局
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Both orientations reset the divider handle to 40 × 40 dp and swap its icon; landscape
        // shows llOperation1 and hides llOperation2, portrait the reverse.
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llRoot.orientation = LinearLayout.HORIZONTAL
            val drag2 = rlDrag.layoutParams as LinearLayout.LayoutParams
            drag2.width = SizeUtils.dp2px(40f)
            drag2.height = SizeUtils.dp2px(40f)
            rlDrag.layoutParams = drag2
            ivDrag.setImageResource(R.mipmap.icon_drag1)
            llOperation1.visibility = View.VISIBLE
            llOperation2.visibility = View.GONE
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            llRoot.orientation = LinearLayout.VERTICAL
            val drag2 = rlDrag.layoutParams as LinearLayout.LayoutParams
            drag2.width = SizeUtils.dp2px(40f)
            drag2.height = SizeUtils.dp2px(40f)
            rlDrag.layoutParams = drag2
            ivDrag.setImageResource(R.mipmap.icon_drag2)
            llOperation1.visibility = View.GONE
            llOperation2.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化视频
     * studyDuration 视频时间
     */
    private fun initPlay(studyDuration: Long) {
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["Referer"] = "http://app.videocourse.example"
        // A saved duration of 0 means no resume; otherwise both players jump to the same saved
        // position when they begin.
        if (studyDuration != 0L) {
            // Narrowed to Int because skipPositionWhenPlay takes an int.
            val time = studyDuration.toInt()
            videoViewOne.skipPositionWhenPlay(time) //跳转到播放位置
            videoViewTwo.skipPositionWhenPlay(time) //跳转到播放位置
        }
        // Both URLs are sent with the same Referer header built above.
        videoViewOne.setUrl(playUrl1, headers)
        videoViewTwo.setUrl(playUrl2, headers)

        // Cancels any earlier task so repeated situation results do not stack reporting tasks.
        if (mTask != null) {
            ThreadUtils.cancel(mTask)
        }
        // doInBackground does nothing; the work is in onSuccess, which runs on the main thread
        // each period and reads player state.
        mTask = object : ThreadUtils.SimpleTask<Int>() {
            override fun doInBackground(): Int {
                return 0
            }

            override fun onSuccess(result: Int?) {
                // Reports only when the app is in the foreground and videoViewTwo is actually
                // playing; a paused or buffering player sends nothing.
                if (isNotFirst && AppUtils.isAppForeground()) {
                    if (videoViewTwo.currentPlayState == VideoView.STATE_PLAYING) {
                        updateStudy(videoViewTwo.currentPosition)
                    }
                }
                isNotFirst = true
            }
        }
        // Runs the task on a fixed pool of three threads every 10 seconds, so a playing video
        // reports its position about every 10 s after the first, skipped run.
        ThreadUtils.executeByFixedAtFixRate(3, mTask, 10, TimeUnit.SECONDS)

        // Both start together; their state listeners keep them aligned from here on.
        videoViewOne.start()
        videoViewTwo.start()
    }

    /**
     * The dialog cannot be dismissed by touch outside or by back, so the user must choose an
     * option in it.
     */
    private fun updateDialog() {
        for (videoView in mVideoViews) {
            videoView.pause()
        }
        LearnUpdateDialog("您正在学习中，是否离开学习？")
            .cancelable(false)
            .cancelableOnTouchOutside(false)
            .showInActivity(this@EeBoardActivity)
    }

    /**
     * Sends the given position with the current time and the classroom, student, class and course
     * ids; with isBack set, its result closes the screen.
     */
    private fun updateStudy(currentPosition: Long) {
        mViewModel.updateClassroomStudy(
            mStudyTypeBean?.classroomID, TimeUtils.getNowString(),
            mStudyTypeBean?.studentId, currentPosition,
            mStudyTypeBean?.classId, mStudyTypeBean?.courseId
        )
    }

    /**
     * videoViewOne has no controller, so it is driven only by videoViewTwo's listener and by the
     * sync logic here; audio focus is off so both players can sound at once.
     */
    private fun initPlayer1() {
        videoViewOne.setEnableAudioFocus(false)
        videoViewOne.setVideoController(null)
        mVideoViews.add(videoViewOne)
        videoViewOne.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // While this player buffers the other one waits, so neither pulls ahead.
                    VideoView.STATE_BUFFERING -> {
                        showProgressDialog()
                        videoViewTwo.pause()
                    }
                    // If the gap is under one second the other player resumes; otherwise
                    // videoViewOne is moved to videoViewTwo's position.
                    VideoView.STATE_BUFFERED -> {
                        dismissProgressDialog()
                        if (judgePlayerProgressSame()) {
                            videoViewTwo.resume()
                        } else {
                            seekToSameProgress()
                        }
                    }
                }
            }
        })
    }

    private fun initPlayer2() {
        videoViewTwo.setEnableAudioFocus(false) //让多个播放器可同时播放音频

        val controller = EeBoardVideoController(this)
        controller.addDefaultControlComponent(courseName, false)
        controller.setDoubleTapTogglePlayEnabled(false)
        videoViewTwo.setVideoController(controller) //设置控制器
        mVideoViews.add(videoViewTwo)

        videoViewTwo.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_PREPARED -> {
                        // Duration is read once here; it is the value sent by updateStudy at
                        // completion.
                        videoTotalTime = videoViewTwo.duration
                    }
                    // Play and pause on the leading player are mirrored to videoViewOne, so the
                    // controller drives both.
                    VideoView.STATE_PLAYING -> {
                        videoViewOne.resume()
                    }
                    VideoView.STATE_PAUSED -> {
                        videoViewOne.pause()
                    }
                    // Reports the full duration, marking the video as watched to the end.
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        updateStudy(videoTotalTime)
                    }
                    VideoView.STATE_BUFFERING -> {
                        showProgressDialog()
                        videoViewOne.pause()
                    }
                    VideoView.STATE_BUFFERED -> {
                        dismissProgressDialog()
                        if (judgePlayerProgressSame()) {
                            videoViewOne.resume()
                        } else {
                            seekToSameProgress()
                        }
                    }
                    else -> {}
                }
            }
        })

    }

    /**
     * 监听播放器进度是否同步
     */
    private fun judgePlayerProgressSame(): Boolean {
        // Positions within 1000 ms count as in sync. Example: 12,400 and 13,100 differ by 700 and
        // pass; 12,400 and 13,600 differ by 1,200 and fail, leading to seekToSameProgress.
        val mInterval = 1000
        return Math.abs(
            videoViewOne.currentPosition - videoViewTwo.currentPosition
        ) < mInterval
    }

    /**
     * 同步播放器进度
     */
    private fun seekToSameProgress() {
        // videoViewTwo is the reference; only videoViewOne is moved.
        val cp = videoViewTwo.currentPosition
        videoViewOne.seekTo(cp)
    }

    /**
     * 拖动分隔条调整两个播放器的大小，拖到边缘时第二个播放器转为小窗
     */
    private fun doTouch(event: MotionEvent?) {
        // Resizes the two player containers from rlDrag's position and switches videoViewTwo to a
        // 350 × 350 tiny window when the handle is within 200 px of the far edge.
        if (event == null) {
            return
        }
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                // lastX and lastY are not updated on move: event coordinates are relative to
                // rlDrag, which is shifted by the same delta, so each event still measures from
                // the touch-down point. Example: down at x=20, finger moves 30 px right,
                // event.x=50, dx=30, handle moves 30.
                val dx = x - lastX
                val dy = y - lastY
                if (ScreenUtils.isLandscape()) {
                    // Moves are applied only while the recorded touch point lies between 0 and the
                    // screen width minus the handle width.
                    if (lastX >= 0 && lastX <= ScreenUtils.getAppScreenWidth() - rlDrag.width) {
                        rlDrag.offsetLeftAndRight(dx)

                        val parames1 = rlVideoPlayer1.layoutParams
                        // W − (W − x) equals the handle's x, so with W=2000 and x=800 player one
                        // is 800 px wide and player two is 1200 px; −1 is MATCH_PARENT height.
                        parames1.width =
                            ScreenUtils.getAppScreenWidth() - (ScreenUtils.getAppScreenWidth() - rlDrag.x.toInt())
                        parames1.height = -1
                        rlVideoPlayer1.layoutParams = parames1

                        val parames2 = rlVideoPlayer2.layoutParams
                        parames2.width =
                            ScreenUtils.getAppScreenWidth() - rlDrag.x.toInt()
                        parames2.height = -1
                        rlVideoPlayer2.layoutParams = parames2

                        // With W=2000 the tiny window opens once x reaches 1800 and closes when
                        // the handle moves back below it; the flag makes each switch happen once.
                        if (rlDrag.x >= ScreenUtils.getAppScreenWidth() - 200) {
                            if (!isShowSmall2) {
                                isShowSmall2 = true
                                videoViewTwo.setTinyScreenSize(intArrayOf(350, 350))
                                videoViewTwo.startTinyScreen()
                                videoViewTwo.visibility = View.GONE
                            }
                        } else {
                            if (isShowSmall2) {
                                isShowSmall2 = false
                                videoViewTwo.stopTinyScreen()
                                videoViewTwo.visibility = View.VISIBLE
                            }
                        }
                    }
                } else if (ScreenUtils.isPortrait()) {
                    // Same scheme vertically: player one takes the handle's y as height and player
                    // two the rest.
                    if (lastY >= 0 && lastY <= ScreenUtils.getAppScreenHeight()) {
                        rlDrag.offsetTopAndBottom(dy)

                        val parames1 = rlVideoPlayer1.layoutParams
                        parames1.width = -1
                        parames1.height =
                            ScreenUtils.getAppScreenHeight() - (ScreenUtils.getAppScreenHeight() - rlDrag.y.toInt())
                        rlVideoPlayer1.layoutParams = parames1

                        val parames2 = rlVideoPlayer2.layoutParams
                        parames2.width = -1
                        parames2.height =
                            ScreenUtils.getAppScreenHeight() - rlDrag.y.toInt()
                        rlVideoPlayer2.layoutParams = parames2
                    }

                    // This check runs on every portrait move, even when the bounds check above
                    // skipped the resize.
                    if (rlDrag.y >= ScreenUtils.getAppScreenHeight() - 200) {
                        if (!isShowSmall) {
                            isShowSmall = true
                            videoViewTwo.setTinyScreenSize(intArrayOf(350, 350))
                            videoViewTwo.startTinyScreen()
                            videoViewTwo.visibility = View.GONE
                        }
                    } else {
                        if (isShowSmall) {
                            isShowSmall = false
                            videoViewTwo.stopTinyScreen()
                            videoViewTwo.visibility = View.VISIBLE
                        }
                    }

                }
            }
        }
    }

    companion object {
        /**
         * Passes the JSON as the "Json" extra that mJson reads; a null json leaves initData doing
         * nothing.
         */
        fun startActivity(context: Context, json: String?) {
            val intent = Intent(context, EeBoardActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Json", json)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

}
