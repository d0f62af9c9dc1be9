/*
 * Hosts a scrollable web page inside a pull-to-refresh layout and links it to the native app in
 * both directions. The page address and title come from the "Json" argument, a list of link
 * entries. The page calls native code through the "Phone" bridge object; values are sent back by
 * loading a javascript: URL that calls ZgjyAppSdk.zgjyAppCallback. refreshFlag is shared by the
 * scroll listener and the bridge: the page can turn pull-to-refresh off entirely, and otherwise it
 * is enabled only while the page is scrolled to the top.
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
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_scrm_manage.*
import java.lang.reflect.Type

class ScrmManageFragment : BaseFragment() {
    //标识是否能下拉刷新
    private var refreshFlag = true
    /**
     * Read lazily, so the arguments bundle set in newInstance must be present before initWebView
     * first touches it, or requireArguments throws.
     */
    private val mJson: String? by lazy { requireArguments().getString("Json") }
    /**
     * Chooses which home activity survives when the back or close icon is tapped. Values other
     * than 1, 2 or 3 make those taps do nothing.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    companion object {
        // Stores the raw JSON under the same "Json" key that mJson reads; a null json leaves the
        // page blank because initWebView skips loading.
        fun newInstance(json: String?): ScrmManageFragment = ScrmManageFragment().apply {
            val bundle = Bundle()
            bundle.putString("Json", json)
            arguments = bundle
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_scrm_manage

    override fun initView() {
        //返回
        val ivBack = titleBar.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack)
        //关闭
        val ivClose = titleBar.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose)
        // Back and close share one listener that finishes every activity except the home activity
        // for this appType, rather than popping one screen.
        val refreshAndRefresh = View.OnClickListener {
            when (appType) {
                1 -> ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                2 -> ActivityUtils.finishOtherActivities(Main3Activity::class.java)
                3 -> ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }
        ivBack.setOnClickListener(refreshAndRefresh)
        ivClose.setOnClickListener(refreshAndRefresh)
        // Pulling down reloads the current page; the spinner is stopped later in onProgressChanged
        // when progress reaches 100.
        refreshLayout.setOnRefreshListener { webView.reload() }
        refreshLayout.setEnableLoadMore(false)
        initWebView()

        // Observing with the fragment as lifecycle owner ties the subscription to the fragment;
        // any login or logout broadcast reloads the page so it picks up the new session.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this, {
            webView.reload()
        })
    }

    private fun initWebView() {
        //WebView滚动监听
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            // When the page has disabled refresh through refreshable(2), scrolling never
            // re-enables it. Otherwise refresh is allowed only at scrollY 0 (or below), so a pull
            // gesture mid-page scrolls the page instead.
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
        //WebView客户端
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        //拦截长按事件
        webView.setOnLongClickListener { true }
        // Images are blocked at first and unblocked in onProgressChanged at 100 percent, so text
        // renders before images are fetched.
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        //WebView settings
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        //采用UTF-8编码，解决乱码
        webView.settings.defaultTextEncodingName = "UTF-8"
        //默认不去加载图片
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        //添加客户端支持
        val oldUserAgent = webView.settings.userAgentString
        // The appended ";zgjyApp" marker lets the page detect that it runs inside this app.
        webView.settings.userAgentString = "$oldUserAgent;zgjyApp"
        // Page scripts reach the WebApp methods through a global object named Phone.
        webView.addJavascriptInterface(WebApp(), "Phone")
        refreshLayout.visibility = View.VISIBLE
        if (!mJson.isNullOrEmpty()) {
            // A TypeToken keeps the generic List<CeLinkBean> type at runtime so Gson builds beans
            // instead of raw maps.
            val type: Type = object : TypeToken<List<CeLinkBean>>() {}.type
            val ceLinkBeans: List<CeLinkBean> = GsonUtils.fromJson(mJson, type)
            // Every entry with tabType "3" calls loadUrl and sets the title. If several match, the
            // last one wins; if none match, nothing loads and the title stays unset.
            for (bean in ceLinkBeans) {
                if (bean.tabType == "3") {
                    webView.loadUrl(bean.url)
                    titleBar.centerTextView.text = bean.title
                }
            }
        }
    }

    override fun initData() {

    }

    //自定义WebChrome
    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 percent the images blocked in initWebView are released and any running
            // refresh is finished.
            if (newProgress == 100) {
                // The nested null checks skip this work when the synthetic views are gone, such as
                // a callback arriving after the view is destroyed.
                webView?.let {
                    refreshLayout?.let {
                        webView.settings.blockNetworkImage = false
                        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(true)
                        //页面加载完
                    }
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    //自定义WebClient
    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            // An empty URL falls back to the default handling. Any non-empty URL is taken over
            // here, so the embedded page itself never navigates away.
            return if (shouldInterceptUrl(url)) super.shouldOverrideUrlLoading(web, url)
            else {
                if (isValidUrl(url)) {
                    // Only http and https links open in a new CustomWebActivity. Other schemes,
                    // such as "tel:", are consumed without any action.
                    CustomWebActivity.startActivity(requireContext(), url!!)
                }
                true //非空地址均在此处理，直接返回true
            }
        }

        override fun shouldOverrideUrlLoading(
            web: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // With a null request, request?.url.toString() yields the text "null". It is non-empty
            // and not http, so it is consumed without opening anything.
            return if (shouldInterceptUrl(request?.url.toString())) super.shouldOverrideUrlLoading(
                web,
                request
            )
            else {
                if (isValidUrl(request?.url.toString())) {
                    CustomWebActivity.startActivity(requireContext(), request?.url.toString())
                }
                true //非空地址均在此处理，直接返回true
            }
        }
    }


    /**
     * Methods here run when page scripts call them. Bridge calls do not arrive on the main thread,
     * so every view change is posted through ThreadUtils.runOnUiThread.
     */
    inner class WebApp {
        //是否需要支持下拉刷新(1:需要,2:不需要)
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Only 1 and 2 are acted on; any other flag leaves refreshFlag and the layout
            // unchanged.
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        refreshLayout?.let { refreshLayout.setEnableRefresh(true) }
                    }
                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        refreshLayout?.let { refreshLayout.setEnableRefresh(false) }
                    }
                }
            }
        }

        //传递token
        @JavascriptInterface
        fun needToken() {
            // The value is placed inside single quotes in the javascript: URL, so the page
            // receives it as a string argument to zgjyAppCallback. needUserData, judgeApp,
            // appVersion and getCollegeToken answer the same way.
            val encode = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                webView?.let { it.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$encode')") }
            }
        }

        //获取用户信息
        @JavascriptInterface
        fun needUserData() {
            val encode = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                webView?.let { it.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$encode')") }
            }
        }

        // 验证是在哪个平台
        @JavascriptInterface
        fun judgeApp() {
            val encode = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {
                webView?.let { it.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$encode')") }
            }
        }

        //聊天
        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }

        //app版本
        @JavascriptInterface
        fun appVersion() {
            val encode = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                webView?.let { it.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$encode')") }
            }
        }

        //拨打电话
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // The dial flow runs only when DoubleClickUtil.isFastClick() returns true; otherwise
            // the call is ignored.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // If the permission is already granted, the number is dialled at once.
                    // Otherwise an explanation dialog must be confirmed before the system
                    // permission request is shown.
                    if (XXPermissions.isGranted(this@ScrmManageFragment.requireContext(), arrayOf(Permission.CALL_PHONE))) { //权限校验
                        try {
                            PhoneUtils.dial(phoneNum)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        val dialog = EnsureDialog()
                        dialog.title("权限使用说明").message("需要申请呼叫权限，用于拔打电话").confirmBtn("确定") { _, _, _ ->
                            dialog.dismiss()
                            XXPermissions.with(this@ScrmManageFragment.requireContext())
                                .permission(Permission.CALL_PHONE)
                                .request(object : OnPermissionCallback {
                                    // Exceptions from dialling are caught and printed, so a failed
                                    // dial does not crash the page host.
                                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                        try {
                                            PhoneUtils.dial(phoneNum)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                        // Only a permanent denial shows the settings prompt; an
                                        // ordinary denial ends the flow silently.
                                        if (never) {
                                            val tipDialog = EnsureDialog()
                                            tipDialog.title("授权提醒").message("您需要给予APP相应权限，才能继续使用").cancelBtn("拒绝") { _, _, _ ->
                                                tipDialog.dismiss()
                                            }.confirmBtn("去授权") { _, _, _ ->
                                                tipDialog.dismiss()
                                                // Opens the system permission screen for the denied
                                                // permissions, since the app can no longer ask for
                                                // them directly.
                                                XXPermissions.startPermissionActivity(this@ScrmManageFragment.requireContext(), permissions)
                                            }.showInFragment(this@ScrmManageFragment)
                                        }
                                    }
                                })
                        }.cancelBtn("取消") { _, _, _ ->
                            dialog.dismiss()
                        }.showInFragment(this@ScrmManageFragment)
                    }
                }
            }
        }

        //设置
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        //联系人
        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        //跳到H5页面
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        //跳转企业管理
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        //跳转到登录
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            WebMutualUtils.goLogin()
        }

        //跳转课堂学习
        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        //传递学校token
        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            val encode = WebMutualUtils.getSchoolToken()
            ThreadUtils.runOnUiThread {
                webView?.let {
                    it.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$encode')")
                }
            }
        }

        //用户下线
        @JavascriptInterface
        fun userOffLine() {
            if (DoubleClickUtil.isFastClick()) {
                // Broadcasts on the "handler_999" channel for other parts of the app to handle;
                // this fragment only posts the event.
                ThreadUtils.runOnUiThread { LiveEventBus.get("handler_999", Boolean::class.java).post(true) }
            }
        }
    }

    /**
     * 判断URL有效性
     *
     * @param url
     * @return
     */
    fun isValidUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty()) false else url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 判断是否拦截
     *
     * @param url
     * @return 地址为空时返回true
     */
    fun shouldInterceptUrl(url: String?): Boolean = url.isNullOrEmpty()
}
