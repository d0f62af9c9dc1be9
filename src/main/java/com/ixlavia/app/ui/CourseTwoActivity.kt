/*
 * Plays a course video for one teaching, exam or evaluation activity and reports how far the
 * learner has watched. Launch extras pick the study type. initData then requests the matching
 * activity detail. Whichever detail observer fires fills the header, pulls the video URL from the
 * classroom content JSON and asks for the saved progress record. The record observer starts
 * playback from the recorded position through initPlay, which also schedules a one-second tick
 * that reports the position periodically. Completion, the leave dialog and the tick all report
 * through updateStudy, and the report observer either finishes the activity or re-reads the record
 * to refresh the percentage label.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ActivityDetailBean
import com.ixlavia.app.data.bean.ClassroomContentBean
import com.ixlavia.app.data.bean.ExamActivityDetailBean
import com.ixlavia.app.data.bean.ReportRecordBean
import com.ixlavia.app.data.bean.body.ActivityDetailBody
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.vm.CourseTwoViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.NumRegexUtils
import com.ixlavia.app.view.CompleteView
import com.ixlavia.app.view.CourseVideoController
import com.ixlavia.app.view.CourseVodControlView
import com.ixlavia.app.view.TitleView
import com.ixlavia.base.BaseMmkvExtKt
import com.ixlavia.base.BaseVMActivity
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.getViewModel
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class CourseTwoActivity: BaseVMActivity<CourseTwoViewModel>() {

    /**
     * 教学互动id
     */
    private val mActivityContentId:String? by lazy {
        // Each id here is read lazily from the launch extras on first access, using the keys
        // startActivity writes. A missing key yields null. The content id, activity id and class
        // id are later dereferenced with !! by the record request.
        intent.extras?.getString("ActivityContentId")
    }

    /**
     * 主活动id
     */
    private val mActivityId:String? by lazy {
        intent.extras?.getString("ActivityId")
    }

    /**
     * 班级id
     */
    private val mClassId:String? by lazy {
        intent.extras?.getString("ClassId")
    }

    /**
     * 课程类型
     */
    private val mStudyType:String? by lazy {
        intent.extras?.getString("StudyType")
    }

    /**
     * 互动id
     */
    private val mContentId:String? by lazy {
        intent.extras?.getString("ContentId")
    }

    /**
     * 业务类型
     */
    private var mBizType:String? = null

    /**
     * 课程名称
     */
    private var mContentName:String? = null

    /**
     * 教师id
     */
    private var mTeacherId:String? = null

    /**
     * 教师姓名
     */
    private var mTeacherName:String? = null

    /**
     * 视频地址
     */
    private var videoUrl:String? = null

    /**
     * Set once playback completes. After that, a finished progress report no longer triggers a
     * record refresh in the report observer.
     */
    private var isComplete = false
    /**
     * True from playback completion until the leave dialog reports. While it is true, updateStudy
     * sends finish status 1 instead of 0, and the leave path reports the full duration.
     */
    private var completeFlag = false

    /**
     * 视频完成标记
     */
    private var isDone = false

    /**
     * 视频关闭标记
     */
    private var isBack = false

    /**
     * 更新标记
     */
    private var isUpdate = false

    /**
     * 视频播放的总时长
     */
    private var videoTotalTime:Long = 0

    /**
     * 已学习的时间
     */
    private var mRealValue:Long = 0

    /** 控制标题布局**/
    private lateinit var titleView: TitleView

    /** 控制控制布局**/
    private lateinit var vodControlView: CourseVodControlView

    /** 控制播放完成布局**/
    private lateinit var completeView: CompleteView

    /** 控制竖屏控制布局**/
    private lateinit var controller: CourseVideoController

    /**
     * 任务调度
     */
    private var mTask: ThreadUtils.Task<Int>? = null

    companion object{
        /**
         * Packs the five ids under the same extra keys the lazy fields read. Any of them may be
         * null here, but the activity-content, activity and class ids must be present once detail
         * or record calls run.
         */
        fun startActivity(context: Context, activityContentId:String?, activityId:String?, classId:String?, studyType:String?, contentId: String?){
            val intent = Intent(context, CourseTwoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("ActivityContentId", activityContentId)
            bundle.putString("ActivityId", activityId)
            bundle.putString("ClassId", classId)
            bundle.putString("StudyType", studyType)
            bundle.putString("ContentId", contentId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Resolves the view model through Koin's getViewModel for this activity.
     */
    override fun initVM(): CourseTwoViewModel {
        return getViewModel()
    }

    /**
     * Wires five LiveData observers. The three detail observers share one body, while the record
     * and report observers carry the progress cycle between the player and the server.
     */
    override fun startObserve() {
        mViewModel.apply {
            // The loading flag toggles the progress dialog. On success, the teacher, class and
            // activity names fill the header and are kept for the chat button and the player
            // titles.
            mDetailStatus.observe(this@CourseTwoActivity){
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                val data:ActivityDetailBean? = it.showSuccess
                data?.apply {
                    //教师名称
                    findViewById<TextView>(R.id.tvTeacherName).text = teacherName
                    mTeacherId = teacherId
                    mTeacherName = teacherName
                    //班级名称
                    findViewById<TextView>(R.id.tvUserClass).text = className
                    //活动名称
                    mContentName = activityName
                    findViewById<TextView>(R.id.tvActiveName).text = activityName
                    // The classroom content is a JSON string. Every page whose type equals the
                    // literal "courseVidoe" overwrites videoUrl and the title texts, so the last
                    // matching page wins and videoUrl stays null when none match.
                    if (classroomResultVO != null) {
                        val str = classroomResultVO?.classroomContent
                        if (!str.isNullOrEmpty()) {
                            val contentBean:ClassroomContentBean = GsonUtils.fromJson(classroomResultVO?.classroomContent, ClassroomContentBean::class.java)
                            val list = contentBean.pageData
                            if (!list.isNullOrEmpty()) {
                                val size = list.size
                                for (i in 0 until size) {
                                    if (list[i].type=="courseVidoe") {
                                        videoUrl = list[i].url
                                        titleView.tvCourseName.text = mContentName
                                        completeView.tvCourseName2.text = mContentName
                                    }
                                }
                            }
                        }
                    }
                    // Progress is requested only after videoUrl is known, because the record
                    // observer calls initPlay, which hands videoUrl to the player. mBizType must
                    // already have been set by initData.
                    mViewModel.getReportRecord(mActivityContentId!!, mActivityId!!, mClassId!!, mBizType!!, BaseMmkvExtKt.getUserId())
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                }
                // Error code 40001 logs the user out, and 40008 posts true on the "handler_999"
                // event bus channel. The same pair of checks repeats in every observer here.
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // Same handling as the observer above, here for an ExamActivityDetailBean result.
            mEvaluateStatus.observe(this@CourseTwoActivity){
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                val data:ExamActivityDetailBean? = it.showSuccess
                data?.apply {
                    //教师名称
                    findViewById<TextView>(R.id.tvTeacherName).text = teacherName
                    mTeacherId = teacherId
                    mTeacherName = teacherName
                    //班级名称
                    findViewById<TextView>(R.id.tvUserClass).text = className
                    //活动名称
                    mContentName = activityName
                    findViewById<TextView>(R.id.tvActiveName).text = activityName
                    if (classroomResultVO != null) {
                        val str = classroomResultVO?.classroomContent
                        if (!str.isNullOrEmpty()) {
                            val contentBean:ClassroomContentBean = GsonUtils.fromJson(classroomResultVO?.classroomContent, ClassroomContentBean::class.java)
                            val list = contentBean.pageData
                            if (!list.isNullOrEmpty()) {
                                val size = list.size
                                for (i in 0 until size) {
                                    if (list[i].type=="courseVidoe") {
                                        videoUrl = list[i].url
                                        titleView.tvCourseName.text = mContentName
                                        completeView.tvCourseName2.text = mContentName
                                    }
                                }
                            }
                        }
                    }
                    mViewModel.getReportRecord(mActivityContentId!!, mActivityId!!, mClassId!!, mBizType!!, BaseMmkvExtKt.getUserId())
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // Identical to the previous observer, repeated for the exam status stream.
            mExamStatus.observe(this@CourseTwoActivity){
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                val data:ExamActivityDetailBean? = it.showSuccess
                data?.apply {
                    //教师名称
                    findViewById<TextView>(R.id.tvTeacherName).text = teacherName
                    mTeacherId = teacherId
                    mTeacherName = teacherName
                    //班级名称
                    findViewById<TextView>(R.id.tvUserClass).text = className
                    //活动名称
                    mContentName = activityName
                    findViewById<TextView>(R.id.tvActiveName).text = activityName
                    if (classroomResultVO != null) {
                        val str = classroomResultVO?.classroomContent
                        if (!str.isNullOrEmpty()) {
                            val contentBean:ClassroomContentBean = GsonUtils.fromJson(classroomResultVO?.classroomContent, ClassroomContentBean::class.java)
                            val list = contentBean.pageData
                            if (!list.isNullOrEmpty()) {
                                val size = list.size
                                for (i in 0 until size) {
                                    if (list[i].type=="courseVidoe") {
                                        videoUrl = list[i].url
                                        titleView.tvCourseName.text = mContentName
                                        completeView.tvCourseName2.text = mContentName
                                    }
                                }
                            }
                        }
                    }
                    mViewModel.getReportRecord(mActivityContentId!!, mActivityId!!, mClassId!!, mBizType!!, BaseMmkvExtKt.getUserId())
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // mRecordCount starts at 0, so the first emission only raises it to 1 and is otherwise
            // ignored. From then on, each emission sees 1, resets it to 0, and the trailing
            // increment restores 1, so every later emission is handled.
            mReportRecordStatus.observe(this@CourseTwoActivity){
                val data:ReportRecordBean? = it.showSuccess
                if (mRecordCount == 1) {
                    mRecordCount = 0
                    // isUpdate is set by updateStudy, so a record that follows a progress report
                    // only refreshes mRealValue and the percentage label. The flag is cleared only
                    // when the returned value is numeric.
                    if (isUpdate) {
                        data?.apply {
                            if (!realValue.isNullOrEmpty() && NumRegexUtils.isNumber(realValue)) {
                                isUpdate = false
                                mRealValue = realValue.toLong()
                                val result = percent(mRealValue, videoTotalTime)
                                findViewById<TextView>(R.id.tvVideoSchedule).text = "已学习${result}"
                            }
                        }
                    } else {
                        // Without isUpdate this is the initial load. Playback starts from the
                        // recorded millisecond position, or from 0 when the record or its value is
                        // missing.
                        if (data != null) {
                            if (!data!!.realValue.isNullOrEmpty()) {
                                if (NumRegexUtils.isNumber(data!!.realValue)) {
                                    mRealValue = data!!.realValue.toLong()
                                    initPlay(data!!.realValue.toLong())
                                }
                            } else {
                                mRealValue = 0L
                                initPlay(0L)
                            }
                        } else {
                            mRealValue = 0L
                            initPlay(0L)
                        }
                    }
                }
                mRecordCount++
                if (it.showError != null) {

                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // Fires after each progress report ends. Once the leave dialog has set isBack, the
            // activity finishes here, so leaving waits for the report. Otherwise, unless playback
            // has completed, the record is re-read so the label shows the stored progress.
            mReportStatus.observe(this@CourseTwoActivity){
                if (it.showEnd) {
                    if (isBack) {
                        finish()
                    } else {
                        if (!isComplete) {
                            mViewModel.getReportRecord(mActivityContentId!!, mActivityId!!, mClassId!!, mBizType!!, BaseMmkvExtKt.getUserId())
                        }
                    }
                }
                if (it.showError != null) {

                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .barColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        // The layout params object is changed in place to push the player below the status bar.
        var params = findViewById<VideoView>(R.id.player).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<TextView>(R.id.tvUserName).text = BaseMmkvExtKt.getUserName()
        // Opens a one-to-one chat with the teacher. The click does nothing until a detail response
        // has supplied both the teacher id and name.
        findViewById<RelativeLayout>(R.id.rlSeek).setOnClickListener {
            if (!mTeacherId.isNullOrEmpty() && !mTeacherName.isNullOrEmpty()) {
                val info = UserInfo(mTeacherId!!, mTeacherName!!, null)
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", mTeacherId)
                    .withParam("chat_account", info)
                    .withContext(this)
                    .navigate()
            }
        }
        //控制标题布局
        titleView = TitleView(this)
        titleView.ivPlayArrow.setOnClickListener {
            // The player's onBackPressed returns true when it consumed the press itself, and then
            // no dialog appears. Otherwise playback pauses while the learner decides.
            if (!findViewById<VideoView>(R.id.player).onBackPressed()) {
                findViewById<VideoView>(R.id.player).pause()
                val smartDialog = EnsureDialog()
                smartDialog.title("学习提示").message("您正在学习中，是否离开学习？")
                smartDialog.confirmBtn("离开") { _, _, _ ->
                    smartDialog.dismiss()
                    isBack = true
                    // updateStudy reads completeFlag, so it runs before the flag is cleared in
                    // order to send the full duration with status 1. Otherwise the larger of the
                    // current position and the recorded value is sent, e.g. position 40000 against
                    // a record of 90000 reports 90000.
                    if (completeFlag) {
                        updateStudy(videoTotalTime)
                        completeFlag = false
                    } else {
                        updateStudy(maxOf(findViewById<VideoView>(R.id.player).currentPosition.toLong(), mRealValue))
                    }

                }.cancelBtn("继续学习") { _, _, _ ->
                    smartDialog.dismiss()
                    // Continuing only resumes the paused player; nothing is reported.
                    findViewById<VideoView>(R.id.player).resume()
                }.showInActivity(this)
            }
        }
        titleView.ivPlayNote.visibility = View.GONE
        titleView.ivPlayHeart.visibility = View.GONE
        titleView.ivPlayCollect.visibility = View.GONE

        //控制播放完成布局
        completeView = CompleteView(this)
        // Back from the completion screen finishes at once, since the completion handler has
        // already sent its report.
        completeView.ivPlayArrow2.setOnClickListener {
            finish()
        }
        completeView.findViewById<LinearLayout>(R.id.rlNext).setOnClickListener {
            showToast("暂无下一个")
        }

        //竖屏控制布局
        controller = CourseVideoController(this)
        // Rotation handling is switched off. The completion, error, prepare, title and playback
        // control layers are stacked on this one controller.
        controller!!.setEnableOrientation(false)
        controller!!.addControlComponent(completeView)
        controller!!.addControlComponent(ErrorView(this))
        controller!!.addControlComponent(PrepareView(this))
        controller!!.addControlComponent(titleView)

        //播放控制布局
        vodControlView = CourseVodControlView(this)
        // Speed and definition selectors are hidden for this player.
        vodControlView.findViewById<TextView>(R.id.tvSpeed).visibility = View.GONE
        vodControlView.findViewById<TextView>(R.id.tvDefinition).visibility = View.GONE
        controller!!.addControlComponent(vodControlView)

        findViewById<VideoView>(R.id.player).setVideoController(controller)
        findViewById<VideoView>(R.id.player).addOnStateChangeListener(object: BaseVideoView.OnStateChangeListener{
            override fun onPlayerStateChanged(playerState: Int) {

            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // Once prepared, the duration in milliseconds becomes videoTotalTime, which
                    // the label and every later comparison use. For example, a 120000 ms video
                    // with mRealValue 30000 shows 已学习25.0%.
                    VideoView.STATE_PREPARED -> {
                        videoTotalTime = findViewById<VideoView>(R.id.player).duration.toLong()
                        findViewById<TextView>(R.id.tvVideoTime).text = timeParse(videoTotalTime)
                        if (mRealValue == 0L) {
                            findViewById<TextView>(R.id.tvVideoSchedule).text = "已学习0%"
                        } else {
                            if (mRealValue == videoTotalTime) {
                                findViewById<TextView>(R.id.tvVideoSchedule).text = "已学习100%"
                            } else {
                                val result = percent(mRealValue, videoTotalTime)
                                findViewById<TextView>(R.id.tvVideoSchedule).text = "已学习${result}"
                            }
                        }
                        // Seeking is unlocked only when stored progress equals the duration
                        // exactly. Any other value locks seeking and shows the warning strip, and
                        // it leaves isDone false so the periodic reports keep running.
                        if (mRealValue!= videoTotalTime) {
                            isDone = false
                            vodControlView.setSeekAble(false)
                            findViewById<LinearLayout>(R.id.llWarn).visibility = View.VISIBLE
                        } else {
                            isDone = true
                            vodControlView.setSeekAble(true)
                            findViewById<LinearLayout>(R.id.llDone).visibility = View.VISIBLE
                        }
                    }
                    // Completion sets completeFlag before updateStudy so the report carries status
                    // 1. isDone stops the tick reports, and isComplete stops the record refresh
                    // after this report ends.
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        isDone = true
                        isComplete = true
                        completeFlag = true
                        findViewById<TextView>(R.id.tvVideoSchedule).text = "已学习100%"
                        findViewById<LinearLayout>(R.id.llWarn).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llDone).visibility = View.VISIBLE
                        updateStudy(videoTotalTime)
                    }
                }
            }
        })
    }

    /**
     * Type "1" is a teaching activity requested by separate ids, while "2" and "3" build an
     * ActivityDetailBody that also carries the content id. Any other value sets no business type
     * and makes no request, so nothing loads or plays.
     */
    override fun initData() {
        if (mStudyType == "1") {
            //教学活动
            mBizType = "TEACH"
            mViewModel.getUserActivityContentDetail(mActivityContentId!!, mActivityId!!, mClassId!!, BaseMmkvExtKt.getUserId())
        } else if (mStudyType == "2") {
            //考试活动
            mBizType = "EXAM"
            val body = ActivityDetailBody(mActivityId, mContentId, mClassId, mBizType, BaseMmkvExtKt.getUserId())
            mViewModel.getActivityDetail(body)
        } else if (mStudyType == "3") {
            //评价活动
            mBizType = "EVALUATE"
            val body = ActivityDetailBody(mActivityId, mContentId, mClassId, mBizType, BaseMmkvExtKt.getUserId())
            mViewModel.getEvaluateActivityDetail(body)
        }
    }

    /**
     * The player follows the activity lifecycle, resuming here and pausing in onPause.
     */
    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.player).resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.player).pause()
    }

    /**
     * Removes the stored school id, releases the player, and cancels and drops the periodic task.
     */
    override fun onDestroy() {
        super.onDestroy()
        BaseMmkvExtKt.removeSchoolId()
        findViewById<VideoView>(R.id.player).release()
        mTask?.cancel()
        mTask = null
    }

    /**
     * KEYCODE_BACK is always consumed, so the activity finishes only through the report observer
     * after the learner confirms leaving. The same report rule as the title arrow applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!findViewById<VideoView>(R.id.player).onBackPressed()) {
                findViewById<VideoView>(R.id.player).pause()
                val smartDialog = EnsureDialog()
                smartDialog.title("学习提示").message("您正在学习中，是否离开学习？")
                smartDialog.confirmBtn("离开") { _, _, _ ->
                    smartDialog.dismiss()
                    isBack = true
                    if (completeFlag) {
                        updateStudy(videoTotalTime)
                        completeFlag = false
                    } else {
                        updateStudy(maxOf(findViewById<VideoView>(R.id.player).currentPosition.toLong(), mRealValue))
                    }
                }.cancelBtn("继续学习") { _, _, _ ->
                    smartDialog.dismiss()
                    findViewById<VideoView>(R.id.player).resume()
                }.showInActivity(this)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 上报学习信息
     */
    private fun updateStudy(studyTime: Long) {
        // Marks the next record response as a refresh, so it updates the label instead of
        // restarting playback through initPlay.
        isUpdate = true
        // Both branches send the same body, differing only in the last argument: 1 while
        // completeFlag is set and 0 otherwise. The study time goes as a millisecond string, along
        // with the current time and the stored user and school ids.
        if (completeFlag) {
            val body = StudyProcessBody(mActivityContentId, mActivityId, mClassId, mBizType, mContentId,
                TimeUtils.getNowString(), studyTime.toString(), BaseMmkvExtKt.getUserId(),
                BaseMmkvExtKt.getSchoolId(), "VIDEO_PROGRESS", 1)
            mViewModel.reportStudyProcess(body)
        } else {
            val body = StudyProcessBody(mActivityContentId, mActivityId, mClassId, mBizType, mContentId,
                TimeUtils.getNowString(), studyTime.toString(), BaseMmkvExtKt.getUserId(),
                BaseMmkvExtKt.getSchoolId(), "VIDEO_PROGRESS", 0)
            mViewModel.reportStudyProcess(body)
        }
    }

    private fun initPlay(studyDuration: Long) {
        if (studyDuration != 0L) {
            // A non-zero record resumes the video at that millisecond position, narrowed from Long
            // to Int for the player.
            findViewById<VideoView>(R.id.player).skipPositionWhenPlay(studyDuration.toInt())
        }
        findViewById<VideoView>(R.id.player).setUrl(videoUrl)
        // doInBackground does no work; the task exists so that onSuccess is called on every tick.
        mTask = object : ThreadUtils.SimpleTask<Int>() {
            override fun doInBackground(): Int {
                return 0
            }

            override fun onSuccess(result: Int?) {
                // Only ticks while the video is playing and not yet fully watched are counted, so
                // paused time is skipped. Every tenth counted tick resets mTaskCount and reports
                // the current position, about once per ten seconds of playback.
                if (findViewById<VideoView>(R.id.player).isPlaying && !this@CourseTwoActivity.isDone) {
                    mTaskCount++
                    if (mTaskCount >= 10) {
                        mTaskCount = 0
                        updateStudy(findViewById<VideoView>(R.id.player).currentPosition.toLong())
                    }
                }
            }

        }
        // Runs the task on a fixed pool of 8 threads with a one-second period, then starts
        // playback.
        ThreadUtils.executeByFixedAtFixRate(8, mTask, 1, TimeUnit.SECONDS)
        findViewById<VideoView>(R.id.player).start()
    }

    /**
     * 时间换算
     */
    private fun timeParse(duration: Long): String {
        // Converts milliseconds to minutes plus rounded seconds and drops zero parts. For example,
        // 125400 ms gives 2 minutes and round(5.4) = 5 seconds, so "2分5秒"; 60000 gives "1分", and 0
        // gives an empty string.
        var time = ""
        val minute = duration / 60000
        val seconds = ((duration % 60000).toFloat() / 1000).roundToInt()
            .toLong()
        if (minute != 0L) {
            time += minute.toString() + "分"
        }
        if (seconds != 0L) {
            time += seconds.toString() + "秒"
        }
        return time
    }

    private fun percent(x: Long, y: Long): String {
        // Scaling both values by 100 cancels out, so a is x / y. Ratios below 0.01 show "0%";
        // otherwise the pattern multiplies by 100 with one decimal. So 30000 of 120000 gives 0.25
        // and "25.0%", while 500 of 120000 gives "0%".
        val y2: Double = x * 100.0
        val y3: Double = y * 100.0
        var a = y2 / y3
        var df = DecimalFormat("##.0%")
        var result = ""
        result = if (Math.abs(a) < 0.01) {
            "0%"
        } else {
            df.format(a)
        }
        return result
    }

    /**
     * 计数
     */
    private var mTaskCount = 0

    /**
     * rest返回次数
     */
    private var mRecordCount = 0

    /**
     * Supplies the layout holding the player, the header text views, and the warning and done
     * strips this activity looks up by id.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_course_two
    }

}
