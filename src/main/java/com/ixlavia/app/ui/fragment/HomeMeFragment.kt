/*
 * Shows a web page as the "me" tab inside a pull-to-refresh layout and connects it to native
 * screens. initView sets up the title bar, the refresh layout and event-bus observers, then calls
 * initWebView, which configures the web view, exposes a WebApp object under the name "Phone" and
 * loads a start page chosen by appType. Data requests from the page, such as needToken, read a
 * value from WebMutualUtils and answer on the UI thread through ZgjyAppSdk.zgjyAppCallback, with
 * the value escaped by escapeJs. refreshFlag is shared: the page sets it through refreshable, and
 * the scroll listener only toggles pull-to-refresh while it is true. Links are not followed in
 * place: http and https links open in CustomWebActivity.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.ui.SelectSiteActivity
import com.ixlavia.app.ui.SettingActivity
import com.ixlavia.app.ui.UserDataActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getLoginState
import com.ixlavia.im.view.CustomWebView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_home_me.*

/**
 * 首页我
 */
class HomeMeFragment : BaseFragment() {
    // Read once from the manifest placeholder "APP". Only 1 and 2 select a start page and trigger
    // reloads, so any other value makes initWebView load nothing.
    private val appType: Int = ManifestPlaceholdersUtil.getInt("APP")

    // Starts true and becomes false only when the page calls refreshable(2). It is written from
    // bridge calls and read by the scroll listener.
    private var refreshFlag = true

    override fun initView() {
        // Action 4 is the title bar's right button, which opens SettingActivity. All other actions
        // are ignored.
        titleBar.setListener { v, action, extra ->
            when (action) {
                //  标题栏右侧按钮
                4 -> {
                    ActivityUtils.startActivity(SettingActivity::class.java)
                }

                else -> {}
            }
        }
        // A pull reloads the current URL. The spinner is closed by CustomerWebChromeClient once
        // progress reaches 100, not here.
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()
        LiveEventBus.get("switch_edition", Boolean::class.java).observe(
            this
        ) {
        }
        // A login or logout reloads the page for app types 1 and 2, so it shows the new login
        // state. Any other appType causes no reload.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(
            this
        ) {
            if (appType == 1) {
                webView.reload()
            } else if (appType == 2) {
                webView.reload()
            }
        }
        // Unlike login_logout, this observer reloads only while the user is logged in.
        LiveEventBus.get("update_user_info", Boolean::class.java).observe(this) {
            if (getLoginState()) {
                if (appType == 1) {
                    webView.reload()
                } else if (appType == 2) {
                    webView.reload()
                }
            }
        }
        // Reloads regardless of appType or login state.
        LiveEventBus.get("refresh_site", Boolean::class.java).observe(this) {
            webView.reload()
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // At the top of the page (scrollY <= 0) pull-to-refresh is enabled, and further down it is
        // disabled, so a downward drag scrolls the page instead. For example, scrollY 0 enables it
        // and 120 disables it. While refreshFlag is false the listener does nothing, so the page's
        // refreshable(2) choice is kept.
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag) {
                    if (scrollY <= 0) {
                        refreshLayout.setEnableRefresh(true)
                    } else {
                        refreshLayout.setEnableRefresh(false)
                    }
                }
            }
        })
        webView.webViewClient = CustomerWebClient() //  Web Client
        // 设置WebChromeClient类
        webView.webChromeClient = CustomerWebChromeClient()
        // 设置长按事件
        webView.setOnLongClickListener {
            // Returning true consumes the long press, so the web view's own long-press handling
            // does not run.
            true
        }
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.defaultTextEncodingName = "UTF-8"

        // Images stay blocked until onProgressChanged sees 100 and unblocks them, so text is
        // rendered first.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)

        val userAgent = webView.settings.userAgentString
        // The page sees the existing user agent followed by this suffix.
        webView.settings.userAgentString = "$userAgent;zgjyApp"

        // Page scripts reach the WebApp methods through the global object named "Phone".
        webView.addJavascriptInterface(WebApp(), "Phone")

        // The random query value makes the start URL differ each time the fragment creates its
        // view. A later reload() reuses the same URL.
        if (appType == 1) {
            webView.loadUrl("https://m.51ee.com/pages/person-manage/mine/mine?useless=" + randomStr())
        } else if (appType == 2) {
            webView.loadUrl("https://m.51ee.com/pages/main/mine/mine?useless=" + randomStr())
        }
    }


    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the page is complete: images are re-enabled and a running refresh is
            // finished. The null checks cover callbacks that arrive after the fragment's views are
            // gone.
            if (newProgress == 100) {
                if (webView != null && refreshLayout != null) {
                    webView.getSettings().setBlockNetworkImage(false)
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh(true)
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
            // A null or empty URL falls back to default handling. An http or https link opens in
            // CustomWebActivity. Any other scheme, for example tel:, is swallowed because true is
            // returned. The web view never navigates in place to a non-empty URL.
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }

        /**
         * Overload with a plain URL string; it applies the same three cases as the request-based
         * method above.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            }
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(), url!!)
            }
            return true
        }
    }

    inner class WebApp {
        @JavascriptInterface
        fun appVersion() {
            // The three data methods (appVersion, needUserData, needToken) answer through the same
            // page function. loadUrl runs inside runOnUiThread because web view calls are made on
            // the UI thread, not on the thread that delivers bridge calls.
            val result = WebMutualUtils.appVersionToWeb()
            //  切换到UI线程
            ThreadUtils.runOnUiThread(Runnable {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${escapeJs(result)}')")
                }
            })
        }

        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        /**
         * 用户基本信息
         */
        @JavascriptInterface
        fun needUserData() {
            val result = WebMutualUtils.getUserData()

            // Same reply path as appVersion. The user data is escaped so that quotes or line
            // breaks cannot end the single-quoted JavaScript string early.
            ThreadUtils.runOnUiThread(Runnable {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${escapeJs(result)}')")
                }
            })
        }

        /**
         * 接口：pushToLogin 方法：登录
         */
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        /**
         * 接口：goSecondWeb 方法：进入其他页面
         */
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        /**
         * 接口：goSetting 方法：进入设置页面
         */
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        /**
         * 接口：needToken 提供token
         */
        @JavascriptInterface
        fun needToken() {
            // Same reply path as appVersion, carrying the app token.
            val result = WebMutualUtils.getAppToken()
            //  切换到UI线程
            ThreadUtils.runOnUiThread(Runnable {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${escapeJs(result)}')")
                }
            })
        }

        /**
         * 接口：goCompanyManagement 跳转到单位管理页面
         */
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        /**
         * 是否支持下拉刷新
         * @param flag
         */
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // 1 enables pull-to-refresh and 2 disables it; any other value is ignored. refreshFlag
            // is set first, so the scroll listener stops or resumes overriding the page's choice.
            when (flag) {
                //  支持下拉刷新
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread(Runnable {
                        if (refreshLayout != null) {
                            refreshLayout.setEnableRefresh(true)
                        }
                    })
                }
                //  不支持下拉刷新
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread(Runnable {
                        if (refreshLayout != null) {
                            refreshLayout.setEnableRefresh(false)
                        }
                    })
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        /**
         * 切换版本
         */
        @JavascriptInterface
        fun switchEdition() {
            //  防抖
            if (DoubleClickUtil.isFastClick()) {
                // This body runs only when DoubleClickUtil.isFastClick() returns true. If logged
                // in, it posts refresh_user_info for other observers.
                if (getLoginState()) {
                    LiveEventBus.get("refresh_user_info", Boolean::class.java).post(true)
                }
            }
        }

        /**
         * 用户信息
         */
        @JavascriptInterface
        fun goUserInfo() {
            //  防抖
            if (DoubleClickUtil.isFastClick()) {
                // Logged-in users see their profile; everyone else is sent to phone login.
                if (getLoginState()) {
                    ActivityUtils.startActivity(UserDataActivity::class.java)
                } else {
                    ActivityUtils.startActivity(PhoneLoginActivity::class.java)
                }
            }
        }

        /**
         * 切换站点
         */
        @JavascriptInterface
        fun goChangeSite() {
            //  防抖
            if (DoubleClickUtil.isFastClick()) {
                ActivityUtils.startActivity(SelectSiteActivity::class.java)
            }
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            //  防抖
            if (DoubleClickUtil.isFastClick()) {
                // The permission request is posted to the UI thread. On grant, PhoneUtils.call
                // dials the number passed from the page. On denial nothing happens and the page
                // gets no reply.
                ThreadUtils.runOnUiThread(Runnable {
                    XXPermissions.with(this@HomeMeFragment)
                        .permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String>,
                                allGranted: Boolean
                            ) {
                                PhoneUtils.call(phoneNum)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                doNotAskAgain: Boolean
                            ) {
                            }
                        })
                })
            }
        }

        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }
    }

    override fun initData() {

    }

    //  转义后放入 JS 单引号字符串
    private fun escapeJs(value: String): String {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    //  检测值
    fun isValidUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true
        }
        return false
    }

    //  拦截
    fun shouldInterceptUrl(url: String?): Boolean {
        // True only for null or empty. Such URLs go to the default WebViewClient handling instead
        // of being opened or swallowed.
        return url == null || url.isEmpty()
    }

    private fun randomStr(): String {
        val chars = "123456789zxcvbnmasdfghjklqwertyuiop".toList()
        val builder = StringBuilder()
        // The length is drawn from 10 to 30 inclusive, and each character is picked independently
        // from the list, so repeats are possible.
        for (i in 1..(10..30).random()) {
            builder.append(chars.random())
        }
        return builder.toString()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_me
    }
}
