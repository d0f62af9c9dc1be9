/*
 * Hosts a web study page inside a refreshable WebView and links it to native features through a
 * JavaScript bridge. initView sets up the WebView, loads one of two start URLs picked by the
 * manifest APP value, and reloads the page when certain app-wide events arrive. The web clients
 * send http(s) navigations to a separate CustomWebActivity and turn image loading back on once a
 * page finishes. WebApp is exposed to page scripts as "Phone". Its calls can switch
 * pull-to-refresh on or off, launch native screens, or send data back through the page's
 * ZgjyAppSdk.zgjyAppCallback function.
 */
package com.ixlavia.app.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.CustomWebActivity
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
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_home_study.*
import org.json.JSONObject

class HomeStudyFragment : BaseFragment() {

    /**
     * Chooses the start URL in initView. Values other than 1 or 2 leave the WebView empty and make
     * the login_logout and update_user_info observers do nothing.
     */
    private val appType: Int = ManifestPlaceholdersUtil.getInt("APP")

    /**
     * Written by the bridge's refreshable call and read by the scroll listener. While false,
     * scrolling no longer turns pull-to-refresh back on.
     */
    private var refreshFlag = true

    override fun setLayoutResId(): Int = R.layout.fragment_home_study

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()

        if (appType == 1) {
            // randomStr makes the query string different on every start, so the first request
            // never repeats an earlier URL exactly.
            webView.loadUrl("https://m.study.example/pages/person-manage/person-study/index?useless=${randomStr()}")
        } else if (appType == 2) {
            webView.loadUrl("https://m.study.example/pages/main/study/index?useless=${randomStr()}")
        }

        LiveEventBus.get("switch_edition", Boolean::class.java).observe(this) {
        }

        LiveEventBus.get("login_logout", Boolean::class.java).observe(this) {
            if (appType == 1) {
                webView.reload()
            } else if (appType == 2) {
                webView.reload()
            }
        }

        LiveEventBus.get("update_user_info", Boolean::class.java).observe(this) {
            // Reloads only when getLoginState reports the user as logged in, so a profile update
            // while logged out leaves the page as it is.
            if (getLoginState()) {
                if (appType == 1) {
                    webView.reload()
                } else if (appType == 2) {
                    webView.reload()
                }
            }
        }

        LiveEventBus.get("refresh_site", Boolean::class.java).observe(this) {
            webView.reload()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Pull-to-refresh is allowed only while the page is scrolled to the top, so a downward
        // drag inside scrolled content scrolls the page instead of refreshing. For example,
        // scrollY 0 enables refresh and scrollY 120 disables it.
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
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        //阻止默认的长按事件
        webView.setOnLongClickListener {
            // Returning true consumes the long press, so the WebView never starts its own
            // long-press handling.
            return@setOnLongClickListener true
        }

        //默认缓存策略
        webView.settings.cacheMode = -1
        //支持js
        webView.settings.javaScriptEnabled = true
        //开启dom缓存存储
        webView.settings.domStorageEnabled = true
        //允许访问文件
        webView.settings.allowFileAccess = true
        //缩放至屏幕大小
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        //设置编码
        webView.settings.defaultTextEncodingName = "UTF-8"

        // Images stay blocked until onProgressChanged reaches 100, so text and layout load first.
        webView.settings.blockNetworkImage = true

        webView.settings.setAllowFileAccessFromFileURLs(false)

        webView.settings.setAllowUniversalAccessFromFileURLs(false)

        val defaultUserAgent = webView.settings.userAgentString
        // Keeps the engine's own user agent and adds a suffix that page scripts can test for.
        webView.settings.userAgentString = "$defaultUserAgent;zgjyApp"

        // Page scripts reach the WebApp methods through a global object named Phone, for example
        // Phone.needToken().
        webView.addJavascriptInterface(
            WebApp(),
            "Phone"
        )
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // Only http and https pass. Other schemes, such as tel: or intent:, return false, and the
        // caller then swallows the navigation.
        return url.startsWith("http://") || url.startsWith("https://")
    }

    fun shouldInterceptUrl(url: String?): Boolean {
        return url.isNullOrEmpty()
    }

    override fun initData() {

    }

    inner class CustomerWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress 100 marks the end of the load. The view checks cover the case where this
            // callback arrives after the fragment's views are gone.
            if (newProgress == 100 && webView != null && refreshLayout != null) {
                webView.settings.blockNetworkImage = false
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true)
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

        /**
         * Empty URLs go to the default handling. An http(s) URL opens in a new CustomWebActivity.
         * Every other case returns true, so this WebView stays on its page and the home page is
         * never replaced.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            //拦截处理
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            //http(s)链接在新界面打开
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }

        /**
         * Older callback that receives a plain URL string. It applies the same rules as the
         * request-based version above.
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

    /**
     * Bridge methods are called off the UI thread. Any method that touches views posts that work
     * through ThreadUtils.runOnUiThread and checks first that the view still exists.
     */
    inner class WebApp {

        //获取app版本号
        @JavascriptInterface
        fun appVersion() {
            val data = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    // The page gets version, user data and token replies through this same
                    // callback, so it has to tell which request each reply answers.
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        //跳转至CE学院
        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        //向web提供用户数据
        @JavascriptInterface
        fun needUserData() {
            val data = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    // JSONObject.quote adds double quotes around the data and escapes quotes,
                    // backslashes and control characters, so the value reaches the page as a
                    // single JavaScript string literal.
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(data)})")
                }
            }
        }

        //跳转至登录
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        //二级界面
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        //跳转至设置界面
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        // web请求token
        @JavascriptInterface
        fun needToken() {
            val data = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        //跳转至公司管理界面
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        //是否下拉刷新
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // 1 turns pull-to-refresh on and 2 turns it off. Any other value changes nothing.
            // Setting refreshFlag along with the layout keeps the scroll listener from undoing the
            // page's choice.
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (refreshLayout != null) {
                            refreshLayout.setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (refreshLayout != null) {
                            refreshLayout.setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        //拨打电话
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // Goes on only when DoubleClickUtil.isFastClick returns true. Otherwise the call is
            // dropped without a permission prompt.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The permission request is tied to the fragment. PhoneUtils.call runs only
                    // after CALL_PHONE is granted. A denial does nothing and sends no reply to the
                    // page.
                    XXPermissions.with(this@HomeStudyFragment)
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
                }
            }
        }

        //跳转至通讯录
        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }
    }

    /**
     * Builds a string of 10 to 30 characters, both limits included. Each character is drawn at
     * random from 35 possible characters: the digits 1 to 9 and the 26 lowercase letters.
     */
    private fun randomStr(): String {
        val result = StringBuilder()
        val list = mutableListOf<Char>()
        val data = "123456789zxcvbnmasdfghjklqwertyuiop"
        for (i in data.indices) {
            list.add(data[i])
        }
        // The outer range is drawn once, so one call draws a single length. For example, a length
        // of 12 gives 12 random characters.
        for (index in 1..(10..30).random()) {
            result.append(list.random())
        }
        return result.toString()
    }
}
