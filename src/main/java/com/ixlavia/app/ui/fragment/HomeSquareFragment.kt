/*
 * Hosts a pull-to-refresh WebView page inside a fragment and bridges it to native app features.
 * initView wires the title bar, the refresh layout and event-bus observers, then initWebView
 * configures the WebView, registers the "Phone" JavaScript bridge and loads a start page chosen by
 * appType. The bridge, the scroll listener and the chrome client share refreshFlag and the refresh
 * layout's enabled state to decide when pulling down may reload. Page data such as version, user
 * data and token flows back to the page by running a JavaScript callback through loadUrl.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.view.View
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class HomeSquareFragment : BaseFragment() {

    /**
     * Read once from the manifest placeholder "APP"; 1 and 2 pick different start pages and reload
     * rules, and any other value loads no page at all.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    /**
     * Set by the page through refreshable(); while false, the scroll listener stops toggling
     * pull-to-refresh, so the layout keeps whatever state refreshable() left.
     */
    private var refreshFlag = true

    override fun initView() {
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if(action == CommonTitleBar.ACTION_RIGHT_BUTTON){
                // The right button is only shown when appType is 1, so in practice this opens the
                // search page only for that build.
                CustomWebActivity.startActivity(requireContext(),"https://m.app.example/pages/person-manage/person-search/index")
            }
        }
        if (appType==1){
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.VISIBLE
        }else{
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.GONE
        }
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Pulling down reloads the current page; the spinner is stopped later by
        // CustomerWebChromeClient once progress reaches 100.
        refreshLayout.setOnRefreshListener {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        refreshLayout.setEnableLoadMore(false)

        initWebView()

        // Observers registered with this fragment as lifecycle owner, so they stop delivering when
        // the fragment is destroyed.
        LiveEventBus.get("switch_edition", Boolean::class.java).observe(this,{

        })

        // Reloads only when appType is 1 or 2, so the page picks up the new login state; other app
        // types ignore the event.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this,{
            if (appType == 1){
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            } else if (appType == 2){
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            }
        })

        // Reloads only while getLoginState() is true; a user-info change while logged out is
        // ignored.
        LiveEventBus.get("update_user_info",Boolean::class.java).observe(this,{
            if (getLoginState()){
                if (appType == 1){
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                } else if (appType == 2){
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                }
            }
        })

        LiveEventBus.get("refresh_site",Boolean::class.java).observe(this,{
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        })
    }

    /**
     * Must run after the layout is inflated, since every step looks up R.id.webView through
     * requireView().
     */
    private fun initWebView() {
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollHeight: Int) {
                // Pull-to-refresh is allowed only while the page is scrolled to the top:
                // scrollHeight 0 enables it, 120 disables it, so a downward drag mid-page scrolls
                // instead of reloading.
                if (refreshFlag) {
                    if (scrollHeight <= 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                    }
                }
            }
        })

        requireView().findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        requireView().findViewById<CustomWebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { true }
        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT//设置 缓存模式
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true//开启本地DOM存储
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true //设置可以访问文件
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true //按照html的meta标签解析
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true //缩放页面至屏幕适合的大小
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8" //设置编码格式
        //页面加载阶段先阻止加载网络图片，加载完成后再放开
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)//不允许file URL中的JS访问其他file URL
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false) //不允许file URL中的JS访问任意来源
        var userAgent = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        // Appends a marker to the stock user agent so the page can tell it is running inside the
        // app.
        userAgent = "$userAgent;zgjyApp"
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString = userAgent
        // Exposes the WebApp methods to page scripts as window.Phone.
        requireView().findViewById<CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(), "Phone") //注册供H5调用的JS接口对象


        if (appType == 1){
            // randomStr() makes the query value differ on every initial load, giving each start
            // URL a distinct form.
            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.app.example/pages/person-manage/person-square/index?useless=${randomStr()}")
        } else if (appType == 2){
            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.app.example/pages/main/ground/ground?useless=${randomStr()}")
        }
    }

    //供H5调用的JS接口
    inner class WebApp {

        @JavascriptInterface
        fun appVersion() {
            // Fetched on the bridge thread; the UI-thread block then checks that the fragment
            // still has a view before running the page callback.
            val version = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread{
                if (view?.findViewById<CustomWebView>(R.id.webView) != null){
                    // Hands the value back by evaluating a javascript: URL, embedding it inside
                    // single quotes as the callback's argument.
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$version')")
                }
            }
        }

        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        @JavascriptInterface
        fun needUserData() {
            // Same reply path as appVersion: build the value here, then call the page callback on
            // the UI thread if the view still exists.
            val userData = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread{
                if (view?.findViewById<CustomWebView>(R.id.webView) != null){
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$userData')")
                }
            }
        }

        @JavascriptInterface
        fun pushToLogin(useless : String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun goSecondWeb(url : String) {
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun needToken() {
            // Uses view?.findViewById instead of requireView(), so a view lost between the check
            // and the call yields a no-op rather than an exception.
            val appToken = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread{
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appToken')")
                }
            }
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun refreshable(flag : Int) {
            // 1 enables pull-to-refresh, 2 disables it; any other value changes neither
            // refreshFlag nor the layout.
            when(flag){
                1 -> {
                    //可下拉刷新
                    refreshFlag = true
                    ThreadUtils.runOnUiThread{
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    //不可下拉刷新
                    refreshFlag = false
                    ThreadUtils.runOnUiThread{
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json : String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun phoneCall(phoneNum : String) {
            // The call path runs only when DoubleClickUtil.isFastClick() returns true.
            if (DoubleClickUtil.isFastClick()){
                ThreadUtils.runOnUiThread {
                    // Requests CALL_PHONE for this fragment; on grant PhoneUtils.call dials the
                    // given number, and a denial does nothing.
                    XXPermissions.with(this@HomeSquareFragment)
                        .permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                PhoneUtils.call(phoneNum)
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                            }
                        })
                }
            }
        }

        @JavascriptInterface
        fun goContactsView(){
            WebMutualUtils.goContacts()
        }
    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress 100 marks the page as loaded: network images blocked in initWebView are
            // released and a running pull-to-refresh spinner is finished.
            if (newProgress == 100){
                //页面加载完成
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                    requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing){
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

        /**
         * Empty or null URLs fall back to default handling; http and https URLs open in a new
         * CustomWebActivity; everything else, e.g. "tel:123", is dropped. Returning true keeps
         * this WebView on its current page in both of the latter cases.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(),(request?.url ?: null).toString())
            }
            return true
        }

        /**
         * String-based variant with the same decision order as the request-based overload above.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            }
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(),url!!)
            }
            return true
        }
    }

    fun isValidUrl(url: String?): Boolean {
        // 判断url是否合法
        return if (url.isNullOrEmpty()) {
            false // 为空url，不进行处理
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            true // 是合法的url，返回true
        } else {
            false // 不是合法的url，返回false
        }
    }

    /**
     * True only for null or empty URLs, which are then left to the default WebViewClient handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // 判断是否需要拦截url
        return url.isNullOrEmpty() // 拦截为空url
    }

    /**
     * Supplies the layout that provides titleBar, refreshLayout and webView, the ids every lookup
     * in this fragment depends on.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_square
    }

    override fun initData() {

    }

    /**
     * Builds a string of 10 to 30 characters, both ends inclusive, each drawn independently from
     * the 35-character source, so repeats are possible; a drawn length of 12 yields 12 characters.
     */
    private fun randomStr(): String {
        val list: MutableList<Char> = mutableListOf()
        val source = "123456789zxcvbnmasdfghjklqwertyuiop"
        for (char in source) {
            list.add(char)
        }
        val builder = StringBuilder()
        repeat((10..30).random()) {
            builder.append(list.random())
        }
        return builder.toString()
    }
}
