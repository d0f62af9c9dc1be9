/*
 * Hosts one web page inside a fragment, picked from a JSON list of link entries passed in the
 * arguments, and connects that page to native app features. initView wires the title-bar buttons,
 * pull-to-refresh and a login/logout observer, then initWebView configures the web view, installs
 * both clients and the "Phone" JavaScript object, and loads the chosen URL. CustomerWebClient
 * records each started URL in pageUrl and hands any other http or https navigation to
 * CustomWebActivity, so the embedded view stays on its own page. Bridge calls switch to the UI
 * thread through ThreadUtils before touching views, and answer by running
 * ZgjyAppSdk.zgjyAppCallback in the page. refreshFlag, set by the page through refreshable,
 * decides whether scrolling may switch pull-to-refresh on and off.
 */
package com.ixlavia.app.ui.fragment

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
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

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class ScrmMeFragment : BaseFragment() {

    companion object {
        /**
         * Stores the raw JSON under the "Json" key. A null value is allowed; mJson is then null
         * and initWebView loads nothing.
         */
        fun newInstance(json: String?): ScrmMeFragment {
            val fragment = ScrmMeFragment()
            Bundle().let {
                it.putString("Json", json)
                fragment.arguments = it
            }
            return fragment
        }
    }

    /**
     * Read lazily, on first use in initWebView. requireArguments throws if the fragment was
     * created without newInstance, because then no arguments bundle exists.
     */
    private val mJson: String? by lazy {
        requireArguments().getString("Json")
    }

    /**
     * Starts true. When the page sets it to false through refreshable, the scroll listener stops
     * changing the refresh state.
     */
    private var refreshFlag = true
    // The page now shown, as its start reported it; every other link opens in CustomWebActivity.
    private var pageUrl: String? = null

    // Credentials go back only while that page is https.
    private fun isOwnPage() = Uri.parse(pageUrl ?: "").scheme == "https"
    /**
     * Read once, when the fragment is constructed. It selects which root activity the back and
     * close buttons keep.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    override fun initView() {
        val back: CommonTitleBar = requireView().findViewById(R.id.titleBar)
        val backView = back.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack)
        val closeView = back.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose)
        // Back and close act the same: every activity except the root for appType is finished. Any
        // appType other than 1, 2 or 3 makes both buttons do nothing.
        backView.setOnClickListener {
            when (appType) {
                1 -> ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                2 -> ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                3 -> ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }

        closeView.setOnClickListener {
            when (appType) {
                1 -> ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                2 -> ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                3 -> ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }

        // Pulling down reloads the web view. The spinner is stopped only in
        // CustomerWebChromeClient.onProgressChanged, once progress reaches 100.
        val swipe: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        swipe.setOnRefreshListener {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        // Only pull-down refresh is used; pull-up load-more is switched off.
        swipe.setEnableLoadMore(false)
        initWebView()

        // Reloads the page when a login or logout is posted, so the page reflects the new login
        // state. The observer follows the fragment's lifecycle.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this) {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
    }

    private fun initWebView() {
        //下拉刷新
        requireView().findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object :
            CustomWebView.IScrollListener {
            // Pull-to-refresh is allowed only at the top of the page. For example, scrollY 0
            // enables it, while scrollY 120 disables it, so a downward drag in the middle scrolls
            // the web content instead.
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
        // Both clients are set before loadUrl at the end of this method, so the first
        // onPageStarted already updates pageUrl.
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setWebViewClient(CustomerWebClient())
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setWebChromeClient(CustomerWebChromeClient())
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setOnLongClickListener(View.OnLongClickListener {
                return@OnLongClickListener true
            })
        requireView().findViewById<CustomWebView>(R.id.webView).settings.cacheMode =
            WebSettings.LOAD_DEFAULT
        requireView().findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName =
            "UTF-8"
        // Images stay blocked while the page loads and are unblocked at progress 100 in
        // onProgressChanged.
        requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(
            false)
        requireView().findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(
            false)

        // The existing user agent is kept, and the suffix is appended after a semicolon.
        var userAgent =
            requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        requireView().findViewById<CustomWebView>(R.id.webView).settings.userAgentString =
            "$userAgent;zgjyApp"

        // Page scripts reach every @JavascriptInterface method of WebApp through the global object
        // named Phone.
        requireView().findViewById<CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(),"Phone")



        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        // Every entry whose tabType is "5" loads its url and sets the title. If several entries
        // match, each one loads in turn and the last one wins. With null or empty JSON, the
        // refresh layout is shown but no page is loaded.
        if (!mJson.isNullOrEmpty()) {
            val type: Type = object : TypeToken<List<CeLinkBean>>() {}.type
            val data: List<CeLinkBean> = GsonUtils.fromJson<List<CeLinkBean>>(mJson, type)
            for (ceLinkBean in data) {
                if (ceLinkBean.tabType == "5") {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl(ceLinkBean.url)
                    requireView().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
                        ceLinkBean.title
                }
            }
        }


    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The null check on the fragment's view comes first because progress callbacks can
            // arrive after the view is destroyed, when requireView would throw.
            if (newProgress == 100) {
                if (this@ScrmMeFragment.view?.findViewById<CustomWebView>(R.id.webView) != null &&
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null
                ) {
                    requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage =
                        false
                    // Only a pull-triggered reload leaves the layout refreshing. Any other load
                    // that reaches 100 leaves the layout untouched.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh(true)
                    }
                }
            }
        }

        override fun onReceivedTitle(p0: WebView?, p1: String?) {
            super.onReceivedTitle(p0, p1)
        }
    }


    /**
     * 判断URL是否有效
     */
    fun isValidUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }

        // 检查是否以http://或https://开头
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * Returns true only for null or empty input, and the caller then falls back to the default
     * handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // 不处理空URL
        return url == null || url.isEmpty()
    }

    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Runs for every page start, including the first loadUrl, reloads and in-page
            // redirects, so isOwnPage always reflects the latest start.
            pageUrl = url
        }

        override fun onPageFinished(p0: WebView?, p1: String?) {
            super.onPageFinished(p0, p1)

        }

        /**
         * 判断截取URL链接，进行拦截处理
         * @param view
         * @param request 访问请求
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Decision order: an empty URL gets the default handling; an http or https URL opens
            // in CustomWebActivity; any other scheme is dropped. Returning true in both of the
            // last two cases keeps this web view on its current page.
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(view, request)
            } else {
                if (isValidUrl(request?.url.toString())) {
                    CustomWebActivity.startActivity(requireContext(), request?.url.toString())
                }
            }
            return true
        }

        /**
         * @param view
         * @param url 访问网页
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // This older overload, which receives the URL as a string, applies the same rules as
            // the request-based version. The !! relies on shouldInterceptUrl having already ruled
            // out null.
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(view, url)
            } else {
                if (isValidUrl(url)) {
                    CustomWebActivity.startActivity(requireContext(), url!!)
                }
            }
            return true


        }

    }

    /**
     * Each method is callable from page JavaScript as Phone.<name>. Methods that touch views post
     * that work to the UI thread, while the plain navigation calls go straight to WebMutualUtils.
     */
    inner class WebApp {
        @JavascriptInterface
        fun userOffLine() {
            // Posts handler_999 only when DoubleClickUtil.isFastClick() returns true, so calls
            // made in quick succession are filtered by that utility.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }

        @JavascriptInterface
        fun judgeApp() {
            // The value is computed on the calling thread. It is sent to the page on the UI
            // thread, and only if the view still exists; otherwise the page gets no reply.
            val appType = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {

                if (view?.findViewById<CustomWebView>(R.id.webView) != null) requireView().findViewById<CustomWebView>(
                    R.id.webView
                )
                    .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + appType + "')")

            }
        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            // Arguments pass through unchanged, and no switch to the UI thread happens here.
            WebMutualUtils.goChat(chatID, chatName, chatType)

        }


        @JavascriptInterface
        fun appVersion() {
            // Answers in the same way as judgeApp, with the version string inside single quotes.
            val version = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null) requireView().findViewById<CustomWebView>(
                    R.id.webView
                )
                    .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + version + "')")


            }
        }

        @JavascriptInterface
        fun needUserData() {
            val user = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                // Unlike the other replies, the user data goes through JSONObject.quote, which
                // produces a double-quoted, escaped string literal. When isOwnPage is false, no
                // callback runs at all.
                if (view?.findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) requireView().findViewById<CustomWebView>(
                    R.id.webView
                )
                    .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(" + JSONObject.quote(user) + ")")

            }
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun goSecondWeb(url: String) {
            // The URL is passed on as given. It is not checked with isValidUrl, unlike navigations
            // caught by CustomerWebClient.
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun needToken() {
            val token = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                // Like needUserData, this replies only while the current page is https, and
                // otherwise stays silent.
                if (view?.findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) requireView().findViewById<CustomWebView>(
                    R.id.webView
                )
                    .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + token + "')")
            }
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun refreshable(flag: Int) {
            // A flag of 1 allows pull-to-refresh and 2 forbids it. Any other value changes
            // nothing. refreshFlag is set before the switch to the UI thread, so later scroll
            // events follow the new value.
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(true)
                    }
                }

                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(false)
                    }
                }
            }

        }


        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }


        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // collegeID is not used; the same school token is returned for any ID, and only while
            // isOwnPage holds.
            val schoolToken = WebMutualUtils.getSchoolToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) requireView().findViewById<CustomWebView>(
                    R.id.webView
                )
                    .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + schoolToken + "')")

            }
        }


        @JavascriptInterface
        fun phoneCall(phoneNum: String){
            // Flow: when the call is allowed by isFastClick, a number is dialed directly if
            // CALL_PHONE is already granted. Otherwise an explanation dialog appears, and
            // confirming it requests the permission. Dial failures are only printed.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (XXPermissions.isGranted(requireContext(), Manifest.permission.CALL_PHONE)) {
                        try {
                            PhoneUtils.dial(phoneNum)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        EnsureDialog().let { dialog ->
                            dialog.title("权限使用说明")
                            dialog.message("需要申请呼叫权限，用于拔打电话")
                            dialog.confirmBtn("确定") { _, _, _ ->
                                dialog.dismiss()
                                // The request is made only after the user confirms the explanation
                                // dialog. Cancelling just closes the dialog.
                                XXPermissions.with(requireContext())
                                    .permission(Manifest.permission.CALL_PHONE)
                                    .request(object : OnPermissionCallback {
                                        override fun onGranted(
                                            permissions: List<String?>,
                                            allGranted: Boolean
                                        ) {
                                            try {
                                                // Runs when the request is granted, dialing the same
                                                // number the page passed in.
                                                PhoneUtils.dial(phoneNum)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }

                                        override fun onDenied(
                                            permissions: List<String?>,
                                            doNotAskAgain: Boolean
                                        ) {
                                            // A second dialog appears only for a permanent denial.
                                            // Confirming it opens the system permission screen for
                                            // the denied permissions. An ordinary denial ends
                                            // silently.
                                            if (doNotAskAgain) {
                                                EnsureDialog().let { dialog ->
                                                    dialog.title("授权提醒")
                                                    dialog.message("您需要给予APP相应权限，才能继续使用")
                                                    dialog.cancelBtn("拒绝") { _, _, _ ->
                                                        dialog.dismiss()
                                                    }
                                                    dialog.confirmBtn("去授权") { _, _, _ ->
                                                        dialog.dismiss()
                                                        XXPermissions.startPermissionActivity(
                                                            requireContext(),
                                                            permissions
                                                        )
                                                    }.showInFragment(this@ScrmMeFragment)
                                                }
                                            }
                                        }
                                    })
                            }
                            dialog.cancelBtn("取消") { _, _, _ ->
                                dialog.dismiss()
                            }.showInFragment(this@ScrmMeFragment)
                        }
                    }
                }
            }
        }


        @JavascriptInterface
        fun goContactsView(){
            // Passes straight through to WebMutualUtils, with no arguments and no reply to the
            // page.
            WebMutualUtils.goContacts()
        }
    }



    override fun setLayoutResId(): Int {
        // This layout must contain the titleBar, refreshLayout and webView IDs, because initView
        // and initWebView look them up with requireView.
        return R.layout.fragment_scrm_me
    }

    /**
     * Left empty: all setup, including loading the page, happens in initView.
     */
    override fun initData() {
    }
}
