/*
 * Shows a web page inside a pull-to-refresh layout and lets the page's scripts call native app
 * actions. initView wires the title bar and refresh gesture, then initWebView configures the web
 * view, registers the WebApp bridge and loads either a fixed address or the address chosen from
 * the JSON argument. CustomerWebClient decides which link clicks leave the page, and
 * CustomerWebChromeClient turns images back on and ends the refresh once loading completes. The
 * page can switch pull-to-refresh on or off through refreshable, which sets refreshFlag for the
 * scroll listener to respect. Create instances with newInstance so the "Json" argument exists
 * before mJson is read.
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
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.fragment_company_home.*

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CeLearnFragment : BaseVMFragment<CeCollegeViewModel>() {
    /**
     * Read lazily from the "Json" argument, and only on the branch where appType is not 3;
     * requireArguments throws if the fragment has no arguments, which newInstance prevents.
     */
    private val mJson by lazy { requireArguments().getString("Json") }
    /**
     * Written by the page through refreshable; while false, the scroll listener stops re-enabling
     * refresh at the top, so the page's choice to disable pull-to-refresh holds.
     */
    private var refreshFlag = true
    /**
     * Read once from the manifest placeholders; a value of 3 selects the fixed study page and
     * shows the right image button instead of the back and close icons.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun initVM(): CeCollegeViewModel {
        return getViewModel()
    }

    override fun initView() {
        val back = titleBar.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack)
        val close = titleBar.leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose)
        // Both icons finish the host activity, closing the whole screen rather than only this
        // fragment.
        back.setOnClickListener { activity?.finish() }
        close.setOnClickListener { activity?.finish() }
        if (appType == 3) {
            titleBar.leftCustomView.visibility = View.GONE
            titleBar.rightImageButton.visibility = View.VISIBLE
        } else {
            titleBar.leftCustomView.visibility = View.VISIBLE
            titleBar.rightImageButton.visibility = View.GONE
        }
        // Only action 4 is handled: it opens JoinSchoolActivity and finishes the current activity,
        // so pressing back from there does not return here.
        titleBar.setListener { _, action, _ ->
            if (action == 4) {
                //点击加入学员
                ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                activity?.finish()
            }
        }
        // The spinner started here is stopped in onProgressChanged once the reload reaches 100.
        refreshLayout.setOnRefreshListener {
            //刷新
            webView.reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()
    }

    override fun initData() {

    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_company_home
    }

    override fun startObserve() {

    }

    private fun initWebView() {
        // Refresh is enabled only while the page sits at the top, for example scrollY 0 enables it
        // and 120 disables it; nothing changes while refreshFlag is false.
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
        webView.setWebViewClient(CustomerWebClient())
        webView.setWebChromeClient(CustomerWebChromeClient())
        // Returning true consumes every long press, so the web view's own long-press handling
        // never runs.
        webView.setOnLongClickListener { true }
        webView.settings.apply {
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            useWideViewPort = true//将图片调整到适合webview的大小
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
            // Images stay blocked during loading; CustomerWebChromeClient clears this flag when
            // progress reaches 100.
            blockNetworkImage = true
            // File pages cannot read other file or web origins, even though allowFileAccess is on.
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            // The marker is appended to the default agent and is sent with every request from this
            // view.
            userAgentString += ";zgjyApp"
        }
        // WebApp's annotated methods become callable from page script as methods of the object
        // named "Phone".
        webView.addJavascriptInterface(WebApp(), "Phone")
        if (appType == 3) {
            webView.loadUrl("https://school.example/pages/main/study/study")
            titleBar.centerTextView.text = "学习中心"
        } else {
            // A null or empty argument loads nothing and leaves the title unchanged.
            if (!mJson.isNullOrEmpty()) {
                val type = object : TypeToken<List<CeLinkBean>>() {}.type
                val data: List<CeLinkBean> = GsonUtils.fromJson(mJson, type)
                // Every entry with tabType "2" is loaded in turn, so when several match, the last
                // one's url and title are what remain.
                for (datum in data) {
                    if (datum.tabType == "2") {
                        webView.loadUrl(datum.url)
                        titleBar.centerTextView.text = datum.title
                    }
                }
            }
        }

    }

    inner class CustomerWebClient : WebViewClient() {


        override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
            super.onPageStarted(p0, p1, p2)
        }

        override fun onPageFinished(p0: WebView?, p1: String?) {
            super.onPageFinished(p0, p1)

        }

        /**
         * Empty addresses go to the default handling; a non-empty address is never loaded in this
         * view, and returning true blocks it here.
         */
        override fun shouldOverrideUrlLoading(
            web: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            // 空地址交给默认处理，http/https地址在新页面打开
            if (shouldInterceptUrl(request?.url.toString())) return super.shouldOverrideUrlLoading(
                web,
                request
            )
            // Only http and https links open, each in a new CustomWebActivity; other schemes are
            // simply dropped.
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }

        /**
         * Older string overload applying the same rule as the request-based one above.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            // 空地址交给默认处理，http/https地址在新页面打开
            if (shouldInterceptUrl(url)) return super.shouldOverrideUrlLoading(
                web,
                url
            )
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(), url!!)
            }
            return true
        }

    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(p0: WebView?, newProgress: Int) {
            super.onProgressChanged(p0, newProgress)
            // The synthetic view references can be null once the fragment's view is gone, hence
            // the checks before touching them.
            if (newProgress == 100) {
                //加载完毕
                if (webView != null) {
                    if (refreshLayout != null) {
                        webView.settings.blockNetworkImage = false
                        if (refreshLayout.isRefreshing) {
                            refreshLayout.finishRefresh(true)
                        }
                    }
                }
            }

        }

        override fun onReceivedTitle(p0: WebView?, title: String?) {
            super.onReceivedTitle(p0, title)
        }
    }

    /**
     * Bridge calls do not arrive on the main thread, so every view access below is posted with
     * ThreadUtils.runOnUiThread.
     */
    inner class WebApp {

        //返回app版本号
        @JavascriptInterface
        fun appVersion() {
            val data = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                // Results go back by running the page's ZgjyAppSdk.zgjyAppCallback, which the page
                // must define, with the value placed inside single quotes.
                webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${data}')")
            }
        }

        //获取用户数据
        @JavascriptInterface
        fun needUserData() {
            val data = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                // JSONObject.quote produces an escaped double-quoted literal, so quotes or line
                // breaks in the user data do not end the string early.
                webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(data)})")
            }
        }

        //前往登录
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            // The argument is not used; the page passes one value and it is ignored.
            WebMutualUtils.goLogin()
        }

        //前往另外一个网页
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        //跳转到APP设置
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        //发送token到H5
        @JavascriptInterface
        fun needToken() {
            val data = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${data}')")
            }
        }

        //前往公司管理界面
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        //是否允许下拉刷新，1可以下拉刷新；2不可以下拉刷新
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Values other than 1 and 2 change nothing; the flag is set at once while the layout
            // change is posted to the main thread.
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

        //进入课堂学习
        @JavascriptInterface
        fun classroomStudy(json: String) {
            WebMutualUtils.goClass(json)
        }

        //发送学院token到H5
        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // The token is sent only when isFastClick returns true; collegeID is not used.
            if (!DoubleClickUtil.isFastClick()) return
            val data = WebMutualUtils.getSchoolToken()
            ThreadUtils.runOnUiThread {
                webView?.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('${data}')")
            }
        }

        //手机拨号
        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            //* 避免快速点击
            if (!DoubleClickUtil.isFastClick()) return
            // The permission request runs on the main thread; once granted it dials phoneNum, and
            // a denial does nothing.
            ThreadUtils.runOnUiThread {
                XXPermissions.with(this@CeLearnFragment)
                    .permission(Manifest.permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            PhoneUtils.call(phoneNum)
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        }
                    })
            }
        }

        //进入通讯录
        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        //切换底部导航
        @JavascriptInterface
        fun exchangeCETabIndex(indexString: String) {
            // Posts the raw index string on the "ce_index" channel for whichever observer switches
            // the bottom tabs.
            LiveEventBus.get("ce_index", String::class.java).post(indexString)
        }
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return (url.startsWith("http://") || url.startsWith("https://"))
    }

    /**
     * True only for null or empty addresses, which are left to the default handling.
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        return url.isNullOrEmpty()
    }

    companion object {
        /**
         * Stores json under "Json" even when it is null; initWebView then treats null or empty as
         * nothing to load.
         */
        fun newInstance(json: String?): CeLearnFragment {
            val args = Bundle().apply {
                putString("Json", json)
            }
            val fragment = CeLearnFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
