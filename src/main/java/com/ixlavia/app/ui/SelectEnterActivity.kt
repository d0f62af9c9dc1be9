/*
 * Lists the companies the user belongs to and switches the session to the chosen one. initData
 * loads the list into the loading view, which shows empty, content or error states and retries on
 * tap. Each tap runs a fixed chain: switchTenant, then mSwitchStatus saves the returned ids and
 * token and calls getUserInfo2, then mInfo2Status ends the screen. The final step depends on the
 * "Type" extra: Type 1 opens Main2Activity, any other value posts "login_logout" and finishes.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.SelectEnterViewModel
import com.ixlavia.app.ui.adapter.SelectEnterAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setEmployeeId
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_select_enter.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 选择企业，Type为1时切换完成后进入首页
 */
class SelectEnterActivity : BaseVMActivity<SelectEnterViewModel>() {

    /**
     * mType is null when the intent has no extras and 0 when the "Type" key is missing. Only 1
     * leads to Main2Activity.
     */
    private val mType:Int? by lazy { intent.extras?.getInt("Type", 0) }

    private val mAdapter:SelectEnterAdapter  by lazy {
        SelectEnterAdapter()
    }

    override fun setLayoutId(): Int = R.layout.activity_select_enter

    override fun initView(savedInstanceState: Bundle?) {

        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
               // Leaving by the back button posts the same "login_logout" event as finishing with
               // a Type other than 1.
               LiveEventBus.get("login_logout", Boolean::class.java).post(true)
               finish()
            }
        }

        //ui状态管理
        loading.run {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry switches back to the loading state and asks for the company list again.
            setRetryListener { showLoading()
                initData()}
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            setTenantName(mAdapter.getItem(position).name)
            mViewModel.switchTenant( mAdapter.getItem(position).id)
        }

        recyclerView.adapter=mAdapter

    }

    override fun initData() {
        mViewModel.getUserCompanyList()
    }

    override fun initVM(): SelectEnterViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.run {

            mCompanyStatus.observe(this@SelectEnterActivity,{
                if(it.showSuccess!=null&&(it.showSuccess as List<*>).isEmpty()){
                    loading.showEmpty()
                }else if(it.showSuccess!=null&&(it.showSuccess as List<*>).isNotEmpty()){
                    loading.showContent()
                    val mList= it.showSuccess
                    mAdapter.setList(mList)
                }
                if(it.showError!=null){
                    loading.showError()
                }
                if(it.errorCode==40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

            mSwitchStatus.observe(this@SelectEnterActivity,{
                // Any state without showLoading dismisses the dialog, so the dialog only stays up
                // while a switch is loading.
                if(it.showLoading){
                    showProgressDialog("正在加载")
                }else{
                    dismissProgressDialog()
                }
                if(it.showSuccess!=null){
                    dismissProgressDialog()
                    // The returned application, employee, tenant and user ids and the token are
                    // saved first. Only then does getUserInfo2 start the last step, which
                    // mInfo2Status handles.
                    it.showSuccess.run {
                        setApplicationId(applicationId)
                          setEmployeeId(employeeId)
                          setTenantId(tenantId)
                          setUserId(userId)
                          setToken(token)
                        mViewModel.getUserInfo2()
                    }
                }
                if(it.showError!=null){
                    dismissProgressDialog()
                    showToast(it.showError.toString())
                }
                if(it.errorCode==40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

            mInfo2Status.observe(this@SelectEnterActivity,{
                // Navigation depends only on showEnd and is checked separately from showError, so
                // a state with both set shows the toast and still closes the screen.
                if(it.showEnd){
                    if(mType!=null&&mType==1){
                         ActivityUtils.startActivity(Main2Activity::class.java)
                        finish()
                    }else{
                        LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                        finish()
                    }
                }
                if(it.showError!=null){
                    dismissProgressDialog()
                    showToast(it.showError.toString())
                }
                if(it.errorCode==40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

        }
    }

    companion object{
        /**
         * The type is stored under "Type", the key mType reads back. Starting through
         * ActivityUtils means no result comes back to the caller.
         */
        fun startActivity(context: Context,type:Int) {
            val intent = Intent(context, SelectEnterActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Type", type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

}
