/*
 * Shows a paged list of course questions that can switch between all questions and the student's
 * own, plus a button that opens a popup for asking a new one. initData resets to page 1 and asks
 * CourseQaViewModel for both the list and the two totals. startObserve turns the results into
 * adapter and loading-layout states. curPage and loadType are shared state read by getData, so the
 * tab handlers and loadMore must set them before each request. A "qa_add_success" event or a call
 * to loadQa reloads from page 1.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.body.CourseQuestionBody
import com.ixlavia.app.data.bean.body.CourseQuestionModelBody
import com.ixlavia.app.data.bean.body.QuestionCountBody
import com.ixlavia.app.data.vm.CourseQaViewModel
import com.ixlavia.app.ui.adapter.CourseQaAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseQaFragment : BaseVMFragment<CourseQaViewModel>() {

    companion object {
        /**
         * Puts the bean in the arguments under the "StudyTypeBean" key that mStudyTypeBean reads
         * back; a null bean is allowed, and then every id sent in the requests below is null.
         */
        fun newInstance(studyTypeBean: StudyTypeBean?): CourseQaFragment {
            val fragment = CourseQaFragment()
            val bundle = Bundle()
            bundle.putParcelable("StudyTypeBean", studyTypeBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once, on first access; loadQa writes classroomID into this same object, so later
     * requests pick it up.
     */
    private val mStudyTypeBean: StudyTypeBean? by lazy {
        arguments?.getParcelable("StudyTypeBean")
    }

    private val mAdapter: CourseQaAdapter by lazy {
        CourseQaAdapter()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_course_qa
    }

    /**
     * 1-based page index shared by getData and the list observer; tab switches and initData reset
     * it to 1, and loadMore raises it.
     */
    private var curPage = 1
    private val pageSize = 20

    /**
     * Set by initView so that loadQa only triggers a load once the views exist.
     */
    private var mFirstVisible = false

    override fun initVM(): CourseQaViewModel {
        return getViewModel()
    }

    override fun initView() {
        mFirstVisible = true
        requireView().findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry asks again for the current curPage and list type, without resetting the page.
            setRetryListener {
                showLoading()
                reLoadData()
            }
        }

        mAdapter.apply {
            loadMoreModule.apply {
                // Lets load-more fire even when the first page does not fill the screen.
                isEnableLoadMoreIfNotFullPage = true
                setOnLoadMoreListener {
                    loadMore()
                }


            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        requireView().findViewById<SuperButton>(R.id.sbAsk).setOnClickListener {
            // Neither a back press nor an outside touch closes the popup, and it is destroyed on
            // dismiss, so each click builds a fresh QaAddPopup for the current bean.
            XPopup.Builder(requireContext())
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(QaAddPopup(requireContext(), mStudyTypeBean))
                    .show()
        }
        // Switches to all questions: loadType 1 and page 1 must be set before getData, which reads
        // both, and the colors then mark this tab as selected.
        requireView().findViewById<TextView>(R.id.sbAll).setOnClickListener {
            requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
            loadType = 1
            curPage = 1
            getData()
            requireView().findViewById<TextView>(R.id.sbAll).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.sbAll).setBackgroundResource(R.drawable.bg_radius_yellow)
            requireView().findViewById<TextView>(R.id.sbMine).setTextColor(Color.parseColor("#FF9424"))
            requireView().findViewById<TextView>(R.id.sbMine).setBackgroundResource(R.drawable.bg_radius_ff_3)
        }
        // Same as the all tab but with loadType 2, which makes getData filter by studentId.
        requireView().findViewById<TextView>(R.id.sbMine).setOnClickListener {
            requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
            loadType = 2
            curPage = 1
            getData()
            requireView().findViewById<TextView>(R.id.sbAll).setTextColor(Color.parseColor("#FF9424"))
            requireView().findViewById<TextView>(R.id.sbAll).setBackgroundResource(R.drawable.bg_radius_ff_3)
            requireView().findViewById<TextView>(R.id.sbMine).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.sbMine).setBackgroundResource(R.drawable.bg_radius_yellow)
        }

        // Observed with the fragment as lifecycle owner; after a question is added, the list and
        // the counts reload from page 1 with the current loadType.
        LiveEventBus.get("qa_add_success", Boolean::class.java).observe(this, {
            initData()
        })
    }

    /**
     * Also called by the add event and by loadQa; each call requests both the list and the totals.
     */
    override fun initData() {
        curPage = 1
        getData()
        mViewModel.getClassroomQuestionCount(QuestionCountBody(
                mStudyTypeBean?.classId,
                mStudyTypeBean?.classroomID,
                mStudyTypeBean?.courseId,
                mStudyTypeBean?.studentId
        ))
    }

    override fun startObserve() {
        mViewModel.run {
            mQuestionListStatus.observe(this@CourseQaFragment, {
                // Page 1 replaces the adapter list and later pages append; an empty page 1 shows
                // the empty state, while an empty later page changes nothing but the load-more
                // footer.
                it.showSuccess?.let { data ->
                    if (data.records.isNullOrEmpty()) {
                        if (curPage == 1) {
                            requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        }
                    } else {
                        if (curPage == 1) {
                            mAdapter.setList(data.records)
                        } else {
                            mAdapter.addData(data.records)
                        }
                        requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    }
                    // With data.pages 3, pages 1 and 2 call loadMoreComplete so scrolling can
                    // request more, and page 3 calls loadMoreEnd to stop further loads.
                    if (curPage >= data.pages) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                if (it.showError != null) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showError()
                }
                // Error code 40001 logs out and 40008 posts true on "handler_999"; other codes get
                // only the handling above.
                when (it.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
            })

            mQuestionCountStatus.observe(this@CourseQaFragment, {
                it.showSuccess?.let { data ->
                    requireView().findViewById<TextView>(R.id.sbAll).text = "全部(${data.questionTotal})"
                    requireView().findViewById<TextView>(R.id.sbMine).text = "自己(${data.myQuestionTotal})"
                }
                when (it.errorCode) {
                    40001 -> {
                        LogoutUtils.logOut()
                    }
                    40008 -> {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
            })
        }
    }

    /**
     * 1 means all questions and any other value means the student's own; only getData reads it.
     */
    private var loadType = 1

    private fun getData() {
        // The branches differ only in the last model field: null for loadType 1, the bean's
        // studentId otherwise.
        if (loadType == 1) {
            mViewModel.getClassroomQuestionList(CourseQuestionBody(curPage, pageSize, model = CourseQuestionModelBody(
                    mStudyTypeBean?.classId,
                    mStudyTypeBean?.classroomID,
                    mStudyTypeBean?.courseId,
                    null
            )))
        } else {
            mViewModel.getClassroomQuestionList(CourseQuestionBody(curPage, pageSize, model = CourseQuestionModelBody(
                    mStudyTypeBean?.classId,
                    mStudyTypeBean?.classroomID,
                    mStudyTypeBean?.courseId,
                    mStudyTypeBean?.studentId
            )))
        }
    }

    /**
     * Advances the page before requesting, so the observer sees curPage above 1 and appends.
     */
    private fun loadMore() {
        curPage++
        getData()
    }

    private fun reLoadData() {
        getData()
    }

    /**
     * Stores the classroom id on the bean even before the view exists; the reload runs only after
     * initView has set mFirstVisible.
     */
    fun loadQa(classroomId: String?) {
        mStudyTypeBean?.let { it.classroomID = classroomId }
        if (mFirstVisible) {
            initData()
        }
    }

}
