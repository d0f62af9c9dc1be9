package com.ixlavia.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.body.SwitchBody
import com.ixlavia.app.data.vm.Main2ViewModel
import com.ixlavia.app.ui.dialog.EditionPopupDialog
import com.ixlavia.app.ui.fragment.HomeAllMessageFragment
import com.ixlavia.app.ui.fragment.HomeIndexFragment
import com.ixlavia.app.ui.fragment.HomeMeFragment
import com.ixlavia.app.ui.fragment.HomeSquareFragment
import com.ixlavia.app.ui.fragment.HomeStudyFragment
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.UnreadMsgUtil
import com.ixlavia.app.util.UpdateHttpUtil
import com.ixlavia.base.BaseApplication
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getLoginState
import com.ixlavia.base.getUserId
import com.ixlavia.base.getUserName
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setToken
import com.ixlavia.im.app.ChatClientConfig
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.bean.body.HandlerMessageBody
import com.ixlavia.im.data.db.ChatDatabaseHelper
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.ui.service.ChatLocationService
import com.ixlavia.im.util.ChatMessageUtils
import com.ixlavia.im.util.ChatUtils
import com.farsunset.cim.sdk.android.CIMPushManager
import com.farsunset.cim.sdk.android.model.Message
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

class Main2Activity : BaseVMActivity<Main2ViewModel>() {

    private val fragments: ArrayList<Fragment> = ArrayList()
    private var previousTimeMillis: Long = 0
    private var currentFragment: Fragment? = null
    private var hideFragment: Fragment? = null
    private var lastPosition: Int = 0
    private var mPosition: Int = 0
    private var showLogoutFlag = false
    private val appCode = ManifestPlaceholdersUtil.getString("APP_CODE")
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    private var numView: TextView? = null
    private var appStatusListener: Utils.OnAppStatusChangedListener? = null
    override fun setLayoutId(): Int = R.layout.activity_main2

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("LastPosition", lastPosition)
    }

    /**
     * lastPosition defaults to its current value if the key is missing. Setting selectedItemId
     * afterwards fires the item listener, which calls setSelectedFragment again with the same
     * position; that second call adds nothing because the tagged fragment already exists.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("LastPosition", lastPosition)
        setSelectedFragment(lastPosition)
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
            findViewById<BottomNavigationView>(R.id.bottom_nav_view).menu.getItem(lastPosition).getItemId()
    }

    override fun initVM(): Main2ViewModel =
        getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        fragments.add(HomeIndexFragment())
        fragments.add(HomeSquareFragment())
        fragments.add(HomeStudyFragment())
        fragments.add(HomeAllMessageFragment())
        fragments.add(HomeMeFragment())
        // On restore the FragmentManager brings back the tagged fragments, and
        // onRestoreInstanceState selects the saved tab.
        if (savedInstanceState == null) { //避免重复加载相同的fragment
            setSelectedFragment(0)
        }
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home_index -> {
                    setSelectedFragment(0)
                }
                R.id.home_square -> {
                    setSelectedFragment(1)
                }
                R.id.home_learn -> {
                    setSelectedFragment(2)
                }
                R.id.home_message -> {
                    setSelectedFragment(3)
                }
                R.id.home_me -> {
                    setSelectedFragment(4)
                }
            }
            true
        }
        setBadge()
        // The listener is registered app-wide from initView. With appType 2, pushes are closed in
        // the foreground and opened in the background. A logged-in user's token is refreshed on
        // every return to the foreground.
        appStatusListener = object : Utils.OnAppStatusChangedListener{
            override fun onForeground(activity: Activity) {
                //APP切换到前台
                if (appType == 2){
                    mViewModel.closeApn()
                }
                if (getLoginState()){
                    mViewModel.refreshToken()
                }
            }

            override fun onBackground(activity: Activity) {
                //APP切换到后台
                if (appType == 2){
                    mViewModel.openApn()
                }
            }
        }
        AppUtils.registerAppStatusChangedListener(appStatusListener!!)
        //离线消息通知
        LiveEventBus.get("handler_offline", Boolean::class.java).observe(this, Observer {
            if (appType == 2) {
                mViewModel.getOfflineMessage()
            }
        })
        //收到消息
        LiveEventBus.get("handler_received", HandlerMessageBody::class.java).observe(this, Observer {
            if (appType == 2) {
                mViewModel.batchMessage(it.id)
            }
        })
        //多端登录
        LiveEventBus.get("handler_999", Boolean::class.java).observe(this, Observer {
            // Every sender posts to "handler_999" on error 40008, including three observers below.
            // The flag lets only the first post open the dialog until its button is pressed. The
            // dialog is shown only after the other activities are finished.
            if (!showLogoutFlag) {
                showLogoutFlag = true
                ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                NotificationDialog().apply {
                    message("你的账号已在其它终端登录，请重新登录")
                    confirmBtn("退出") { _, _, _ ->
                        showLogoutFlag = false
                        dismiss()
                        LogoutUtils.logOut()
                    }
                }.showInActivity(this@Main2Activity)
            }
        })
        //新消息数
        LiveEventBus.get("handler_new_msg", Int::class.java).observe(this, Observer {
            if (appType == 2) {
                showBadge(it)
            }
        })
        LiveEventBus.get("go_login", Boolean::class.java).observe(this, Observer {
            ActivityUtils.startActivity(PhoneLoginActivity::class.java)
        })
        LiveEventBus.get("login_timeout", Boolean::class.java).observe(this, Observer {
            LogoutUtils.logOut()
        })
        //已读消息
        LiveEventBus.get("read_message", String::class.java).observe(this, Observer {
            if (appType == 2) {
                mViewModel.readBatch(it)
            }
        })
        // initData runs again after a login-state change, so chat setup follows the new state and
        // the update check repeats.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this, Observer {
            initData()
        })
        LiveEventBus.get("refresh_user_info", Boolean::class.java).observe(this, Observer {
            mViewModel.getUserInfo2()
        })
        //1 切换为个人，2 切换为企业
        LiveEventBus.get("switch_token", Int::class.java).observe(this, Observer {
            when (it) {
                1 -> mViewModel.switchPersonOrCompany(SwitchBody(true, null, "H5_NORMAL"))
                2 -> mViewModel.switchPersonOrCompany(SwitchBody(false, null, "H5_NORMAL"))
            }
        })
        LiveEventBus.get("go_web", String::class.java).observe(this, Observer {
            CustomWebActivity.startActivity(this, it)
        })
    }

    override fun initData() {
        // Chat setup needs a logged-in user and appType 2. The account is registered and the
        // database switched before connecting.
        if (getLoginState() && appType == 2) {
            val user = ChatUser()
            user.account = com.ixlavia.base.getUserId()
            user.name = getUserName()
            ChatGlobal.addAccount(user)
            ChatDatabaseHelper.onAccountChanged()
            //连接服务器
            CIMPushManager.connect(
                BaseApplication.CONTEXT,
                ChatClientConfig.getServerHost(),
                ChatClientConfig.getServerCIMPort()
            )
            ChatGlobal.setPhoneCallState(0)
            startService(Intent(BaseApplication.CONTEXT, ChatLocationService::class.java))
            CIMPushManager.setLoggerEnable(BaseApplication.CONTEXT, false)
            initAlias()
            //关闭APP推送
            mViewModel.closeApn()
        }
        mViewModel.checkUpdate(appCode,AppUtils.getAppVersionName())
    }

    override fun onResume() {
        super.onResume()
        // pong is only sent when the chat connection is set up in initData.
        if (getLoginState() && appType == 2){
            CIMPushManager.pong(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
    }

    override fun startObserve() {
        mViewModel.apply {
            //刷新token
            mRefreshTokenStatus.observe(this@Main2Activity, Observer {})
            //检查更新
            mCheckUpdateStatus.observe(this@Main2Activity, Observer {
                it.showSuccess?.let {
                    initUpdate(it)
                }
            })
            //切换
            mSwitchStatus.observe(this@Main2Activity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let {
                    setToken(it.token)
                    setTenantId(it.tenantId)
                    // The token and tenant id are stored before "switch_edition" is posted, so
                    // listeners read the new values.
                    LiveEventBus.get("switch_edition",Boolean::class.java).post(true)
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }

                // 40001 logs out and 40008 re-routes to the multi-device dialog. These checks run
                // whatever the success or error state is.
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }

                if (it.errorCode == 40008) {
                    //多端登录
                   LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }
            })
            //用户信息
            mInfo2Status.observe(this@Main2Activity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                // The edition dialog cannot be dismissed by touching outside it or by Back.
                if (it.showEnd) {
                    dismissProgressDialog()
                    EditionPopupDialog()
                        .cancelableOnTouchOutside(false)
                        .cancelable(false)
                        .showInActivity(this@Main2Activity)
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }

                if (it.errorCode == 40008) {
                    //多端登录
                   LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }
            })
            //离线消息
            mOfflineStatus.observe(this@Main2Activity, Observer {
                it.showSuccess?.let {
                    //关闭监听
                    ChatUtils.sendLocalBroadcast(Intent("com.ixlavia.app.ACTION_RECENT_DISABLE_LISTENER"))
                    // Each offline message is broadcast one at a time as if it had just been
                    // received, with its timestamp taken from createdTime.
                    // ATTR_LAST_OFFLINE_MESSAGE is true only for the last index; for 3 messages
                    // that is i == 2. An empty list sends no broadcast and goes straight to the
                    // badge and allBatchMessage.
                    for (i in 0 until it.size) {
                        val message: ChatMessage = it[i]

                        message.timestamp = TimeUtils.string2Millis(it[i].createdTime)
                        val dispatched =
                            Intent("com.farsunset.cim.MESSAGE_RECEIVED")

                        dispatched.putExtra(
                            Message::class.java.name,
                            ChatMessageUtils.transform(message) as java.io.Serializable
                        )
                        dispatched.putExtra("NEED_RECEIPT", false)
                        dispatched.putExtra(
                            "ATTR_LAST_OFFLINE_MESSAGE",
                            i == it.size - 1
                        )
                        ChatUtils.sendGlobalBroadcast(dispatched)
                    }
                    // The badge count is taken from the repository after dispatch, not from the
                    // list size.
                    showBadge(ChatMessageRepository.queryIncludedNewCount(ChatConstant.MessageGroup.RECENT_CONVERSATION.toTypedArray()))
                    //全部批量消息
                    mViewModel.allBatchMessage()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }

                if (it.errorCode == 40008) {
                    //多端登录
                   LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }
            })
        }

    }

    /**
     * Removes the tagged tab fragments before recreating, so the FragmentManager does not restore
     * them. Without this, the new instance could add a second copy next to a restored one.
     * commitAllowingStateLoss is used because state may already be saved at this point.
     */
    override fun recreate() {
        val ft = supportFragmentManager.beginTransaction()
        for (i in 0..4) {
            val fragment = supportFragmentManager.findFragmentByTag("fragment$i")
            if (fragment != null) {
                ft.remove(fragment)
            }
        }
        ft.commitAllowingStateLoss()
        super.recreate()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        val currentTimeMillis = System.currentTimeMillis()
        // A back press within 2000 ms of the previous one goes to the default handling; otherwise
        // the press is swallowed and the timer restarts. Other keys go straight to the default.
        if (currentTimeMillis - previousTimeMillis < 2000) { //双击时间间隔的判断
            return super.onKeyDown(keyCode, event)
        } else {
            showToast("再按一次退出")
            previousTimeMillis = currentTimeMillis
            return true
        }

    }

    /**
     * Shows the tab at position and keeps at most one fragment visible. Fragments are found by tag
     * "fragment<position>" first, so a fragment the FragmentManager restored is reused and the
     * fresh instance in fragments is added only when no tagged one exists. Position must be 0..4,
     * matching both fragments and the menu items.
     */
    private fun setSelectedFragment(position: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).menu.getItem(position).isChecked = true
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        currentFragment = fm.findFragmentByTag("fragment$position")
        hideFragment = fm.findFragmentByTag("fragment$lastPosition")
        if (position != lastPosition) {
            if (hideFragment != null) {
                ft.hide(hideFragment!!)
            }
            if (currentFragment == null) {
                currentFragment = fragments[position]
                ft.add(R.id.fl_container, currentFragment!!, "fragment$position")
            } else {
                ft.show(currentFragment!!)
            }
        }
        // On the first call, or on restore, position equals lastPosition, so nothing is hidden.
        // The tab's fragment is only added if it is not already attached.
        if (position == lastPosition) { //当位置相同时
            if (currentFragment == null) {
                currentFragment = fragments[position]
                ft.add(R.id.fl_container, currentFragment!!, "fragment$position")
            }
        }
        // commit() throws if it runs after onSaveInstanceState; here it is only reached from user
        // taps, initView and onRestoreInstanceState.
        ft.commit()
        // lastPosition is updated only after the transaction is built, because it names the
        // fragment to hide on the next switch.
        lastPosition = position
        mPosition = position
    }

    private fun initAlias() {
        // Runs 1 * 60 * 1000 ms = 60 s later on the UI thread. The user id is read at that moment,
        // so a logout or account change in between is reflected. 1 is the sequence number passed
        // to JPush.
        ThreadUtils.runOnUiThreadDelayed(Runnable {
            val userId = com.ixlavia.base.getUserId()
            //通过极光推送设置别名
            JPushInterface.setAlias(BaseApplication.CONTEXT, 1, userId)
        }, 1 * 60 * 1000L)

    }

    /**
     * Assumes the message tab is child 3 of the first child of BottomNavigationView, matching
     * position 3 in setSelectedFragment. The badge is pushed right by the icon size and up by 28
     * dp so it overlaps the icon.
     */
    private fun setBadge() {

        val menuView =
            findViewById<BottomNavigationView>(R.id.bottom_nav_view).getChildAt(0) as BottomNavigationMenuView
        val tab =
            menuView.getChildAt(3) as BottomNavigationItemView

        val badge = LayoutInflater.from(this).inflate(R.layout.layout_badge, tab, false)
        numView = badge.findViewById(R.id.tv_badge_num)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        params.leftMargin = menuView.itemIconSize
        params.bottomMargin = SizeUtils.dp2px(28f)
        tab.addView(badge, params)
    }
    /**
     * Zero or a negative count hides the badge. numView is null only if setBadge has not run yet.
     */
    private fun showBadge(number:Int){

        if (number<=0){
            numView?.let {
                it.visibility = View.GONE
            }
        }else{
            UnreadMsgUtil.show(numView,number)
            numView?.let {
                it.visibility = View.VISIBLE
            }
        }
    }
    /**更新*/
    private fun initUpdate(bean: AppUpdateBean) {
        // Any version string that differs from the installed one, older included, triggers the
        // dialog. constraint is true only for mustUpdate exactly "Y". targetSize appends "M", so
        // size "12" becomes "12M".
        if (bean.userVersion!= AppUtils.getAppVersionName()){
            val updateAppBean = UpdateAppBean()
            updateAppBean.update = "Yes"
            updateAppBean.constraint = "Y" == bean.mustUpdate
            updateAppBean.newVersion = bean.userVersion
            updateAppBean.apkFileUrl = bean.url
            updateAppBean.updateLog = bean.upDataLog
            updateAppBean.targetSize = bean.size + "M"

            // The bean is passed as JSON through setUpdateUrl, and UpdateHttpUtil handles the
            // request.
            val json = GsonUtils.toJson(updateAppBean)
            UpdateAppManager.Builder()
                //当前Activity
                .setActivity(this)
                //更新地址
                .setUpdateUrl(json)
                //实现httpManager接口的对象
                .setHttpManager(UpdateHttpUtil())
                .build()
                .update()
        }
    }
}
