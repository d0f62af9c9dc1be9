/*
 * Hosts one web page inside a pull-to-refresh layout under a title bar, and lets that page talk to
 * the app. The fragment picks the start URL, configures the WebView and installs a bridge object
 * under the JavaScript name "Phone". It also installs a client that keeps almost every navigation
 * out of this view. Bridge calls that answer the page do so by loading a
 * `javascript:ZgjyAppSdk.zgjyAppCallback(...)` URL on the UI thread. `refreshFlag` is shared by
 * the bridge and the scroll listener, and together they decide when a pull-to-refresh is allowed.
 * Network images stay blocked until the page reports full progress.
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
import com.ixlavia.app.ui.JoinSchoolActivity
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CeExamFragment : BaseVMFragment<CeCollegeViewModel>() {

    companion object {
        /**
         * The JSON text is stored under the "Json" key, and `mJson` reads it back from there.
         * Create the fragment through this method, because `requireArguments()` throws when no
         * arguments bundle was set.
         */
        fun newInstance(json: String?): CeExamFragment {
            val args = Bundle()
            args.putString("Json", json)
            val fragment = CeExamFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read lazily, so the arguments are looked up only when `initWebView` first needs them, after
     * the fragment is attached.
     */
    private val mJson: String? by lazy {
        requireArguments().getString("Json")
    }

    // 是否允许刷新
    private var refreshFlag: Boolean = true
    /**
     * Read once, when the fragment is constructed. The value 3 selects both the title-bar layout
     * in `initView` and the fixed start page in `initWebView`.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun initVM(): CeCollegeViewModel {
        return getViewModel()
    }

    /**
     * Wires the title bar and the refresh layout first, then calls `initWebView`. This order
     * matters because the page may finish loading and call `finishRefresh` on the layout set up
     * here.
     */
    override fun initView() {
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose).setOnClickListener {
            activity?.finish()
        }

        // When `appType` is 3, the back/close group is hidden and the right button is shown;
        // otherwise the reverse. Only one of the two ways out of the screen is visible at a time.
        if (appType == 3) {
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.visibility = View.GONE
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.VISIBLE
        } else {
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.visibility = View.VISIBLE
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.GONE
        }

        // Only action 4 is handled. It opens `JoinSchoolActivity` and finishes the host activity,
        // so pressing back does not lead to this page again.
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            // 右侧按钮
            if (action == 4) {
                ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                activity?.finish()
            }
        }
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A pull reloads the current page. The spinner is stopped later, in
        // `CustomerWebChromeClient.onProgressChanged`, once progress reaches 100.
        refreshLayout.setOnRefreshListener {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_company_home
    }

    private fun initWebView() {
        // Pull-to-refresh is allowed only while the page is scrolled to the top. For example,
        // scrollY 0 enables it and scrollY 120 disables it. After the page calls `refreshable(2)`,
        // `refreshFlag` is false and scrolling no longer changes the setting.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag) {
                    if (scrollY <= 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                    }
                }
            }
        })

        // `CustomerWebClient` reroutes link clicks, and `CustomerWebChromeClient` watches load
        // progress.
        requireView().findViewById<CustomWebView>(R.id.webView)?.setWebViewClient(CustomerWebClient()) //系统接收回调
        requireView().findViewById<CustomWebView>(R.id.webView)?.setWebChromeClient(
            CustomerWebChromeClient()
        ) //监察接收回调
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        requireView().findViewById<CustomWebView>(R.id.webView)?.setOnLongClickListener { true }
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.cacheMode = WebSettings.LOAD_DEFAULT //设置缓存
        val webSettings = requireView().findViewById<CustomWebView>(R.id.webView)?.settings
        //setJavaScriptEnabled设置可以js交互
        webSettings!!.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setDomStorageEnabled(true)
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setAllowFileAccess(true)
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setUseWideViewPort(true)

        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setLoadWithOverviewMode(true)
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setDefaultTextEncodingName("UTF-8")

        // 页面加载完成前先不加载网络图片
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.blockNetworkImage = true
        // File-scheme pages may not read other file URLs or reach other origins, even though plain
        // file access was enabled just above.
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.setAllowUniversalAccessFromFileURLs(false)
        // The current user agent is read first so the app suffix is appended to it rather than
        // replacing it. The page therefore sees the normal user agent plus the suffix.
        val userAgent = requireView().findViewById<CustomWebView>(R.id.webView)?.settings!!.userAgentString
        requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.userAgentString = "${userAgent};zgjyApp"
        //设置js交互
        requireView().findViewById<CustomWebView>(R.id.webView)?.addJavascriptInterface(WebApp(), "Phone") // 交互名称

        // 数字学校地址
        if (appType == 3) {
            // Mode 3 always opens this fixed page with a fixed title and ignores the JSON
            // argument.
            requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("https://digital-campus.example/pages/main/identify/identify")
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "考证中心"
        } else {
            // With no JSON argument, nothing is loaded and the WebView stays empty.
            if (mJson.isNullOrEmpty()) {
            } else {
                // The argument is parsed as a list of `CeLinkBean`, and only entries whose
                // `tabType` is the string "3" are used.
                val typeToken = object : TypeToken<List<CeLinkBean>>() {}.type
                val data = GsonUtils.fromJson<List<CeLinkBean>>(mJson, typeToken)
                // Every matching entry calls `loadUrl` and sets the title. If the list holds
                // tabTypes "1", "3", "3", both "3" entries run, and the last one decides the final
                // page and title.
                for (bean in data) {
                    if (bean.tabType == "3") {
                        requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl(bean.url)
                        requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = bean.title
                    }
                }
            }
        }
    }


    /**
     * 判断是否是有效的 URL
     */
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 检查 URL 是否需要拦截
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // True only for a null or empty URL. That URL is then passed to the default WebView
        // handling; every other URL is kept out of this view.
        return url.isNullOrEmpty()
    }

    /**
     * Both `shouldOverrideUrlLoading` overloads follow the same rule, so older and newer WebView
     * callback paths behave alike.
     */
    inner class CustomerWebClient : WebViewClient() {

        override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
        }

        /**
         * The request URL is turned into text once per check. Any non-empty URL returns true, so
         * this WebView never navigates there itself.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            // 过滤不需要加载的链接
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            } else {
                // A valid http(s) link opens in `CustomWebActivity`. A non-empty URL with any
                // other scheme, such as "tel:", is consumed and nothing happens.
                if (isValidUrl(request?.url.toString())) {
                    CustomWebActivity.startActivity(requireContext(), request?.url.toString())
                }
            }
            return true
        }

        /**
         * Same routing as the request-based overload. The `url!!` below is reached only after
         * `isValidUrl` has confirmed the URL is non-null.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            // 过滤不需要加载的链接
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            } else {
                if (isValidUrl(url)) {
                    CustomWebActivity.startActivity(requireContext(), url!!)
                }
            }
            return true
        }
    }

    inner class CustomerWebChromeClient : WebChromeClient() {


        /**
         * The same handler serves both the first load and every pull-to-refresh reload.
         */
        override fun onProgressChanged(p0: WebView?, newProgress: Int) {
            super.onProgressChanged(p0, newProgress)

            // At 100 percent, network images are unblocked and any refresh spinner is finished.
            // This closes both the image block set in `initWebView` and the reload started by the
            // refresh listener.
            if (newProgress == 100) {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null
                    && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)?.settings?.blockNetworkImage = false
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(p0: WebView?, p1: String?) {
            super.onReceivedTitle(p0, p1)


        }
    }

    /**
     * 此类为h5所调使用方法
     */
    inner class WebApp {


        /**
         * 返回App的版本号
         */
        @JavascriptInterface
        fun appVersion() {
            // Bridge methods are called off the UI thread, so the value is fetched here and the
            // WebView is touched only inside `runOnUiThread`.
            val appVersion: String = WebMutualUtils.appVersionToWeb()

            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    // The version is placed inside single quotes, so the page's callback receives
                    // it as a string.
                    requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appVersion')")
                }
            }
        }

        /**
         * 返回App的用户信息
         */
        @JavascriptInterface
        fun needUserData() {
            val userData: String = WebMutualUtils.getUserData()

            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    // `JSONObject.quote` wraps the user data in double quotes and escapes
                    // characters inside it. The injected script therefore receives it as one
                    // JavaScript string literal.
                    requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(userData)})")
                }
            }
        }

        /**
         * 跳转回App进行登录
         */
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        /**
         * 跳转至H5内部二级页面
         */
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        /**
         * 跳转至设置页面
         */
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        /**
         * 请求token数据
         */
        @JavascriptInterface
        fun needToken() {
            val appToken = WebMutualUtils.getAppToken()

            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    // The token is sent back to the page through the same callback used by the
                    // other getters.
                    requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appToken')")
                }
            }
        }

        /**
         * 跳转企业管理中心
         */
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        /**
         * 是否可进行下拉刷新
         * 1=允许下拉刷新 2=禁用下拉刷新
         */
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Any flag other than 1 or 2 is ignored and leaves both `refreshFlag` and the layout
            // unchanged.
            when (flag) {
                1 -> {
                    // The flag is set right away on the bridge thread, so later scroll events
                    // follow it. The layout is changed only on the UI thread.
                    refreshFlag = true

                    ThreadUtils.runOnUiThread {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    refreshFlag = false

                    ThreadUtils.runOnUiThread {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        /**
         * 前往课堂学习界面
         */
        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        /**
         * 返回学校token
         */
        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            // The school token is answered through the same callback. The call returns early
            // unless `DoubleClickUtil.isFastClick()` returns true.
            val schoolToken: String = WebMutualUtils.getSchoolToken()

            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$schoolToken')")
                }
            }
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            // Permission requests are bound to this fragment and must start on the UI thread. The
            // number is dialed only in `onGranted`, and a denial does nothing.
            ThreadUtils.runOnUiThread {
                XXPermissions.with(this@CeExamFragment)
                    .permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            PhoneUtils.call(phoneNum)
                        }

                        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {

                        }
                    })
            }
        }

        /**
         *打开通讯录
         */
        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        /**
         * 通知切换CE标签页
         */
        @JavascriptInterface
        fun exchangeCETabIndex(indexString: String) {
            // The index text is posted unchanged on the "ce_index" key, so any observer of that
            // key receives exactly what the page sent.
            LiveEventBus.get("ce_index", String::class.java).post(indexString)
        }
    }
}
