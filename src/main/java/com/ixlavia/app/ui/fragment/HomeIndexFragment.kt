/*
 * Shows a home screen built around an embedded web page inside a pull-to-refresh layout, with a
 * location picker and a search button in the title bar. initView wires up the title bar, the
 * refresh layout and the event-bus listeners, then initWebView configures the web view, registers
 * the JavaScript bridge and loads one of two home pages. The page and the native side share
 * refreshFlag: the page can lock pull-to-refresh through the bridge, and scroll events only toggle
 * refresh while the flag is true. Bridge methods that send data back to the page switch to the UI
 * thread first; user data and the token go only to pages on the app's https host.
 */
package com.ixlavia.app.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.View.OnLongClickListener
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.HomeIndexViewModel
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.SelectSiteActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.firstLoadPerson
import com.ixlavia.base.loginState
import com.ixlavia.base.siteName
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

import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeIndexFragment : BaseVMFragment<HomeIndexViewModel>(){

    /**
     * Read from the manifest placeholder "APP": 1 shows the location and search controls and loads
     * the person-manage home; any other value hides them and loads the main home.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    private lateinit var leftView: View
    private lateinit var llLocation: LinearLayout
    private lateinit var tvLocationName: TextView

    /**
     * Written by the bridge's refreshable method and read by the scroll listener; while false,
     * scrolling to the top no longer re-enables pull-to-refresh, so the page's lock holds until it
     * sends 1 again.
     */
    private var refreshFlag = true

    override fun setLayoutResId(): Int = R.layout.fragment_home_index

    override fun initVM(): HomeIndexViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mLoginLogStatus.observe(this){

        }
    }

    override fun initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The location row and its label live inside the title bar's custom left view, so they are
        // looked up there and not in the fragment layout.
        leftView = requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView
        llLocation = leftView.findViewById<LinearLayout>(R.id.llLocation)
        tvLocationName = leftView.findViewById(R.id.tvLocationName)
        llLocation.setOnClickListener {
            ActivityUtils.startActivity(SelectSiteActivity::class.java)
        }
        // An empty shared siteName falls back to a fixed province label; later "select_site"
        // events overwrite the text either way.
        if (siteName.isNotEmpty()){
            tvLocationName.text = siteName
        }else{
            tvLocationName.text = "广东省"
        }
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_RIGHT_BUTTON -> {
                    CustomWebActivity.startActivity(requireContext(),"https://m.eduapp.example/pages/person-manage/person-search/index")
                }
            }
        }
        // Both the search button and the location view follow appType, so a non-1 build shows
        // neither.
        if (appType == 1){
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.VISIBLE
            leftView.visibility = View.VISIBLE
        }else{
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.GONE
            leftView.visibility = View.GONE
        }
        // Pulling down reloads the page; the spinner is not stopped here but by the chrome client
        // once progress reaches 100.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener {
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            }
            setEnableLoadMore(false)
        }

        initWebView()

        // Each observer is bound to this fragment's lifecycle through observe(this), so events
        // arriving while it is inactive are not handled immediately.
        LiveEventBus.get<String>("select_site", String::class.java).observe(this){
            tvLocationName.text = it
        }
        LiveEventBus.get<Boolean>("switch_edition", Boolean::class.java).observe(this){

        }
        // Both app types reload the page on a login change; an appType other than 1 or 2 ignores
        // the event.
        LiveEventBus.get<Boolean>("login_logout", Boolean::class.java).observe(this){
            if (appType == 1){
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            }else if (appType == 2){
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            }
        }
        // A user-info update reloads the page only while logged in.
        LiveEventBus.get<Boolean>("update_user_info", Boolean::class.java).observe(this){
            if (loginState){
                if (appType == 1){
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                }else if (appType == 2){
                    requireView().findViewById<CustomWebView>(R.id.webView).reload()
                }
            }
        }
        LiveEventBus.get<Boolean>("refresh_site", Boolean::class.java).observe(this){
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(){
        // At the top of the page (scrollY 0 or less) pull-to-refresh is enabled; at, say, scrollY
        // 120 it is disabled, so pulling down inside a scrolled page scrolls instead of
        // refreshing.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object :  CustomWebView.IScrollListener{
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag){
                    if (scrollY <= 0){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                    }
                }
            }
        })
        requireView().findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        requireView().findViewById<CustomWebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener(OnLongClickListener { true })
        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // Network images stay blocked during loading until the chrome client clears this flag at
        // progress 100.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)
        // The appended ";zgjyApp" marker lets the loaded page tell it is running inside this app.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString  + ";zgjyApp"
        // Exposes WebApp to page scripts as the global "Phone"; any page loaded in this view can
        // call its methods, and only needUserData and needToken check the page's host.
        requireView().findViewById<CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(),"Phone")
        if (appType == 1){
            // The random "useless" query value gives each fragment start a distinct URL, such as
            // "...index?useless=k3f9q...", so the load does not reuse a copy cached under the same
            // URL.
            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.eduapp.example/pages/person-manage/home/index?useless=" + randomStr())
            // firstLoadPerson is set to 1 before the call, so loginLog runs only the first time
            // the type-1 home loads.
            if (firstLoadPerson == 0){
                firstLoadPerson = 1
                mViewModel.loginLog()
            }
        }else{
            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.eduapp.example/pages/main/home/home?useless=" + randomStr())
        }
    }

    inner class CustomerWebChromeClient: WebChromeClient(){
        override fun onProgressChanged(p0: WebView?, newProgress: Int) {
            super.onProgressChanged(p0, newProgress)
            // Completion is the point where blocked images are released and a running
            // pull-to-refresh is finished; progress below 100 changes nothing.
            if (newProgress == 100){
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null){
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        }
                    }
                }
            }
        }

        override fun onReceivedTitle(p0: WebView?, title: String?) {
            super.onReceivedTitle(p0, title)
        }
    }

    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(web: WebView?, url: String?, icon: Bitmap?) {
            super.onPageStarted(web, url, icon)
        }

        override fun onPageFinished(p0: WebView?, p1: String?) {
            super.onPageFinished(p0, p1)
        }

        /**
         * A null or empty URL goes to the default handling; an http or https URL opens in a new
         * CustomWebActivity; anything else is swallowed. A null request turns into the string
         * "null", which is neither empty nor http, so nothing opens.
         */
        override fun shouldOverrideUrlLoading(
            web: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            if (shouldInterceptUrl(request?.url.toString())){
                return super.shouldOverrideUrlLoading(web, request)
            }else{
                if (isValidUrl(request?.url.toString())) {
                    CustomWebActivity.startActivity(requireContext(),request?.url.toString())
                }
            }
            // Returning true keeps this web view on its current page even when a link was opened
            // in a new activity.
            return true
        }

        /**
         * The older string-based callback follows the same rule; url!! cannot throw here because
         * isValidUrl already returned false for null.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)){
                return super.shouldOverrideUrlLoading(web, url)
            }else{
                if (isValidUrl(url)) {
                    CustomWebActivity.startActivity(requireContext(),url!!)
                }
            }
            return true
        }
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false

        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * True only for null or empty input, which sends such URLs to the default handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return true
        return false
    }

    /**
     * Methods here run on the web view's bridge thread, not the main thread, so anything touching
     * views is posted through ThreadUtils.runOnUiThread and rechecks that the fragment view still
     * exists.
     */
    inner class WebApp{
        //查询App版本号
        @JavascriptInterface
        fun appVersion(){
            // The version is escaped and passed back as a single-quoted argument to
            // ZgjyAppSdk.zgjyAppCallback through a javascript: URL; unlike user data and token, it
            // is sent without a host check.
            val version = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${escapeJs(version)}')")
                }
            }
        }
        //需要登录凭据
        @JavascriptInterface
        fun needUserData(){
            val json = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                // User data is returned only when the current page passes isAppPage, so a page on
                // another host gets no callback.
                if (view?.findViewById<CustomWebView>(R.id.webView) != null
                    && isAppPage(requireView().findViewById<CustomWebView>(R.id.webView).url)) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${escapeJs(json)}')")
                }
            }
        }
        //跳转登录
        @JavascriptInterface
        fun pushToLogin(useless: String){
            WebMutualUtils.goLogin()
        }
        //跳转页面
        @JavascriptInterface
        fun goSecondWeb(url: String){
            WebMutualUtils.goOtherWeb(url)
        }
        //跳转系统设置页面
        @JavascriptInterface
        fun goSetting(){
            WebMutualUtils.goSetting()
        }
        //获取token
        @JavascriptInterface
        fun needToken(){
            // The token follows the same rule as user data: escaped, sent on the UI thread, and
            // only to an https page on the app host.
            val token = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null
                    && isAppPage(requireView().findViewById<CustomWebView>(R.id.webView).url)) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${escapeJs(token)}')")
                }
            }
        }
        //跳转企业管理
        @JavascriptInterface
        fun goCompanyManagement(){
            WebMutualUtils.goCompany()
        }
        //刷新内嵌web是否可刷新
        @JavascriptInterface
        fun refreshable(flag: Int){
            // 1 enables pull-to-refresh and 2 disables it, setting the shared refreshFlag before
            // the UI update; any other value changes nothing.
            when(flag){
                //可刷新
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                        }
                    }
                }
                //不可刷新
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
        //课堂学习
        @JavascriptInterface
        fun classroomStudy(json: String){
            WebMutualUtils.goClass(json)
        }
        //继续教育
        @JavascriptInterface
        fun pushToCE(json: String){
            WebMutualUtils.goCeCollege(json)
        }
        //切换版本
        @JavascriptInterface
        fun switchEdition(){
            // The refresh is posted only when DoubleClickUtil.isFastClick() returns true and the
            // user is logged in.
            if (DoubleClickUtil.isFastClick() && loginState){
                LiveEventBus.get<Boolean>("refresh_user_info", Boolean::class.java).post(true)
            }
        }
        //打电话
        @JavascriptInterface
        fun phoneCall(phoneNum: String){
            // The permission request runs on the UI thread; once granted, the number is dialled,
            // and a denial does nothing.
            if (DoubleClickUtil.isFastClick()){
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@HomeIndexFragment)
                        .permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback{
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
        //跳转通讯录管理
        @JavascriptInterface
        fun goContactsView(){
            WebMutualUtils.goContacts()
        }
        //跳转透明标题栏web
        @JavascriptInterface
        fun goTransparentTitleBarWeb(url:String, type: Int){
            WebMutualUtils.goTransparentTitleBarWeb(requireContext(),"https://m.eduapp.example/$url",type)
        }
    }

    private fun isAppPage(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        return uri.scheme == "https" && uri.host == "m.eduapp.example"
    }

    //转义后放入单引号包裹的js字符串
    private fun escapeJs(value: String): String {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'")
    }

    /**
     * Builds a string of 10 to 30 characters drawn with repetition from 35 symbols: the digits 1
     * to 9 and the 26 lowercase letters.
     */
    private fun randomStr(): String {
        val chars = ArrayList<Char>()
        "123456789zxcvbnmasdfghjklqwertyuiop".forEach {
            chars.add(it)
        }
        return StringBuilder().apply {
            // The length is drawn once, when the range is built, and not on each pass of the loop.
            for (x in 1..(10..30).random()) {
                append(chars.random())
            }
        }.toString()
    }
}
