/*
 * Hosts a policy page in a WebView with Agree and Disagree buttons below it. The starter passes
 * the page URL as an extra, initView wires the title bar, pull-to-refresh and buttons, and
 * initWebView configures and loads the page. Agreeing records the choice through setPolicy and
 * posts true on the "policy_agree" event bus channel, while disagreeing finishes every activity.
 * The page calls back through the WebApp object exposed as "Phone", which can hand it user data or
 * a token and switch pull-to-refresh on or off. refreshFlag is shared between that bridge and the
 * scroll listener, and isLoadedOrigin decides which pages get replies.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.im.view.CustomWebView
import com.ixlavia.base.BaseActivity
import com.ixlavia.base.setPolicy
import com.ixlavia.easyjourney.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONObject
import kotlinx.android.synthetic.main.activity_policy_web.*
import java.util.HashMap

class PolicyWebActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, PolicyWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("URL", url)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * This is set once from the "URL" extra and stays null if the extras are missing. It is both
     * the page loaded in initWebView and the origin isLoadedOrigin compares against.
     */
    private var mUrl: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            mUrl = intent.extras!!.getString("URL")
        }

        // The title bar's left custom view must contain both ivBack and ivClose, because their
        // click listeners are set without a null check.
        val mIvBack = titleBar.leftCustomView.findViewById<ImageView>(R.id.ivBack)
        val mIvClose = titleBar.leftCustomView.findViewById<ImageView>(R.id.ivClose)
        // Back steps through the WebView history first and leaves the screen only when there is no
        // page to return to, while close always finishes.
        mIvBack.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }

        mIvClose.setOnClickListener { finish() }

        refreshLayout.setOnRefreshListener { webView.reload() }
        refreshLayout.setEnableLoadMore(false)

        initWebView()

        btnDisagree.setOnClickListener {
            // Declining the policy closes every activity ActivityUtils tracks, not just this
            // screen.
            ActivityUtils.finishAllActivities()
        }

        btnAgree.setOnClickListener {
            setPolicy(true)
            LiveEventBus.get("policy_agree",Boolean::class.java).post(true)
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return com.ixlavia.app.R.layout.activity_policy_web
    }

    /**
     * The hardware back key is always consumed here, so it behaves like the ivBack arrow instead
     * of the default finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initWebView() {
        // Pull-to-refresh is allowed only while the page is scrolled to the top. When refreshFlag
        // is false the listener leaves the refresh state alone, so a page that turned refresh off
        // through refreshable keeps it off while scrolling.
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag) {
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
        // consume long presses so no context menu appears
        webView.setOnLongClickListener { true }
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Network images are held back until CustomerWebChromeClient sees progress reach 100,
        // which then re-enables them.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        val mUserAgent = webView.settings.userAgentString
        // The app marker is appended to the existing user agent string rather than replacing it.
        webView.settings.userAgentString = "$mUserAgent;zgjyApp"
        // Page scripts reach the WebApp methods under the global name Phone, for example
        // Phone.needToken().
        webView.addJavascriptInterface(WebApp(), "Phone")
        val map: MutableMap<String, String> = HashMap()
        map["Referer"] = "https://portal.example"
        // The extra header map sends a Referer with the first request only. Later navigations
        // within the page use the WebView's own headers.
        webView.loadUrl(mUrl, map)
    }

    private var refreshFlag: Boolean = true

    /**
     * Two URLs count as the same origin only when scheme, host and port all match, and a null URL
     * on either side gives false. The port comes from Uri, which reports -1 when none is written.
     * So the start URL without a port and the same host with its default port spelled out compare
     * as different.
     */
    private fun isLoadedOrigin(url: String?): Boolean {
        val current = Uri.parse(url ?: return false)
        val base = Uri.parse(mUrl ?: return false)
        return current.scheme == base.scheme && current.host == base.host && current.port == base.port
    }

    /**
     * A progress of 100 means the page has finished loading. At that point images are unblocked
     * and any pull-to-refresh spinner started by reload is closed.
     */
    internal inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                if (webView != null && refreshLayout != null) {
                    webView.settings.blockNetworkImage = false
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // An empty or null page title leaves the current title bar text unchanged.
            if (!title.isNullOrEmpty() && null != titleBar.centerTextView) {
                titleBar.centerTextView.text = title
            }
        }
    }

    /**
     * Both overrides only call super, so page loading follows the default WebViewClient behaviour.
     */
    internal inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    inner class WebApp() {

        /**
         * The user data is passed through JSONObject.quote, which turns it into a quoted
         * JavaScript string literal, so quotes or line breaks in it cannot end the call early.
         * Work on the WebView is posted to the UI thread. The reply is sent only if the page
         * currently shown shares the start URL's origin.
         */
        @JavascriptInterface
        fun needUserData() {
            val userData: String = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (webView != null && isLoadedOrigin(webView.url)) {
                    webView.evaluateJavascript("ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(userData)})", null)
                }
            }
        }

        @JavascriptInterface
        fun needToken() {
            // The token goes back through a javascript: URL with the value placed inside single
            // quotes. It is sent only when the current page passes the same origin check.
            val token: String = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (webView != null && isLoadedOrigin(webView.url)) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$token')")
                }
            }
        }

        @JavascriptInterface
        fun goSetting() {

        }

        @JavascriptInterface
        fun refreshable(flag: Int) {
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (refreshLayout != null) {
                            refreshLayout.setEnableRefresh(true)
                        }
                    }
                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (refreshLayout != null) {
                            refreshLayout.setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun goTransparentTitleBarWeb(url: String, type: Int) {

        }

        @JavascriptInterface
        fun authDone() {

        }

        @JavascriptInterface
        fun appVersion() {

        }

        @JavascriptInterface
        fun userOffLine() {

        }

        @JavascriptInterface
        fun toUpLoadType(type: Int) {

        }

        @JavascriptInterface
        fun saveImg(img: String) {

        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
        }

        @JavascriptInterface
        fun pushToCE(json: String) {

        }

        @JavascriptInterface
        fun popToRootView() {

        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {

        }

        @JavascriptInterface
        fun modifyUserInfo() {

        }

        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {

        }

        @JavascriptInterface
        fun goPhoneBrowser(url: String) {

        }

        @JavascriptInterface
        fun goSecondWeb(url: String) {

        }

        @JavascriptInterface
        fun goContactsView() {

        }

        @JavascriptInterface
        fun goCompanyManagement() {

        }

        @JavascriptInterface
        fun scan(needCallback: Int) {

        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {

        }

        @JavascriptInterface
        fun goCustomerService(corpId: String, url: String) {

        }

        @JavascriptInterface
        fun downLoadFile(url: String, name: String, suffix: String) {

        }

        @JavascriptInterface
        fun shareAppletToWX(
            userName: String,
            path: String,
            imgUrl: String,
            title: String
        ) {

        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
        }


    }
}
