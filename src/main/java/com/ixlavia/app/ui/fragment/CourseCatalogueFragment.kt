/*
 * Shows a course's lesson catalogue as an expandable tree, with a header that holds progress and
 * course details, and tracks which lesson is currently marked as learning. initData starts the
 * situation and chapter requests; the plan-detail request is sent only after the situation
 * succeeds, so the header fills in that order. A tap on a lesson or a "video_next" event marks a
 * lesson in the adapter and posts its classroomId on "act_click". A "refresh_catalogue" event
 * reloads the tree and restores the last marked lesson. Error code 40001 logs out and 40008 posts
 * "handler_999".
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseCatalogueThreeBean
import com.ixlavia.app.data.bean.CoursePlanDetailBean
import com.ixlavia.app.data.bean.CourseSituationBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.vm.CourseCatalogueViewModel
import com.ixlavia.app.ui.adapter.CourseCatalogueAdapter
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import com.ixlavia.base.setCourseName
import com.jeremyliao.liveeventbus.LiveEventBus
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.fragment_course_catalogue.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseCatalogueFragment : BaseVMFragment<CourseCatalogueViewModel>() {
    /**
     * Read lazily from the "StudyTypeBean" argument that newInstance sets; when it is null, every
     * request gets null ids.
     */
    private val mStudyTypeBean by lazy { arguments?.getParcelable<StudyTypeBean>("StudyTypeBean") }
    private val mAdapter by lazy { CourseCatalogueAdapter(1) }
    /**
     * Header views bound in initView; touching them before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvSectionProgress: TextView
    private lateinit var tvSectionDoneNum: TextView
    private lateinit var tvSectionNum: TextView
    private lateinit var tvCatalogueName: TextView
    private lateinit var tvTeacherName: TextView
    private lateinit var tvTeacherHead: ImageView
    private lateinit var tvCourseTime: TextView
    private lateinit var tvCourseLength: TextView
    private lateinit var tvStatistics: TextView

    /**
     * Set by initCourseSituation and read by initCourseDetail, which builds the statistics line
     * from it.
     */
    private var courseTotal: String? = null
    private var courseHour: String? = null
    /**
     * The lesson to mark and scroll to on the first successful load; it is cleared after use so
     * later reloads do not scroll again.
     */
    private var mActId: String? = null
    /**
     * The last lesson marked as learning; it is reapplied after a refresh because setList replaces
     * the adapter data.
     */
    private var lateActId: String? = null
    /**
     * Set by the refresh event and reset on the next non-empty chapter list.
     */
    private var isRefresh = false

    override fun initView() {
        mActId = mStudyTypeBean?.classroomID
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // A retry reruns both initial requests; plan detail follows from the situation observer.
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }
        mAdapter.run {
            // Both arrow ids toggle the same row, so either arrow expands or collapses it.
            addChildClickViewIds(R.id.ivArrow, R.id.ivArrow2)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.ivArrow -> {
                        expandOrCollapse(position)
                    }
                    R.id.ivArrow2 -> {
                        expandOrCollapse(position)
                    }
                }
            }
            setOnItemClickListener { adapter, _, position ->
                if (DoubleClickUtil.isFastClick()) {
                    val bean = adapter.getItem(position)
                    // Only CourseCatalogueThreeBean rows can be played; any other row type is
                    // ignored.
                    if (bean is CourseCatalogueThreeBean) {
                        if (bean.isLearning) {
                            showToast("正在学习中，请不要重复点击")
                        } else {
                            lateActId = bean.classroomId
                            // The adapter marks the lesson first, then other listeners get its id
                            // through "act_click".
                            setLearning(bean.classroomId)
                            LiveEventBus.get("act_click", String::class.java).post(bean.classroomId)
                        }
                    }
                }
            }
        }
        recyclerView.adapter = mAdapter
        val headerView =
            layoutInflater.inflate(R.layout.layout_course_catalogue_top, null)
        tvSectionProgress = headerView.findViewById(R.id.tvSectionProgress)
        tvSectionDoneNum = headerView.findViewById(R.id.tvSectionDoneNum)
        tvSectionNum = headerView.findViewById(R.id.tvSectionNum)
        tvCatalogueName = headerView.findViewById(R.id.tvCatalogueName)
        tvTeacherName = headerView.findViewById(R.id.tvTeacherName)
        tvTeacherHead = headerView.findViewById(R.id.tvTeacherHead)
        tvCourseTime = headerView.findViewById(R.id.tvCourseTime)
        tvCourseLength = headerView.findViewById(R.id.tvCourseLength)
        tvStatistics = headerView.findViewById(R.id.tvStatistics)
        mAdapter.setHeaderView(headerView)
        //刷新目录
        LiveEventBus.get("refresh_catalogue", Boolean::class.java).observe(this, {
            isRefresh = true
            initData()
        })
        //自动播放下一个视频
        LiveEventBus.get("video_next", Boolean::class.java).observe(this, {
            // getLearning is compared with the last data index, so it is treated as a position in
            // data. For example, if the marked lesson is at index 2 in 6 rows and row 3 is a
            // chapter while row 4 is a lesson, the scan picks 4. If no lesson follows, nothing
            // changes and no toast is shown.
            if (mAdapter.getLearning() < mAdapter.data.size - 1) {
                for ((index, _) in mAdapter.data.withIndex()) {
                    if (index > mAdapter.getLearning()) {
                        val bean = mAdapter.getItem(index)
                        if (bean is CourseCatalogueThreeBean) {
                            lateActId = bean.classroomId
                            mAdapter.setLearning(bean.classroomId)
                            LiveEventBus.get("act_click", String::class.java)
                                .post(bean.classroomId)
                            break
                        }
                    }
                }
            } else {
                showToast("已经是最后一节课堂")
            }
        })
    }

    override fun initData() {
        // The two requests run independently; their results come back through the observers in
        // startObserve.
        mViewModel.getCourseSituation(
            mStudyTypeBean?.classId,
            mStudyTypeBean?.courseId, mStudyTypeBean?.studentId
        )
        mViewModel.getCourseChapter(
            mStudyTypeBean?.classId,
            mStudyTypeBean?.courseId, mStudyTypeBean?.studentId
        )
    }

    override fun initVM(): CourseCatalogueViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.run {
            mCourseChapterStatus.observe(this@CourseCatalogueFragment, { models ->
                models.showSuccess?.let {
                    // An empty list shows the empty state and leaves the old adapter data in
                    // place.
                    if (it.isEmpty()) {
                        loading.showEmpty()
                    } else {
                        // Every first- and second-level node is forced expanded before setList, so
                        // the whole tree opens on screen.
                        for (beanOne in it) {
                            beanOne.isExpanded = true
                            val beanTwoList = beanOne.children
                            if (!beanTwoList.isNullOrEmpty()) {
                                for (beanTwo in beanTwoList) {
                                    beanTwo.isExpanded = true
                                }
                            }
                        }
                        mAdapter.setList(it)
                        loading.showContent()
                        if (isRefresh) {
                            isRefresh = false
                            // This runs after setList so the mark lands on the new data.
                            mAdapter.setLearning(lateActId)
                        }
                        if (!mActId.isNullOrEmpty()) {
                            lateActId = mActId
                            // setLearning returns the row it marked; the scroll backs off by three
                            // rows, so 10 scrolls to 7 while 2 stays at 2.
                            var position = mAdapter.setLearning(mActId)
                            // keep a few rows above the current lesson visible
                            if (position > 3) {
                                position -= 3
                            }
                            recyclerView.layoutManager?.scrollToPosition(position)
                            mActId = null
                        }
                    }
                }
                models.showError?.let {
                    showToast(it)
                    loading.showError()
                }
                // The error-code checks run on every emission, independent of showSuccess and
                // showError.
                if (models.errorCode==40001){
                    LogoutUtils.logOut()
                }
                if (models.errorCode==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mCoursePlanStatus.observe(this@CourseCatalogueFragment, { models ->
                models.showSuccess?.let {
                    initCourseDetail(it)
                }
                if (models.errorCode==40001){
                    LogoutUtils.logOut()
                }
                if (models.errorCode==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mCourseSituationStatus.observe(this@CourseCatalogueFragment, { models ->
                models.showSuccess?.let {
                    initCourseSituation(it)
                    // Chaining plan detail here means courseTotal is normally set before
                    // initCourseDetail reads it.
                    mViewModel.getCoursePlanDetail(
                        mStudyTypeBean?.classId,
                        mStudyTypeBean?.courseId
                    )
                }
                if (models.errorCode==40001){
                    LogoutUtils.logOut()
                }
                if (models.errorCode==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
        }
    }

    private fun initCourseSituation(it: CourseSituationBean) {
        val situationPro = it.courseLearnProcess
        if (situationPro.isNullOrEmpty()) {
            tvSectionProgress.text = "未学习"
        } else {
            if (situationPro.toDouble() < 1.0) {
                // Values below 1 are cut to their first three characters, so "0.456" shows as
                // "0.4%".
                tvSectionProgress.text = "${situationPro.take(3)}%"
            } else {
                // The "#.0" format rounds to one decimal, so 45.678 shows as "45.7%" and 100 shows
                // as "100.0%".
                val decimalFormat = DecimalFormat("#.0")
                val result = decimalFormat.format(situationPro.toDouble())
                tvSectionProgress.text = "${result}%"
            }
        }
        tvSectionDoneNum.text = "${it.finishClassroomTotal}节"
        tvSectionNum.text = "${it.classroomTotal}节"
        courseTotal = it.classroomTotal
    }

    private fun initCourseDetail(it: CoursePlanDetailBean) {
        tvCatalogueName.text = it.courseName
        // Throws NullPointerException when courseName is null; by then the title view already
        // holds the null text.
        val name = it.courseName!!
        setCourseName(name)
        tvTeacherName.text = "${it.teacherName}.辅导老师"
        // The default icon is shown for a null avatar URL and for a failed load; the image is
        // cropped to a circle.
        GlideApp.with(this).load(it.teacherAvatar)
            .fallback(R.mipmap.icon_default)
            .error(R.mipmap.icon_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(tvTeacherHead)
        tvCourseTime.text = "${it.learnStartTime}-${it.learnEndTime}"
        tvCourseLength.text = "${it.hour}小时"
        courseHour = it.hour
        // If the situation call has not succeeded, courseTotal prints as "null" in this text.
        tvStatistics.text = "${this.courseTotal}个章节，时长${this.courseHour}小时"
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_course_catalogue
    }

    companion object {
        /**
         * This is the way to create the fragment that supplies the argument mStudyTypeBean reads.
         */
        fun newInstance(bean: StudyTypeBean?): CourseCatalogueFragment {
            val args = Bundle()
            args.putParcelable("StudyTypeBean", bean)
            val fragment = CourseCatalogueFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
