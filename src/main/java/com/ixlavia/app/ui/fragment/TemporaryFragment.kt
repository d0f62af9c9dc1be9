/*
 * Lists the schools the user can switch to temporarily and logs in to the chosen one. initData
 * loads the list for the stored user id, and the mTenantListStatus observer either fills the
 * adapter or puts LoadingLayout into its empty or error state. Tapping an item saves a rollback,
 * writes the school into stored prefs and calls schoolUserLogin. The mSchoolUserLoginStatus
 * observer then either keeps the new prefs and restarts CeCollegeActivity, or runs the rollback to
 * put the old values back.
 */
package com.ixlavia.app.ui.fragment

import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.TemporaryViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.TemporaryAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseMmkvExtKt
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.keepSchoolPrefs
import com.jeremyliao.liveeventbus.LiveEventBus

import ezy.ui.layout.LoadingLayout

import org.koin.androidx.viewmodel.ext.android.getViewModel

/*----------------------------------------------------------------
 *弹窗:临时切换 高校列表
 *----------------------------------------------------------------*/
class TemporaryFragment : BaseVMFragment<TemporaryViewModel>() {

    private val mAdapter by lazy {
        TemporaryAdapter()
    }
    /**
     * Set on each item tap and cleared in both the login success branch and the login error
     * branch, so it is non-null while a login reply is pending.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun initVM(): TemporaryViewModel =
        getViewModel()


    override fun startObserve() {
        //获取可临时切换的院校列表
        mViewModel.mTenantListStatus.observe(this) { it ->
            //如果成功
            it.showSuccess?.let {
                // An empty list shows the empty view and leaves the adapter's earlier items in
                // place; a non-empty list replaces them.
                if (it.isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    mAdapter.setList(it)
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                }
            }
            //如果加载出错
            it.showError?.let {
                // The error view offers the retry text set in initView.
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // 40001 logs out and 40008 posts true on handler_999; the two checks run
            // independently.
            it.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
        //学校用户登录
        mViewModel.mSchoolUserLoginStatus.observe(this) { it ->
            //正在加载
            if (it.showLoading == true) {
                // Any emission whose showLoading is not true closes the dialog, so success and
                // error replies close it too.
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            //如果成功
            it.showSuccess?.let {
                dismissProgressDialog()
                // Dropping the rollback keeps the prefs written at tap time as the current school.
                mSchoolRollback = null
                //更新访客类型
                BaseMmkvExtKt.setVisitFlag(it.visitType)
                //已经是临时切换状态
                BaseMmkvExtKt.setTemporary(true)
                // The old CeCollegeActivity is finished and a fresh one started. Then every
                // activity not of that class is finished, so only CeCollegeActivity remains.
                ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                CeCollegeActivity.startActivity(requireContext(), null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            //如果加载出错
            it.showError?.let {
                // The rollback runs before the toast and restores the prefs saved at tap time.
                mSchoolRollback?.invoke()
                mSchoolRollback = null
                showToast(it)
                dismissProgressDialog()
            }
            it.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rlSearch)
            .setOnClickListener {
                // Posts 1 on cloud_select1; whatever observes that key acts on it.
                LiveEventBus.get("cloud_select1", Int::class.java).post(1)
            }
        requireView().findViewById<LoadingLayout>(R.id.loading).also { layout ->
            layout.setErrorText("服务器好像出了点问题，请稍后再试")
            layout.setRetryText("加载失败，请点我重试")
            // Retry shows the loading state and calls initData again. The result comes back
            // through mTenantListStatus.
            layout.setRetryListener {
                layout.showLoading()
                initData()
            }
        }
        //item的点击事件
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // The tenant id is written as both tenant and school id. The body below reads the
            // school id back from storage, so these writes must come before it is built. The
            // previous values are kept so that a failed login puts them back.
            mSchoolRollback = keepSchoolPrefs()
            BaseMmkvExtKt.setTenantId(item.tenantId)
            BaseMmkvExtKt.setSchoolId(item.tenantId)
            BaseMmkvExtKt.setSchoolName(item.universityName)
            BaseMmkvExtKt.setSchoolType(item.tenantChildType)
            // The body holds the active id, the fixed mode "TEMPORARY", the school id just written
            // (equal to the item's tenant id) and the user id.
            val body = SchoolUserLoginBody(
                BaseMmkvExtKt.getActiveId(), "TEMPORARY",
                BaseMmkvExtKt.getSchoolId(), BaseMmkvExtKt.getUserId()
            )
            mViewModel.schoolUserLogin(body)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            addItemDecoration(
                CustomDecoration(
                    requireContext(),
                    0,
                    0,
                    true,
                    false
                )
            )
        }
    }

    override fun initData() {
        // The list is requested for the stored user id.
        mViewModel.queryTenantList(BaseMmkvExtKt.getUserId())
    }

    override fun setLayoutResId(): Int =
        R.layout.fragment_temporary
}
