/*
 * Shows one level of an organization tree as a horizontal breadcrumb row, a list of child
 * organizations and a list of employees. When orgId is not "0", initData asks the view model for
 * the path to the current organization. When it is "0", it builds a two-entry breadcrumb locally.
 * In both cases it then queries the child organizations and the employees, and startObserve feeds
 * each LiveData result into its adapter. Moving to another organization relaunches this activity
 * with a new orgId and finishes the current one, so the screen is replaced rather than stacked.
 * Error codes 40001 and 40008 from any of the three queries are posted as LiveEventBus events.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.vm.StudyGroupViewModel
import com.ixlavia.im.ui.adapter.StudyGroupAdapter
import com.ixlavia.im.ui.adapter.StudyGroupSelectAdapter
import com.ixlavia.im.ui.adapter.StudyJobAdapter
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class StudyGroupActivity : BaseVMActivity<StudyGroupViewModel>() {

    private val selectAdapter by lazy { StudyGroupSelectAdapter() }
    private val groupAdapter by lazy { StudyGroupAdapter() }
    private val jobAdapter by lazy { StudyJobAdapter() }
    /**
     * Read once from the "OrgId" extra written by startActivity; it is null if the activity was
     * started without extras, and "0" marks the top level.
     */
    private val orgId by lazy { intent.extras?.getString("OrgId") }
    private val orgName by lazy { intent.extras?.getString("OrgName") }

    override fun setLayoutId(): Int {
        return R.layout.activity_study_group
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = orgName
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }

        // Position 0 is the root entry and the last position is the current organization; any
        // middle entry is an ancestor to jump to. For example, with a breadcrumb [root, A, B]
        // shown for B, tapping 1 reopens this screen for A. At the top level the locally built
        // list has two entries, so position 1 is the last one and is ignored.
        selectAdapter.setOnItemClickListener { _, _, position ->
            if (orgId == "0" && position == 0) {
                finish()
            } else if (orgId != "0" && position == 0) {
                // Reopens at the top level, titled with the root entry's name.
                startActivity(this, "0", selectAdapter.getItem(position).name)
                finish()
            } else if (position == selectAdapter.data.size - 1) {
                //不做处理
            } else {
                startActivity(
                    this,
                    selectAdapter.getItem(position).id.toString(),
                    selectAdapter.getItem(position).name
                )
                finish()
            }
        }

        val layoutManager = LinearLayoutManager(this)
        // Horizontal so the breadcrumb reads as a single row.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        val select = findViewById<RecyclerView>(R.id.select)
        select.layoutManager = layoutManager
        select.adapter = selectAdapter

        // Drilling into a child organization replaces this screen with one for the child.
        groupAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                this,
                groupAdapter.getItem(position).id.toString(),
                groupAdapter.getItem(position).name
            )
            finish()
        }
        val groupRecyclerView = findViewById<RecyclerView>(R.id.groupRecyclerView)
        groupRecyclerView.adapter = groupAdapter
        groupRecyclerView.addItemDecoration(CustomDecoration(this, hasBottom = true, hasTop = true))

        // Opens the employee's details without finishing, so back returns to this list.
        jobAdapter.setOnItemClickListener { _, _, position ->
            UserInfoActivity.startActivity(this, jobAdapter.getItem(position))
        }
        val jobRecyclerView = findViewById<RecyclerView>(R.id.jobRecyclerView)
        jobRecyclerView.adapter = jobAdapter
        jobRecyclerView.addItemDecoration(CustomDecoration(this, hasBottom = true, hasTop = true))
    }


    override fun initData() {
        // A null orgId also takes this branch, so getOrgLink receives null.
        if (orgId != "0") {
            mViewModel.getOrgLink(orgId)
        } else {
            val temp = mutableListOf<UserOrgBean>()
            // Placeholder beans with id 0 where only the name is filled: a fixed root label first,
            // then this screen's own title.
            temp.add(UserOrgBean(null, 0, null, null, null, null, null, null, null, "组织", null, null, null, null, null))
            temp.add(UserOrgBean(null, 0, null, null, null, null, null, null, null, orgName, null, null, null, null, null))
            selectAdapter.setList(temp)
        }
        // Both queries run in either branch, always with a null second argument.
        mViewModel.queryOrg(orgId, null)
        mViewModel.queryEmployee(orgId, null)
    }

    override fun initVM() = getViewModel<StudyGroupViewModel>()

    override fun startObserve() {
        with(mViewModel) {
            mOrgLinkStatus.observe(this@StudyGroupActivity, Observer {
                // A null or empty result leaves whatever the adapter already shows, so the locally
                // built top-level breadcrumb is not cleared.
                it.showSuccess?.let { data ->
                    if (data.isNotEmpty()) {
                        selectAdapter.setList(data)
                    }
                }

                // Checked apart from showSuccess, so one result can both update the list and post
                // an event.
                val errorCode = it.errorCode
                //登录超时
                if (errorCode != null && errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }

                // Posts true on the "handler_999" channel for code 40008.
                if (errorCode != null && errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })


            mOrgQueryStatus.observe(this@StudyGroupActivity, Observer {
                it.showSuccess?.let { data ->
                    if (data.isNotEmpty()) {
                        groupAdapter.setList(data)
                    }
                }

                val errorCode = it.errorCode
                //登录超时
                if (errorCode != null && errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }

                if (errorCode != null && errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })


            mEmployeeQueryStatus.observe(this@StudyGroupActivity, Observer {
                it.showSuccess?.let { data ->
                    data.records?.let { list ->
                        if (list.isNotEmpty()) {
                            jobAdapter.setList(list)
                        }
                    }
                }

                val errorCode = it.errorCode
                //登录超时
                if (errorCode != null && errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }

                if (errorCode != null && errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
        }
    }

    companion object {
        /**
         * The context is only used to build the Intent; the launch itself goes through
         * ActivityUtils.
         */
        fun startActivity(context: Context, orgId: String, orgName: String?) {
            val intent = Intent(context, StudyGroupActivity::class.java)
            val bundle = Bundle()
            bundle.putString("OrgId", orgId)
            bundle.putString("OrgName", orgName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

}
