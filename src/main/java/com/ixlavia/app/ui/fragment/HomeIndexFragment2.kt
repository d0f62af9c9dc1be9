/*
 * Shows the home tab as one web page in a CustomWebView inside a SmartRefreshLayout, under a title
 * bar that shows the tenant name and opens company switching. initView looks up the views and
 * registers the event-bus listeners. It then calls initWebView, which configures the page,
 * registers WebApp under the JavaScript name "Phone", and loads one of two home pages chosen by
 * the APP placeholder. The page drives the app through WebApp: it can open screens, place calls
 * and enter live rooms, and its data requests are answered by injecting a javascript: call to
 * ZgjyAppSdk.zgjyAppCallback. Pull-to-refresh depends on both the scroll position and refreshFlag,
 * which the page sets, and it ends when load progress reaches 100.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.liveecommerce.scenes.PLVECLiveEcommerceActivity
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.DYPlayBean
import com.ixlavia.app.data.vm.HomeIndexViewModel
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.ScrmActivity
import com.ixlavia.app.ui.SwitchCompanyActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.im.view.CustomWebView
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.firstLoadPerson
import com.ixlavia.base.loginState
import com.ixlavia.base.tenantName
import com.ixlavia.base.userId
import com.ixlavia.base.userName
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.pelrinex.livescenes.feature.login.IPLVSceneLoginManager
import com.pelrinex.livescenes.feature.login.PLVLiveLoginResult
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManager
import com.pelrinex.livescenes.playback.video.PLVPlaybackListType
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * initView and initWebView call requireView(), which throws unless the view has been created, so
 * they must run after the layout from setLayoutResId is inflated.
 */
class HomeIndexFragment2 : BaseVMFragment<HomeIndexViewModel>() {
    /**
     * The view model comes from Koin's getViewModel, scoped to this fragment.
     */
    override fun initVM() = getViewModel<HomeIndexViewModel>()

    //刷新标志
    private var refreshFlag = true

    override fun startObserve() {
        // Receives the result of mViewModel.loginLog(), which initWebView starts only on the first
        // load when appType is 1.
        mViewModel.mLoginLogStatus.observe(this) {
        }
    }

    override fun initData() {
    }

    /**
     * Read when the fragment is constructed, before initView. A value of 1 selects the first home
     * page and the one-time login log; any other value selects the second page.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    override fun initView() {
        val titleBar = requireView().findViewById<CommonTitleBar>(R.id.titleBar)
        // llLocation, tvCompanyName and ivArrow are looked up inside the title bar's custom left
        // view, not the fragment root. The first two use ids from com.ixlavia.easyjourney.R.
        leftView = titleBar.leftCustomView
        llLocation = leftView.findViewById<LinearLayout>(com.ixlavia.easyjourney.R.id.llLocation)
        tvCompanyName = leftView.findViewById(com.ixlavia.easyjourney.R.id.tvCompanyName)
        ivArrow = leftView.findViewById(R.id.ivArrow)

        llLocation.setOnClickListener {
            ActivityUtils.startActivity(
                SwitchCompanyActivity::class.java
            )
        }
        // The name is read once here and read again only when a login_logout event arrives.
        tvCompanyName.text = tenantName


        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A pull-down only starts a reload. CustomerWebChromeClient ends the refresh when progress
        // reaches 100.
        refreshLayout.setOnRefreshListener {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        // Load-more is off, so the only gesture is pull-down to reload.
        refreshLayout.setEnableLoadMore(false)

        // Must run before the observers below can reload anything, because it sets the clients and
        // loads the first URL into the same webView.
        initWebView()

        //刷新企业名称并重新加载页面
        LiveEventBus.get("login_logout", Boolean::class.java)
            .observe(this, Observer {
                // Each bus event is observed with this fragment as lifecycle owner. On
                // login_logout the title is re-read from tenantName, then the page reloads.
                tvCompanyName.text = tenantName
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            })

        LiveEventBus.get("update_user_info", Boolean::class.java)
            .observe(this, Observer {
                // When logged out, update_user_info is ignored and the page stays as it is.
                if (loginState) {
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                }
            })

        LiveEventBus.get("refresh_Career", Boolean::class.java)
            .observe(this, Observer {
                // refresh_Career is posted by WebApp.selectCareerDone, so a career choice made in
                // the page comes back here and reloads that page.
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            })
    }

    /**
     * These four are assigned in initView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leftView: View
    private lateinit var llLocation: LinearLayout
    private lateinit var tvCompanyName: TextView
    private lateinit var ivArrow: ImageView


    override fun setLayoutResId(): Int {
        // This layout must contain titleBar, refreshLayout and webView, since every lookup goes
        // through requireView().findViewById.
        return R.layout.fragment_home_index2
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Exposed to page scripts as window.Phone by initWebView. As with the platform WebView, these
     * methods run on a background bridge thread. Methods that touch views, dialogs or screens
     * switch with ThreadUtils.runOnUiThread; the rest call WebMutualUtils directly from that
     * thread.
     */
    inner class WebApp {
        @JavascriptInterface
        fun pushToDYPlayer(jsonStr: String) {
            // Work goes ahead only when DoubleClickUtil.isFastClick() returns true. The same gate
            // guards the other bridge calls that open screens or post events.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    val dyBean = GsonUtils.fromJson(jsonStr, DYPlayBean::class.java)
                }

            }

        }

        @JavascriptInterface
        fun userOffLine() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Posts true on handler_999 for whatever screen observes that key.
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }

        @JavascriptInterface
        fun exchangeAppTabIndex(indexStr: String) {
            // The page's index string is passed on unchanged, with no parsing or range check here,
            // so observers of main_tab must handle values that are not numbers.
            LiveEventBus.get("main_tab", String::class.java).post(indexStr)
        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }

        @JavascriptInterface
        fun goCustomerService(corpId: String, url: String) {
            WebMutualUtils.weChatCustomerService(requireContext(), corpId, url)
        }

        @JavascriptInterface
        fun goTransparentTitleBarWeb(url: String, type: Int) {
            // url is a path appended to a fixed base. For example, "pages/a" becomes the base
            // followed by "pages/a", so the page must send a relative path and not a full URL.
            WebMutualUtils.goTransparentTitleBarWeb(
                requireContext(),
                "https://m.portal.example/" + url,
                type
            )
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // If CALL_PHONE is already granted, the number is dialed at once. Otherwise an
            // explanation dialog comes first, and only its confirm button starts the system
            // request. Exceptions from PhoneUtils.dial are caught and printed, so a bad number
            // does not end the app.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (XXPermissions.isGranted(requireContext(), Permission.CALL_PHONE)) {
                        try {
                            PhoneUtils.dial(phoneNum)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        val ensureDialog = EnsureDialog()
                        ensureDialog.title("权限使用说明")
                            .message("需要申请呼叫权限，用于拔打电话")
                            .confirmBtn("确定") { dialog, _, _ ->
                                ensureDialog.dismiss()

                                // The explanation dialog is dismissed before the system permission
                                // prompt is shown.
                                XXPermissions.with(requireContext())
                                    .permission(Permission.CALL_PHONE)
                                    .request(object : OnPermissionCallback {
                                        // Only CALL_PHONE is requested, so this callback means
                                        // that one permission was granted and the call can go
                                        // ahead.
                                        override fun onGranted(
                                            permissions: MutableList<String>,
                                            allGranted: Boolean
                                        ) {
                                            try {
                                                PhoneUtils.dial(phoneNum)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }

                                        override fun onDenied(
                                            permissions: MutableList<String>,
                                            doNotAskAgain: Boolean
                                        ) {
                                            // A plain denial shows nothing, and the page can ask
                                            // again on the next tap. Only a permanent denial
                                            // offers the settings route.
                                            if (doNotAskAgain) {
                                                val ensureDialog = EnsureDialog()
                                                ensureDialog.title("授权提醒")
                                                    .message("您需要给予APP相应权限，才能继续使用")
                                                    .cancelBtn("拒绝") { dialog, _, _ ->
                                                        ensureDialog.dismiss()
                                                    }
                                                    .confirmBtn("去授权") { dialog, _, _ ->
                                                        ensureDialog.dismiss()
                                                        // This opens the app's permission settings for the
                                                        // denied permissions. Nothing checks the result when
                                                        // the user returns, so the page must trigger
                                                        // phoneCall again.
                                                        XXPermissions.startPermissionActivity(
                                                            requireContext(),
                                                            permissions
                                                        )
                                                    }.showInFragment(this@HomeIndexFragment2)
                                            }
                                        }
                                    })
                            }
                            .cancelBtn("取消") { dialog, _, _ ->
                                ensureDialog.dismiss()
                            }
                            .showInFragment(this@HomeIndexFragment2)
                    }
                }
            }
        }

        @JavascriptInterface
        fun switchEdition() {
            if (DoubleClickUtil.isFastClick()) {
                // Posts refresh_user_info only when logged in; when logged out the call has no
                // effect.
                if (loginState) {
                    LiveEventBus.get("refresh_user_info", Boolean::class.java)
                        .post(true)
                }
            }

        }

        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun refreshable(flag: Int) {
            // flag 1 enables pull-to-refresh and flag 2 disables it; any other value is ignored.
            // refreshFlag changes at once on the bridge thread, while the layout changes later on
            // the UI thread. With flag 1 and the page scrolled down, refresh stays enabled until
            // the next scroll event, because onScrollChanged only re-evaluates on scrolling.
            when (flag) {
                1 -> {
                    refreshFlag = true

                    ThreadUtils.runOnUiThread {
                        // view is checked for null first because the UI runnable may run after the
                        // fragment's view is gone, and requireView() would then throw.
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(true)
                        }
                    }

                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(false)
                        }
                    }
                }
                else -> {}
            }
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun needToken() {
            // The answer is asynchronous. The page must define ZgjyAppSdk.zgjyAppCallback, which
            // receives the token as a single-quoted string argument, and if the view is gone the
            // answer is dropped.
            val token = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$token')")
                }
            }
        }

        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun needUserData() {
            val data = WebMutualUtils.getUserData()
            //转义后放入JS单引号字符串
            val escaped = data.replace("\\", "\\\\").replace("'", "\\'")
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$escaped')")
                }
            }
        }

        @JavascriptInterface
        fun appVersion() {
            // Uses the same callback as needToken. The page tells these answers apart only by
            // which request it sent, since each reply goes to ZgjyAppSdk.zgjyAppCallback.
            val data = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        @JavascriptInterface
        fun judgeApp() {
            // Same reply path as appVersion, but with the value from
            // WebMutualUtils.getAppTypeInfo().
            val data = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        @JavascriptInterface
        fun selectCareerDone() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The observer registered in initView reloads this fragment's page when this
                    // event arrives.
                    LiveEventBus.get("refresh_Career", Boolean::class.java).post(true)
                }
            }
        }

        @JavascriptInterface
        fun goAppLivePlayback(channel_id: String, videoId: String, liveType: Int) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Logged-out users get no response. When logged in, the live SDK login runs
                    // with the account constants from BaseConstants and the requested channel, and
                    // setupAccount records the same values before anything launches.
                    if (loginState) {
                        PLVSceneLoginManager().loginLiveNew(
                            BaseConstants.PLV_AppId,
                            BaseConstants.PLV_AppSecret,
                            BaseConstants.PLV_UserId,
                            channel_id,
                            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {

                                override fun onLoginSuccess(result: PLVLiveLoginResult?) {
                                    showToast("登录保利威成功")
                                    PLVLiveChannelConfigFiller.setupAccount(
                                        BaseConstants.PLV_UserId,
                                        BaseConstants.PLV_AppId,
                                        BaseConstants.PLV_AppSecret
                                    )

                                    // Playback launches only for liveType 1. Other values still
                                    // log in and show the success toast but open nothing.
                                    if (liveType == 1) {
                                        // userId and userName come from the app's login state and
                                        // become the viewer id and nickname in the playback room.
                                        val launchResult = PLVECLiveEcommerceActivity.launchPlayback(
                                            requireActivity(),
                                            channel_id,
                                            videoId,
                                            userId,//填入学员号
                                            userName,//展示给别人看的昵称
                                            "",//userAvatar,
                                            PLVPlaybackListType.PLAYBACK,
                                            "2" //自定义参数
                                        )
                                        if (launchResult.isSuccess) {
                                            showToast("进入直播回放成功")
                                        } else {
                                            showToast("进入直播回放失败，失败原因：${launchResult.errorMessage}")
                                        }
                                    }

                                }

                                // Login failures only show a toast that includes the SDK's
                                // message; e is not used.
                                override fun onLoginFailed(message: String?, e: Throwable?) {
                                    showToast("登录保利威失败，失败原因：${message}")
                                }

                            })
                    }
                }
            }

        }

        @JavascriptInterface
        fun goAppLive(channel_id: String, liveType: Int) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Follows the same login sequence as goAppLivePlayback, but launches the live
                    // room instead of a recording.
                    if (loginState) {
                        PLVSceneLoginManager().loginLiveNew(
                            BaseConstants.PLV_AppId,
                            BaseConstants.PLV_AppSecret,
                            BaseConstants.PLV_UserId,
                            channel_id,
                            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {
                                override fun onLoginSuccess(result: PLVLiveLoginResult?) {
                                    showToast("登录保利威成功")
                                    PLVLiveChannelConfigFiller.setupAccount(
                                        BaseConstants.PLV_UserId,
                                        BaseConstants.PLV_AppId,
                                        BaseConstants.PLV_AppSecret
                                    )
                                    // On success, result must not be null, because the channel
                                    // type read from it decides how launchLive opens the room.
                                    val channelType = result!!.channelTypeNew

                                    if (liveType == 1) {
                                        val launchResult = PLVECLiveEcommerceActivity.launchLive(
                                            requireActivity(),
                                            channel_id,
                                            channelType,//根据频道类型进入
                                            userId,//填入学员号
                                            userName,//展示给别人看的昵称
                                            "",//userAvatar,
                                            "2" //自定义参数
                                        )
                                        if (launchResult.isSuccess) {
                                            showToast("进入直播成功")
                                        } else {
                                            showToast("进入直播失败，失败原因：${launchResult.errorMessage}")
                                        }
                                    }
                                }

                                override fun onLoginFailed(message: String?, e: Throwable?) {
                                    showToast("登录保利威失败，失败原因：${message}")
                                }
                            })
                    }

                }

            }

        }

        @JavascriptInterface
        fun pushToSCRM(jsonStr: String) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The page's JSON string goes to ScrmActivity as it is; it is not parsed here.
                    ScrmActivity.startActivity(requireContext(), jsonStr)
                }
            }
        }
    }

    private fun initWebView() {

        // While refreshFlag is true, refresh is allowed only at the top of the page. For example,
        // scrollY 120 disables it, so a downward swipe scrolls the page, and scrollY 0 enables it
        // again.
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setOnScrollListener(object : CustomWebView.IScrollListener {
                override fun onScrollChanged(scrollY: Int) {
                    if (refreshFlag) {
                        if (scrollY <= 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(false)
                        }
                    }
                }
            })


        requireView().findViewById<CustomWebView>(R.id.webView)
            .setWebViewClient(CustomerWebClient())
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setWebChromeClient(CustomerWebChromeClient())
        // Returning true consumes long presses, so the web view's own long-press handling does not
        // start.
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setOnLongClickListener { true }

        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode =
            WebSettings.LOAD_DEFAULT
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName =
            "UTF-8"
        // Images stay blocked until progress reaches 100 in CustomerWebChromeClient, which lets
        // text render before image downloads begin.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage =
            true//图片加载
        // File URLs may not read other files or reach other origins, though allowFileAccess above
        // remains on.
        requireView().findViewById<CustomWebView>(R.id.webView).settings
            .setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<CustomWebView>(R.id.webView).settings
            .setAllowUniversalAccessFromFileURLs(false)

        // ";zgjyApp" is appended to the default user agent, so requests and scripts from this view
        // carry that marker.
        var oldUA = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString =
            oldUA + ";zgjyApp"

        // Registered before loadUrl, so the page's scripts can find Phone on the first load.
        requireView().findViewById<CustomWebView>(R.id.webView)
            .addJavascriptInterface(WebApp(), "Phone")

        if (appType == 1) {
            requireView().findViewById<CustomWebView>(R.id.webView)
                .loadUrl("https://h5.portal.example/pages/main/home/index")
            // firstLoadPerson goes from 0 to 1 before loginLog is called, so the login log is sent
            // once per stored value and not on later page loads.
            if (firstLoadPerson == 0) { //第一次加载
                //存储在本地
                firstLoadPerson = 1 //进行缓存
                mViewModel.loginLog()
            }
        } else {
            requireView().findViewById<CustomWebView>(R.id.webView)
                .loadUrl("https://m.portal.example/pages/main/home/home")
        }

    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress may reach 100 more than once. Images are unblocked every time, but
            // finishRefresh runs only while a refresh is active.
            if (newProgress == 100) {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null && requireView().findViewById<SmartRefreshLayout>(
                        R.id.refreshLayout
                    ) != null
                ) {
                    requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage =
                        false
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }


    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A null or empty URL is left to the default handling. An http or https URL opens in a
            // new CustomWebActivity, and every other scheme is consumed by returning true, so this
            // view never navigates away from the home page. A null request gives the string
            // "null", which is not empty and not http, so it is consumed.
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(view, request)
            }
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Same rules as the request overload. url!! is reached only after isValidUrl has
            // confirmed that url is non-empty.
            if (shouldInterceptUrl(url)) { //URL为null或者为空
                return super.shouldOverrideUrlLoading(view, url)
            }
            if (isValidUrl(url)) {

                CustomWebActivity.startActivity(requireContext(), url!!)
            }
            return true
        }

    }

    fun isValidUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) return false
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * Returns true only for null or empty input, which the web client then leaves to the default
     * handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) return true
        return false
    }

    /**
     * Builds a string of 10 to 30 characters, chosen with (10..30).random(). Each character is
     * picked with replacement from 35 characters: the digits 1 to 9 and the 26 lowercase letters,
     * with no 0. For example, a length of 12 gives 12 independent picks.
     */
    private fun randomStr(): String {
        val charList: MutableList<Char> = ArrayList()
        "123456789zxcvbnmasdfghjklqwertyuiop".forEach {
            charList.add(it)
        }
        val length = (10..30).random()
        val builder = StringBuilder()
        for (i in 1..length) {
            builder.append(charList.random())
        }
        return builder.toString()
    }
}
