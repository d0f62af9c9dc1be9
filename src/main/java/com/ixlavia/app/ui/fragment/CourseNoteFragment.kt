/*
 * Shows a paged list of classroom notes for the class, classroom, course and student held in the
 * fragment's arguments, with three filter buttons that also show a count for each filter. initView
 * wires the click, load-more and filter listeners, initData resets to page 1 and requests both the
 * list and the counts, and startObserve reacts to the view model's three status streams. Every
 * request in getData reads the shared curPage and loadType, and the list observer uses curPage to
 * decide whether to replace or append rows. Add and delete events posted elsewhere, and a
 * successful delete here, reload everything through initData.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.body.ClassroomNodesBody
import com.ixlavia.app.data.bean.body.ClassroomNotesPageBody
import com.ixlavia.app.data.vm.CourseNoteViewModel
import com.ixlavia.app.ui.AddCourseNoteActivity
import com.ixlavia.app.ui.adapter.CourseNoteAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_course_note.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseNoteFragment : BaseVMFragment<CourseNoteViewModel>() {
    /**
     * Sent as the request's type string: 0 for all notes, 1 for the user's own and 3 for teacher
     * notes, set only by the three filter buttons.
     */
    private var loadType = 0
    /**
     * Set in initView, so loadNote requests data only once the views exist.
     */
    private var mFirstVisible = false
    /**
     * One-based page index; filter changes and initData reset it to 1, and only loadMore
     * increments it.
     */
    private var curPage = 1
    private val pageSize = 20

    /**
     * Read once from the key newInstance writes; if it is null, every request carries null ids.
     * loadNote changes its classroomID in place, so later requests use the new value.
     */
    private val mStudyTypeBean: StudyTypeBean? by lazy { arguments?.getParcelable("StudyTypeBean") }

    private val mAdapter: CourseNoteAdapter by lazy {
        CourseNoteAdapter()
    }

    companion object {
        fun newInstance(studyTypeBean: StudyTypeBean?): CourseNoteFragment {
            return CourseNoteFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("StudyTypeBean", studyTypeBean)
                }
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_course_note
    }

    override fun initView() {
        mFirstVisible = true
        sbAdd.setOnClickListener {
            AddCourseNoteActivity.startActivity(requireContext(), mStudyTypeBean, null)
        }
        // A retry calls getData with the current page and filter; it does not reset to page 1.
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            loading.showLoading()
            reLoadData()
        }
        mAdapter.loadMoreModule.apply {
            // Lets load-more fire even when the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = true
            setOnLoadMoreListener { loadMore() }
        }
        // The detail popup can be closed only from inside, because back press and outside touches
        // are ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            XPopup.Builder(requireContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(
                    NoteDetailPopup(
                        requireContext(),
                        mAdapter.getItem(position),
                        mStudyTypeBean
                    )
                )
                .show()

        }
        mAdapter.setOnItemLongClickListener { _, _, position ->
            // Only the note's own author may delete it
            if (mAdapter.getItem(position).studentId == mStudyTypeBean?.studentId) {
                // Confirming closes the dialog and requests deletion of this note's id alone; the
                // outcome arrives through mDeleteNodesStatus.
                EnsureDialog().apply {
                    title("删除笔记")
                    message("是否删除该条笔记？")
                    confirmBtn("删除") { _, _, _ ->
                        this.dismiss()
                        mViewModel.deleteNodes (listOf(mAdapter.getItem(position).id!!))
                    }
                }.showInFragment(this)
            }
            // Returns true for every long press, including on another student's note, so the long
            // press is always consumed.
            true
        }
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            CustomDecoration(
                requireContext(),
                hasBottom = true,
                hasTop = true
            )
        )
        // Each filter button shows the loading view, goes back to page 1, refetches with its own
        // loadType and restyles all three buttons, so only the selected one has white text on the
        // yellow background.
        sbAll.setOnClickListener {
            loading.showLoading()
            loadType = 0
            curPage = 1
            getData()
            sbAll.setTextColor(Color.parseColor("#FFFFFF"))
            sbAll.setBackgroundResource(R.drawable.bg_radius_yellow)
            sbMine.setTextColor(Color.parseColor("#FF9424"))
            sbMine.setBackgroundResource(R.drawable.bg_radius_fb_3)
            sbTeacher.setTextColor(Color.parseColor("#FF9424"))
            sbTeacher.setBackgroundResource(R.drawable.bg_radius_fb_3)
        }
        sbMine.setOnClickListener {
            loading.showLoading()
            loadType = 1
            curPage = 1
            getData()
            sbAll.setTextColor(Color.parseColor("#FF9424"))
            sbAll.setBackgroundResource(R.drawable.bg_radius_fb_3)
            sbMine.setTextColor(Color.parseColor("#FFFFFF"))
            sbMine.setBackgroundResource(R.drawable.bg_radius_yellow)
            sbTeacher.setTextColor(Color.parseColor("#FF9424"))
            sbTeacher.setBackgroundResource(R.drawable.bg_radius_fb_3)
        }
        sbTeacher.setOnClickListener {
            loading.showLoading()
            loadType = 3
            curPage = 1
            getData()
            sbAll.setTextColor(Color.parseColor("#FF9424"))
            sbAll.setBackgroundResource(R.drawable.bg_radius_fb_3)
            sbMine.setTextColor(Color.parseColor("#FF9424"))
            sbMine.setBackgroundResource(R.drawable.bg_radius_fb_3)
            sbTeacher.setTextColor(Color.parseColor("#FFFFFF"))
            sbTeacher.setBackgroundResource(R.drawable.bg_radius_yellow)
        }
        // Any posted value reloads the list, whether it is true or false; observing with the
        // fragment as owner ties the subscription to its lifecycle.
        LiveEventBus.get("add_note_success", Boolean::class.java).observe(this, {
            initData()
        })
        LiveEventBus.get("del_note_success", Boolean::class.java).observe(this, {
            initData()
        })
    }

    /**
     * Counts are always requested with type "0", whichever filter is selected, so all three labels
     * refresh together.
     */
    override fun initData() {
        curPage = 1
        getData()
        mViewModel.getClassroomNodesCount(
            ClassroomNodesBody(
                mStudyTypeBean?.classId,
                mStudyTypeBean?.classroomID,
                mStudyTypeBean?.courseId,
                mStudyTypeBean?.studentId,
                type = "0"
            )
        )
    }

    override fun initVM(): CourseNoteViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Rewrites the three button labels with the totals; error code 40001 logs out and 40008
        // posts handler_999, as in the other two observers.
        mViewModel.mClassroomNodesCountStatus.observe(this, Observer {
            if (it.showSuccess != null) {
                val mCountDataBean = it.showSuccess
                sbAll.text = "全部(${mCountDataBean.total})"
                sbMine.text = "只看我的(${mCountDataBean.ownTotal})"
                sbTeacher.text = "只看老师(${mCountDataBean.teacherTotal})"
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        mViewModel.mClassroomNodesStatus.observe(this, Observer {
            if (it.showSuccess != null) {
                val noteData = it.showSuccess
                // An empty result on page 1 shows the empty view, while on a later page it leaves
                // the list unchanged.
                if (noteData.records.isNullOrEmpty()) {
                    if (curPage == 1) {
                        loading.showEmpty()
                    }
                } else {
                    // Page 1 replaces the rows and later pages append. For example, with 45 notes
                    // and pageSize 20, pages is 3: page 1 sets 20 rows, pages 2 and 3 add 20 and
                    // 5, and the check below ends loading at page 3.
                    if (curPage == 1) {
                        mAdapter.setList(noteData.records)
                    } else {
                        mAdapter.addData(noteData.records!!)
                    }
                    loading.showContent()
                }
                // When curPage has reached the server's page count, load-more stops; otherwise the
                // next scroll to the end calls loadMore.
                if (curPage >= noteData.pages) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The error view replaces whatever is shown, even rows loaded earlier.
            if (it.showError != null) {
                loading.showError()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        mViewModel.mDeleteNodesStatus.observe(this, Observer {
            // The progress dialog follows showLoading, so any emission without it closes the
            // dialog.
            if (it.showLoading) {
                showProgressDialog("正在删除")
            } else {
                dismissProgressDialog()
            }
            // After a delete succeeds, both the list and the counts reload from page 1.
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("删除成功")
                loading.showLoading()
                initData()
            }
            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError!!)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    /**
     * Switches the notes to another classroom. Before initView has run, it only stores the id;
     * after that, it reloads at once.
     */
    fun loadNote(classroomId: String?) {
        mStudyTypeBean?.classroomID = classroomId
        if (mFirstVisible) initData()
    }

    private fun getData() {
        mViewModel.getClassroomNodes(
            ClassroomNotesPageBody(
                curPage, pageSize, ClassroomNodesBody(
                    mStudyTypeBean?.classId,
                    mStudyTypeBean?.classroomID,
                    mStudyTypeBean?.courseId,
                    mStudyTypeBean?.studentId,
                    type = "$loadType"
                )
            )
        )
    }

    /**
     * The page is advanced before the request, so the observer sees the new page number when the
     * response arrives.
     */
    private fun loadMore() {
        curPage++
        getData()
    }

    /**
     * Keeps the current page and filter, so a failed page is requested again as it was.
     */
    private fun reLoadData() {
        getData()
    }
}
