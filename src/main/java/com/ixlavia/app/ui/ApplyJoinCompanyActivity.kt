/*
 * Shows the company a user asks to join and sends the join request. The caller passes tenant ID,
 * name, logo, open type and invite code as extras, and the lazy fields read them back. With open
 * type 1 the header is filled straight from the extras. With type 2 the invite code is first
 * checked through the view model, and the reply's tenant ID is kept in mTenantId2. Pressing
 * sbApply builds an ApplyCompanyBody from the typed name and reason, takes the tenant ID from the
 * extras or from that reply, and on success moves to a screen chosen by the same open type.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.ApplyCompanyBody
import com.ixlavia.app.data.vm.ApplyJoinCompanyViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_apply_join_company.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ApplyJoinCompanyActivity : BaseVMActivity<ApplyJoinCompanyViewModel>() {

    companion object {
        /**
         * Packs the arguments into extras under the keys the lazy fields read. Only openType
         * values 1 and 2 are acted on in initView, in the click handler and in the apply result
         * handler, so any other value leaves the header empty and the button without effect.
         */
        fun startActivity(
            context: Context,
            tenantId: String?,
            companyName: String?,
            companyLogo: String?,
            openType: Int,
            code: String?
        ) {
            val intent = Intent(context, ApplyJoinCompanyActivity::class.java)
            val bundle = Bundle()
            bundle.putString("TenantId", tenantId)
            bundle.putString("CompanyName", companyName)
            bundle.putString("CompanyLogo", companyLogo)
            bundle.putInt("OpenType", openType)
            bundle.putString("Code", code)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * 租户ID
     */
    private val mTenantId by lazy { intent.extras?.getString("TenantId") }

    /**
     * 公司名称
     */
    private val mCompanyName by lazy { intent.extras?.getString("CompanyName") }

    /**
     * 公司logo
     */
    private val mCompanyLogo by lazy { intent.extras?.getString("CompanyLogo") }

    /**
     * 打开类型 1 扫描二维码  2 邀请码
     */
    private val mOpenType by lazy { intent.extras!!.getInt("OpenType") }

    /**
     * 邀请码
     */
    private val mCode by lazy { intent.extras?.getString("Code") }

    /**
     * 租户ID
     */
    private var mTenantId2: String? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_apply_join_company
    }

    override fun initVM(): ApplyJoinCompanyViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {

        titleBar.setListener { v, action, extra ->
            when(action){
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }

        // Type 1 already carries the name and logo in the extras. Type 2 has only the code, so the
        // header stays empty until mInviteCodeStatus delivers the tenant.
        when(mOpenType){

            1 -> {
                // 二维码打开

                if(!mCompanyLogo.isNullOrEmpty()){

                    GlideApp.with(this).load(mCompanyLogo).into(civCompany)
                }

                tvCompanyName.text = mCompanyName

            }

            2 ->{
                // 邀请码打开

                mViewModel.verifyInviteCode(mCode)
            }

        }



        sbApply.setOnClickListener {

            // Only an empty name is rejected. The reason may be empty and is sent as typed.
            val name = etName.textEx

            if(name.isEmpty()){
                showToast("请输入姓名")
                return@setOnClickListener
            }

            when(mOpenType){

                1 -> {

                    val body = ApplyCompanyBody(
                        reason = etReason.textEx,
                        inviteCode = null,
                        realName = etName.textEx,
                        tenantId = mTenantId
                    )

                    mViewModel.applyCompany(body)

                }

                2 -> {

                    // The tenantId comes from mTenantId2, which stays null until verification has
                    // succeeded, so a press before then sends a null tenant.
                    val body = ApplyCompanyBody(
                        reason = etReason.textEx,
                        inviteCode = mCode,
                        realName = etName.textEx,
                        tenantId = mTenantId2
                    )

                    mViewModel.applyCompany(body)

                }

            }


        }

    }

    override fun startObserve() {

        // One emitted state can carry loading, success, error and an error code together, so each
        // part is checked on its own rather than as alternatives.
        mViewModel.mInviteCodeStatus.observe(this,
            Observer {

                // 邀请码

                if(it.showLoading) {
                    showProgressDialog("正在加载")
                }else{
                    dismissProgressDialog()
                }

                it.showSuccess?.apply {
                    if(!tenantLogo.isNullOrEmpty()){
                        GlideApp.with(this@ApplyJoinCompanyActivity).load(tenantLogo).into(civCompany)
                    }

                    tvCompanyName.text = tenantName

                    // The type-2 apply request reads this value, and only this observer writes it.
                    mTenantId2 = tenantId

                }

                it.showError?.apply {
                    dismissProgressDialog()
                    showToast(this)
                }

                // Code 40001 logs the user out, and code 40008 posts true on the handler_999 bus
                // channel. The same pair of checks appears in every observer here.
                if(it.errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode == 40008){
                    LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }

            })


        mViewModel.mApplyStatus.observe(this,
            Observer {

                // 申请

                if(it.showLoading) {
                    showProgressDialog("正在加载")
                } else{
                    dismissProgressDialog()
                }


                // The next screen is started before finishOtherActivities so that it is the
                // activity left running. That call also closes this one.
                if(it.showEnd){
                    dismissProgressDialog()
                    when(mOpenType){
                        1 -> {
                            ActivityUtils.startActivity(JoinCompanyTipActivity::class.java)
                            ActivityUtils.finishOtherActivities(JoinCompanyTipActivity::class.java)
                        }

                        2 -> {
                            ActivityUtils.startActivity(JoinCompanySuccessActivity::class.java)
                            ActivityUtils.finishOtherActivities(JoinCompanySuccessActivity::class.java)
                        }
                    }
                }

                it.showError?.apply {
                    dismissProgressDialog()
                    showToast(this)
                }

                if(it.errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode == 40008){
                    LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }

            })

    }

    override fun initData() {

    }


}
