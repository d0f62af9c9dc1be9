/*
 * Shows a web page inside a pull-to-refresh layout and exposes native actions to that page's
 * JavaScript. initView wires the title bar and refresh layout, then calls initWebView. initWebView
 * configures the Tencent WebView, registers WebApp under the name "Phone" and loads either a fixed
 * page or the URL from the JSON argument. Whether pull-to-refresh is allowed depends on
 * refreshFlag, which the page sets through refreshable() and the scroll listener reads.
 * CustomerWebClient sends http(s) links to CustomWebActivity, and CustomerWebChromeClient ends the
 * refresh and unblocks images once a load reaches 100%.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.View.OnLongClickListener
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CeLinkBean
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.JoinSchoolActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.json.JSONObject

class CeEnterpriseFragment : BaseFragment() {
    /**
     * Read lazily from the "Json" argument on first use in initWebView; requireArguments throws if
     * the fragment was not built through newInstance or otherwise given arguments.
     */
    private val mJson: String? by lazy {
        requireArguments().getString("Json")
    }
    /**
     * Starts true, so the scroll position controls pull-to-refresh until the page calls
     * refreshable(2).
     */
    private var refreshFlag = true
    /**
     * Read once when the fragment is constructed: 3 selects the fixed page with the right
     * title-bar button, and any other value selects the JSON-driven page with back and close
     * buttons.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    companion object{
        // A null or empty json is stored as is; initWebView then skips loading, and the web view
        // stays blank unless appType is 3.
        fun newInstance(json: String?): CeEnterpriseFragment{
            val bundle = Bundle()
            bundle.putString("Json", json)
            val profileFragment = CeEnterpriseFragment()
            profileFragment.arguments = bundle
            return profileFragment
        }
    }

    override fun initView() {
        // Back and close both sit in the title bar's left custom view, use ids from another
        // module's R, and both finish the host activity rather than stepping back through the web
        // history.
        val ivBack =  requireView().findViewById<CommonTitleBar>(R.id.titleBar)
            .getLeftCustomView().findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack)
        val ivClose =  requireView().findViewById<CommonTitleBar>(R.id.titleBar)
            .getLeftCustomView().findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose)
        ivBack.setOnClickListener {
            activity?.finish()

        }
        ivClose.setOnClickListener{
            activity?.finish()
        }

        // Only one exit control is visible at a time: appType 3 shows the right image button, and
        // every other type shows the left back/close view.
        if (appType == 3) {
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).getLeftCustomView().visibility = View.GONE
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).rightImageButton.visibility = View.VISIBLE
        }else{
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).getLeftCustomView().visibility = View.VISIBLE
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).getRightImageButton().visibility = View.GONE
        }


        // Only the right-button action is handled. It opens JoinSchoolActivity and finishes the
        // host, so pressing back from there does not return to this page.
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->

            when (action) {
                CommonTitleBar.ACTION_RIGHT_BUTTON ->{
                    ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                    activity?.finish()
                }
            }
        }
        // Pulling down reloads the current page; the spinner is stopped later in
        // CustomerWebChromeClient.onProgressChanged at 100% progress.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(OnRefreshListener {
            requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).reload()
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false);
        initWebView()
    }

    private fun initWebView() {
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).setOnScrollListener(object :
            com.ixlavia.im.view.CustomWebView.IScrollListener {
            // Refresh is enabled only while the page is at the top, so a pull inside a scrolled
            // page scrolls instead of refreshing. For example, scrollY 0 enables it and scrollY
            // 120 disables it. When refreshFlag is false the listener changes nothing, so a
            // disable set by refreshable(2) stays in place.
            override fun onScrollChanged(scrollY: Int) {
                //refreshFlag 由网页通过 refreshable() 控制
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
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView)
            .setWebViewClient(CustomerWebClient())
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView)
            .setWebChromeClient(CustomerWebChromeClient())
        // Returning true consumes the long press, so the web view's own long-press handling never
        // runs.
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView)
            .setOnLongClickListener(OnLongClickListener { return@OnLongClickListener true })
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // Images are held back while the page loads and are released in onProgressChanged once
        // progress reaches 100.
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)
        //设置UA
        val userAgent = requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.userAgentString
        // Appends ";zgjyApp" to the default user agent, so pages can tell they are running inside
        // the app.
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.userAgentString = "$userAgent;zgjyApp"
        // WebApp becomes window.Phone in page scripts; its methods that touch views switch to the
        // UI thread through ThreadUtils before doing so.
        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(), "Phone")
        // appType 3 ignores mJson completely and always opens the same page with a fixed title.
        if (appType == 3){
            requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).loadUrl("https://portal.example/pages/main/identify-company/index")
            requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "考证中心"
        }else{
            // Each CeLinkBean whose tabType is "1" loads its url and sets the title. If several
            // entries match, the last one wins, because every match calls loadUrl again. An empty
            // list or no match leaves the web view blank.
            if (!mJson.isNullOrEmpty() ){
                val type = object : TypeToken<List<CeLinkBean>>() {}.type

                val o: List<CeLinkBean> = GsonUtils.fromJson(mJson,type)
                for (bean in o) {
                    if (bean.tabType == "1") {
                        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).loadUrl(bean.url)
                        requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = bean.title
                    }
                }
            }
        }
    }
    override fun setLayoutResId() = R.layout.fragment_company_home

    override fun initData() {

    }

    /**
     * onPageStarted and onPageFinished only delegate to the base class; all routing is done in the
     * two shouldOverrideUrlLoading overloads.
     */
    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * A null or empty URL gets default handling. An http(s) URL opens in CustomWebActivity and
         * returns true, so this view stays on its page. Anything else is consumed and dropped; for
         * example, "tel:123" does nothing. A null request becomes the string "null" through
         * Kotlin's nullable toString, so it is consumed and not passed on.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            // 检测 URL 的有效性，以便在特定情况下打开网页，而不是让 LoadUrl 的时候调用系统浏览器
            val url = request?.url.toString()
            return if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, request)
            } else if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(), url)
                true
            } else {
                true
            }
        }

        /**
         * Follows the same three-way rule for the older String overload; the !! cannot throw here,
         * because isValidUrl already returned false for null.
         */
        @SuppressWarnings("deprecation")
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            // 检测 URL 的有效性，以便在特定情况下打开网页，而不是让 LoadUrl 的时候调用系统浏览器
            return if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            } else if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(), url!!)
                true
            } else {
                true
            }
        }
    }

    /**
     * 检查 URL 是否合法
     */
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 检查 URL 是否需要拦截
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        return url.isNullOrEmpty()
    }

    /**
     * Results go back to the page by loading "javascript:ZgjyAppSdk.zgjyAppCallback(...)" into
     * this web view, so the page must define that function. A value is read on the calling thread
     * and delivered on the UI thread.
     */
    inner class WebApp {
        @JavascriptInterface
        fun appVersion() {
            val result: String = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread(Runnable {
                if (requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + result + "')")
                }
            })
        }

        @JavascriptInterface
        fun needUserData() {
            val result: String =  WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread(Runnable {
                if (requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView) != null) {
                    // JSONObject.quote escapes quotes and newlines, so any user data becomes a
                    // valid JavaScript string literal.
                    requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(" + JSONObject.quote(result) + ")")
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
            val result: String = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread(Runnable {
                if (requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + result + "')")
                }
            })
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun refreshable(flag: Int) {
            // 1 turns refresh on and 2 turns it off; any other value is ignored. The flag changes
            // at once, while the layout is updated on the UI thread, so a scroll event in between
            // may already see the new flag.
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread(Runnable {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    })
                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread(Runnable {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                    })
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // The token is fetched and returned only when DoubleClickUtil.isFastClick() is true;
            // otherwise the page gets no callback at all.
            if (DoubleClickUtil.isFastClick()) {
                val result = WebMutualUtils.getSchoolToken()
                ThreadUtils.runOnUiThread(Runnable {
                    if (requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView) != null) {
                        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + result + "')")
                    }
                })
            }
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // The CALL_PHONE request runs on the UI thread, and PhoneUtils.call dials only after
            // permission is granted. A denial does nothing and sends nothing back to the page.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread(Runnable {
                    XXPermissions.with(this@CeEnterpriseFragment).permission(Permission.CALL_PHONE).request(object : com.hjq.permissions.OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            PhoneUtils.call(phoneNum)
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                        }
                    })
                })
            }
        }

        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        /**
         * 考证中心跳转
         * @param indexString
         */
        @JavascriptInterface
        fun exchangeCETabIndex(indexString: String) {
            // Posts the raw index string on the LiveEventBus key "ce_index" for any observer of
            // that key; nothing is sent back to the page.
            LiveEventBus.get("ce_index", String::class.java).post(indexString)
        }
    }

    inner class CustomerWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress below 100 is ignored, so images stay blocked and the spinner keeps turning
            // until a load fully completes. finishRefresh(true) runs only when a refresh is
            // actually in progress.
            if (newProgress == 100) {
                if (requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView) != null) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                        requireView().findViewById<com.ixlavia.im.view.CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        }
                    }
                }
            }
        }

        /**
         * The page title is not used; the title bar text is set only in initWebView.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }


}
