/*
 * Hosts a web dashboard page inside a fragment, with pull-to-refresh, title updates and link
 * routing around it, and exposes a JavaScript bridge named "Phone" through which the page can
 * request app data or open native screens. initView sets up the title bar and refresh layout, then
 * initWebView configures and loads the page. The scroll listener and the page's refreshable calls
 * share refreshFlag: the page can switch pull-to-refresh off entirely, and otherwise refresh is
 * allowed only while scrolled to the top. Bridge methods may be called off the main thread, so
 * anything that touches views or sends a reply back to the page is posted through
 * ThreadUtils.runOnUiThread.
 */
package com.ixlavia.app.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.easyjourney.R
import com.ixlavia.im.view.CustomWebView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_company_home.*
import org.json.JSONObject

class CompanyHomeFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return com.ixlavia.app.R.layout.fragment_company_home
    }

    override fun initView() {
        // Both icons come from the title bar's left custom view and both finish the host activity,
        // so there is no in-page back navigation.
        val btnBack = titleBar.leftCustomView.findViewById<ImageView>(R.id.ivBack)
        val btnClose = titleBar.leftCustomView.findViewById<ImageView>(R.id.ivClose)
        btnBack.setOnClickListener { activity?.finish() }
        btnClose.setOnClickListener { activity?.finish() }
        titleBar.rightImageButton.visibility=View.GONE
        // Pulling down reloads the page, and onProgressChanged stops the spinner once progress
        // reaches 100.
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()
    }
    override fun initData() {
    }
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // This runs on every scroll: at y=0 refresh is enabled, and at y=120 it is disabled, so a
        // pull only refreshes from the top. While refreshFlag is false the listener does nothing,
        // leaving refresh off.
        webView.setOnScrollListener(object : CustomWebView.IScrollListener{
            override fun onScrollChanged(y: Int) {
                if(refreshFlag){
                    if(y<=0)refreshLayout.setEnableRefresh(true) else refreshLayout.setEnableRefresh(false)
                }
            }
        })
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        // Returning true consumes long presses, so the default long-press handling never runs.
        webView.setOnLongClickListener {
            return@setOnLongClickListener true
        }

        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true; // 可以读取文件
        webView.settings.useWideViewPort = true;
        webView.settings.loadWithOverviewMode = true;
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Images are blocked while loading and unblocked at 100 percent in onProgressChanged, so
        // text renders first.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        val userAgent = webView.settings.userAgentString
        // Appends a marker to the existing user agent so the page can detect that it runs inside
        // the app.
        webView.settings.userAgentString = "$userAgent;zgjyApp"
        // Each WebApp method annotated with JavascriptInterface becomes callable from page script
        // as Phone.methodName.
        webView.addJavascriptInterface(WebApp(),"Phone")
        webView. loadUrl("https://m.company.example/pages/company/dashborad/index")
    }

    /**
     * Shared by the scroll listener and refreshable, and true by default, so the scroll position
     * controls refresh until the page says otherwise.
     */
    private var refreshFlag = true
    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            if (newProgress == 100) {
                // These null checks guard against callbacks that arrive after the layout's views
                // are gone.
                if (webView != null && refreshLayout != null) {
                    webView.settings.blockNetworkImage = false
                    if(refreshLayout.isRefreshing){
                        refreshLayout.finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The title bar shows the page title only when one is non-empty, so a blank title
            // keeps the previous text.
            if (!title.isNullOrEmpty()&&titleBar.centerTextView!=null) {
                titleBar.centerTextView.text = title
            }
        }
    }
    inner  class CustomerWebClient:WebViewClient(){
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Null or empty URLs get default handling. http and https links open in a new
         * CustomWebActivity while this page stays put, and every other scheme is swallowed by
         * returning true. For example, "tel:123" does nothing here.
         */
        override fun shouldOverrideUrlLoading(
            p0: com.tencent.smtt.sdk.WebView?,
            p1: WebResourceRequest?
        ): Boolean {
            if (shouldInterceptUrl(p1?.url.toString())) {
                return super.shouldOverrideUrlLoading(p0, p1)
            }
            if (isValidUrl(p1?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(),p1?.url.toString())
            }
            return true
        }

        /**
         * The string overload follows the same routing rules as the request overload above.
         */
        override fun shouldOverrideUrlLoading(p0: WebView?, p1: String?): Boolean {
            if (shouldInterceptUrl(p1)) {
                return super.shouldOverrideUrlLoading(p0, p1)
            }
            if (isValidUrl(p1)) {
                CustomWebActivity.startActivity(requireContext(),p1!!)
            }
            return true
        }
    }

    inner class WebApp {
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun appVersion() {
          val appVersion= WebMutualUtils.appVersionToWeb()
            // The reply is a javascript: URL that calls the page's callback with the version
            // inside single quotes, and loadUrl must run on the UI thread.
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appVersion')")
                }
            }
        }

        @JavascriptInterface
        fun needToken(){
            val token= WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$token')")
                }
            }
        }

        @JavascriptInterface
        fun needUserData(){
            val userData= WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    // JSONObject.quote wraps the user data in double quotes and escapes characters
                    // such as quotes and backslashes, so it forms a valid script string literal.
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(userData)})")
                }
            }
        }

        @JavascriptInterface
        fun goSecondWeb(url:String){
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun phoneCall(phoneNum:String){
            // The dialing flow continues only when isFastClick returns true. The permission
            // request runs on the UI thread, a granted CALL_PHONE permission dials the number, and
            // a denial is silently ignored.
            if (DoubleClickUtil.isFastClick()){
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@CompanyHomeFragment).permission(Permission.CALL_PHONE).request(object :
                        OnPermissionCallback {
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


        @JavascriptInterface
        fun refreshable(num:Int){
           // 1 enables refresh and hands control back to the scroll listener, 2 disables it and
           // freezes the listener, and any other value changes nothing.
           when(num){
               1->{
                   refreshFlag= true
                   ThreadUtils.runOnUiThread {
                       if (refreshLayout != null) {
                           refreshLayout.setEnableRefresh(true)
                       }
                   }
               }
               2->{
                   refreshFlag = false
                   ThreadUtils.runOnUiThread {
                       if (refreshLayout != null) {
                           refreshLayout.setEnableRefresh(false)
                       }
                   }
               }
           }
        }
    }




    /**
     * 链接是否有效
     */
    fun isValidUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty()) {
            false
        } else url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 链接拦截器
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // True only for null or empty input, and the client then falls back to its default
        // loading.
        return url.isNullOrEmpty()
    }
}
