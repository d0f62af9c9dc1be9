/*
 * Hosts a web page inside a pull-to-refresh layout and bridges that page to native app features.
 * initView sets up the title bar and the refresh listener, then initWebView configures the web
 * view, registers the WebApp bridge and picks the start URL. refreshFlag is shared by page
 * scrolling and the page's refreshable call, and together they decide whether pull-to-refresh is
 * allowed. CustomerWebChromeClient unblocks images and ends a pending refresh when loading
 * completes, while CustomerWebClient sends http(s) links to a separate activity. Bridge methods
 * answer the page by calling ZgjyAppSdk.zgjyAppCallback on the UI thread.
 */
package com.ixlavia.app.ui.fragment

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CeLinkBean
import com.ixlavia.app.data.vm.CeCollegeViewModel
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.JoinSchoolActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getSchoolId
import com.ixlavia.im.view.CustomWebView
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CeHomeFragment : BaseVMFragment<CeCollegeViewModel>() {

    companion object {
        /**
         * Packs the raw JSON link list into the arguments under "Json"; a null is stored as-is,
         * and then no URL is loaded unless the app type is 3.
         */
        fun newInstance(json:String?): CeHomeFragment {
            val fragment = CeHomeFragment()
            val bundle = Bundle()
            bundle.putString("Json", json)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Read lazily, so the arguments are only touched after the fragment is attached;
     * requireArguments throws if the fragment was created without arguments.
     */
    private val mJson by lazy { requireArguments().getString("Json") }

    override fun initVM(): CeCollegeViewModel = getViewModel()

    override fun initData() {
    }

    override fun setLayoutResId(): Int = R.layout.fragment_company_home

    /**
     * Shared between the scroll listener and the page's refreshable bridge call; while it is
     * false, scrolling never changes whether pull-to-refresh is enabled.
     */
    private var refreshFlag = true
    /**
     * Read once when the fragment is constructed, from the manifest placeholder "APP"; the value 3
     * selects the fixed school URL and the alternate title-bar buttons.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    override fun initView() {
        // Both the back and close buttons finish the hosting activity, not just this fragment.
        val backIV: ImageView = requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById(com.ixlavia.easyjourney.R.id.ivBack)
        val closeIV: ImageView = requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById(com.ixlavia.easyjourney.R.id.ivClose)

        backIV.setOnClickListener {
            activity?.finish()
        }
        closeIV.setOnClickListener {
            activity?.finish()
        }

        // 数字高校不显示左边按钮
        if(appType==3){
            // App type 3 hides the left back/close group and shows the right image button; every
            // other type gets the reverse, so exactly one of the two is visible.
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.visibility=View.GONE
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility=View.VISIBLE
        }else{
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.visibility=View.VISIBLE
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility=View.GONE
        }

        // Only action 4 is handled: it opens JoinSchoolActivity and then finishes the current
        // activity, so back navigation does not return here.
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).setListener(CommonTitleBar.OnTitleBarListener { _, action, _ ->

            if (action == 4) {
                ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                activity?.finish()
            }
        })


        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        // Pull-to-refresh only reloads the current page; the spinner is stopped later by
        // CustomerWebChromeClient when progress reaches 100, not here.
        refreshLayout.setOnRefreshListener {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()
    }

    private fun initWebView(){
        // Pull-to-refresh is enabled only while the page is at the top (scrollY <= 0). For
        // example, scrollY 120 disables it, so a downward swipe scrolls the page instead. The
        // whole check is skipped while refreshFlag is false.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object :CustomWebView.IScrollListener{
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag){
                    if (scrollY <= 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                    }
                }
            }

        })
        requireView().findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        requireView().findViewById<CustomWebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()

        // Returning true consumes the long press, so the web view's default long-press handling
        // never runs.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { //不让长按
            true
        }

        val webSettings: WebSettings = requireView().findViewById<CustomWebView>(R.id.webView).settings

        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT//自动适配
        webSettings.javaScriptEnabled = true //支持js
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true //设置适应Html5的一些方法
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true //设置可以访问文件
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true //将图片调整到适合webView的大小
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true //缩放到屏幕的大小
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8" //设置编码格式
        // Network images stay blocked while loading and are unblocked in onProgressChanged at 100
        // percent, so text can render first.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage=true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)

        val ua = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        // Appends ";zgjyApp" to the existing user agent so pages can detect the app; the default
        // value is read first so it stays intact.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString = "$ua;zgjyApp"

        requireView().findViewById<CustomWebView>(R.id.webView).apply {
            // Exposes WebApp to page scripts as the object "Phone"; it is registered before any
            // loadUrl so the first page can already call it.
            addJavascriptInterface(WebApp(), "Phone")
        }
        if (appType==3){
            // Uses the school id from getSchoolId as a query parameter and ignores the JSON
            // argument entirely for this app type.
            requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://school.example/?schoolId=${getSchoolId()}")
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text="首页"
        }else if (!mJson.isNullOrEmpty()){
            //解析json,截取需要的url
            val listType = object : TypeToken<List<CeLinkBean>>() {}.type
            // Parses the argument as a list of CeLinkBean. Every entry with tabType "1" triggers
            // loadUrl and sets the title, so when several match the last one wins. If none match,
            // nothing is loaded.
            val ceLinkBeans:List<CeLinkBean> = GsonUtils.fromJson(mJson, listType)
            ceLinkBeans.forEach {
                if (it.tabType=="1"){
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl(it.url)
                    requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text=it.title
                }
            }
        }

    }

    override fun startObserve() {
    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(p0: WebView?, newProgress: Int) {
            super.onProgressChanged(p0, newProgress)
            // At 100 percent progress, images are allowed again and an active refresh is closed as
            // successful; requireView throws if the fragment's view is already gone.
            if (newProgress == 100) {//加载完成
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage=false
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(p0: WebView?, title: String?) {
            super.onReceivedTitle(p0, title)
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
         * A null or empty URL falls back to the default handling. An http or https URL opens in
         * CustomWebActivity. Any other scheme is consumed by returning true, so this web view
         * never navigates to it itself.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            //http(s)链接在新页面中打开
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            }
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(),url!!)
            }
            return true
        }

        /**
         * Same routing as the string overload, using the request's URL. A null request becomes the
         * string "null", which is neither empty nor http(s), so it is consumed without opening
         * anything.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            //http(s)链接在新页面中打开
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(),request?.url.toString())
            }
            return true
        }
    }

    inner class WebApp {
        //刷新
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Flag 1 enables pull-to-refresh and lets scrolling control it again; flag 2 disables
            // it and stops the scroll listener from turning it back on; any other value does
            // nothing.
            when (flag) {
                1 -> {
                    refreshFlag=true
                    ThreadUtils.runOnUiThread {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    refreshFlag=false
                    ThreadUtils.runOnUiThread {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun appVersion() {
            // The value is fetched on the bridge thread, and only the callback into the page is
            // posted to the UI thread.
            val appVersion = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    // Sends the value back by loading a javascript: URL that passes it to
                    // ZgjyAppSdk.zgjyAppCallback as a single-quoted string.
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appVersion')")
                }
            }
        }

        @JavascriptInterface
        fun needToken() {
            val token = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$token')")
                }
            }
        }

        @JavascriptInterface
        fun needUserData() {
            val appUserData = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    // JSONObject.quote turns the user data into an escaped JavaScript string
                    // literal, and evaluateJavascript runs the callback without loading a URL.
                    requireView().findViewById<CustomWebView>(R.id.webView).evaluateJavascript("ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(appUserData)})", null)
                }
            }
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // The token is only fetched and returned when DoubleClickUtil.isFastClick() returns
            // true; otherwise the page receives no callback at all.
            if (DoubleClickUtil.isFastClick()) {
                val collegeToken = WebMutualUtils.getSchoolToken()
                ThreadUtils.runOnUiThread {
                    if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                        requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$collegeToken')")
                    }
                }
            }
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // Uses the same isFastClick gate. The permission request is posted to the UI thread,
            // the call is placed only once CALL_PHONE is granted, and a denial does nothing.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@CeHomeFragment)
                            .permission(Manifest.permission.CALL_PHONE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    PhoneUtils.call(phoneNum)
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {}
                            })
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun exchangeCETabIndex(indexString:String){
            // Posts the index string unchanged to the "ce_index" LiveEventBus channel, so every
            // observer of that key receives it without any parsing here.
            LiveEventBus.get("ce_index",String::class.java).post(indexString)
        }

        @JavascriptInterface
        fun goSecondWeb(url:String){
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun goSetting(){
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun goContactsView(){
            WebMutualUtils.goContacts()
        }
    }

    fun isValidUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true
        }
        return false
    }

    /**
     * True only for a null or empty URL, which makes both shouldOverrideUrlLoading overloads defer
     * to the default behaviour.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        return url == null || url.isEmpty()
    }

}
