package com.ixlavia.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.coder.vincent.smart_snackbar.SmartSnackBar
import com.coder.vincent.smart_snackbar.bean.SnackBarStyle
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.body.SwitchBody
import com.ixlavia.app.data.vm.Main2ViewModel
import com.ixlavia.app.ui.dialog.EditionPopupDialog
import com.ixlavia.app.ui.fragment.ChatTodoFragment
import com.ixlavia.app.ui.fragment.HomeIndexFragment2
import com.ixlavia.app.ui.fragment.HomeMeFragment
import com.ixlavia.app.ui.fragment.HomeSquareFragment
import com.ixlavia.app.ui.fragment.HomeStudyFragment
import com.ixlavia.app.util.BadgeLinearLayout
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.UpdateHttpUtil
import com.ixlavia.app.view.BottomMenu
import com.ixlavia.app.view.IBottomClickListener
import com.ixlavia.app.view.LottieBottomNavbar
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.base.BaseApplication
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.emPower
import com.ixlavia.base.imId
import com.ixlavia.base.imToken
import com.ixlavia.base.latitude
import com.ixlavia.base.loginState
import com.ixlavia.base.logoDisplay
import com.ixlavia.base.longitude
import com.ixlavia.base.tenantId
import com.ixlavia.base.token
import com.ixlavia.base.userId
import com.ixlavia.whiteboard.app.WhiteBoardConstant
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.friend.model.AddFriendNotify
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.SystemMessageObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.netease.yunxin.kit.corekit.im.login.LoginCallback
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.nertc.ui.CallKitUI
import com.netease.yunxin.nertc.ui.CallKitUIOptions
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager

import org.koin.androidx.viewmodel.ext.android.getViewModel

class Main3Activity : BaseVMActivity<Main2ViewModel>(), TencentLocationListener {


    private var menu: ArrayList<BottomMenu> = ArrayList()
    private var mLocationManager: TencentLocationManager? = null
    private var request: TencentLocationRequest? = null
    private var hideFragment: Fragment? = null
    private var lastPosition: Int = 0
    private var previousTimeMillis: Long = 0
    private var countNum: Int = 0
    private var showLogoutFlag: Boolean = false
    private var appStatusListener: Utils.OnAppStatusChangedListener? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("LastPosition", lastPosition)
    }


    /**
     * The restored index reselects both the fragment and the navbar item. Fragments the system
     * restored are found again by their tags, so they are shown rather than added twice.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("LastPosition", 0)
        setSelectedFragment(lastPosition)
        findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).setSelected(lastPosition)
    }

    override fun initVM(): Main2ViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int = R.layout.activity_main2

    private val appCode = ManifestPlaceholdersUtil.getString("APP_CODE")
    private val appName = ManifestPlaceholdersUtil.getString("APP_NAME")

    override fun initView(savedInstanceState: Bundle?) {
        if (logoDisplay) {
            permissionTip()
        }
        fragments.add(HomeIndexFragment2())
        fragments.add(HomeSquareFragment())
        if (logoDisplay) {
            fragments.add(ChatTodoFragment())
        }
        fragments.add(HomeStudyFragment())
        fragments.add(HomeMeFragment())
        // On a restore, fragment selection is left to onRestoreInstanceState. Selecting 0 here
        // would show the home tab over the restored one.
        if (savedInstanceState == null) {
            setSelectedFragment(0)
        }
        setupBottomNavbar()

        // While the app is in the foreground, closeApn is called, and openApn is called when it
        // goes to the background.
        appStatusListener = object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity?) {
                mViewModel.closeApn()
            }

            override fun onBackground(activity: Activity?) {
                mViewModel.openApn()
                showToast("${appName}进入后台")
            }
        }
        AppUtils.registerAppStatusChangedListener(appStatusListener!!)

        //强制下线
        LiveEventBus.get("handler_999", Boolean::class.java).observe(this) { state ->
            if (!showLogoutFlag) {
                showLogoutFlag = true
                // Finishes every other activity so the dialog and the logout that follows start
                // from this activity alone.
                ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                val dialog = NotificationDialog()
                dialog.message("你的账号已在其它终端登录，请重新登录")
                    .confirmBtn("退出") { _, _, _ ->
                        showLogoutFlag = false
                        dialog.dismiss()
                        LogoutUtils.logOut()
                    }
                dialog.showInActivity(this)
            }

        }

        //登录
        LiveEventBus.get("go_login", Boolean::class.java).observe(this) {
            ActivityUtils.startActivity(PhoneLoginActivity::class.java)
        }

        LiveEventBus.get("login_timeout", Boolean::class.java).observe(this) {
            LogoutUtils.logOut()
        }

        LiveEventBus.get("login_logout", Boolean::class.java).observe(this) {
            initData()
        }

        LiveEventBus.get("refresh_user_info", Boolean::class.java).observe(this) {
            mViewModel.getUserInfo2()
        }

        // 1 requests a switch with true in the first SwitchBody field, 2 with false. Any other
        // value does nothing.
        LiveEventBus.get("switch_token", Int::class.java).observe(this) {
            when (it) {
                1 -> {
                    mViewModel.switchPersonOrCompany(SwitchBody(true, null, BaseConstants.TerminalType))
                }
                2 -> {
                    mViewModel.switchPersonOrCompany(SwitchBody(false, null, BaseConstants.TerminalType))
                }
            }
        }

        LiveEventBus.get("go_web", String::class.java).observe(this) {
            CustomWebActivity.startActivity(this, it)
        }

        // The tab arrives as a numeric string. mPosition is compared as a string, so "1" and "01"
        // count as different tabs. Values above 4 are ignored.
        LiveEventBus.get("main_tab", String::class.java).observe(this) {
            // Finishes every other activity so the selected tab is visible.
            ActivityUtils.finishOtherActivities(Main3Activity::class.java)
            if (it != mPosition) {
                if (it.toInt() <= 4) {
                    mPosition = it
                    setSelectedFragment(it.toInt())
                    findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).setSelected(it.toInt())
                }
            }
        }

    }


    private val fragments = ArrayList<Fragment>()

    /**
     * The IM login and the push alias run only when logged in. The update check always runs. The
     * "login_logout" event also re-runs this method.
     */
    override fun initData() {
        if (loginState) {
            // IM login is skipped entirely if the IM kit has not been initialised. In that case
            // the message observers and the call UI are never set up.
            if (IMKitClient.hasInit()) {
                val loginInfo = LoginInfo.LoginInfoBuilder.loginInfoDefault(imId, imToken).build()
                IMKitClient.loginIM(loginInfo, object : LoginCallback<LoginInfo> {
                    override fun onSuccess(data: LoginInfo?) {
                        // Observers and call UI are registered only after IM login succeeds. A
                        // failed login is silently ignored.
                        doLoginIm()
                        if (logoDisplay) {
                            mViewModel.getUnHandleCount()
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {

                    }

                })
            }

            initAlias()
            mViewModel.closeApn()
        }
        //检查更新
        mViewModel.checkUpdate(appCode, AppUtils.getAppVersionName())
    }

    /**
     * The unread count is refreshed on every resume. When logged out, the stored count is cleared
     * so no badge remains from a previous session.
     */
    override fun onResume() {
        super.onResume()
        if (logoDisplay) {
            if (loginState) {
                mViewModel.getUnHandleCount()
            } else {
                BaseConstants.msg_count_num = 0
                showBadge(0)
            }
        }

    }

    /**
     * The call UI is torn down together with this activity, matching its init in doLoginIm.
     */
    override fun onDestroy() {
        super.onDestroy()
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
        unregisterImObservers()
        if (CallKitUI.init) {
            CallKitUI.destroy()
        }
    }

    private var currentFragment: Fragment? = null

    /**
     * Removes every tagged tab fragment before recreating, so the recreated activity builds fresh
     * fragments instead of restoring the old ones. Any failure is only printed, and super.recreate
     * still runs.
     */
    override fun recreate() {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            for (i in 0..fragments.size) {
                val fragment = supportFragmentManager.findFragmentByTag("fragment$i")
                if (fragment != null) {
                    transaction.remove(fragment)
                }
            }
            // Allows state loss because this can run after the state has already been saved.
            transaction.commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.recreate()
    }

    private var mPosition = "0"

    /**
     * Handles back-to-exit. The first key press only shows a hint and records its time. A second
     * press within 2000 ms goes to the default handling. For example, presses at t=0 and t=1500
     * fall through, but presses at t=0 and t=2500 show the hint again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        val currentTimeMillis = System.currentTimeMillis()
        val tracing = currentTimeMillis - previousTimeMillis
        if (tracing < 2000) {
            return super.onKeyDown(keyCode, event)
        } else {
            showToast("再按一次退出")
        }
        // Reached only when the press was not handled by super, so the 2-second window starts from
        // the last hinted press.
        previousTimeMillis = currentTimeMillis
        return true
    }


    /**
     * Every observer treats error code 40001 by logging out. Code 40008 is reposted as
     * "handler_999", which shows the forced-offline dialog.
     */
    override fun startObserve() {
        mViewModel.mCountStatus.observe(this, { status ->
            status.showSuccess?.let {
                // countNum is reset before adding, so each result replaces the stored count
                // instead of accumulating onto it. An empty string or "0" counts as zero.
                countNum = 0
                if (it.isNotEmpty() && it != "0") {
                    countNum += it.toInt()
                }
                // The server count is stored in BaseConstants.msg_count_num. showBadge adds it to
                // the IM unread count. For example, a server count of 3 plus 2 unread IM messages
                // shows 5.
                BaseConstants.msg_count_num = countNum
                var count = 0
                // The IM unread count is read only when the kit is initialised and logged in. Any
                // exception from it counts as zero.
                if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
                    count = try {
                        ConversationRepo.getMsgUnreadCount()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                }
                showBadge(count)
            }
            status.showError?.let {
                showToast(it)
            }
            status.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            status.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        })

        //公告个数
        mViewModel.mNotReadNoticeCountStatus.observe(this, { status ->
            status.showSuccess?.let {
                // This result sums the activity, school and system notice counts. Null, empty or
                // "0" fields are skipped. For example, "2", null and "1" give 3.
                countNum = 0
                if (!it.activityCount.isNullOrEmpty() && it.activityCount != "0") {
                    countNum += it.activityCount.toInt()
                }
                if (!it.schoolCount.isNullOrEmpty() && it.schoolCount != "0") {
                    countNum += it.schoolCount.toInt()
                }
                if (!it.systemCount.isNullOrEmpty() && it.systemCount != "0") {
                    countNum += it.systemCount.toInt()
                }
                BaseConstants.msg_count_num = countNum
                var count = 0
                if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
                    count = try {
                        ConversationRepo.getMsgUnreadCount()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                }
                showBadge(count)
            }
            status.showError?.let {
                showToast(it)
            }

            status.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            status.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        })

        mViewModel.mRefreshTokenStatus.observe(this, { status ->

        })

        mViewModel.mCheckUpdateStatus.observe(this, { status ->
            status.showSuccess?.let {
                initUpdate(it)
            }
        })

        // Every result without loading closes the progress dialog, including success and error
        // results.
        mViewModel.mSwitchStatus.observe(this, { status ->
            if (status.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            status.showSuccess?.let {
                // The new token and tenantId are stored before "switch_edition" is posted, so
                // listeners of that event see the switched identity.
                token = it.token
                tenantId = it.tenantId
                LiveEventBus.get("switch_edition", Boolean::class.java)
                    .post(true)
            }
            status.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            status.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            status.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        })

        mViewModel.mInfo2Status.observe(this, { status ->
            if (status.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // When the user info load ends, a popup is shown that cannot be dismissed by touching
            // outside or pressing back.
            if (status.showEnd) {
                dismissProgressDialog()
                val dialog = EditionPopupDialog()
                dialog.cancelableOnTouchOutside(false).cancelable(false)
                    .showInActivity(this)
            }
            status.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            status.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            status.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        })
    }


    /**
     * Stores only the coordinates. They are kept as strings, and a null location leaves the
     * previous values in place.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation?, p1: Int, p2: String?) {
        if (tencentLocation != null) {
            latitude = tencentLocation.latitude.toString()
            longitude = tencentLocation.longitude.toString()
        }
    }

    /**
     * The true argument to each observe call registers the observer rather than removing it. This
     * method runs after every successful IM login, including repeated ones from "login_logout".
     */
    private val receiveMessageObserver = Observer<MutableList<IMMessage>> {
        if (logoDisplay) {
            doShowImNotice(it)
        }
    }

    private val systemMsgObserver = Observer<SystemMessage> {
                if (it.type == SystemMessageType.AddFriend) {
                    val attachData = it.attachObject

                    // The attachment is cast to AddFriendNotify. Only incoming friend verification
                    // requests post "New_AddFriend".
                    if ((attachData as AddFriendNotify).event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        LiveEventBus.get("New_AddFriend", Boolean::class.java)
                            .post(true)
                    }
                }
    }

    // Custom notifications in a System session refresh the to-do count and post "new_to_do".
    private val customNotificationObserver = Observer<CustomNotification> {
                if (it.sessionType == SessionTypeEnum.System) {
                    if (logoDisplay) {
                        mViewModel.getUnHandleCount()
                    }
                    LiveEventBus.get("new_to_do", Boolean::class.java)
                        .post(true)
                }
    }

    private fun unregisterImObservers() {
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveMessageObserver, false)
        NIMClient.getService(SystemMessageObserver::class.java).observeReceiveSystemMsg(systemMsgObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(customNotificationObserver, false)
    }

    private fun doLoginIm() {
        unregisterImObservers()
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(receiveMessageObserver, true)

        NIMClient.getService(SystemMessageObserver::class.java)
            .observeReceiveSystemMsg(systemMsgObserver, true)

        NIMClient.getService(MsgServiceObserve::class.java)
            .observeCustomNotification(customNotificationObserver, true)

        // The call UI is built only once. Later logins reuse the existing instance until onDestroy
        // tears it down.
        if (!CallKitUI.init) {
            val options = CallKitUIOptions.Builder()
                .rtcAppKey(WhiteBoardConstant.APP_KEY)
                .currentUserAccId(imId)
                .timeOutMillisecond(30000)
                .resumeBGInvitation(true)
                .rtcSdkOption(NERtcOption())
                .initRtcMode(1)
                .build()
            CallKitUI.init(this, options)
        }


    }

    /**
     * 显示im通知
     */
    private fun doShowImNotice(list: MutableList<IMMessage>?) {
        var count = 0
        count = try {
            ConversationRepo.getMsgUnreadCount()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        showBadge(count)
        LiveEventBus.get(
            "refresh_custom_conversation",
            Boolean::class.java
        ).post(true)

        if (!list.isNullOrEmpty()) {
            val message = list[0]
            // No banner is shown for the user's own messages or for the chat that is open right
            // now, which is BaseConstants.chatId.
            if (message.fromAccount != imId && message.sessionId != BaseConstants.chatId) {
                val isFriend = ContactRepo.isFriend(message.fromAccount)
                // Fallback name, used when there is neither an alias nor a nickname.
                var currentName = "某某某"
                // A friend's alias takes precedence over the sender nickname. Any name longer than
                // 5 characters is cut to 5 plus "...". For example, "abcdefg" becomes "abcde...".
                if (isFriend) {
                    val friend = ContactRepo.getFriend(message.fromAccount)
                    if (friend != null) {
                        val alias: String? = friend.alias
                        if (alias.isNullOrEmpty()) {
                            if (!message.fromNick.isNullOrEmpty()) {
                                currentName = if (message.fromNick.length > 5) {
                                    message.fromNick.substring(0, 5) + "..."
                                } else {
                                    message.fromNick
                                }
                            }
                        } else {
                            currentName = if (alias.length > 5) {
                                alias.substring(0, 5) + "..."
                            } else {
                                alias
                            }
                        }
                    } else {
                        if (!message.fromNick.isNullOrEmpty()) {
                            currentName = if (message.fromNick.length > 5) {
                                message.fromNick.substring(0, 5) + "..."
                            } else {
                                message.fromNick
                            }
                        }
                    }

                } else {
                    if (!message.fromNick.isNullOrEmpty()) {
                        currentName = if (message.fromNick.length > 5) {
                            message.fromNick.substring(0, 5) + "..."
                        } else {
                            message.fromNick
                        }
                    }
                }

                // The banner attaches to whatever activity is on top, and that activity is assumed
                // to be an AppCompatActivity.
                SmartSnackBar.top(ActivityUtils.getTopActivity() as AppCompatActivity)
                    .config()
                    .themeStyle(SnackBarStyle.AUTO)
                    .backgroundColor(Color.WHITE)
                    .messageColor(Color.parseColor("#333333"))
                    .icon(R.mipmap.app_default_user_image)
                    .iconSizeDp(24f)
                    .iconPosition(0)
                    .iconPaddingDp(12f)
                    .apply()
                    .show(
                        "${currentName}发来一条消息",
                        "点击查看",
                        {
                            // A tap opens the chat by session type. P2P sessions carrying a
                            // ServiceAttachment open the service-account page. Other P2P chats
                            // pass a UserInfo only when a nickname exists. Team chats open the
                            // team chat page.
                            if (message.sessionType == SessionTypeEnum.P2P) {
                                if (message.attachment is ServiceAttachment) {
                                    ServiceAccountMessageActivity.startActivity(
                                        ActivityUtils.getTopActivity(),
                                        message.sessionId, message.fromNick
                                    )
                                } else {
                                    if (message.fromNick.isNullOrEmpty()) {
                                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                                            .withParam(
                                                "chat_account_id",
                                                message.sessionId
                                            )
                                            .withParam("chat_account", null)
                                            .withContext(ActivityUtils.getTopActivity())
                                            .navigate()
                                    } else {
                                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                                            .withParam(
                                                "chat_account_id",
                                                message.sessionId
                                            )
                                            .withParam(
                                                "chat_account",
                                                UserInfo(
                                                    message.sessionId,
                                                    message.fromNick,
                                                    null
                                                )
                                            )
                                            .withContext(ActivityUtils.getTopActivity())
                                            .navigate()
                                    }
                                }

                            } else if (message.sessionType == SessionTypeEnum.Team) {
                                XKitRouter.withKey("imkit://chat/teamChat.fun.page")
                                    .withParam("chat_account_id", message.sessionId)
                                    .withParam("chat_account", null)
                                    .withContext(ActivityUtils.getTopActivity())
                                    .navigate()
                            }
                        }
                    )
            }
        }
    }

    /**
     * Menu order must match the order of fragments. The message tab and ChatTodoFragment are both
     * added only when logoDisplay is set, so the indexes stay aligned.
     */
    private fun setupBottomNavbar() {
        menu.add(BottomMenu(1, "首页", R.mipmap.tab_future_nor, "tab_future.json"))
        menu.add(BottomMenu(2, "报读", R.mipmap.tab_school_nor, "tab_school.json"))
        if (logoDisplay) {
            menu.add(BottomMenu(3, "消息", R.mipmap.tab_message_nor, "tab_message.json"))
        }
        menu.add(BottomMenu(4, "学程", R.mipmap.tab_learn_nor, "tab_learn.json"))
        menu.add(BottomMenu(5, "我的", R.mipmap.tab_me_nor, "tab_me.json"))
        findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).setMenu(menu)
        findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).setSelected(0)
        findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).setNavbarPositionTop()
        findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).setMenuClickListener(
            object : IBottomClickListener {
                // The clicked index is both stored as the mPosition string and used as the
                // fragment index.
                override fun menuClicked(index: Int, id: Long) {
                    when (index) {
                        0 -> {
                            mPosition = "0"
                            setSelectedFragment(0)
                        }
                        1 -> {
                            mPosition = "1"
                            setSelectedFragment(1)
                        }
                        2 -> {
                            mPosition = "2"
                            setSelectedFragment(2)
                        }
                        3 -> {
                            mPosition = "3"
                            setSelectedFragment(3)
                        }
                        4 -> {
                            mPosition = "4"
                            setSelectedFragment(4)
                        }
                    }
                }
            })
    }

    /**
     * Shows the tab at position and hides the one at lastPosition, creating a fragment only the
     * first time its tag "fragment<position>" is missing. Fragments stay added and are only
     * hidden, so each tab keeps its state between switches. Position indexes into fragments, which
     * holds four or five entries depending on logoDisplay.
     */
    private fun setSelectedFragment(position: Int) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment = supportFragmentManager.findFragmentByTag("fragment$position")
            hideFragment = supportFragmentManager.findFragmentByTag("fragment$lastPosition")
            if (position != lastPosition) {
                if (hideFragment != null) transaction.hide(hideFragment!!)
                if (currentFragment == null) {
                    currentFragment = fragments[position]
                    transaction.add(R.id.fl_container, currentFragment!!, "fragment$position")
                } else {
                    transaction.show(currentFragment!!)
                }
            }
            // Covers the first call, when position and lastPosition are both 0 and nothing has
            // been added yet. For example, the call from initView with 0 lands here and adds the
            // home fragment.
            if (position == lastPosition && currentFragment == null) {
                currentFragment = fragments[position]
                transaction.add(R.id.fl_container, currentFragment!!, "fragment$position")
            }
            transaction.commit()
            // Updated only after commit, so the next call can still find and hide the fragment
            // that is showing now.
            lastPosition = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化推送
     */
    private fun initAlias() {
        ThreadUtils.runOnUiThreadDelayed({
            JPushInterface.setAlias(BaseApplication.CONTEXT, 1, com.ixlavia.base.userId)
        }, 3000)
    }

    /**
     * Shows the sum of num and the stored server count on the navbar item at index 2 and posts it
     * as "message_red_tip". A total of 0 or less hides the badge and posts 0.
     */
    private fun showBadge(num: Int) {
        val count = num + BaseConstants.msg_count_num
        if (count > 0) {
            LiveEventBus
                .get("message_red_tip", Int::class.java)
                .post(count)

            findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).getContainerList()[2].let {
                it as BadgeLinearLayout
                it.showBadge(count.toString())
            }
            // The launcher icon badge is updated only on Huawei ROMs.
            if (RomUtils.isHuawei()) {
                setBadgeNum(count)
            }
        } else { // 没有消息时隐藏角标

            LiveEventBus
                .get("message_red_tip", Int::class.java)
                .post(0)
            findViewById<LottieBottomNavbar>(R.id.bottom_nav_view).getContainerList()[2].let {
                it as BadgeLinearLayout
                it.hiddenBadge()
            }

            if (RomUtils.isHuawei()) {
                setBadgeNum(0)
            }
        }
    }

    /**
     * Sets the launcher icon badge through the Huawei launcher content provider. It names
     * WelcomeActivity as the class whose icon carries the badge. Errors, for example on other
     * launchers, are only printed.
     */
    private fun setBadgeNum(num: Int) {
        try {
            val bundle = Bundle()
            bundle.putString("package", AppUtils.getAppPackageName())
            bundle.putString("class", "com.ixlavia.app.ui.WelcomeActivity")
            bundle.putInt("badgenumber", num)
            this.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                bundle
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 初始化升级框
     */
    private fun initUpdate(update: AppUpdateBean) {
        // The server version is parsed as an integer and compared with the installed version code.
        // A non-numeric value throws here. An equal or lower version shows nothing.
        if (update.version.toInt() > AppUtils.getAppVersionCode()) {
            val updateBean = UpdateAppBean()
            updateBean.update = "Yes"
            // The update is forced only when mustUpdate is exactly "Y".
            updateBean.isConstraint = "Y" == update.mustUpdate
            updateBean.newVersion = update.userVersion
            updateBean.apkFileUrl = update.url
            updateBean.updateLog = update.upDataLog
            // The size is shown with an "M" suffix appended.
            updateBean.targetSize = "${update.size}M"

            UpdateAppManager
                .Builder()
                .setActivity(this)
                .setUpdateUrl(GsonUtils.toJson(updateBean))
                .setHttpManager(UpdateHttpUtil())
                .build()
                .update()
        }
    }

    /**
     * Called only when logoDisplay is set. If the permissions are missing and the user has not
     * declined before, a prompt is shown. Otherwise a single location fix is requested. "暂不授权"
     * sets emPower, which suppresses the prompt from then on.
     */
    private fun permissionTip() {
        //请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and above, the prompt also requires that all-files access is missing.
            // The legacy write permission is checked only below Android 11.
            if (!XXPermissions.isGranted(
                    this, arrayOf(
                        Permission.READ_PHONE_STATE,
                        Permission.ACCESS_FINE_LOCATION
                    )
                ) && !emPower && !Environment.isExternalStorageManager()
            ) {
                val dialog = EnsureDialog()
                dialog.title("授权提醒").message("尊敬的用户，为了给您带来更好的使用体验及服务，请给予APP相应权限")
                    .confirmBtn("去授权") { _, _, _ ->
                        dialog.dismiss()
                        authPermission()
                    }
                    .cancelBtn("暂不授权") { _, _, _ ->
                        dialog.dismiss()
                        emPower = true
                    }
                    .showInActivity(this)
            } else {

                try {
                    mLocationManager = TencentLocationManager.getInstance(this)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Coordinates are requested in GCJ-02.
                mLocationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)

                request = TencentLocationRequest.create()
                request?.isAllowGPS = true// 是否允许使用GPS
                request?.isIndoorLocationMode = true

                if (mLocationManager != null && request != null) {
                    // A single fresh fix is requested, with the callback delivered on the main
                    // looper.
                    mLocationManager!!.requestSingleFreshLocation(
                        request,
                        this,
                        Looper.getMainLooper()
                    )
                }
            }
        } else {
            if (!XXPermissions.isGranted(
                    this, arrayOf(
                        Permission.READ_PHONE_STATE,
                        Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.ACCESS_FINE_LOCATION
                    )
                ) && !emPower
            ) {
                val dialog = EnsureDialog()
                dialog.title("授权提醒").message("尊敬的用户，为了给您带来更好的使用体验及服务，请给予APP相应权限")
                    .confirmBtn("去授权") { _, _, _ ->
                        dialog.dismiss()
                        authPermission()
                    }
                    .cancelBtn("暂不授权") { _, _, _ ->
                        dialog.dismiss()
                        emPower = true
                    }
                    .showInActivity(this)
            } else {
                try {
                    mLocationManager = TencentLocationManager.getInstance(this)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                mLocationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)

                request = TencentLocationRequest.create()
                request?.isAllowGPS = true// 是否允许使用GPS
                request?.isIndoorLocationMode = true

                if (mLocationManager != null && request != null) {
                    mLocationManager!!.requestSingleFreshLocation(
                        request,
                        this,
                        Looper.getMainLooper()
                    )
                }
            }

        }
    }

    /**
     * Asks for phone state and fine location. Once granted, it starts a location fix and then
     * moves on to storage. On permanent denial, it offers the app's permission settings page.
     */
    private fun authPermission() {
        XXPermissions.with(this)
            .permission(
                Permission.READ_PHONE_STATE,
                Permission.ACCESS_FINE_LOCATION
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    try {
                        mLocationManager = TencentLocationManager.getInstance(this@Main3Activity)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    mLocationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)

                    request = TencentLocationRequest.create()
                    request?.isAllowGPS = true// 是否允许使用GPS
                    request?.isIndoorLocationMode = true

                    if (mLocationManager != null && request != null) {
                        mLocationManager!!.requestSingleFreshLocation(
                            request,
                            this@Main3Activity,
                            Looper.getMainLooper()
                        )
                    }

                    // Storage is requested only after the first permissions are granted. A denial
                    // stops the chain.
                    requestStorage()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    if (never) {
                        val dialog = EnsureDialog()
                        val activity = this@Main3Activity
                        dialog.title("授权提醒").message("为了给您带来更好的使用体验及服务，请给予APP相应权限")
                            .cancelBtn("拒绝") { _, _, _ ->
                                dialog.dismiss()
                            }
                            .confirmBtn("去授权") { _, _, _ ->
                                dialog.dismiss()
                                XXPermissions.startPermissionActivity(activity, permissions)
                            }
                            .showInActivity(activity)
                    }
                }
            })
    }

    /**
     * On Android 11 and above, storage means all-files access, which can be granted only from the
     * system settings screen for this package. Below that, WRITE_EXTERNAL_STORAGE is requested at
     * runtime.
     */
    private fun requestStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            } else {
                // The app directories are created only once storage access is confirmed. After the
                // settings screen returns, they are not created in this method.
                FileUtils.createOrExistsDir(BaseConstants.appRootPath)
                FileUtils.createOrExistsDir(BaseConstants.downLoadPath)
            }
        } else {
            XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        FileUtils.createOrExistsDir(BaseConstants.appRootPath)
                        FileUtils.createOrExistsDir(BaseConstants.downLoadPath)
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                        if (never) {
                            val dialog = EnsureDialog()
                            val activity = this@Main3Activity
                            dialog.title("授权提醒").message("为了给您带来更好的使用体验及服务，请给予APP相应权限")
                                .cancelBtn("拒绝") { _, _, _ ->
                                    dialog.dismiss()
                                }
                                .confirmBtn("去授权") { _, _, _ ->
                                    dialog.dismiss()
                                    XXPermissions.startPermissionActivity(activity, permissions)
                                }
                                .showInActivity(activity)
                        }
                    }
                })
        }
    }


    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }
}
