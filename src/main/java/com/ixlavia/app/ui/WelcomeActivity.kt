/*
 * Runs the splash screen: it requests permissions, does one-time startup setup, and then routes to
 * the next screen according to the manifest "APP" value, which is 1, 2 or 3. Routing first waits
 * for at most one view-model call (province code, tenant base or school list), and each of their
 * observers then calls goMain. goMain opens the target screen after a 3000 ms delay. The one
 * exception is a non-empty school list, which opens CeCollegeActivity at once. If the user
 * declines permissions, they can still continue to goMain through the reminder dialog.
 */
package com.ixlavia.app.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.WelcomeViewModel
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getLoginState
import com.ixlavia.base.getSiteTenantId
import com.ixlavia.base.getTenantId
import com.ixlavia.base.removeEditionVersion
import com.ixlavia.base.removeFirstLoadPerson
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSiteTenantId
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlinx.android.synthetic.main.activity_welcome.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 欢迎页
 */
class WelcomeActivity : BaseVMActivity<WelcomeViewModel>() {

    /**
     * Read once from manifest placeholders; goMain and onGranted each branch on 1, 2 and 3, and
     * any other value starts no request and opens no screen.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    private val appName = ManifestPlaceholdersUtil.getString("APP_NAME")
    /**
     * Set to true once onGranted has started the startup path. The "continue" button in the denial
     * dialog checks it, so a partial grant that already led toward goMain does not schedule a
     * second delayed navigation.
     */
    private var startupRun = false

    override fun setLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initVM(): WelcomeViewModel = getViewModel()


    override fun startObserve() {
        mViewModel.run {
            // The token refresh result is observed with no action, so it never holds back or
            // triggers navigation.
            mRefreshTokenStatus.observe(this@WelcomeActivity, Observer {

            })
            //省份code
            mProvinceCodeStatus.observe(this@WelcomeActivity, Observer {

                // On success the province code is stored as the site tenant id, so later launches
                // with a non-empty id skip this request; success and error both continue to
                // goMain.
                it.showSuccess?.let {
                    setSiteTenantId(it)
                    goMain()
                }
                it.showError?.let {
                    goMain()
                }
            })
            //老年
            mMySchoolStatus.observe(this@WelcomeActivity, Observer {

                // An empty list goes to goMain. Otherwise only the first school's tenantId is
                // stored, and CeCollegeActivity opens at once without goMain's 3-second delay.
                it.showSuccess?.let {
                    if (it.isEmpty()) {
                        goMain()
                    } else {
                        setSchoolId(it[0].tenantId!!)
                        CeCollegeActivity.startActivity(this@WelcomeActivity,null)
                        finish()
                    }
                }
                it.showError?.let {
                    goMain()
                }
            })
            //登录页flash
            mTenantBaseStatus.observe(this@WelcomeActivity, Observer {

                // A non-empty flash list replaces the default logo and name with the first flash
                // image. A non-empty logo list hides the banner text and shows the tenant name
                // with its first logo. goMain runs whether or not echoMap is null, so the images
                // are visible only during its 3-second delay.
                it.showSuccess?.let { base ->
                    base.echoMap?.let {

                        val flash = it.DEF__TENANT__FLASH
                        val logo = it.DEF__TENANT__LOGO
                        if (!flash.isNullOrEmpty()) {
                            ivFlash.visibility = View.VISIBLE
                            ivLogo.visibility = View.GONE
                            tvName.visibility = View.GONE
                            GlideApp.with(this@WelcomeActivity).load(flash[0].path).into(ivFlash)
                        }
                        if (!logo.isNullOrEmpty()) {
                            tvBanner.visibility = View.GONE
                            tvName2.visibility = View.VISIBLE
                            tvName2.text = base.name
                            ivLogo2.visibility = View.VISIBLE
                            GlideApp.with(this@WelcomeActivity).load(logo[0].path).into(ivLogo2)
                        }
                    }

                    goMain()

                }
                it.showError?.let {
                    goMain()
                }
            })

        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // When this activity is not the root of its task, for example after a launch into an
        // already running task, it closes at once and skips all startup and routing.
        if (!isTaskRoot) {
            finish()
            return
        }
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()

        // The token refresh is started only for a logged-in user and in parallel with the
        // permission request, not before it.
        if (getLoginState()) {
            mViewModel.refreshToken()
        }
        ivLogo.setImageResource(R.mipmap.logo_splash)
        tvName.text = appName
        tvBanner.text = appName

        removeEditionVersion()
        removeFirstLoadPerson()

        authPermission()
    }

    override fun initData() {
    }


    private fun goMain(){
        // Each call posts a separate delayed task, so every call opens a screen and finishes the
        // activity. For example, with appType 2 and no login, PhoneLoginActivity opens 3000 ms
        // after the call. With appType 3 and a login, JoinSchoolActivity opens instead.
        ThreadUtils.runOnUiThreadDelayed({

            if(appType==1){

                ActivityUtils.startActivity(Main2Activity::class.java)
                finish()
            }else if (appType==2){

                if (getLoginState()) {
                    ActivityUtils.startActivity(Main2Activity::class.java)
                } else {
                    ActivityUtils.startActivity(PhoneLoginActivity::class.java)
                }
                finish()
            }else if (appType==3){

                if (getLoginState()) {
                    ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                } else {
                    ActivityUtils.startActivity(PhoneLoginActivity::class.java)
                }
                finish()
            }
        },3000)
    }

    private fun authPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .request(object :OnPermissionCallback{

                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // The directories, analytics and X5 setup all run here, so they happen
                        // only after a grant callback and are skipped when the user continues
                        // without granting.
                        startupRun = true
                        FileUtils.createOrExistsDir(BaseConstants.appRootPath)
                        FileUtils.createOrExistsDir(BaseConstants.downLoadPath)
                        FileUtils.createOrExistsDir(BaseConstants.PICTURES_DIR)//相机照片目录
                        FileUtils.createOrExistsDir(BaseConstants.CACHE_DIR_VOICE)//音频目录
                        FileUtils.createOrExistsDir(BaseConstants.CACHE_DIR_IMAGE)//图片目录
                        FileUtils.createOrExistsDir(BaseConstants.DATABASE_DIR)//文件（数据库）目录
                        FileUtils.createOrExistsDir(BaseConstants.CACHE_DIR_VIDEO)//视频目录
                        FileUtils.createOrExistsDir(BaseConstants.CACHE_DIR_FILE)//文件目录

                        UMConfigure.init(application, BaseConstants.UMENG_APPKEY, BaseConstants.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "")
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

                        //x5内核初始化接口
                        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                            override fun onViewInitFinished(arg0: Boolean) {
                                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                            }

                            override fun onCoreInitFinished() {
                            }
                        }
                        QbSdk.initX5Environment(application, cb)

                        // Only one request is started per app type, and its observer then calls
                        // goMain. Type 1 asks for a province code only when no site tenant id is
                        // stored yet. Type 2 needs a login and a tenant id other than "0". Type 3
                        // needs only a login.
                        if(appType==1){

                            if (getSiteTenantId().isEmpty()) {
                                mViewModel.operateProvinceCode()
                            } else {
                                goMain()
                            }
                        }else if (appType==2){

                            val tenantId = getTenantId()
                            if (getLoginState() && tenantId != "0") {
                                mViewModel.getTenantBase(tenantId)
                            } else {
                                goMain()
                            }
                        }else if (appType==3){

                            if(getLoginState()){
                                mViewModel.getMySchool()
                            }else{
                                goMain()
                            }
                        }

                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // When the user has permanently refused, the permission settings page is
                        // opened and no dialog or goMain follows from here. Otherwise the dialog
                        // offers to continue or to request the permissions again, which re-runs
                        // this same flow.
                        if (never) {
                            XXPermissions.startPermissionActivity(this@WelcomeActivity, permissions)
                        } else {

                            EnsureDialog().title("授权提醒")
                                    .apply {

                                        message("请给予APP相应权限，给您带来更好的使用体验")
                                        // Continuing closes the dialog and leaves the splash
                                        // without the permission-dependent startup work, unless a
                                        // partial grant already ran it.
                                        cancelBtn("继续使用") { _, _, _ ->

                                            dismiss()
                                            if (!startupRun) {
                                                goMain()
                                            }
                                        }
                                        confirmBtn("重新授权") { _, _, _ ->

                                            dismiss()

                                            authPermission()
                                        }

                                    }.showInActivity(this@WelcomeActivity)
                        }
                    }
                })
    }

}
