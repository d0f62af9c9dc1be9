/*
 * Shows a login-gated web page inside a pull-to-refresh layout and picks one of two page addresses
 * from the APP manifest placeholder. initView configures the WebView first and then chooses the
 * visible panel from loginState. It records in loadWebFlag whether a page was requested, so later
 * "login_logout" and "update_user_info" events either reload that page or load it for the first
 * time. The nested clients stop the refresh spinner, unblock images when loading completes, and
 * send followed links to CustomWebActivity. Page scripts call into the app through WebApp,
 * registered as "Phone", which answers queries with a page callback and forwards navigation to
 * WebMutualUtils.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.im.view.CustomWebView
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.loginState
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class HomeGrowUpFragment : BaseFragment() {

    /**
     * When true, the scroll listener turns pull-to-refresh on or off from the scroll offset. When
     * the page calls refreshable(2) it becomes false, and refresh stays off whatever the scroll
     * position. It is written on the JavaScript bridge thread and read on the UI thread.
     */
    private var refreshFlag = true

    /**
     * Read once when the fragment is constructed. Only 1 and 2 map to a page URL in the when
     * blocks below, and any other value loads nothing while loadWebFlag is still set to true.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_grow_up
    }

    override fun initView() {
        // The refresh spinner started here is stopped in CustomerWebChromeClient.onProgressChanged
        // once progress reaches 100.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Must run before any loadUrl so that the clients, settings, user agent and JavaScript
        // interface already apply to the first page.
        initWebView()
        if (loginState) {
            loadWebFlag = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            when (appType) {
                1 -> {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://h5.portal.example/pages/person-manage/grow-tab/index")
                }
                2 -> {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.portal.example/pages/company/grow-tab/index")
                }
            }
        } else {
            loadWebFlag = false
            // Logged out at start: the page is not requested at all and loadWebFlag stays false,
            // so the first login event does a full loadUrl instead of a reload.
            requireView().findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.VISIBLE
        }
        // This only opens the login screen. The panels switch later, in the login_logout observer,
        // which re-reads loginState.
        requireView().findViewById<SuperButton>(R.id.btnLogin).setOnClickListener {
            ActivityUtils.startActivity(PhoneLoginActivity::class.java)
        }
        // Observed with this fragment as lifecycle owner. The posted Boolean is ignored and
        // loginState decides the branch. Example: the app starts logged out, so loadWebFlag is
        // false; after login the event arrives, the panels swap and the page URL is loaded for the
        // first time.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this) {
            if (loginState) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.GONE
                if (loadWebFlag) {
                    // reload keeps the WebView's current URL, which may be a page the user moved
                    // to inside the WebView rather than the tab's start address.
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                } else {
                    loadWebFlag = true
                    when (appType) {
                        1 -> {
                            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://h5.portal.example/pages/person-manage/grow-tab/index")
                        }
                        2 -> {
                            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.portal.example/pages/company/grow-tab/index")
                        }
                    }
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.VISIBLE
                loadWebFlag = false
                // Clearing to about:blank removes the previous session's page. With loadWebFlag
                // false, the next login loads the start URL afresh instead of reloading this blank
                // page.
                requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("about:blank")
            }
        }
        // Follows the same first-load-or-reload rule as login, but only while logged in, and it
        // leaves panel visibility untouched.
        LiveEventBus.get("update_user_info", Boolean::class.java).observe(this) {
            if (loginState) {
                if (loadWebFlag) {
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                } else {
                    loadWebFlag = true
                    when (appType) {
                        1 -> {
                            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://h5.portal.example/pages/person-manage/grow-tab/index")
                        }
                        2 -> {
                            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.portal.example/pages/company/grow-tab/index")
                        }
                    }
                }
            }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * True once a start URL has been requested for the current login; set back to false on logout.
     */
    private var loadWebFlag = false

    private fun initWebView() {

        // Applies only while refreshFlag is true. At the top of the page (value <= 0) pulling down
        // refreshes. Once scrolled, for example to 200, refresh is disabled so a downward drag
        // scrolls the page back instead.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(CustomWebView.IScrollListener {
            if (refreshFlag) {
                if (it <= 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                }
            }
        })
        requireView().findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        requireView().findViewById<CustomWebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { true }
        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // Images stay blocked during loading and are unblocked in onProgressChanged at 100%.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)
        // The suffix is appended to the existing user agent rather than replacing it, so the page
        // still sees the original browser string.
        val userAgent = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString = "${userAgent};zgjyApp"
        // WebApp's @JavascriptInterface methods become callable from page scripts through the
        // global name "Phone". Those calls arrive off the UI thread, so WebApp posts any view work
        // through ThreadUtils.runOnUiThread.
        requireView().findViewById<CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(), "Phone")
    }

    inner class CustomerWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                // requireView throws if the fragment's view is gone, so this block runs only while
                // the view exists.
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                    // finishRefresh is called only when a pull started the load, so loads started
                    // by loadUrl or by events leave the refresh state alone.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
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

        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            // Only a null or empty URL falls through to default handling. Every other URL stays
            // out of this WebView: http and https links open in CustomWebActivity, and other
            // schemes are dropped by returning true. A null request turns into the text "null",
            // which is non-empty and not http(s), so that load is also swallowed.
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            } else {
                if (isValidUrl(request?.url.toString())) {
                    CustomWebActivity.startActivity(requireContext(), request?.url.toString())
                }
                return true
            }
        }

        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            } else {
                if (isValidUrl(url)) {
                    // url.toString() here never sees null, because isValidUrl has already rejected
                    // null and empty values.
                    CustomWebActivity.startActivity(requireContext(), url.toString())
                }
                return true
            }
        }
    }

    fun isValidUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty()) false else (url.startsWith("http://") || url.startsWith("https://"))
    }

    fun shouldInterceptUrl(url: String?): Boolean {
        return url.isNullOrEmpty()
    }

    /**
     * Query methods read a value on the bridge thread and then, on the UI thread, run a script
     * that passes it in single quotes to ZgjyAppSdk.zgjyAppCallback, so the page must define that
     * function. The other methods forward to WebMutualUtils or LiveEventBus.
     */
    inner class WebApp {

        @JavascriptInterface
        fun judgeApp() {
            val appTypeInfo = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {
                // view is null after the fragment's view is destroyed, so the callback is skipped
                // if that happened between the page's call and this posted block.
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${appTypeInfo}')")
                }
            }
        }

        @JavascriptInterface
        fun appVersion() {
            val appVersion = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${appVersion}')")
                }
            }
        }

        @JavascriptInterface
        fun needUserData() {
            val userData = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${userData}')")
                }
            }
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun needToken() {
            val appToken = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${appToken}')")
                }
            }
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun refreshable(flag: Int) {
            // 1 allows refresh and 2 forbids it; other values change nothing. The flag changes at
            // once on the bridge thread, while the layout change is posted to the UI thread. After
            // 1, refresh is enabled even mid-page until the next scroll event re-evaluates it.
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        @JavascriptInterface
        fun switchEdition() {
            // Continues only when DoubleClickUtil.isFastClick() returns true, which throttles
            // repeated calls from the page.
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            if (loginState) {
                // Posted only when logged in; nothing happens while logged out.
                LiveEventBus.get("refresh_user_info", Boolean::class.java).post(true)
            }
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            // Runs on the UI thread because it shows dialogs. With CALL_PHONE already granted it
            // dials at once. Otherwise an explanation dialog comes first and its confirm button
            // requests the permission. A denial marked doNotAskAgain opens a second dialog leading
            // to the system permission screen, while a plain denial does nothing, so the page must
            // call again.
            ThreadUtils.runOnUiThread {
                if (XXPermissions.isGranted(
                        requireContext(),
                        arrayOf(Permission.CALL_PHONE)
                    )
                ) {
                    try {
                        // Any exception from dialing is caught and printed, so a failed call from
                        // the page does not crash the app.
                        PhoneUtils.dial(phoneNum)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    EnsureDialog().apply {
                        title("权限使用说明")
                        message("需要申请呼叫权限，用于拔打电话")
                        confirmBtn("确定") { _, _, _ ->
                            dismiss()
                            XXPermissions.with(requireContext())
                                .permission(Permission.CALL_PHONE)
                                .request(object : OnPermissionCallback {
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
                                        if (doNotAskAgain) {
                                            val ensureDialog = EnsureDialog(
                                            ).apply {
                                                title("授权提醒")
                                                message("您需要给予APP相应权限，才能继续使用")
                                                cancelBtn("拒绝") { _, _, _ ->
                                                    dismiss()
                                                }
                                                confirmBtn("去授权") { _, _, _ ->
                                                    dismiss()
                                                    XXPermissions.startPermissionActivity(
                                                        requireContext(), permissions
                                                    )
                                                }
                                            }
                                            ensureDialog.showInFragment(this@HomeGrowUpFragment)
                                        }
                                    }
                                })
                        }
                        cancelBtn("取消") { _, _, _ ->
                            dismiss()
                        }
                    }.showInFragment(this@HomeGrowUpFragment)
                }
            }
        }

        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        @JavascriptInterface
        fun goTransparentTitleBarWeb(url: String, type: Int) {
            // The page passes a path relative to the fixed base address, so "a/b" becomes the base
            // followed by "/a/b".
            WebMutualUtils.goTransparentTitleBarWeb(requireContext(), "https://m.portal.example/$url", type)
        }

        @JavascriptInterface
        fun goCustomerService(corpId: String, url: String) {
            WebMutualUtils.weChatCustomerService(requireContext(), corpId, url)
        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }

        @JavascriptInterface
        fun exchangeAppTabIndex(indexStr: String) {
            // The tab index string is forwarded to main_tab subscribers unchanged, without
            // parsing.
            LiveEventBus.get("main_tab", String::class.java).post(indexStr)
        }

        @JavascriptInterface
        fun userOffLine() {
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            ThreadUtils.runOnUiThread {
                // Throttled like switchEdition, then posts handler_999 from the UI thread.
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * 生成随机字符串
     */
    private fun randomStr(): String {
        val strList = ArrayList<Char>()
        val str = "123456789zxcvbnmasdfghjklqwertyuiop"
        for (i in str.indices) {
            strList.add(str[i])
        }
        val randStr = StringBuilder()
        // The length is drawn once from 10..30 inclusive, for example 17. Each position then picks
        // from the 35 characters in str with repeats allowed, so the digit 0 never appears.
        for (i in 1..(10..30).random()) {
            randStr.append(strList.random())
        }
        return randStr.toString()
    }
}
