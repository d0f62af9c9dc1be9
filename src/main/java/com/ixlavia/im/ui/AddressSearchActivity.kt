/*
 * Searches employees, organizations and study groups by the keyword typed into the title bar, and
 * shows each result set in its own list section. Submitting a non-empty key makes search fire
 * three view model queries. startObserve attaches one observer per query status; each observer
 * fills the matching adapter and shows or hides that section. Each observer also turns error codes
 * 40001 and 40008 into events on the shared event bus, and tapping a row opens the matching detail
 * or chat screen.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import android.view.View
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserFromJson
import com.ixlavia.im.R
import com.ixlavia.im.data.vm.AddressSearchViewModel
import com.ixlavia.im.ui.adapter.OrgStudyGroupAdapter
import com.ixlavia.im.ui.adapter.StudyGroupAdapter
import com.ixlavia.im.ui.adapter.StudyJobAdapter
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_address_search.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *
 * <p> @description: 通讯录搜索，标题栏搜索、机构、联系人、学习部落
 */
class AddressSearchActivity : BaseVMActivity<AddressSearchViewModel>() {
    override fun setLayoutId(): Int {
        return R.layout.activity_address_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.centerSearchEditText.hint = "请输入搜索关键字"
        // Only the back button and search submit are handled; every other title bar action is
        // ignored.
        titleBar.setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
                CommonTitleBar.ACTION_SEARCH_SUBMIT -> {
                    val key = titleBar.searchKey
                    // A null or empty key shows a toast instead, so no query is ever sent with a
                    // blank keyword.
                    if (key.isNullOrEmpty()) {
                        showToast("请输入搜索关键字")
                    } else {
                        search(titleBar.searchKey)
                    }
                }
            }

        }

        groupAdapter.setOnItemClickListener { adapter, view, position ->
            StudyGroupActivity.startActivity(
                this,
                groupAdapter.getItem(position).id.toString(),
                groupAdapter.getItem(position).name
            )
            // Finishing after opening the organization screen drops the search from the back
            // stack; tapping a user or study group row leaves this screen open behind the new one.
            finish()
        }

        orgRecyclerView.adapter = groupAdapter
        orgRecyclerView.addItemDecoration(CustomDecoration(this, hasBottom = true, hasTop = true))

        jobAdapter.setOnItemClickListener { adapter, view, position ->
            UserInfoActivity.startActivity(this, jobAdapter.getItem(position))
        }

        userRecyclerView.adapter = jobAdapter
        userRecyclerView.addItemDecoration(CustomDecoration(this, hasBottom = true, hasTop = true))

        studyGroupAdapter.setOnItemClickListener { adapter, view, position ->
            GroupChatActivity.startActivity(
                this,
                studyGroupAdapter.getItem(position).lvxinGroupId, studyGroupAdapter.getItem(position).groupName
            )
        }

        groupRecyclerView.adapter = studyGroupAdapter
        groupRecyclerView.addItemDecoration(CustomDecoration(this, hasBottom = true, hasTop = true))

    }

    override fun initVM() = getViewModel<AddressSearchViewModel>()

    override fun startObserve() {
        // When records is null or empty the user section is hidden, but the adapter keeps its
        // previous list. A status whose showSuccess is null leaves the section as it was.
        mViewModel.mEmployeeQueryStatus.observe(this, {
            if (it.showSuccess != null) {
                if (it.showSuccess!!.records.isNullOrEmpty()) {
                    llUser.visibility = View.GONE
                } else {
                    jobAdapter.setList(it.showSuccess!!.records)
                    llUser.visibility = View.VISIBLE
                }
            }

            // 40001 is posted as login_timeout and 40008 as handler_999. The same two checks are
            // repeated in all three observers, so a change to this mapping has to be made in each.
            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout",
                    Boolean::class.java).post(true)//登录超时
            }

            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",
                    Boolean::class.java).post(true)
            }
        })

        // Same pattern as the employee observer, except that showSuccess is itself the list and is
        // checked with isEmpty.
        mViewModel.mOrgQueryStatus.observe(this, {
            if (it.showSuccess != null) {
                if (it.showSuccess!!.isEmpty()) {
                    llOrg.visibility = View.GONE
                } else {
                    llOrg.visibility = View.VISIBLE
                    groupAdapter.setList(it.showSuccess)
                }
            }

            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout",
                    Boolean::class.java).post(true)//登录超时
            }

            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",
                    Boolean::class.java).post(true)
            }
        })
        mViewModel.mStudyGroupStatus.observe(this, {
            if (it.showSuccess != null) {
                if (it.showSuccess!!.isEmpty()) {
                    llGroup.visibility = View.GONE
                } else {
                    llGroup.visibility = View.VISIBLE
                    studyGroupAdapter.setList(it.showSuccess)
                }
            }

            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout",
                    Boolean::class.java).post(true)//登录超时
            }

            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",
                    Boolean::class.java).post(true)
            }
        })
    }

    override fun initData() {

    }

    /**
     * The employee and organization queries both pass "0" as the first argument. The study group
     * query uses the stored user's employeeId instead, which is null if getUserFromJson returns
     * null.
     */
    private fun search(key: String?) {
        mViewModel.queryEmployee("0", key)
        mViewModel.queryOrg("0", key)
        val mFormBean = getUserFromJson()
        mViewModel.getStudyGroup(mFormBean?.employeeId, key)
    }

    /**
     * Lazy creation means whichever of initView or an observer touches an adapter first creates
     * it, and both then share that one instance.
     */
    private val groupAdapter: StudyGroupAdapter by lazy {
        StudyGroupAdapter()
    }
    private val jobAdapter: StudyJobAdapter by lazy {
        StudyJobAdapter()
    }
    private val studyGroupAdapter: OrgStudyGroupAdapter by lazy {
        OrgStudyGroupAdapter()
    }

}
