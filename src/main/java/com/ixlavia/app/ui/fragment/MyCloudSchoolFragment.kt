/*
 * Shows the user's list of schools, lets them filter it by parent type with a horizontal chip row,
 * make a school active, or remove one after a confirm dialog. initView wires both adapters, the
 * loading layout and the dialogs, initData asks the view model for the list, and startObserve
 * reacts to three status streams. Both list streams run the same steps: put the active school
 * first, order the rest, and build the chip row from the parent types present. schoolData holds
 * that ordered list and is what every chip filter reads from.
 */
package com.ixlavia.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.SchoolSortBean
import com.ixlavia.app.data.vm.MyCloudSchoolViewModel
import com.ixlavia.app.ui.adapter.MyCloudSchoolAdapter
import com.ixlavia.app.ui.adapter.MyCloudSchoolSortAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.app.view.HorizontalRecyclerview
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.isTemporary
import com.ixlavia.base.schoolId
import com.ixlavia.base.schoolName
import com.ixlavia.base.schoolType
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyCloudSchoolFragment : BaseVMFragment<MyCloudSchoolViewModel>() {
    /**
     * Chip adapter for the parent-type filter row; its position 0 is the all-types chip with id
     * "0", which the observers always insert first.
     */
    private val mAdapter1: MyCloudSchoolSortAdapter by lazy {
        MyCloudSchoolSortAdapter()
    }
    /**
     * School list adapter; its remove button, row clicks and move flag are wired in initView.
     */
    private val mAdapter2: MyCloudSchoolAdapter by lazy {
        MyCloudSchoolAdapter(1)
    }
    /**
     * Ordered copy of the last non-empty result: the active school, then entries whose msg is not
     * "0", then those whose msg is "0". Chip filtering reads from here rather than from the
     * adapter, so a filtered view can be widened back to the full list.
     */
    private val schoolData: MutableList<SchoolBean> = mutableListOf()

    override fun startObserve() {
        mViewModel.apply {
            // Remove progress: a loading state shows the progress dialog and any other state hides
            // it; the end and error branches also hide it before acting.
            mRemoveSchoolStatus.observe(this@MyCloudSchoolFragment, {
                if (it.showLoading) {
                    showProgressDialog("正在移除")
                } else {
                    dismissProgressDialog()
                }
                // After a successful remove the list is queried again, so the removed school drops
                // out and the chips are rebuilt.
                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("移除成功")
                    mViewModel.queryMySchool(userId)
                }
                it.showError?.apply {
                    dismissProgressDialog()
                    showToast(this)
                }
                // 40001 logs the user out and 40008 posts true on the "handler_999" bus key; both
                // checks run regardless of the success or error branches above.
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mQuerySchoolStatus.observe(this@MyCloudSchoolFragment, {
                it.showSuccess?.apply {
                    // An empty success shows the empty page and leaves both adapters as they were.
                    if (this.isNotEmpty()) {
                        // Cleared so a repeated load does not append onto the previous result.
                        if (schoolData.size > 0) {
                            schoolData.clear()
                        }
                        //把当前学校放到第一位
                        for (item in this) {
                            // Only the first entry matching schoolId is taken; any later entries
                            // with that id are also skipped by the next two passes, which require
                            // a different tenantId.
                            if (item.tenantId == schoolId) {
                                schoolData.add(item)
                                break
                            }
                        }
                        //先取msg不为0的
                        for (item in this) {
                            // Example: input [B msg "2", A active, C msg "0", D msg "5"] gives [A,
                            // B, D, C]; server order is kept within each group.
                            if (item.tenantId != schoolId) {
                                if (item.msg != "0") {
                                    schoolData.add(item)
                                }
                            }
                        }
                        //再取msg为0的
                        for (item in this) {
                            if (item.tenantId != schoolId && item.msg == "0") {
                                schoolData.add(item)
                            }
                        }
                        //筛选学校类型
                        val schoolSortList = mutableSetOf<SchoolSortBean>()
                        // Inserted first and checked, so a LinkedHashSet keeps it at position 0,
                        // which the chip click handler treats as show-everything.
                        schoolSortList.add(SchoolSortBean("0", "全部", true))
                        for (item in this) {
                            // An entry missing either the type code or its name adds no chip.
                            if (item.tenantParentType.isNullOrEmpty() || item.tenantParentTypeName.isNullOrEmpty()) {
                            } else {
                                schoolSortList.add(
                                    SchoolSortBean(
                                        item.tenantParentType,
                                        item.tenantParentTypeName,
                                        false
                                    )
                                )
                            }
                        }
                        // Needs the all chip plus at least two more entries; e.g. a list whose
                        // schools all share one type gives a size of 2 and the row is hidden.
                        if (schoolSortList.size >= 3) {
                            this@MyCloudSchoolFragment.requireView()
                                .findViewById<HorizontalRecyclerview>(R.id.recyclerView1).visibility =
                                View.VISIBLE
                            mAdapter1.setList(schoolSortList.toList())
                        } else {
                            this@MyCloudSchoolFragment.requireView()
                                .findViewById<HorizontalRecyclerview>(R.id.recyclerView1).visibility =
                                View.GONE
                        }
                        // The unfiltered ordered list is shown after every non-empty load.
                        mAdapter2.setList(schoolData)
                        this@MyCloudSchoolFragment.requireView().findViewById<LoadingLayout>(R.id.loading)
                            .showContent()
                    } else {
                        this@MyCloudSchoolFragment.requireView().findViewById<LoadingLayout>(R.id.loading)
                            .showEmpty()
                    }
                }
                // An error toasts the message and switches the loading layout to its error page,
                // whose retry listener runs initData again.
                it.showError?.apply {
                    showToast(this)
                    this@MyCloudSchoolFragment.requireView()
                        .findViewById<LoadingLayout>(R.id.loading).showError()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            // Handled step for step like mQuerySchoolStatus above: same ordering, chip building
            // and error codes.
            mMySchoolStatus.observe(this@MyCloudSchoolFragment, {
                it.showSuccess?.apply {
                    if (this.isNotEmpty()) {
                        if (schoolData.size > 0) {
                            schoolData.clear()
                        }
                        //把当前学校放到第一位
                        for (item in this) {
                            if (item.tenantId == schoolId) {
                                schoolData.add(item)
                                break
                            }
                        }
                        //先取msg不为0的
                        for (item in this) {
                            if (item.tenantId != schoolId) {
                                if (item.msg != "0") {
                                    schoolData.add(item)
                                }
                            }
                        }
                        //再取msg为0的
                        for (item in this) {
                            if (item.tenantId != schoolId && item.msg == "0") {
                                schoolData.add(item)
                            }
                        }
                        //筛选学校类型
                        val schoolSortList = mutableSetOf<SchoolSortBean>()
                        schoolSortList.add(SchoolSortBean("0", "全部", true))
                        for (item in this) {
                            if (item.tenantParentType.isNullOrEmpty() || item.tenantParentTypeName.isNullOrEmpty()) {
                            } else {
                                schoolSortList.add(
                                    SchoolSortBean(
                                        item.tenantParentType,
                                        item.tenantParentTypeName,
                                        false
                                    )
                                )
                            }
                        }
                        if (schoolSortList.size >= 3) {
                            this@MyCloudSchoolFragment.requireView()
                                .findViewById<HorizontalRecyclerview>(R.id.recyclerView1).visibility =
                                View.VISIBLE
                            mAdapter1.setList(schoolSortList.toList())
                        } else {
                            this@MyCloudSchoolFragment.requireView()
                                .findViewById<HorizontalRecyclerview>(R.id.recyclerView1).visibility =
                                View.GONE
                        }
                        mAdapter2.setList(schoolData)
                        this@MyCloudSchoolFragment.requireView().findViewById<LoadingLayout>(R.id.loading)
                            .showContent()
                    } else {
                        this@MyCloudSchoolFragment.requireView().findViewById<LoadingLayout>(R.id.loading)
                            .showEmpty()
                    }
                }
                it.showError?.apply {
                    showToast(this)
                    this@MyCloudSchoolFragment.requireView()
                        .findViewById<LoadingLayout>(R.id.loading).showError()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
        }
    }

    override fun initView() {
        // Error and retry text are set once; the retry listener shows the loading page first, then
        // reissues the query through initData.
        val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            initData()
        }
        // Marks the tapped chip, then filters schoolData by that chip's tenantParentType; position
        // 0 restores the full list.
        mAdapter1.setOnItemClickListener { _, _, position ->
            mAdapter1.setSchoolChecked(position)
            if (position == 0) {
                mAdapter2.setList(schoolData)
            } else {
                val parentType = mAdapter1.getItem(position).tenantParentType
                val parentTypeList = mutableListOf<SchoolBean>()
                // Filtering keeps schoolData order, so the active school stays first when its type
                // matches; when nothing matches, the list on screen is left unchanged.
                if (schoolData.isNotEmpty()) {
                    for (item in schoolData) {
                        if (item.tenantParentType == parentType) {
                            parentTypeList.add(item)
                        }
                    }
                    if (parentTypeList.isNotEmpty()) {
                        mAdapter2.setList(parentTypeList)
                    }
                }
            }
        }
        mAdapter2.addChildClickViewIds(R.id.tvRemove)
        // The remove button opens a confirm dialog; only the confirm button calls removeMySchool,
        // with the tenantId of the row at the tapped position read when confirm is pressed. The
        // outcome arrives through mRemoveSchoolStatus.
        mAdapter2.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvRemove -> {
                    EnsureDialog().apply {
                        title("温馨提示")
                        message("您是否确认移除该数字云校？")
                        cancelBtn("取消") { _, _, _ ->
                            this.dismiss()
                        }
                        confirmBtn("确认") { _, _, _ ->
                            this.dismiss()
                            mViewModel.removeMySchool(
                                userId,
                                mAdapter2.getItem(position).tenantId
                            )
                        }
                    }.showInFragment(this@MyCloudSchoolFragment)
                }
            }
        }
        mAdapter2.setOnItemClickListener { _, _, position ->
            mAdapter2.getItem(position).also {
                // Makes the tapped school active by writing its tenantId to both tenantId and
                // schoolId, plus its name and child type; since schoolId now matches it, the next
                // load places this school first.
                tenantId = it.tenantId
                schoolId = it.tenantId
                schoolName = it.universityName
                schoolType = it.tenantChildType
                isTemporary = false
            }
            // Posts 4 on "close_show" and true on "refresh_school" so other listeners can react to
            // the switch.
            LiveEventBus.get("close_show", Int::class.java).post(4)
            LiveEventBus.get("refresh_school", Boolean::class.java).post(true)
        }
        val mRecyclerView1 =
            requireView().findViewById<HorizontalRecyclerview>(R.id.recyclerView1)
        // The chip row scrolls horizontally, one chip after another.
        mRecyclerView1.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mRecyclerView1.adapter = mAdapter1
        val mRecyclerView2 =
            requireView().findViewById<RecyclerView>(R.id.recyclerView2)
        mRecyclerView2.addItemDecoration(CustomDecoration(requireContext()))
        mRecyclerView2.adapter = mAdapter2
        // The Boolean posted on "manager_school" is passed to setMoveFlag, observed with this
        // fragment as lifecycle owner.
        LiveEventBus.get("manager_school", Boolean::class.java).observe(this@MyCloudSchoolFragment,{
            mAdapter2.setMoveFlag(it)
        })
    }

    /**
     * Loads the list for the current userId; the retry button calls this too.
     */
    override fun initData() {
        mViewModel.queryMySchool(userId)
    }

    override fun setLayoutResId(): Int = R.layout.fragment_my_cloud_school

    /**
     * The view model comes from Koin through getViewModel.
     */
    override fun initVM(): MyCloudSchoolViewModel =
        getViewModel()
}
