/*
 * Hosts a web page inside a pull-to-refresh layout and lets that page call native features. The
 * page URL and title come from a JSON list of CeLinkBean passed in through newInstance, and the
 * entry whose tabType is "4" is loaded. CustomerWebClient sends http(s) links to CustomWebActivity
 * instead of loading them here. CustomerWebChromeClient unblocks images and stops the refresh
 * indicator when loading completes. Page scripts reach the WebApp bridge as "Phone", and query
 * results go back through a javascript: URL that calls ZgjyAppSdk.zgjyAppCallback. refreshFlag is
 * shared by the scroll listener and the bridge, and decides whether pull-to-refresh may be
 * switched on.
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
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CeLinkBean
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.app.ui.Main3Activity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.im.view.CustomWebView
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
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

/**
 * Views are looked up through requireView() during setup. The bridge callbacks use the nullable
 * view instead and skip their UI work once it is gone.
 */
class ScrmPerformanceFragment : BaseFragment() {

    companion object {
        /**
         * 实例化方法
         * @param json CeLinkBean 列表的 json 字符串
         */
        fun newInstance(json: String?): ScrmPerformanceFragment {
            val fragment = ScrmPerformanceFragment()
            val bundle = Bundle()
            // The key "Json" must match the one mJson reads. A null json is stored as is, and
            // initWebView then loads nothing.
            bundle.putString("Json", json)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Resolved on first use, which happens in initWebView. requireArguments throws if the fragment
     * has no arguments bundle.
     */
    private val mJson by lazy {
        requireArguments()?.getString("Json")
    }

    /**
     * Set by the page through refreshable, where 1 sets true and 2 sets false. While it is false,
     * the scroll listener leaves the refresh layout's enabled state untouched.
     */
    private var refreshFlag = true

    /**
     * Chooses which main activity the back and close buttons keep alive.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun setLayoutResId(): Int {
        return R.layout.fragment_scrm_performance
    }

    override fun initView() {
        // Back and close run the same handler, which finishes every activity except the one
        // matching appType. For example, appType 2 keeps only Main3Activity. Any value other than
        // 1, 2 or 3 makes the tap do nothing.
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).run {
            this
        }.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack).setOnClickListener {
            when (appType) {
                1 -> ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                2 -> ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                3 -> ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }

        requireView().findViewById<CommonTitleBar>(R.id.titleBar).run {
            this
        }.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose).setOnClickListener {
            when (appType) {
                1 -> ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                2 -> ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                3 -> ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            // Pulling down only reloads the page. The indicator is stopped later by
            // CustomerWebChromeClient when progress reaches 100.
            setOnRefreshListener {
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            }

            // Load-more is turned off, so only the pull-down gesture is active.
            setEnableLoadMore(false)
        }

        initWebView()

        // Any login or logout event reloads the page, and the posted Boolean is not read. Passing
        // this fragment as owner ties the subscription to its lifecycle.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this, { flag ->
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        })
    }

    private fun initWebView() {
        requireView().findViewById<CustomWebView>(R.id.webView).run {
            setOnScrollListener(object : CustomWebView.IScrollListener {
                // Refresh is allowed only while the page is at the top. For example, scrollY 0
                // enables it and 120 disables it, so a downward swipe inside a scrolled page
                // scrolls the page instead.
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

            webViewClient = CustomerWebClient()
            webChromeClient = CustomerWebChromeClient()

            // Returning true consumes every long press, so the web view's own long-press handling
            // never runs.
            setOnLongClickListener { true }

            settings.run {
                cacheMode = WebSettings.LOAD_DEFAULT
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                useWideViewPort = true
                loadWithOverviewMode = true
                defaultTextEncodingName = "UTF-8"
                // Images stay blocked until progress reaches 100, when CustomerWebChromeClient
                // clears this flag.
                blockNetworkImage = true
                // Pages loaded from file URLs may not read other files or other origins.
                setAllowFileAccessFromFileURLs(false)
                setAllowUniversalAccessFromFileURLs(false)
            }

            val ua = settings.userAgentString
            // The suffix is appended and the rest of the existing agent string is kept, so a page
            // can detect the app host by the suffix.
            settings.userAgentString = "$ua;zgjyApp"

            // Only WebApp methods annotated with @JavascriptInterface can be called by page
            // scripts through this name.
            addJavascriptInterface(WebApp(), "Phone")
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE

        // With a null or empty argument nothing is loaded, and the title keeps its layout default.
        if (!mJson.isNullOrEmpty()) {
            //  遍历
            val listType = object : TypeToken<List<CeLinkBean>>() {}.type
            val list = GsonUtils.fromJson<List<CeLinkBean>>(mJson, listType)

            // Every matching entry is loaded in list order. If several have tabType "4", the last
            // one's URL and title win, because each loadUrl replaces the previous one.
            for (bean in list) {
                if (bean.tabType == "4") {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl(bean.url)
                    requireView().findViewById<CommonTitleBar>(R.id.titleBar).run { this }.centerTextView.text = bean.title
                }
            }
        }
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        return when {
            url.startsWith("http://") || url.startsWith("https://") -> true
            else -> false
        }
    }

    /**
     * Returns true only for a null or empty URL, which sends the request to the default
     * WebViewClient handling. Every other URL returns false and is taken over by
     * CustomerWebClient's own branch.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return true
        }

        return when {
            else -> false
        }
    }

    override fun initData() {}

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // The callback can arrive after the fragment's view is destroyed. The root is
            // therefore read as nullable, and both views are checked before use.
            val root = this@ScrmPerformanceFragment.view
            if (newProgress == 100 && root?.findViewById<CustomWebView>(R.id.webView) != null &&
                root.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {

                root.findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false

                // finishRefresh runs only while a refresh is in progress, so ordinary loads and
                // in-page navigations leave the layout alone.
                if (root.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    root.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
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
            // An http(s) link opens in CustomWebActivity, and returning true stops it from loading
            // in this web view. Any other non-empty scheme is neither opened nor loaded.
            return when (shouldInterceptUrl(request?.url.toString())) {
                true -> super.shouldOverrideUrlLoading(web, request)
                else -> {
                    if (isValidUrl(request?.url.toString())) {
                        CustomWebActivity.startActivity(requireContext(), request?.url.toString())
                    }

                    true
                }
            }
        }

        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            // Same rule as the request-based overload. url cannot be null at the !! below, because
            // isValidUrl returns false for null.
            return when (shouldInterceptUrl(url)) {
                true -> super.shouldOverrideUrlLoading(web, url)
                else -> {
                    if (isValidUrl(url)) {
                        CustomWebActivity.startActivity(requireContext(), url!!)
                    }

                    true
                }
            }
        }
    }

    /**
     * Bridge methods are not invoked on the main thread. Work that touches views or posts events
     * is therefore wrapped in ThreadUtils.runOnUiThread.
     */
    @Suppress("UNUSED_PARAMETER")
    inner class WebApp {
        @JavascriptInterface
        fun userOffLine() {
            if (!DoubleClickUtil.isFastClick()) return

            ThreadUtils.runOnUiThread {
                // Only publishes on the "handler_999" channel. Whatever reacts to it subscribes
                // elsewhere.
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            //  会话ID - 会话名称 - 会话类型
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }

        @JavascriptInterface
        fun needToken() {
            // The value is read on the calling thread, and only the web view call is posted to the
            // UI thread. It is placed inside single quotes, so the page receives it as a string.
            val data = WebMutualUtils.getAppToken()

            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        //  获取用户基本信息
        @JavascriptInterface
        fun needUserData() {
            // Same reply path as needToken, carrying the user data instead of the token.
            val data = WebMutualUtils.getUserData()

            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        //  跳转登录页面
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            // The argument is not used.
            WebMutualUtils.goLogin()
        }

        //  跳转通讯录
        @JavascriptInterface
        fun goContactsView()  {
            WebMutualUtils.goContacts()
        }

        //  获取当前APP版本
        @JavascriptInterface
        fun appVersion() {
            // Replies through the same shared callback as the other query methods.
            val data = WebMutualUtils.appVersionToWeb()

            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        //  跳转到二级页面， 传递链接URL
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        //  直接跳转APP设置页面
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        //  控制原生下拉刷新
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Only 1 and 2 are acted on, and any other value leaves both the flag and the layout
            // unchanged. The flag is written here on the bridge thread and read by the scroll
            // listener on the UI thread.
            when (flag) {
                1 -> {
                    refreshFlag = true

                ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    refreshFlag = false

                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        //  跳转到课堂
        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        //  拨打电话
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            if (!DoubleClickUtil.isFastClick()) return

            ThreadUtils.runOnUiThread {
                // If CALL_PHONE is already granted, the number is dialed at once. Otherwise an
                // explanation dialog comes first, and the system permission request is made only
                // after the user confirms.
                if (XXPermissions.isGranted(requireContext(), arrayOf(Manifest.permission.CALL_PHONE))) {
                    try {
                        // Any exception from dialing is printed and otherwise ignored, so the page
                        // gets no result either way.
                        PhoneUtils.dial(phoneNum)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    EnsureDialog().run {
                        title("权限使用说明")
                        message("需要申请呼叫权限，用于拔打电话")
                        confirmBtn("确定") { _, _, _ ->
                            this.dismiss()

                            XXPermissions.with(requireContext())
                                .permission(Permission.CALL_PHONE)
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                        try {
                                            PhoneUtils.dial(phoneNum)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                        // A plain denial does nothing. When the user chose never
                                        // to be asked again, a second dialog offers to open the
                                        // app's permission settings instead.
                                        if (doNotAskAgain) {
                                            EnsureDialog().run {
                                                title("授权提醒")
                                                message("您需要给予APP相应权限，才能继续使用")
                                                cancelBtn("拒绝") { _, _, _ ->
                                                    this.dismiss()
                                                }
                                                confirmBtn("去授权") { _, _, _ ->
                                                    this.dismiss()

                                                    XXPermissions.startPermissionActivity(requireContext(), permissions)
                                                }
                                                // Both dialogs are shown through this fragment, so
                                                // they need it to still be attached when the
                                                // callback fires.
                                                showInFragment(this@ScrmPerformanceFragment)
                                            }
                                        }
                                    }
                                })
                        }
                        cancelBtn("取消") { _, _, _ ->
                            this.dismiss()
                        }
                        showInFragment(this@ScrmPerformanceFragment)
                    }
                }
            }
        }

        //  根据学校ID获取学校对应的Token值
        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // collegeID is not passed on. The token comes from getSchoolToken, which takes no
            // arguments.
            val data = WebMutualUtils.getSchoolToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

        //  管理公司跳转接口
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        //  判断当前APP类型
        @JavascriptInterface
        fun judgeApp() {
            // Reports the app type through the same shared callback used by the other queries.
            val data = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    view?.findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$data')")
                }
            }
        }

    }
}
