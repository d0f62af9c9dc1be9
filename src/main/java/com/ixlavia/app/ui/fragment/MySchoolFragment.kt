/*
 * Shows the schools the user has joined and lets them switch to one. initData asks the
 * Koin-provided view model for the list, and startObserve feeds each result into the adapter and
 * the loading view. The entry whose tenantId equals the stored schoolId is moved to the front.
 * Tapping an entry writes that school into the shared base properties, then restarts
 * CeCollegeActivity and closes every other activity. Error codes 40001 and 40008 trigger a logout
 * or a LiveEventBus post.
 */
package com.ixlavia.app.ui.fragment

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.vm.MySchoolViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ListModel
import com.ixlavia.base.schoolId
import com.ixlavia.base.schoolName
import com.ixlavia.base.schoolType
import com.ixlavia.base.temporary
import com.ixlavia.base.tenantId
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_my_school.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MySchoolFragment : BaseVMFragment<MySchoolViewModel>() {

    private val mAdapter: JoinSchoolAdapter by lazy {
        JoinSchoolAdapter(2)
    }

    override fun initVM(): MySchoolViewModel {
        return getViewModel()
    }

    override fun startObserve() {

        mViewModel.mMySchoolStatus.observe(this, Observer {
            when (it) {
                is ListModel<List<SchoolBean>> -> {
                    //处理你的成功和失败的消息订阅
                    it.showSuccess?.let { mSchoolList ->
                        if (mSchoolList.isEmpty()) {
                            loading.showEmpty()
                        } else {
                            // the current school is placed at the top of the list
                            mSchoolList.forEach { item ->
                                if (item.tenantId == schoolId) {
                                    mAdapter.addData(0, item)
                                } else {
                                    mAdapter.addData(item)
                                }
                            }
                            loading.showContent()
                        }
                    }
                    // A non-null showError swaps the content for the error view, whose retry
                    // button is set up in initView.
                    it.showError?.let {
                        loading.showError()
                    }
                    // These code checks run on every result, whether or not showSuccess or
                    // showError was set.
                    if (it.errorCode == 40001) {
                        LogoutUtils.logOut()
                    }
                    if (it.errorCode == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }

                }
            }
        })
    }

    override fun initView() {
        rlSearch.setOnClickListener {
            // The search bar posts 1 on the "cloud_select2" channel, and any subscriber to that
            // channel handles the tap.
            LiveEventBus.get("cloud_select2", Int::class.java).post(1)
        }
        loading.run {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // The retry shows the spinner again and reloads. The new result comes back through the
            // observer in startObserve.
            setRetryListener {
                loading.showLoading()
                initData()
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item=mAdapter.getItem(position)
            tenantId = item.tenantId
            // Setting schoolId to the chosen tenantId means the next load puts this school at the
            // top.
            schoolId=item.tenantId
            schoolName = item.universityName
            schoolType = item.tenantChildType
            temporary=false
            // The old CeCollegeActivity is finished first, then a new one is started. Finishing
            // all other activities after that leaves only the new instance.
            ActivityUtils.finishActivity(CeCollegeActivity::class.java)
            CeCollegeActivity.startActivity(requireContext(), null)
            ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)

        }

        recyclerView.run {
            adapter = mAdapter
            addItemDecoration(CustomDecoration(requireContext(), hasBottom = true, hasTop = false))
        }
    }


    override fun initData() {
        mViewModel.getMySchool()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_my_school
    }

}
