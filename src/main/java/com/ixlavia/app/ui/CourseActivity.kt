/*
 * Plays one classroom lesson's video or audio, shows tabs for its catalogue, handout, Q&A, notes
 * and appraisal, and reports study progress to the server. initView reads the launch extras,
 * builds the player controls and tab fragments, and initData asks for the classroom detail. The
 * detail observer pulls the media URL from the content, then requests the saved study position,
 * whose observer starts playback through initPlay. Progress is saved through updateStudy on a
 * timer, on completion, on leaving and on switching classrooms. The flags isBack, isNeedOtherAct
 * and isComplete tell the save observer whether to close the screen, load another classroom or
 * refresh the catalogue.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ClassroomContentBean
import com.ixlavia.app.data.bean.LearningSupervisionBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.SuperviseBean
import com.ixlavia.app.data.vm.CourseViewModel
import com.ixlavia.app.ui.fragment.CourseAppraiseFragment
import com.ixlavia.app.ui.fragment.CourseCatalogueFragment
import com.ixlavia.app.ui.fragment.CourseHandoutFragment
import com.ixlavia.app.ui.fragment.CourseNoteFragment
import com.ixlavia.app.ui.fragment.CourseQaFragment
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CompleteView
import com.ixlavia.app.view.TitleView
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.removeSchoolId
import com.ixlavia.base.setSchoolId
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_course.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class CourseActivity : BaseVMActivity<CourseViewModel>() {

    /**
     * Raw JSON passed by startActivity under "Json"; when present it is parsed into mStudyTypeBean
     * in initView.
     */
    private val mJson by lazy {
        intent.extras?.getString("Json")
    }

    /**
     * Optional bean passed by startActivity; when null, learningSpeed and learningSupervision keep
     * their defaults.
     */
    private val mSuperviseBean by lazy {
        intent.extras?.getParcelable<SuperviseBean>("SuperviseBean")
    }

    private val mFragmentList = ArrayList<Fragment>()

    private lateinit var titleView: TitleView
    private lateinit var completeView: CompleteView

    /**
     * Holds the classroom, student, class, course and school ids that every request on this screen
     * sends; classroomID is replaced in place when another classroom is opened.
     */
    private var mStudyTypeBean: StudyTypeBean? = null

    private var playType = 0  //1.视频 2.音频

    private var videoUrl: String? = null

    private var audioUrl: String? = null

    private var handoutFragment: CourseHandoutFragment? = null

    private var qaFragment: CourseQaFragment? = null

    private var noteFragment: CourseNoteFragment? = null

    private var appraiseFragment: CourseAppraiseFragment? = null

    /**
     * Set once the user confirms leaving; the save observer finishes the activity only after that
     * save ends or fails.
     */
    private var isBack = false

    /**
     * True between playback completion and the next leave or switch, so that save sends the full
     * duration instead of the current position; it is reset when used.
     */
    private var completeFlag = false

    /**
     * Id taken from the classroom detail and used for every like request.
     */
    private var mPlayerId: String? = null

    //播放时间总时间
    private var videoTotalTime: Long = 0

    /**
     * Marks a completion save, the only save that shows the "saving" progress dialog.
     */
    private var isComplete = false

    /**
     * Set by the act_click event; when the next save ends, otherClassroomId is loaded in place of
     * the current classroom.
     */
    private var isNeedOtherAct = false

    private var otherClassroomId: String? = null

    private var learningSpeed: Boolean = false

    private var learningSupervision: LearningSupervisionBean? = null

    /**
     * Periodic tick scheduled by initPlay; cancelled before a classroom switch and on destroy.
     */
    private var mTask: ThreadUtils.Task<Int>? = null

    /**
     * Counts ticks seen while playing; paused ticks do not count, and the count survives pauses.
     */
    private var mTaskCount = 0
    /**
     * Last position reported by the server, in the same unit as player.currentPosition.
     */
    private var mStudyDuration = 0L

    private var tag = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_course
    }

    override fun initView(savedInstanceState: Bundle?) {
        // An absent or empty extra leaves mStudyTypeBean null, so later requests send null ids.
        if (mJson.isNullOrEmpty().not()) {
            mStudyTypeBean = GsonUtils.fromJson(mJson, StudyTypeBean::class.java)
            if (mStudyTypeBean!!.schoolId.isNullOrEmpty().not()) {
                // Paired with removeSchoolId in onDestroy.
                setSchoolId(mStudyTypeBean!!.schoolId!!)
            }
        }

        if (mSuperviseBean != null) {
            // "1" turns speed limiting on and "2" turns it off; any other value leaves the field
            // unchanged.
            if (mSuperviseBean?.firstLearningLimitSpeed == "1") {
                learningSpeed = true
            } else if (mSuperviseBean?.firstLearningLimitSpeed == "2") {
                learningSpeed = false
            }
            learningSupervision = mSuperviseBean?.learningSupervision
        }

        titleView = TitleView(this)
        titleView.ivPlayArrow.setOnClickListener {
            // The dialog appears only when the player does not consume the press itself;
            // confirming saves progress, and the screen closes from the save observer.
            if (!player.onBackPressed()) {
                val ensureDialog = EnsureDialog()
                ensureDialog.title("学习提示")
                ensureDialog.message("您正在学习中，是否离开学习？")
                ensureDialog.confirmBtn("离开") { _, _, _ ->
                    ensureDialog.dismiss()
                    isBack = true
                    if (completeFlag) {
                        completeFlag = false
                        updateStudy(videoTotalTime)
                    } else {
                        // Uses the larger value so leaving soon after resuming never lowers stored
                        // progress, e.g. a current position of 2000 with 90000 saved sends 90000.
                        updateStudy(maxOf(player.currentPosition, mStudyDuration))
                    }
                }
                ensureDialog.showInActivity(this)
            }
        }
        titleView.ivPlayNote.setOnClickListener {
            // In landscape the player is first taken out of full screen before the note page
            // opens.
            if (ScreenUtils.isLandscape()) {
                player.onBackPressed()
            }
            AddCourseNoteActivity.startActivity(this, mStudyTypeBean, null)
        }
        titleView.ivPlayHeart.setOnClickListener {
            // The result is handled by the mLikeStatus observer, which re-queries the like state.
            mViewModel.studentLike(mPlayerId, "1", mStudyTypeBean?.studentId, mStudyTypeBean?.classId)
        }
        titleView.ivPlayCollect.setOnClickListener {
            showToast("功能暂未开放")
        }
        completeView = CompleteView(this)
        completeView.ivPlayArrow2.setOnClickListener {
            finish()
        }
        // Orientation switching is off; completion, error, title and playback controls are stacked
        // as components.
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false)
        controller.addControlComponent(completeView)
        controller.addControlComponent(ErrorView(this))
        controller.addControlComponent(titleView)
        controller.addControlComponent(VodControlView(this))
        player.setVideoController(controller)
        player.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_PREPARED -> {
                        //准备完成
                        videoTotalTime = player.duration
                        // A lesson saved as fully studied starts again from the beginning.
                        if (mStudyDuration == videoTotalTime) player.skipPositionWhenPlay(0)
                    }
                    // A completed lesson is saved with its whole duration, shown with a progress
                    // dialog because isComplete is set.
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        //播放结束
                        isComplete = true
                        completeFlag = true
                        updateStudy(videoTotalTime)
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {

            }
        })


        handoutFragment = CourseHandoutFragment.newInstance()

        qaFragment = CourseQaFragment.newInstance(mStudyTypeBean)

        noteFragment = CourseNoteFragment.newInstance(mStudyTypeBean)

        appraiseFragment = CourseAppraiseFragment.newInstance(mStudyTypeBean)

        mFragmentList.add(CourseCatalogueFragment.newInstance(mStudyTypeBean))
        mFragmentList.add(handoutFragment!!)
        mFragmentList.add(qaFragment!!)
        mFragmentList.add(noteFragment!!)
        mFragmentList.add(appraiseFragment!!)

        // Keeps all five pages alive, so the load calls on the handout, Q&A and note fragments
        // reach fragments that already exist.
        viewPager.offscreenPageLimit = 5
        viewPager.adapter = AppViewPagerAdapter(this, mFragmentList)
        val mDelegate = ViewPager2Delegate(viewPager, tabLayout)
        tabLayout.setupViewPager(mDelegate)
        // tag is 0, so the first tab and page are selected at start.
        mDelegate.onPageSelected(tag)
        mDelegate.onSetCurrentItem(0, tag)

        // Another classroom was chosen: the timer is stopped so it cannot save during the switch,
        // progress for the current lesson is saved, and the switch finishes in the save observer.
        LiveEventBus.get("act_click", String::class.java)
                .observe(this, Observer {
                    player.pause()
                    mTask?.cancel()
                    mTask = null
                    isNeedOtherAct = true
                    otherClassroomId = it
                    if (completeFlag) {
                        completeFlag = false
                        updateStudy(videoTotalTime)
                    } else {
                        // The position is read before release, which tears the player down.
                        updateStudy(player.currentPosition)
                    }
                    player.release()
                })

    }

    override fun initData() {
        mViewModel.getClassRoomDetail(mStudyTypeBean?.classroomID)
    }

    override fun startObserve() {
        // Each observer handles its own loading dialog and shows any error as a toast.
        mViewModel.mLikeStatus.observe(this, Observer { model ->
            if (model.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            if (model.showEnd) {
                mViewModel.getStudentLike(mPlayerId, "1", mStudyTypeBean?.studentId)
            }
            model.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // 40001 logs the user out and 40008 posts true on "handler_999"; the same two checks
            // recur in every observer below.
            if (model.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (model.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        // "0" shows the empty heart and "1" the filled one; any other value leaves the icon
        // unchanged.
        mViewModel.mStudentLikeStatus.observe(this, Observer { model ->
            model.showSuccess?.let {
                when (it.isLikes) {
                    "0" -> {
                        titleView.ivPlayHeart.setImageResource(R.mipmap.icon_heart_normal)
                    }
                    "1" -> {
                        titleView.ivPlayHeart.setImageResource(R.mipmap.icon_heart_selected)
                    }
                    else -> {
                    }
                }
            }
            model.showError?.let {
                showToast(it)
            }
            if (model.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (model.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        // A successful detail load sets the media from the content, then requests the like state
        // and the saved study position, which starts playback.
        mViewModel.mDetailStatus.observe(this, Observer { model ->
            if (model.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            model.showSuccess?.let {
                dismissProgressDialog()
                mPlayerId = it.id
                initClassRoom(it.classroomContent)
                mViewModel.getStudentLike(mPlayerId, "1", mStudyTypeBean?.studentId)
                mViewModel.getStudentClassroomSituation(mStudyTypeBean?.classroomID, mStudyTypeBean?.studentId, mStudyTypeBean?.classId,mStudyTypeBean?.courseId)
            }
            model.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            if (model.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (model.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        // Every save, whether periodic, completion, leave or switch, is reported through this
        // observer.
        mViewModel.mUpdateStatus.observe(this, Observer { model ->
            if (isComplete) {
                if (model.showLoading) {
                    showProgressDialog("正在保存")
                } else {
                    dismissProgressDialog()
                }
            }
            if (model.showEnd) {
                if (isComplete) {
                    dismissProgressDialog()
                    isComplete = false
                }
                // A back-triggered save closes the screen whether it ends or fails.
                if (isBack) {
                    finish()
                }
                // Loads the chosen classroom and tells the Q&A, note and appraisal tabs to reload
                // for it.
                if (isNeedOtherAct) {
                    mStudyTypeBean?.classroomID = otherClassroomId
                    mViewModel.getClassRoomDetail(mStudyTypeBean?.classroomID)
                    isNeedOtherAct = false
                    qaFragment?.loadQa(otherClassroomId)
                    noteFragment?.loadNote(otherClassroomId)
                    appraiseFragment?.loadAppraise(otherClassroomId)
                }
                // The catalogue is refreshed after every finished save unless the screen is
                // closing.
                if (!isBack) {
                    LiveEventBus.get("refresh_catalogue", Boolean::class.java).post(true)
                }
            }

            // On error only the completion dialog and a pending close are handled.
            if (model.showError != null) {
                if (isComplete) {
                    dismissProgressDialog()
                    isComplete = false
                }
                if (isBack) {
                    finish()
                }
            }
            if (model.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (model.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        mViewModel.mSituationStatus.observe(this, Observer { model ->
            if (model.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            model.showSuccess?.let {
                // Playback starts only when the detail content gave a video or audio URL.
                if (videoUrl.isNullOrEmpty()) {
                    if (audioUrl.isNullOrEmpty().not()) {
                        initPlay(it.studyDuration)
                        // Both URLs are cleared so another success here does not start playback
                        // again until initClassRoom sets a URL.
                        videoUrl = null
                        audioUrl = null
                    }
                } else {
                    initPlay(it.studyDuration)
                    videoUrl = null
                    audioUrl = null
                }
            }
            model.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            if (model.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (model.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with pause in onPause, so leaving the app pauses the lesson.
        player.resume()
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the school id set in initView, releases the player and stops the timer so no tick
        // runs after destruction.
        removeSchoolId()
        player.release()
        mTask?.cancel()
        mTask = null
    }

    /**
     * Back uses the same leave confirmation as the title bar arrow.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监听用户返回键
            if (!player.onBackPressed()) {
                val ensureDialog = EnsureDialog()
                ensureDialog.title("学习提示")
                ensureDialog.message("您正在学习中，是否离开学习？")
                ensureDialog.confirmBtn("离开") { _, _, _ ->
                    ensureDialog.dismiss()
                    isBack = true
                    if (completeFlag) {
                        completeFlag = false
                        updateStudy(videoTotalTime)
                    } else {
                        updateStudy(maxOf(player.currentPosition, mStudyDuration))
                    }
                }
                ensureDialog.showInActivity(this)
            }
            // Back is always consumed here; the activity closes only after the confirmed save.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initVM(): CourseViewModel = getViewModel()

    /**
     * Walks pageData in order, so when several media entries appear the last one decides playType
     * and the title shown.
     */
    private fun initClassRoom(content: String?) {
        if (content.isNullOrEmpty().not()) {
            val classroomContentBean = GsonUtils.fromJson(content, ClassroomContentBean::class.java)
            if (classroomContentBean.pageData.isNullOrEmpty().not()) {
                val dataList = classroomContentBean.pageData!!
                for (i in 0 until dataList.size) {
                    // "courseVidoe" and "courseAudio" set the media URL; unknown types are
                    // ignored.
                    when (dataList[i].type) {
                        "courseVidoe" -> {
                            playType = 1
                            videoUrl = dataList[i].url
                            titleView.tvCourseName.text = dataList[i].name
                            completeView.tvCourseName2.text = dataList[i].name
                        }
                        "courseAudio" -> {
                            playType = 2
                            audioUrl = dataList[i].url
                            titleView.tvCourseName.text = dataList[i].name
                            completeView.tvCourseName2.text = dataList[i].name
                        }
                        "courseTabs" -> {
                            val list = dataList[i].tabsData
                            if (list.isNullOrEmpty().not()) {
                                for (item in list!!) {
                                    // Only the first "DiyCourseNotes" tab is used for the handout
                                    // file.
                                    if (item.diyComponentName == "DiyCourseNotes") {
                                        val componentData = item.componentData
                                        handoutFragment?.loadUrl(componentData.fileUrl)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initPlay(studyDuration: Long) {
        mStudyDuration = studyDuration
        // The Referer header is sent with every media request.
        val headers: MutableMap<String?, String?> = LinkedHashMap()
        headers["Referer"] = "http://app.learning.example"
        // Resumes from the saved study position. It is skipped when the position is 0 (nothing
        // studied) or equals videoTotalTime (last save was a full completion), so a finished
        // lesson restarts from the beginning; videoTotalTime is only known once the player is
        // prepared, where the same check is made again.
        if (studyDuration != 0L && studyDuration != videoTotalTime) {
            player.skipPositionWhenPlay(studyDuration.toInt()) //指定播放位置
        }
        // Any playType other than 1 or 2 leaves the player without a URL.
        if (playType == 1) {
            player.setUrl(videoUrl, headers)
        } else if (playType == 2) {
            player.setUrl(audioUrl, headers)
        }
        // doInBackground does no work; onSuccess runs on each tick and saves after 15 ticks while
        // playing, e.g. 15 one-second ticks equals a save about every 15 seconds of playback.
        mTask = object : ThreadUtils.SimpleTask<Int>() {
            override fun doInBackground(): Int {
                return 0
            }

            override fun onSuccess(result: Int?) {
                if (player.currentPlayState == VideoView.STATE_PLAYING) {
                    mTaskCount += 1
                    if (mTaskCount >= 15) {
                        mTaskCount = 0
                        updateStudy(player.currentPosition)
                    }
                }
            }
        }
        // Runs on a fixed pool of 3 threads every second, starting after one second.
        ThreadUtils.executeByFixedAtFixRate(3, mTask, 1, TimeUnit.SECONDS)
        player.start()
    }

    /**
     * Sends the current time string with the position, so each save is stamped when it is made.
     */
    private fun updateStudy(studyTime: Long) {
        mViewModel.updateClassroomStudy(mStudyTypeBean?.classroomID, TimeUtils.getNowString(), mStudyTypeBean?.studentId, studyTime, mStudyTypeBean?.classId, mStudyTypeBean?.courseId)
    }

    /**
     * 验证失败提示
     */
    private fun verifyFail() {
        val notificationDialog = NotificationDialog()
        notificationDialog.cancelable(false)
        notificationDialog.cancelableOnTouchOutside(false)
        notificationDialog.title("学习验证过程失败")
        notificationDialog.message("学习将自动签出")
        notificationDialog.confirmBtn("好的") { _, _, _ ->
            notificationDialog.dismiss()
        }
        notificationDialog.showInActivity(this)
    }

    /**
     * 学习时间段限制提示
     */
    private fun unableLearn() {
        val notificationDialog = NotificationDialog()
        notificationDialog.cancelable(false)
        notificationDialog.cancelableOnTouchOutside(false)
        notificationDialog.title("提示")
        notificationDialog.message("当前时间段不能学习，请稍后再试")
        notificationDialog.confirmBtn("好的") { _, _, _ ->
            notificationDialog.dismiss()
        }
        notificationDialog.showInActivity(this)
    }

    /**
     * 学习超出时长提示
     */
    private fun exceedingDuration() {
        val notificationDialog = NotificationDialog()
        notificationDialog.cancelable(false)
        notificationDialog.cancelableOnTouchOutside(false)
        notificationDialog.title("提示")
        notificationDialog.message("你已超出今天学习时长，明天再来学习吧~")
        notificationDialog.confirmBtn("好的") { _, _, _ ->
            notificationDialog.dismiss()
        }
        notificationDialog.showInActivity(this)
    }

    companion object {

        /**
         * Bundles the JSON and bean under the keys read by the lazy fields, then starts the
         * screen.
         */
        fun startActivity(context: Context, json: String?, superviseBean: SuperviseBean?) {
            val intent = Intent(context, CourseActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Json", json)
            bundle.putParcelable("SuperviseBean", superviseBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }

    }


}
