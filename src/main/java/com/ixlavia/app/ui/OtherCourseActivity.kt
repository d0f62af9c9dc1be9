/*
 * Plays one classroom's video or audio and shows a course catalogue from which another classroom
 * can be picked. initView parses the launch JSON into mStudyTypeBean, builds the player controls
 * and the catalogue adapter, and requests the catalogue, while initData requests the classroom
 * detail. The mDetailStatus observer parses the detail to choose a URL and playType, then initPlay
 * starts playback. The mCourseChapterStatus observer fills the adapter and highlights the launch
 * classroom. Picking a catalogue item releases the player, rewrites classroomID and calls initData
 * again, which repeats the detail-then-play cycle.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ClassroomContentBean
import com.ixlavia.app.data.bean.CourseCatalogueThreeBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.vm.OtherCourseViewModel
import com.ixlavia.app.ui.adapter.CourseCatalogueAdapter
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CompleteView
import com.ixlavia.app.view.TitleView
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.removeSchoolId
import com.ixlavia.base.setSchoolId
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_other_course.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * 课堂
 */
class OtherCourseActivity : BaseVMActivity<OtherCourseViewModel>() {

    /**
     * JSON put under the key "Json" by startActivity; null when that extra is absent.
     */
    private val mJson: String? by lazy { intent.extras?.getString("Json") }
    private val mAdapter by lazy { CourseCatalogueAdapter(2) }
    /**
     * Its classroomID is overwritten on each catalogue selection, so initData always asks for the
     * currently chosen classroom.
     */
    private var mStudyTypeBean: StudyTypeBean? = null
    /**
     * Used only on the first successful catalogue load to highlight and scroll to the launch
     * classroom, then set to null so later reloads keep the list position.
     */
    private var mActId: String? = null
    private lateinit var completeView: CompleteView
    private lateinit var titleView: TitleView

    private var videoUrl: String? = null
    private var audioUrl: String? = null
    private var lateActId: String? = null
    /**
     * 1 selects videoUrl and 2 selects audioUrl in initPlay; with 0, no URL is set.
     */
    private var playType = 0

    // 总时长
    private var videoTotalTime: Long = 0

    /**
     * Taken from the id of a successful detail response.
     */
    private var mPlayerId: String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_other_course
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without the extra, mStudyTypeBean stays null and every request below receives null ids.
        if (!mJson.isNullOrEmpty()) {
            mStudyTypeBean = GsonUtils.fromJson(mJson, StudyTypeBean::class.java)
            // The school id is applied only when present; onDestroy removes it again.
            if (!mStudyTypeBean!!.schoolId.isNullOrEmpty()) {
                setSchoolId(mStudyTypeBean!!.schoolId!!)
            }
            mActId = mStudyTypeBean?.classroomID
        }

        completeView = CompleteView(this)
        // The back arrow on the completion screen closes the activity, as does the one on the
        // title bar.
        completeView.ivPlayArrow2.setOnClickListener { finish() }
        //准备播放控制器
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false)
        // 播放完成
        controller.addControlComponent(completeView)
        controller.addControlComponent(ErrorView(this))
        titleView = TitleView(this)
        titleView.ivPlayArrow.setOnClickListener { finish() }
        titleView.ivPlayNote.visibility = View.GONE
        titleView.ivPlayHeart.visibility = View.GONE
        titleView.ivPlayCollect.visibility = View.GONE
        controller.addControlComponent(titleView)
        controller.addControlComponent(VodControlView(this))
        player.setVideoController(controller)
        // player.duration is read once the player reaches STATE_PREPARED, when the media length is
        // known.
        player.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                if (playState == BaseVideoView.STATE_PREPARED) {
                    videoTotalTime = player.duration
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {}
        })

        catalogueLoading.setErrorText("服务器好像出了点问题，请稍后再试")
        catalogueLoading.setRetryText("加载失败，请点我重试")
        // Retry shows the loading state and requests the catalogue again; the result arrives
        // through the mCourseChapterStatus observer.
        catalogueLoading.setRetryListener {
            catalogueLoading.showLoading()
            initCatalogue()
        }

        mAdapter.addChildClickViewIds(R.id.ivArrow, R.id.ivArrow2)
        // Both arrow views toggle the clicked group, and only when DoubleClickUtil.isFastClick()
        // returns true.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (DoubleClickUtil.isFastClick()) {
                if (view.id == R.id.ivArrow) {
                    mAdapter.expandOrCollapse(position)
                } else if (view.id == R.id.ivArrow2) {
                    mAdapter.expandOrCollapse(position)
                }
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickUtil.isFastClick()) {
                // Only third-level entries start playback; clicks on other item types do nothing.
                when (val multiItem = mAdapter.getItem(position)) {
                    is CourseCatalogueThreeBean -> {
                        if (multiItem.isLearning) {
                            showToast("正在播放中，请不要重复点击")
                        } else {
                            // The current media is stopped and released before the new detail is
                            // requested, so initPlay can start the next URL.
                            player.pause()
                            player.release()
                            lateActId = multiItem.classroomId
                            mAdapter.setLearning(multiItem.classroomId)
                            mStudyTypeBean?.classroomID = multiItem.classroomId
                            initData()
                        }
                    }
                }

            }
        }
        catalogueRecyclerView.adapter = mAdapter

        //课程目录
        initCatalogue()
    }

    override fun initData() {
        // The response is handled by the mDetailStatus observer in startObserve.
        mViewModel.getClassRoomDetail(mStudyTypeBean?.classroomID)
    }

    override fun initVM(): OtherCourseViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        //正在加载
        mViewModel.mDetailStatus.observe(this, Observer {
            // The dialog follows showLoading, and the success and error branches also dismiss it.
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let { map ->
                dismissProgressDialog()
                mPlayerId = map.id
                initClassRoom(map.classroomContent)
                initPlay()
            }
            it.showError?.let { errorMsg ->
                dismissProgressDialog()
                showToast(errorMsg)
            }
            // Code 40001 logs the user out; code 40008 posts true on the "handler_999" event
            // channel. The catalogue observer handles both codes the same way.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008)
            {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        mViewModel.mCourseChapterStatus.observe(this, Observer {
            it.showSuccess?.let { map ->
                if (map.isEmpty()) {
                    catalogueLoading.showEmpty()
                } else {
                    // Every first- and second-level node is expanded before setList, so the whole
                    // tree shows at once.
                    map.forEach { one ->
                        one.isExpanded = true
                        one.children?.let { twoList ->
                            if (twoList.isNotEmpty())
                                twoList.forEach { two ->
                                    two.isExpanded = true
                                }
                        }
                    }
                    mAdapter.setList(map)
                    catalogueLoading.showContent()
                    if (!mActId.isNullOrEmpty()) {
                        lateActId = mActId
                        val position = mAdapter.setLearning(mActId!!)
                        // Scrolls to three rows above the playing item. For example, position 10
                        // scrolls to 7, while positions 0 to 3 scroll to themselves.
                        val listPosition = if (position > 3) position - 3 else position
                        catalogueRecyclerView.layoutManager?.scrollToPosition(listPosition)
                        mActId = null
                    }
                }
            }
            it.showError?.let { errorMsg ->
                //加载错误
                showToast(errorMsg)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008)
            {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Playback follows the activity lifecycle, pausing in onPause and resuming here.
        player.resume()
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setSchoolId call made in initView.
        removeSchoolId()
        player.release()
    }

    private fun initClassRoom(classroomContent: String?) {
        if (!classroomContent.isNullOrEmpty()) {
            val classroomContentBean =
                GsonUtils.fromJson(classroomContent, ClassroomContentBean::class.java)
            if (!classroomContentBean.pageData.isNullOrEmpty()) {
                // Every page entry is visited, so when several media entries exist the last video
                // or audio entry decides playType, URL and titles. For example, a video followed
                // by an audio entry gives playType 2.
                for (i in classroomContentBean.pageData.indices) {
                    when (classroomContentBean.pageData[i].type) {
                        "courseVidoe" -> {
                            //课程视频
                            playType = 1
                            videoUrl = classroomContentBean.pageData[i].url
                            titleView.tvCourseName.text = classroomContentBean.pageData[i].name
                            completeView.tvCourseName2.text =
                                classroomContentBean.pageData[i].name

                        }
                        "courseAudio" -> {
                            //课程音频
                            playType = 2
                            audioUrl = classroomContentBean.pageData[i].url
                            titleView.tvCourseName.text = classroomContentBean.pageData[i].name
                            completeView.tvCourseName2.text = classroomContentBean.pageData[i].name

                        }
                    }
                }
            }
        }
    }

    /**
     * 播放
     */
    private fun initPlay() {
        // A Referer header is sent with the media request for both video and audio.
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["Referer"] = "http://app.example"
        when (playType) {
            1 -> player.setUrl(videoUrl, headers)
            2 -> player.setUrl(audioUrl, headers) //设置视频地址和请求头
        }
        // start is called even when playType matched neither case and no URL was set.
        player.start()
        //开始播放
        videoUrl = null
        audioUrl = null
    }

    /**
     * 目录
     */
    private fun initCatalogue() {
        // courseId is passed to the view model as the course code.
        val classId = mStudyTypeBean?.classId
        val courseCode = mStudyTypeBean?.courseId
        val studentId = mStudyTypeBean?.studentId
        mViewModel.getCourseChapter(classId, courseCode, studentId)
    }

    companion object {
        /**
         * The json string is read back as mJson and parsed in initView.
         */
        fun startActivity(context: Context, json: String?) {
            val intent = Intent(context, OtherCourseActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Json", json)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
