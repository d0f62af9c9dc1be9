/*
 * Shows the "me" tab as a web page inside a pull-to-refresh layout, with a JavaScript bridge so
 * the page can call back into the app. initView wires up the title bar and refresh layout, then
 * initWebView configures the WebView and picks the URL: either a fixed page or the entry with
 * tabType "4" from the JSON list passed through newInstance. Pull-to-refresh reloads the page, and
 * the Chrome client ends the refresh once progress reaches 100. The scroll listener and the
 * bridge's refreshable call share refreshFlag to decide when pulling down is allowed. Links the
 * page opens are sent to CustomWebActivity instead of loading in place.
 */
package com.ixlavia.app.ui.fragment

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
import com.ixlavia.app.ui.SettingActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.im.view.CustomWebView
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.fragment_company_me.*
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的
 */
class CeMeFragment : BaseVMFragment<CeCollegeViewModel>() {

    /**
     * Read lazily from the arguments that newInstance sets; requireArguments throws if the
     * fragment was created without them.
     */
    private val mJson by lazy { requireArguments().getString("Json") }
    /**
     * Set only through the bridge's refreshable call. While true, the scroll listener turns
     * pull-to-refresh on at the top of the page and off elsewhere; while false, the listener
     * leaves it alone.
     */
    private var refreshFlag = true

    companion object {
        /**
         * The JSON is stored under "Json" and is parsed later in initWebView, so a null or empty
         * value only means no URL is loaded for non-3 app types.
         */
        fun newInstance(json: String?): CeMeFragment {
            val fragment = CeMeFragment()
            val args = Bundle()
            args.putString("Json", json)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initVM(): CeCollegeViewModel = getViewModel()
    /**
     * Read from the manifest placeholder "APP"; the value 3 hides the back buttons and selects the
     * fixed page in initWebView.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun initData() {

    }

    override fun setLayoutResId(): Int = R.layout.fragment_company_me

    override fun initView() {

        val ivLeftBack = titleBar.getLeftCustomView()
            .findViewById<ImageView>(R.id.ivBack)
        val ivClose = titleBar.getLeftCustomView()
            .findViewById<ImageView>(R.id.ivClose)
        ivLeftBack.setOnClickListener {
            activity?.finish()
        }
        ivClose.setOnClickListener {
            activity?.finish()
        }

        // For app type 3 the left view, holding both back and close, is hidden so the user cannot
        // finish the activity from here.
        if (appType == 3){
            titleBar.getLeftCustomView().visibility = View.GONE
        }else{
            titleBar.getLeftCustomView().visibility = View.VISIBLE
        }

        titleBar.setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_RIGHT_BUTTON -> {
                    ActivityUtils.startActivity(SettingActivity::class.java)
                }
            }
        }

        // A pull only reloads the WebView; the refresh is ended later by CustomerWebChromeClient
        // when progress reaches 100. Load-more is turned off because there is no list to page.
        refreshLayout.apply {
           setOnRefreshListener {
              webView.reload()
           }
           setEnableLoadMore(false)
        }
        initWebView()
    }

    private fun initWebView(){
        // Lets pull-to-refresh start only at the top, so pulling down inside a scrolled page
        // scrolls it instead. For example, scrollY 0 turns refresh on and scrollY 120 turns it
        // off, but only while refreshFlag is true.
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if(refreshFlag){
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
        // Returning true consumes the long press, so the WebView does not start its default
        // long-press handling.
        webView.setOnLongClickListener(View.OnLongClickListener { true })
        webView.getSettings().cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        //打开本地缓存提供JS调用
        webView.settings.domStorageEnabled = true
        // 设置可以访问文件
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // 设置编码格式
        webView.settings.defaultTextEncodingName = "UTF-8"
        //禁止加载图片
        webView.getSettings().blockNetworkImage = true
        //可以读取assets目录下的本地html文件并加载显示
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        //使用自己的UA进行拼接
        val userAgent = webView.settings.userAgentString
        // The page can find the app by the ";zgjyApp" suffix added to the WebView's own user agent
        // string.
        val agent = (userAgent
                + ";zgjyApp")
        webView.settings.userAgentString = agent
        // Page scripts reach the WebApp methods below through the global object named "Phone".
        webView.addJavascriptInterface(WebApp(), "Phone")
        when (appType) {
            3 -> {
                webView.loadUrl("https://campus.example/pages/main/mine/mine")
                titleBar.centerTextView.text = "我的"
            }
            else -> {
                // The JSON is read as a list of CeLinkBean; the unchecked cast relies on the
                // TypeToken giving that same list type.
                if (!mJson.isNullOrEmpty()){
                    val listType: Type = object : TypeToken<List<CeLinkBean>>() {}.type
                    var beans = GsonUtils.fromJson<Any>(mJson, listType) as List<CeLinkBean>
                    // Every bean with tabType "4" loads its URL and sets the title. If two match,
                    // the second loadUrl and title replace the first, so the last match wins.
                    for (bean in beans){
                        if (bean.tabType == "4"){
                           webView.loadUrl(bean.url)
                            titleBar.centerTextView.text = bean.title

                        }
                    }
                }
            }
        }
    }

    override fun startObserve() {

    }

    /**
     * Only http and https URLs count; null, empty and other schemes return false.
     */
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }


    /**
     * True only for a null or empty URL, which is then passed to the default handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return true
        }
        return false
    }

    /**
     * 处理各种通知 & 请求事件
     */
    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?,
        ) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Any navigation with a non-empty URL is consumed by returning true, so the page itself
         * never moves. An https link opens CustomWebActivity; a link with another scheme, such as
         * tel:, is consumed and nothing happens.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            if (isValidUrl(request?.url.toString())){
                //添加网页跳转页面
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }

        /**
         * The same rule for callers that pass the URL as a string. The !! holds because
         * shouldInterceptUrl already returned for a null URL.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            }
            if (isValidUrl(url)){
                //添加网页跳转页面
                CustomWebActivity.startActivity(requireContext(), url!!)
            }
            return true
        }

    }

    /**
     * 监听网页变换
     * */
    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the network images blocked during setup are allowed to load, and any refresh
            // still running is finished. The null checks guard the synthetic view references in
            // case the view is gone.
            if (newProgress == 100) {
                //加载完成
                if (webView != null && refreshLayout != null) {
                    webView.getSettings().blockNetworkImage = false
                    //做一些隐藏加载中动画处理
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * Methods called from page scripts. Calls that answer the page post their loadUrl to the UI
     * thread with ThreadUtils.runOnUiThread and reply by running a JavaScript callback with the
     * result.
     */
    inner class WebApp {

        @JavascriptInterface
        fun appVersion() {
            val s = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread(Runnable {
                if(webView!=null){
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$s')")
                }
            })
        }

        @JavascriptInterface
        fun needUserData() {
            val s = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread(Runnable {
                if(webView!=null){
                    // JSONObject.quote turns the user data into a quoted JSON string literal with
                    // escapes, which can be passed directly as the callback's argument.
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(s)})")
                }
            })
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
            ThreadUtils.runOnUiThread(Runnable {
                if(webView!=null){
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appToken')")
                }
            })
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun refreshable(value: Int) {
            // Value 1 allows pull-to-refresh and value 2 blocks it, including for later scrolls,
            // because the flag stops the scroll listener. Any other value changes nothing.
            when(value){
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread(Runnable {
                        if(refreshLayout!=null){
                            refreshLayout.setEnableRefresh(true)
                        }
                    })

                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread(Runnable {
                        if(refreshLayout!=null){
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
         * The token is sent back only when DoubleClickUtil.isFastClick() returns true; otherwise
         * the call does nothing and the page gets no callback.
         */
        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            //防止重复点击
            if (DoubleClickUtil.isFastClick()) {
                val s = WebMutualUtils.getSchoolToken()
                ThreadUtils.runOnUiThread(Runnable {
                    if(webView!=null){
                        webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$s')")
                    }
                })
            }
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            //防止重复点击
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread(Runnable {
                    // The permission request is posted to the UI thread and tied to this fragment.
                    // The number is dialled only once CALL_PHONE is granted; a denial does
                    // nothing.
                    XXPermissions.with(this@CeMeFragment).permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean,
                            ) {
                                PhoneUtils.call(phoneNum)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean,
                            ) {
                            }
                        })
                })

            }
        }

        /**
         * 点击联系人
         */
        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        @JavascriptInterface
        fun exchangeCETabIndex(indexString: String) {
            // Posts the index string unchanged to the "ce_index" channel, so whoever observes that
            // key decides which tab to show.
            LiveEventBus.get("ce_index", String::class.java).post(indexString)
        }

    }

}
