/*
 * Runs the settings screen: it wires rows for profile, identity, password, legal pages, cache
 * clearing, update checks, WeChat binding and logout, and turns five view-model status streams
 * into progress dialogs, toasts and logouts. initView sets up the WeChat API and the click
 * handlers. initData asks for the bound WeChat user when logged in. The observers in startObserve
 * react to the results. wxBindType is the shared state: the WeChat-user observer writes it and the
 * WeChat row's click handler reads it to choose between binding and unbinding. A successful bind
 * or unbind fetches the WeChat user again, which refreshes that field and the row labels.
 */
package com.ixlavia.app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.vm.SettingViewModel
import com.ixlavia.app.util.DataCleanManager
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.UpdateHttpUtil
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.loginState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

//设置界面
class SettingActivity : BaseVMActivity<SettingViewModel>() {

    /**
     * Created and registered in initView; bindWeChat uses it, so a call before initView would
     * throw for an uninitialized lateinit.
     */
    private lateinit var api: IWXAPI
    /**
     * Read once when the activity is constructed and sent with the installed version name on each
     * update check.
     */
    private val appCode = ManifestPlaceholdersUtil.getString("APP_CODE")
    /**
     * 1 means unbound and 2 means bound, and only the WeChat-user observer changes it. With any
     * other value the WeChat row click does nothing.
     */
    private var wxBindType = 1 //微信未绑定

    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initVM(): SettingViewModel {
        return getViewModel()
    }


    override fun startObserve() {
        // A successful result goes to initUpdate, which decides whether an update dialog is
        // offered or a "no update" toast is shown.
        mViewModel.mCheckUpdateStatus.observe(this@SettingActivity, Observer {
            // The !! throws if the view model ever posts a null status.
            if (it!!.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            if (it.showSuccess != null) {
                initUpdate(it.showSuccess!!)
            }
            if (it.showError != null) {
                showToast(it.showError!!)
            }
        })

        mViewModel.mLogOutStatus.observe(this@SettingActivity, Observer {
            if (it!!.showLoading) {
                showProgressDialog("正在退出")
            } else {
                dismissProgressDialog()
            }
            // A finished logout clears the session with logOut(false); error 40001 calls logOut
            // with its default argument instead.
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("退出成功")
                LogoutUtils.logOut(false)
            }
            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError!!)
            }
            if (it.errorCode == 40001) {//需要重新登录
                LogoutUtils.logOut()
            }
            // Code 40008 only posts true on the "handler_999" event channel; every observer except
            // the update check repeats this.
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }

        })
        mViewModel.mWxUserStatus.observe(this@SettingActivity, Observer {
            if (it!!.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // Any status without showSuccess resets the row to unbound, including a loading or
            // error status. So a loading post shows "未绑定" until the result arrives.
            if (it.showSuccess == null) {
                this.wxBindType = 1
                findViewById<TextView>(R.id.tvBindStatus).text = "未绑定"
                findViewById<TextView>(R.id.tvBindName).setVisibility(View.GONE)
            } else {
                this.wxBindType = 2
                findViewById<TextView>(R.id.tvBindStatus).text = "已绑定"
                findViewById<TextView>(R.id.tvBindName).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvBindName).text = it.showSuccess!!.nickname
            }
            // The error toast comes after the row has already been reset to unbound above.
            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError!!)
            }
            if (it.errorCode == 40001) {//需要重新登录
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }

        })
        mViewModel.mBindWxStatus.observe(this@SettingActivity, Observer {
            if (it!!.showLoading) {
                showProgressDialog("正在绑定")
            } else {
                dismissProgressDialog()
            }
            // Fetching the WeChat user again lets the observer above set wxBindType to 2 and show
            // the nickname.
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("绑定微信成功")
                mViewModel.getWxUser()
            }
            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError!!)
            }
            if (it.errorCode == 40001) {//需要重新登录
                LogoutUtils.logOut()
            }
            // If showError is also set, this toast follows the error toast, so the user sees two.
            if (it.errorCode == 40002) {//已绑定
                showToast("此微信账号已绑定")
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }

        })
        mViewModel.mUnBindWxStatus.observe(this@SettingActivity, Observer {
            if (it!!.showLoading) {
                showProgressDialog("正在解绑")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("解绑微信成功")
                // The fresh fetch returns no user, so the observer sets wxBindType back to 1.
                mViewModel.getWxUser()
            }
            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError!!)
            }
            if (it.errorCode == 40001) {//需要重新登录
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The app id is registered here so that sendReq in bindWeChat can reach WeChat.
        api = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        api.registerApp(BaseConstants.WECHAT_APP_ID)
        // Only the left button is handled; all other title bar actions are ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { view: View, action: Int, extra: String ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // The update row shows the installed version name, the same value initUpdate compares
        // against.
        findViewById<SuperTextView>(R.id.superCheck).rightString = AppUtils.getAppVersionName()
        // This row, like the certification, password and WeChat rows, sends logged-out users to
        // phone login instead.
        findViewById<SuperTextView>(R.id.stvUserInfo).setOnClickListener {
            if (loginState) {
                ActivityUtils.startActivity(UserDataActivity::class.java)
            } else {
                ActivityUtils.startActivity(PhoneLoginActivity::class.java)
            }
        }
        findViewById<SuperTextView>(R.id.stvCertification).setOnClickListener {
            if (loginState) {
                CustomWebActivity.startActivity(this,"https://m.app-portal.example/pages/person-manage/id-card/index")
            } else {
                ActivityUtils.startActivity(PhoneLoginActivity::class.java)
            }
        }

        findViewById<SuperTextView>(R.id.changePw).setOnClickListener {
            if (loginState) {
                ActivityUtils.startActivity(ChangePassWordActivity::class.java)
            } else {
                ActivityUtils.startActivity(PhoneLoginActivity::class.java)
            }

        }
        findViewById<SuperTextView>(R.id.stvUse).setOnClickListener {
            CustomWebActivity.startActivity(this,getString(R.string.url_use))
        }
        findViewById<SuperTextView>(R.id.stvPrivacy).setOnClickListener {
            CustomWebActivity.startActivity(this,getString(R.string.url_privacy))
        }
        // The cache size is computed once here and again only after clearing in clearCacheDialog.
        findViewById<SuperTextView>(R.id.superCache).rightString =
            DataCleanManager.getTotalCacheSize(this)
        findViewById<SuperTextView>(R.id.superCache).setOnClickListener {
            clearCacheDialog()
        }


        findViewById<SuperTextView>(R.id.superCheck).setOnClickListener {
            mViewModel.checkUpdate(appCode, AppUtils.getAppVersionName())
        }

        //绑定微信
        findViewById<RelativeLayout>(R.id.stvWeChat).setOnClickListener {
            if (loginState) {
                if (wxBindType == 1) {
                    bindWeChat()
                } else if (wxBindType == 2) {
                    unBindWeChat()
                }
            } else {
                ActivityUtils.startActivity(PhoneLoginActivity::class.java)
            }
        }
        // Visibility is set once, so a login state change while this screen stays open does not
        // update the button.
        if (loginState) {
            findViewById<SuperButton>(R.id.sbLogOut).visibility = View.VISIBLE
        } else {
            findViewById<SuperButton>(R.id.sbLogOut).visibility = View.GONE
        }
        findViewById<SuperButton>(R.id.sbLogOut).setOnClickListener {
            mViewModel.logOut()
        }
        // Any post on "wechat_login" starts bindWx whatever the Boolean value. Observing with this
        // ties the subscription to the activity's lifecycle.
        LiveEventBus.get<Boolean>("wechat_login", Boolean::class.java).observe(this,{
            mViewModel.bindWx()
        })

    }


    override fun initData() {
        // Logged-out users never trigger the WeChat query, so wxBindType keeps its initial value
        // 1.
        if (loginState) {
            mViewModel.getWxUser()
        }

    }


    //清空缓存提示弹窗
    private fun clearCacheDialog() {
        val ensureDialog = EnsureDialog()
        ensureDialog.title("清除缓存").message("清除缓存会导致下载的内容删除，是否清除？")
            .confirmBtn("清除") { dialog, which, data ->
                ensureDialog.dismiss()
                //清除缓存执行操作
                DataCleanManager.clearAllCache()
                // Recomputed so the row shows the size left after clearing.
                findViewById<SuperTextView>(R.id.superCache).rightString =
                    DataCleanManager.getTotalCacheSize(this)
            }
        ensureDialog.showInActivity(this@SettingActivity)
    }


    //检查更新
    private fun initUpdate(updateBean: AppUpdateBean) {
        // Only string equality is checked, so any different server version is offered, even an
        // older one. For example, server "1.2.0" against installed "1.3.0" still opens the update
        // dialog.
        if (updateBean.userVersion == AppUtils.getAppVersionName()) {
            showToast("暂无版本更新")
            return
        } else {
            val update = UpdateAppBean()
            update.setUpdate("Yes")
            // The update is forced only when mustUpdate is exactly "Y"; "y" or null gives false.
            update.setConstraint("Y" == updateBean.mustUpdate)
            update.setNewVersion(updateBean.userVersion)
            update.setApkFileUrl(updateBean.url)
            update.setUpdateLog(updateBean.upDataLog)
            // The size is shown with "M" appended, so a size of 12 becomes "12M".
            update.setTargetSize("${updateBean.size}M")
            // The bean is serialized with Gson and passed through setUpdateUrl, and UpdateHttpUtil
            // serves as the HTTP manager.
            val json = GsonUtils.toJson(update)
            UpdateAppManager.Builder()
                .setActivity(this)
                .setUpdateUrl(json)
                .setHttpManager(UpdateHttpUtil())
                .build()
                .update()
        }


    }

    //绑定微信
    private fun bindWeChat() {
        val req: SendAuth.Req = SendAuth.Req()
        // This activity picks up the outcome through the "wechat_login" event observed in
        // initView, which then calls bindWx.
        req.scope = "snsapi_userinfo" /*可以理解为用户信息*/
        api.sendReq(req)
    }

    //解绑微信提示弹窗
    private fun unBindWeChat() {
        // Unbinding starts only after the user confirms in this dialog; cancelling leaves the
        // binding unchanged.
        val ensureDialog = EnsureDialog()
        ensureDialog.title("提示").message("解除绑定后您可能丢失账号所有信息，确定要解除绑定吗？")
            .confirmBtn(
                "我要解绑",
                Color.parseColor("#DD2526")
            ) { dialog, which, data ->
                mViewModel.unBindWx()
                // unBindWx is called before the dialog closes, and its progress shows through the
                // mUnBindWxStatus observer.
                ensureDialog.dismiss()
            }
        ensureDialog.showInActivity(this@SettingActivity)
    }


}
