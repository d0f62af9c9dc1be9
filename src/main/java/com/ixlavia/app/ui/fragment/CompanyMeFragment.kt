/*
 * Shows a web page in a WebView inside a pull-to-refresh layout, under a title bar whose back and
 * close buttons finish the activity. The fragment enables pull-to-refresh only when the page is at
 * the top and the page has not turned refreshing off; refreshFlag carries that choice from the
 * JavaScript bridge to the scroll listener. Link clicks either fall through to the WebView, open
 * an http(s) page in CustomWebActivity, or are dropped. Reaching full progress unblocks images and
 * ends a running refresh. The WebApp bridge, exposed as "Phone", answers page requests through the
 * shared callback ZgjyAppSdk.zgjyAppCallback or starts navigation and phone calls.
 */
package com.ixlavia.app.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.SettingActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.easyjourney.R
import com.ixlavia.im.view.CustomWebView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.json.JSONObject

class CompanyMeFragment : BaseFragment() {
    /**
     * The layout must contain the titleBar, refreshLayout and webView ids, since every lookup
     * below uses requireView().findViewById on them.
     */
    override fun setLayoutResId(): Int = R.layout.fragment_company_me

    /**
     * Written by refreshable() from the page and read by the scroll listener; while false,
     * scrolling never re-enables refresh, so the page's choice persists.
     */
    private var refreshFlag = true  //默认是可以下拉刷新


    @SuppressLint("WrongConstant")
    override fun initView() {
        // Back and close both just finish the host activity; activity?.finish() does nothing if
        // the fragment is detached.
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            activity?.finish()
        }
        // Only action code 4 opens SettingActivity; every other title bar action is ignored.
        requireView().findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == 4)
                ActivityUtils.startActivity(SettingActivity::class.java)
        }
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The refresh indicator started here is stopped in onProgressChanged once the reload
            // reaches 100.
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        //不允许上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        initWebView()
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        //只有在网页允许时，滚动到顶部才可以下拉刷新
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object : CustomWebView.IScrollListener {
            // Example: with refreshFlag true, scrollY 0 enables pull-to-refresh and scrollY 120
            // disables it; with refreshFlag false neither branch runs and the state is left as
            // refreshable() set it.
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag) {
                    if (scrollY <= 0)   //等于顶部的时候
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(true)
                    else
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(false)
                }
            }
        })
        requireView().findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        requireView().findViewById<CustomWebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()
        // Returning true consumes the long click, so the WebView's own long-press handling never
        // runs.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { true }

        // LOAD_DEFAULT uses cached resources when their HTTP cache headers allow, otherwise the
        // network.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // Images stay blocked until onProgressChanged reports 100, so text renders first.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        //允许js跨域问题
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)
        //设置UA
        val userAgent = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        // The default user agent is kept and a fixed suffix is appended after a semicolon.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString = "$userAgent;zgjyApp"
        //设置原生和js通信 （Phone为通信标记）
        requireView().findViewById<CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(), "Phone")

        // Loaded last, after the clients, settings and bridge are all in place.
        requireView().findViewById<CustomWebView>(R.id.webView).loadUrl("https://m.portal.example/pages/company/startPage/index")
    }

    /**
     * 检查url是否是有效的URL
     * @param url
     * @return 是有效的true，否则false
     */
    fun isValidUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }

        // 判断是否是正常的http链接
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 判断url是否需要拦截
     * @param url
     * @return 需要的话为true，不需要为false
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // True only for null or empty, in which case the caller hands the URL back to the default
        // WebViewClient handling.
        return url == null || url.isEmpty()
    }


    /**
     * Does not override the page lifecycle callbacks beyond calling super; its only behaviour is
     * in the two URL overrides.
     */
    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        //有效的http链接在新页面打开
        override fun shouldOverrideUrlLoading(web: WebView, request: WebResourceRequest?): Boolean {
            // Order matters: empty URLs go to the default handling; an http(s) URL opens in a new
            // CustomWebActivity; anything else, such as a tel: link, also returns true, so the
            // current page never navigates in place.
            if (shouldInterceptUrl(request?.url.toString())) return super.shouldOverrideUrlLoading(web, request)
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), (request?.url ?: Uri.EMPTY).toString())
            }
            return true
        }

        /**
         * The String overload applies the same three-way rule as the request overload above.
         */
        override fun shouldOverrideUrlLoading(web: WebView, url: String): Boolean {
            if (shouldInterceptUrl(url)) return super.shouldOverrideUrlLoading(web, url)
            if (isValidUrl(url)) CustomWebActivity.startActivity(requireContext(), url)
            return true
        }
    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        //网页加载进度
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress can reach 100 more than once per load; the isRefreshing check means
            // finishRefresh only runs while an indicator is showing.
            if (newProgress == 100 && requireView().findViewById<CustomWebView>(R.id.webView) != null
                && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                //网页加载完毕后再加载图片进来
                requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                //同时刷新加载完毕
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
            }
        }

        //网页标题
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Null or empty titles leave the previous title in place.
            if (!title.isNullOrEmpty() && requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView != null)
                requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = title
        }

    }

    @SuppressLint("JavascriptInterface")
    inner class WebApp {
        //1、返回app版本号
        @JavascriptInterface
        fun appVersion() {
            // The version is placed inside a single-quoted JavaScript string; version, user data
            // and token replies all arrive at the same callback name.
            val version = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${version}')")
            }
        }

        //2、跳到成教
        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        //3、网页需要user数据
        @JavascriptInterface
        fun needUserData() {
            val userData = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                // JSONObject.quote turns the value into a double-quoted, escaped literal, e.g.
                // {"a":1} becomes "{\"a\":1}", so embedded quotes or newlines stay inside the
                // string.
                requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(userData)})")
            }
        }

        //4、去登录
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            // The argument is ignored; only the call itself matters.
            WebMutualUtils.goLogin()
        }

        //5、去第二个网页
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        //6、去设置页面
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        //7、网页需要token
        @SuppressLint("UseRequireInsteadOfGet")
        @JavascriptInterface
        fun needToken() {
            val appToken = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                requireView().findViewById<CustomWebView>(R.id.webView)?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${appToken}')")
            }
        }

        //8、app下拉刷新的控制
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Flag 1 enables refreshing and 2 disables it; any other value changes nothing. The
            // flag is stored so the scroll listener respects it on later scrolls.
            when (flag) {
                1 -> {  //设置可以下拉刷新
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(true)
                    }
                }
                2 -> {  //设置不可以下拉刷新
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(false)
                    }
                }
            }
        }

        //9、跳转课堂
        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        //10、打电话
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // The permission request and call run only when DoubleClickUtil.isFastClick() returns
            // true; the request is posted to the main thread because XXPermissions works with the
            // fragment.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@CompanyMeFragment)
                        .permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                PhoneUtils.call(phoneNum)
                            }

                            // A denial is silently ignored and no call is placed.
                            override fun onDenied(permissions: List<String>, never: Boolean) {
                            }
                        })
                }
            }
        }

        //11、通讯录
        @JavascriptInterface
        fun goContactsView(){
            WebMutualUtils.goContacts()
        }
    }

    /**
     * Empty; all setup happens in initView.
     */
    override fun initData() {
    }
}
