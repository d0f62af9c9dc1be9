/*
 * Shows a course's evaluations in two lists, pinned entries in the top list and the rest in the
 * main list, loaded page by page from CourseAppraiseViewModel. initView wires the views and must
 * run before any load, since mFirstVisible gates reloads requested from outside. Every fetch goes
 * through getData using curPage, and startObserve gets the result, splits it by its isShow and
 * isTop flags and switches the loading view between content, empty and error. initData restarts
 * from page 1, loadMore moves to the next page and reLoadData repeats the current one.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.body.EvaluationPageBody
import com.ixlavia.app.data.bean.body.GetEvaluationBody
import com.ixlavia.app.data.vm.CourseAppraiseViewModel
import com.ixlavia.app.ui.CourseAddAppraiseActivity
import com.ixlavia.app.ui.adapter.CourseAppraiseAdapter
import com.ixlavia.app.ui.adapter.CourseTopAppraiseAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.courseName
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_course_appraise.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 课程评价
 */
class CourseAppraiseFragment : BaseVMFragment<CourseAppraiseViewModel>() {
    /**
     * Set once initView has run; loadAppraise only reloads after that, so calls that arrive before
     * the views exist just store the classroom id.
     */
    private var mFirstVisible = false
    private var curPage = 1
    private val pageSize = 20

    private val mAdapter: CourseAppraiseAdapter by lazy { CourseAppraiseAdapter() }
    private val mTopAdapter: CourseTopAppraiseAdapter by lazy { CourseTopAppraiseAdapter() }
    /**
     * Read lazily from the arguments written by newInstance; it is null when a null bean was
     * passed, and every id then goes out as null.
     */
    private val mStudyTypeBean: StudyTypeBean? by lazy { arguments?.getParcelable("StudyTypeBean") }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_course_appraise
    }

    override fun initView() {
        mFirstVisible=true
        sbAppraise.setOnClickListener {
            CourseAddAppraiseActivity.startActivity(
                requireContext(), mStudyTypeBean?.studentId,
                mStudyTypeBean?.courseId, mStudyTypeBean?.courseName, mStudyTypeBean?.classId
            )
        }

        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            loading.showLoading()
            reLoadData()
        }

        // Lets load-more fire even when page 1 does not fill the screen, so a short first page
        // still asks for page 2.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        mAdapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(CustomDecoration(requireContext(), hasBottom = true))

        topRecyclerView.adapter = mTopAdapter
        topRecyclerView.addItemDecoration(CustomDecoration(requireContext(), hasBottom = true))

        // A new evaluation posted on this bus reloads from page 1, so the new entry shows up.
        LiveEventBus.get("add_appraise", Boolean::class.java)
            .observe(
                this
            ) { initData() }
    }

    override fun initData() {
        curPage = 1
        getData()
    }

    override fun startObserve() {
        mViewModel.mGetAppraiseStatus.observe(this) {
            it.showSuccess?.let {
                // An empty later page leaves both lists and the loading view as they are; only the
                // load-more state below changes.
                if (it.records.isNullOrEmpty()) {
                    if (curPage == 1) {
                        loading.showEmpty()
                    }
                } else {
                    val top = ArrayList<EvaluationBean>()
                    val others = ArrayList<EvaluationBean>()
                    for (careerInfoDetailBean in it.records) {
                        // Records whose isShow is not "1" are dropped; the pinned or normal split
                        // is made only among shown ones.
                        if (careerInfoDetailBean.isShow == "1") {
                            if (careerInfoDetailBean.isTop == "1") {
                                top.add(careerInfoDetailBean)
                            } else {
                                others.add(careerInfoDetailBean)
                            }
                        }
                    }
                    if (curPage == 1) {
                        // On page 1 both lists are replaced, so a half with no items is emptied.
                        mAdapter.setList(others)
                        mTopAdapter.setList(top)
                    } else {
                        if (others.isNotEmpty()) {
                            mAdapter.addData(others)
                        }
                        if (top.isNotEmpty()) {
                            mTopAdapter.addData(top)
                        }
                    }
                    // Page 1 can have records that are all hidden; this still shows the empty
                    // view.
                    if (top.isEmpty() && others.isEmpty() && curPage == 1) {
                        loading.showEmpty()
                    } else {
                        loading.showContent()
                    }
                }

                // Example: with pages = 3, page 3 ends load-more and page 2 lets it fire again;
                // this also runs for an empty page.
                if (curPage >= it.pages) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }

            it.showError?.let {
                loading.showError()
            }
            // Checked on every status, whatever its success or error part holds.
            when (it.errorCode) {
                40001 -> { LogoutUtils.logOut() }
                40008 -> { LiveEventBus.get("handler_999", Boolean::class.java).post(true)}
            }
        }
    }

    /**
     * The page number is sent as it stands, so the caller must set curPage first.
     */
    private fun getData() {
        mViewModel.getEvaluation(
            EvaluationPageBody(
                curPage,
                pageSize,
                GetEvaluationBody(
                    mStudyTypeBean?.classId,
                    mStudyTypeBean?.courseId,
                    "0",
                    courseName
                )
            )
        )
    }

    private fun loadMore() {
        // The page stays advanced even if the request fails, so a retry asks for this same page
        // again.
        curPage += 1
        getData()
    }

    /**
     * Does not reset curPage, unlike initData, so a failed page is fetched again rather than page
     * 1.
     */
    private fun reLoadData() {
        getData()
    }

    fun loadAppraise(classroomId:String?){
        // Written into the shared argument bean; it is lost when that bean is null.
        mStudyTypeBean?.classroomID = classroomId
        if (mFirstVisible) {
            initData()
        }
    }

    override fun initVM(): CourseAppraiseViewModel {
        return getViewModel(clazz = CourseAppraiseViewModel::class)
    }

    companion object {
        fun newInstance(studyTypeBean: StudyTypeBean?): CourseAppraiseFragment {
            val fm = CourseAppraiseFragment()
            val args = Bundle()
            args.putParcelable("StudyTypeBean", studyTypeBean)
            fm.arguments = args
            return fm
        }
    }
}
