/*
 * Shows a web page inside a fragment and links it to the app through a JavaScript bridge named
 * "Phone". The JSON argument is parsed into CeLinkBean entries, and the page whose tabType is "2"
 * is loaded and its title is put on the title bar. Pull-to-refresh reloads the page, and
 * refreshFlag is shared by the scroll listener and the page's refreshable call to decide whether
 * pulling is allowed. The web client records each started URL in pageUrl, which the token,
 * user-data and college-token answers check before replying. Most bridge methods move to the UI
 * thread and answer by running ZgjyAppSdk.zgjyAppCallback with a quoted value.
 */
package com.ixlavia.app.ui.fragment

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

//h5容器内
class ScrmProjectFragment : BaseFragment() {
    /**
     * Read from the "Json" key that newInstance writes; a missing value becomes "", and then no
     * page is loaded.
     */
    private val mJson: String by lazy { requireArguments().getString("Json") ?: "" }
    /**
     * Set only by the page through refreshable; while false, the scroll listener leaves the
     * refresh layout alone, so a refresh the page turned off stays off.
     */
    private var refreshFlag: Boolean = true
    // The page now shown, as its start reported it; every other link opens in CustomWebActivity.
    private var pageUrl: String? = null

    // Credentials go back only while that page is https.
    private fun isOwnPage() = Uri.parse(pageUrl ?: "").scheme == "https"
    /**
     * Values 1, 2 and 3 choose which main activity the back and close icons keep; any other value
     * makes both icons do nothing.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun initData() {
    }

    companion object {
        /**
         * Stores json under "Json", the key mJson reads; a null json ends up as "" once mJson is
         * read.
         */
        fun newInstance(json: String?): ScrmProjectFragment {
            val arguments = Bundle()
            arguments.putString("Json", json)
            val fragment = ScrmProjectFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_scrm_project
    }

    /**
     * The back and close icons behave the same way: each finishes every activity except the one
     * chosen by appType. Then the refresh layout is set up, the web view is initialised, and the
     * fragment listens for login changes.
     */
    override fun initView() {
        requireView().findViewById<com.wuhenzhizao.titlebar.widget.CommonTitleBar>(R.id.titleBar)
            .getLeftCustomView().findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack).setOnClickListener {
                if (appType == 1) {
                    ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                } else if (appType == 2) {
                    ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                } else if (appType == 3) {
                    ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
                }
            }

        requireView().findViewById<com.wuhenzhizao.titlebar.widget.CommonTitleBar>(R.id.titleBar)
            .getLeftCustomView().findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose).setOnClickListener {
                if (appType == 1) {
                    ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                } else if (appType == 2) {
                    ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                } else if (appType == 3) {
                    ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
                }
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The refresh spinner is not stopped here; CustomerWebChromeClient ends it when
            // progress reaches 100.
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        initWebView()

        // The observer follows this fragment's lifecycle, and every login or logout event reloads
        // the current page.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this) {
            requireView().findViewById<CustomWebView>(R.id.webView).reload()
        }
    }

    /**
     * The clients, settings and "Phone" bridge are all set before loadUrl, so the first page
     * already has them.
     */
    private fun initWebView() {
        requireView().findViewById<CustomWebView>(R.id.webView)
            .setOnScrollListener(object : CustomWebView.IScrollListener {
                // The refresh layout is enabled only at the top, for example scrollY 0 enables it
                // and 120 disables it. This happens only while refreshFlag is true.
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

        requireView().findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        requireView().findViewById<CustomWebView>(R.id.webView).webChromeClient =
            CustomerWebChromeClient()
        //禁止长按事件
        requireView().findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { true }
        requireView().findViewById<CustomWebView>(R.id.webView).settings.apply {
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true//是否允许执行js
            domStorageEnabled = true//设置开启 DOM 存储 API 权限
            allowFileAccess = true //允许访问文件
            useWideViewPort = true //支持viewport属性
            loadWithOverviewMode = true //是否使用预览模式加载界面
            defaultTextEncodingName = "UTF-8"//设置编码格式
            // Images stay blocked until CustomerWebChromeClient sees progress 100 and unblocks
            // them.
            blockNetworkImage = true //把图片加载放在最后来加载渲染

            setAllowFileAccessFromFileURLs(false)//设置是否允许通过 file url 加载的 Javascript 读取其他的本地文件
            setAllowUniversalAccessFromFileURLs(false)//设置是否允许通过 file url 加载的 Javascript 读取全部资源(包括文件,http,https)
            //设置UA
            var appUserAgent = userAgentString
            // Adds ";zgjyApp" to the default user agent, so the page can look for that marker.
            userAgentString = "$appUserAgent;zgjyApp"
        }
        //设置js交互，交互名为Phone
        requireView().findViewById<CustomWebView>(R.id.webView)
            .addJavascriptInterface(WebApp(), "Phone")


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        // Every entry with tabType "2" calls loadUrl and sets the title. If several entries match,
        // the last one's URL and title are the ones that remain.
        if (!mJson.isNullOrEmpty()) {
            val token = object : com.google.gson.reflect.TypeToken<List<CeLinkBean>>(
            ) {}.type
            val ceLinkData = GsonUtils.fromJson<List<CeLinkBean>>(mJson, token)
            for (mData in ceLinkData) {
                if (mData.tabType == "2") {
                    requireView().findViewById<CustomWebView>(R.id.webView).loadUrl(mData.url)
                    requireView().findViewById<CommonTitleBar>(R.id.titleBar).getCenterTextView()
                        .text = mData.title
                }
            }
        }
    }


    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView?, progress: Int) {
            super.onProgressChanged(webView, progress)
            // At 100% progress, network images are allowed again and any pull refresh in progress
            // is finished as a success.
            if (progress == 100 && requireView().findViewById<CustomWebView>(R.id.webView) != null && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage =
                    false
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh(true)
                }
            }
        }

        override fun onReceivedTitle(webView: WebView?, s: String?) {
            super.onReceivedTitle(webView, s)
        }
    }

    inner class CustomerWebClient : WebViewClient() {

        override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, s, bitmap)
            // This is set when a page starts, before its scripts can call the bridge, so isOwnPage
            // checks the document that is now loading.
            pageUrl = s
        }

        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
        }

        /**
         * An empty URL goes to the default handling. An http or https link opens in
         * CustomWebActivity. Any other scheme, such as tel:, is consumed with true and nothing
         * happens. A null request becomes the text "null", which falls into the last case.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(webView, request)
            }
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }

        /**
         * Follows the same rules as the request overload. url!! is only reached once isValidUrl
         * has ruled out null and empty values.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(webView, url)
            }
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(), url!!)
            }
            return true
        }
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * Returns true only for null or "", which are the cases left to the default handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        return url.isNullOrEmpty()
    }

    /**
     * Bridge methods are called from the page, not on the main thread, so any work on views is
     * posted with ThreadUtils.runOnUiThread.
     */
    inner class WebApp {

        @JavascriptInterface
        fun needToken() {
            // The token is read on the calling thread. It is sent only if the view still exists
            // and isOwnPage holds when the posted block runs.
            val appToken = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (view?.findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) {
                    view?.findViewById<CustomWebView>(R.id.webView)
                        ?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appToken')")
                }
            }
        }

        @JavascriptInterface
        fun appVersion() {
            // Uses the same callback pattern as needToken but does not check isOwnPage.
            val versionToWeb = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$versionToWeb')")
                }
            }
        }

        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        @JavascriptInterface
        fun needUserData() {
            val userData = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$userData')")
                }
            }
        }

        @JavascriptInterface
        fun judgeApp() {
            // This local appType hides the manifest field; the value sent comes from
            // WebMutualUtils.
            val appType = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$appType')")
                }
            }
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            ThreadUtils.runOnUiThread {
                //判断是否有拨号权限
                if (XXPermissions.isGranted(
                        requireContext(),
                        arrayOf(Permission.CALL_PHONE)
                    )
                ) {
                    try {
                        PhoneUtils.dial(phoneNum)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return@runOnUiThread
                }
                val dialog0 = EnsureDialog()
                dialog0.title("权限使用说明")
                    .message("需要申请呼叫权限，用于拔打电话")
                    .confirmBtn("确定") { dialog, index, value ->
                        dialog0.dismiss()
                        // The request starts only after the user confirms the explanation dialog;
                        // cancelling leaves the permission unrequested.
                        XXPermissions.with(requireContext())
                            // 申请单个权限
                            .permission(Permission.CALL_PHONE)
                            .request(object : OnPermissionCallback {
                                // 不管全部权限有没有授予，都会回调这个
                                override fun onGranted(
                                    permissions: MutableList<String>,
                                    allGranted: Boolean
                                ) {
                                    try {
                                        // Dials even when allGranted is false, because onGranted
                                        // runs for any partial grant.
                                        PhoneUtils.dial(phoneNum)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // 只要权限列表有一个权限被拒绝，则不管是否勾选了禁止提醒，权限都会被拒绝
                                override fun onDenied(
                                    permissions: MutableList<String>,
                                    doNotAskAgain: Boolean
                                ) {
                                    // The settings dialog appears only for a permanent denial; an
                                    // ordinary denial shows nothing.
                                    if (doNotAskAgain) {
                                        val authDialog = EnsureDialog()
                                        authDialog.title("授权提醒")
                                            .message("您需要给予APP相应权限，才能继续使用")
                                            .cancelBtn("拒绝") { dialog, index, value ->
                                                authDialog.dismiss()
                                            }
                                            .confirmBtn("去授权") { dialog, index, value ->
                                                authDialog.dismiss()
                                                // Opens the system permission screen for the denied
                                                // permissions, since the app can no longer ask for
                                                // them.
                                                XXPermissions.startPermissionActivity(
                                                    this@ScrmProjectFragment.requireContext(),
                                                    permissions
                                                )
                                            }
                                            .showInFragment(this@ScrmProjectFragment)
                                    }
                                }
                            })
                    }
                    .cancelBtn("取消") { dialog, index, value ->
                        dialog0.dismiss()
                    }
                    .showInFragment(this@ScrmProjectFragment)
            }
        }


        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }


        @JavascriptInterface
        fun goSecondWeb(url: String) {
            // The URL is passed on unchanged, without the isValidUrl check used for in-page
            // navigation.
            WebMutualUtils.goOtherWeb(url)
        }

        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun classroomStudy(json: String) {
            // The JSON text is passed on as it is; this method does not parse it.
            WebMutualUtils.goClass(json)
        }

        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // collegeID is not used. The school token is sent only while isOwnPage holds.
            val schoolToken = WebMutualUtils.getSchoolToken()
            ThreadUtils.runOnUiThread {
                if (requireView().findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) {
                    requireView().findViewById<CustomWebView>(R.id.webView)
                        .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$schoolToken')")
                }
            }
        }

        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }


        @JavascriptInterface
        fun userOffLine() {
            // Uses the same throttle as phoneCall, then posts true on "handler_999" from the UI
            // thread.
            if (!DoubleClickUtil.isFastClick()) {
                return
            }
            ThreadUtils.runOnUiThread {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        @JavascriptInterface
        fun refreshable(boolean: Int) {
            when (boolean) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(true)
                        }
                    }
                }

                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableRefresh(false)

                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            // The three strings are passed on unchanged.
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }
    }
}
