/*
 * Shows the user's organisations and study groups in two lists, and sends taps on them to other
 * screens. initView wires up the title bar, the search row, the header row and both adapters.
 * initData asks the view model for the org list and for the study groups of the current employee
 * id. startObserve fills each adapter when its status LiveData carries a success result. It also
 * rebroadcasts two error codes on LiveEventBus.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getTenantName
import com.ixlavia.base.getUserFromJson
import com.ixlavia.im.R
import com.ixlavia.im.data.vm.OrgViewModel
import com.ixlavia.im.ui.adapter.OrgAdapter
import com.ixlavia.im.ui.adapter.OrgStudyGroupAdapter
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrgActivity : BaseVMActivity<OrgViewModel>() {

    override fun setLayoutId(): Int {
        return R.layout.activity_org
    }

    /**
     * Lazy so that the click listener set in initView and the observer in startObserve use the
     * same adapter instance.
     */
    private val mAdapter by lazy {
        OrgAdapter()
    }

    private val studyGroupAdapter by lazy {
        OrgStudyGroupAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only title bar action 2 closes the screen; every other action is ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == 2) {
                finish()
            }
        }

        findViewById<RelativeLayout>(R.id.rlSearch).setOnClickListener {
            ActivityUtils.startActivity(AddressSearchActivity::class.java)
        }

        findViewById<TextView>(R.id.tvOrgName).text = getTenantName()
        // Opens StudyGroupActivity with id "0" and the org name read from the header at click
        // time.
        findViewById<RelativeLayout>(R.id.rlOrg).setOnClickListener {
            StudyGroupActivity.startActivity(
                this,
                "0",
                findViewById<TextView>(R.id.tvOrgName).text.toString()
            )
        }

        // The item is read by position from the adapter's current list, so its id and name match
        // what setList last supplied.
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            StudyGroupActivity.startActivity(
                this,
                mAdapter.getItem(i).id.toString(),
                mAdapter.getItem(i).name
            )
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            addItemDecoration(CustomDecoration(this@OrgActivity, hasBottom = true, hasTop = true))
        }

        studyGroupAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            GroupChatActivity.startActivity(
                this,
                studyGroupAdapter.getItem(i).lvxinGroupId,
                studyGroupAdapter.getItem(i).groupName
            )
        }
        findViewById<RecyclerView>(R.id.studyRecyclerView).apply {
            adapter = studyGroupAdapter
            addItemDecoration(CustomDecoration(this@OrgActivity, hasBottom = true, hasTop = true))
        }
    }

    override fun initData() {
        mViewModel.getUserOrg()

        // If no user can be parsed from the stored JSON, the employee id sent is null; the second
        // argument is always null here.
        mViewModel.getStudyGroup(getUserFromJson()?.employeeId, null)

    }

    override fun initVM(): OrgViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mOrgStatus.observe(this, Observer {
            it.showSuccess?.let { data ->
                data.orgList?.let { result ->
                    if (!result.isNullOrEmpty()) {
                        mAdapter.setList(result)
                    }
                }
            }
            // Checked whether or not there is a success result: 40001 posts true on
            // "login_timeout", and 40008 posts true on "handler_999".
            if (it.errorCode == 40001) {       //超时为40001
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        mViewModel.mStudyGroupStatus.observe(this, Observer {
            // Unlike the org list, any non-null result is set, so an empty list clears the study
            // group adapter.
            it.showSuccess?.let { data ->
                studyGroupAdapter.setList(data)
            }
            if (it.errorCode == 40001) {       //超时为40001
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

    }

}
