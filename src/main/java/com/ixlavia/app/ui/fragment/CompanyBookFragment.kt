/*
 * Hosts a web-based address book inside a fragment, with pull-to-refresh and a JavaScript bridge.
 * initView wires the title bar buttons and the refresh layout, then initWebView configures the web
 * view, registers WebApp under the name "Phone" and loads the page. CustomerWebClient keeps the
 * address book in place by sending http/https navigations to CustomWebActivity.
 * CustomerWebChromeClient ends a refresh, unblocks images at full progress and copies the page
 * title into the title bar. refreshFlag is shared by the scroll listener and the bridge's
 * refreshable call, so the page can keep pull-to-refresh switched off.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.widget.ImageView

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.im.view.CustomWebView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * Package Name : com.ixlavia.app.ui.fragment
 * Description  :通讯录
 */
class CompanyBookFragment : BaseFragment() {

    /**
     * When false, the scroll listener stops toggling refresh, so a page that called refreshable(2)
     * keeps pull-to-refresh disabled at any scroll position; it is written from the bridge and
     * read on the UI thread.
     */
    private var refreshFlag = true

    override fun setLayoutResId(): Int {
        return R.layout.fragment_company_book
    }

    override fun initView() {

        // Both views are looked up inside the title bar's left custom view using ids from another
        // module's R, and both simply finish the host activity, so there is no in-page back
        // navigation.
        val ivBack = requireView().findViewById<CommonTitleBar>(R.id.titleBar)
            .leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack)
        val ivClose = requireView().findViewById<CommonTitleBar>(R.id.titleBar)
            .leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose)

        ivBack.setOnClickListener {
            activity?.finish()
        }

        ivClose.setOnClickListener {
            activity?.finish()
        }


        // Pulling down reloads the page; the refresh animation is stopped later in
        // onProgressChanged once progress reaches 100, not here.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                requireView().findViewById<CustomWebView>(R.id.webView).reload()
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        initWebView()
    }


    override fun initData() {

    }

    private fun initWebView() {


        /**
         * 滚动监听
         */
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object : CustomWebView.IScrollListener {
            // Refresh is only possible while the page sits at the top: scrollY 0 enables it, while
            // scrollY 120 disables it, so dragging down mid-page scrolls the content instead of
            // reloading.
            override fun onScrollChanged(scrollY: Int) {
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

        requireView().findViewById<CustomWebView>(R.id.webView)
            .setWebViewClient(CustomerWebClient())
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setWebChromeClient(CustomerWebChromeClient())
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { true }
        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode =
            WebSettings.LOAD_DEFAULT
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true

        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true

        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess =
            true // 设置允许访问文件数据

        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort =
            true //将图片调整到适合WebView的大小

        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode =
            true // 缩放至屏幕的大小


        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName =
            "UTF-8"//设置编码格式


        // Images are not fetched during the first load; onProgressChanged clears this flag at 100,
        // so images arrive after the rest of the page.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true


        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)

        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)


        // The marker is appended to the existing user agent rather than replacing it, so the page
        // can tell it runs inside the app while keeping the engine's default string.
        val userAgent = requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString =
            "${userAgent};zgjyApp"

        // Page scripts reach WebApp through a global object named Phone; it is registered before
        // loadUrl so it exists when the page's scripts run.
        requireView().findViewById<CustomWebView>(R.id.webView)
            .addJavascriptInterface(WebApp(), "Phone")
        requireView().findViewById<CustomWebView>(R.id.webView)
            .loadUrl("https://m.company.example/pages/company/public/address-book/index")

    }

    /**
     * 判断URL合法性
     * @param url String
     * @return true 合法 false 不合法
     */
    fun isValidUrl(url: String?): Boolean {
        // Only the two web schemes pass; for example "tel:123" or any custom scheme returns false.
        if (url.isNullOrEmpty()) return false
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 判断URL不需要拦截处理
     * @param url String
     * @return true 不需要拦截
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // Returns true only for a null or empty URL, and in that case the clients fall back to the
        // default handling.
        return url.isNullOrEmpty()
    }

    inner class CustomerWebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Every non-empty URL is taken over by returning true, so the address book page itself
         * never navigates away; http/https URLs open in CustomWebActivity and other schemes are
         * dropped. A null request turns into the text "null", which is non-empty and not http, so
         * it is consumed too.
         */
        override fun shouldOverrideUrlLoading(
            web: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return if (shouldInterceptUrl(request?.url.toString())) {
                super.shouldOverrideUrlLoading(web, request)
            } else {
                if (isValidUrl(request?.url.toString())) {
                    CustomWebActivity.startActivity(requireContext(), request?.url.toString())
                }
                true
            }
        }

        /**
         * Older string-based callback, applying the same rule as the request-based overload above.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            return if (shouldInterceptUrl(url)) {
                super.shouldOverrideUrlLoading(web, url)
            } else {
                if (isValidUrl(url)) {
                    CustomWebActivity.startActivity(requireContext(), url.toString())
                }
                true
            }
        }
    }


    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // Progress 100 marks the end of both the first load and any reload started by pulling
            // down.
            if (newProgress == 100) {
                // Checking the fragment's view first avoids touching views after they are gone
                // when the callback arrives late.
                if (this@CompanyBookFragment.view?.findViewById<CustomWebView>(R.id.webView) != null && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage =
                        false
                    // finishRefresh is only called while a refresh is running, so the first load
                    // leaves the refresh state untouched.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh(true)
                    }
                }
            }
        }


        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null or empty title leaves the previous title showing.
            if (!title.isNullOrEmpty()) {
                if (requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView != null) {
                    requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
                        title
                }
            }
        }

    }

    /**
     * Page scripts call these methods outside the UI thread, so any work on views is posted
     * through ThreadUtils.runOnUiThread.
     */
    inner class WebApp {

        @JavascriptInterface
        fun appVersion() {
            // The value is read on the calling thread and then placed, as-is, between single
            // quotes in a javascript: URL as the argument of the page's callback.
            val data = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${data}')")
                }
            }
        }

        /**
         * The JSON string from the page is passed through unchanged.
         */
        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        @JavascriptInterface
        fun needUserData() {
            val data = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${data}')")
                }
            }
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            // The argument from the page is ignored.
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
            // appVersion, needUserData and needToken all answer through the same page callback, so
            // the page must track which request a reply belongs to.
            val data = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${data}')")
                }
            }
        }

        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Only 1 (allow) and 2 (forbid) are recognised; any other value changes neither the
            // flag nor the layout.
            when (flag) {
                1 -> {
                    //允许刷新
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    //禁止刷新
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // The call flow only runs when DoubleClickUtil.isFastClick() returns true.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The permission request runs on the UI thread and is tied to this fragment;
                    // once granted the number is dialled, and a denial does nothing.
                    XXPermissions.with(this@CompanyBookFragment)
                        .permission(Permission.CALL_PHONE) //申请拨打电话权限
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                PhoneUtils.call(phoneNum)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                            }
                        })
                }
            }

        }

        @JavascriptInterface
        fun goContactsView() {
            // No arguments or reply; navigation is left entirely to WebMutualUtils.goContacts.
            WebMutualUtils.goContacts()
        }
    }


}
