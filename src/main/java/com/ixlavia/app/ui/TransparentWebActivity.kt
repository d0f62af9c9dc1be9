/*
 * Shows one web page in a WebView and connects it to native screens of the app. initView reads the
 * URL and Type extras, picks which of two title bars shows, wires back handling and
 * pull-to-refresh, then initWebView sets up the view, registers WebApp as the "Phone" JavaScript
 * interface and loads the URL with a Referer header. Page scripts call WebApp methods; those that
 * answer post a javascript: call to ZgjyAppSdk.zgjyAppCallback on the UI thread. The user data,
 * token and school token answers first pass isOwnPage, which reads the pageUrl that
 * CustomerWebClient records at each page start. CustomerWebClient also sends payment, tel: and
 * other non-http links out of the WebView, while CustomerWebChromeClient ends refreshes and sets
 * the title.
 */
package com.ixlavia.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.view.CustomWebView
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
import org.json.JSONObject
import kotlinx.android.synthetic.main.activity_transparent_web.*

class TransparentWebActivity : BaseActivity() {

    // Start URL from the "URL" extra, or null when no extras came; loaded once by initWebView, and
    // its host is the one isOwnPage accepts.
    private var mUrl:String?=null
    // The page now shown, as its start reported it; javascript: calls into the page do not change it.
    private var pageUrl:String?=null
    // Any value other than 1 or 2 (0 when the extra is missing) leaves both bars as the layout
    // sets them, and onReceivedTitle then sets no title.
    private var mType:Int=0 //头部样式设置：1显示titleBar1，2显示titleBar2
    // Written by the page through refreshable on the bridge thread and read by the scroll listener
    // on the UI thread; while false, scrolling back to the top does not re-enable pull-to-refresh.
    private var refreshFlag:Boolean = true

    companion object{
        /**
         * Packs url and type under the keys "URL" and "Type" that initView reads back; context
         * only builds the intent, and ActivityUtils does the actual start.
         */
        fun startActivity(context: Context, url:String, type:Int){
            val intent = Intent(context, TransparentWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("URL",url)
            bundle.putInt("Type",type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int { return R.layout.activity_transparent_web }

    override fun initView(savedInstanceState: Bundle?) {
        //<editor-fold defaultstate="collapsed" desc="接收传参">
        if(intent.extras!=null){
            // Both values are read only when extras exist; getInt gives 0 for a missing "Type",
            // which matches neither title bar branch.
            mUrl = intent.extras!!.getString("URL")
            mType = intent.extras!!.getInt("Type")
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="头部布局">
        if(mType==1){
            titleBar1.visibility = View.VISIBLE
            titleBar2.visibility = View.GONE
        }else if(mType==2){
            titleBar1.visibility = View.GONE
            titleBar2.visibility = View.VISIBLE
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="点击左返回">
        titleBar1.setListener { view, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                // The left button first steps back through the page history and closes the screen
                // only when none is left, the same rule as titleBar2 and the hardware back key.
                if (webView.canGoBack()){
                    webView.goBack()
                }else{
                    finish()
                }
            }
        }

        titleBar1.rightCustomView.setOnClickListener{
            // Opens another instance of this screen on a fixed page with type 2, stacked above the
            // current one.
            TransparentWebActivity.startActivity(this,"https://m.portal.example/pages/person-manage/grow-manage/grow-step/index",2)
        }

        titleBar2.setListener { view, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON){
                if(webView.canGoBack()){
                    webView.goBack()
                }else{
                    finish()
                }
            }
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="下拉刷新">
        refreshLayout.setOnRefreshListener{
            // The spinner stays until onProgressChanged reaches 100 and calls finishRefresh.
            webView.reload()
        }
        // Only pull-down is used; the page handles its own paging.
        refreshLayout.setEnableLoadMore(false)
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="webview">
        initWebView()
        //</editor-fold>
    }

    override fun initData() {

    }

    // Returning true consumes the back key, so the default back handling of the activity does not
    // also run; every other key goes to super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack()
            }else{
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initWebView(){
        // Pull-to-refresh is allowed only while the page sits at the top, so a pull mid-page
        // scrolls the page instead: scrollY 0 enables it, 120 disables it. The whole check is
        // skipped while the page has banned refresh through refreshable.
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag){
                    if(scrollY<=0){
                        refreshLayout.setEnableRefresh(true)
                    }else{
                        refreshLayout.setEnableRefresh(false)
                    }
                }
            }
        })

        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener { true }
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Images are held back until onProgressChanged reaches 100 and lifts the block; nothing
        // here sets it back to true for later pages.
        webView.settings.blockNetworkImage = true

        //js和文件交互
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)

        //处理UA
        var ua:String = webView.settings.userAgentString
        // Appends the marker to the engine's own agent, e.g. "...Mobile Safari/537.36;zgjyApp", so
        // the server and page scripts see the default agent followed by ";zgjyApp".
        webView.settings.userAgentString = "$ua;zgjyApp"

        //js交互
        webView.addJavascriptInterface(WebApp(),"Phone")

        //带Referer请求头加载页面
        val header = HashMap<String, String>()

        // These headers go only with this first request; reloads and later navigations are made by
        // the WebView without them.
        header["Referer"] = "https://portal.example"

        webView.loadUrl(mUrl,header)
    }

    // <editor-fold defaultstate="collapsed" desc="--------打电话权限---start--------">
    private fun getPermission(telUrl: Uri){
        // Asks for CALL_PHONE and, once granted, hands the tel: URI to the system with
        // ACTION_VIEW; on denial the link is simply dropped.
        XXPermissions.with(this)
            .permission(Manifest.permission.CALL_PHONE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    try {
                        // startActivity throws when no app can handle the URI, so the failure is
                        // caught and printed rather than closing the screen.
                        val intent = Intent(Intent.ACTION_VIEW,telUrl)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                }
            })
    }
    // </editor-fold> -----------------------end--------------------------

    // <editor-fold defaultstate="collapsed" desc="--------webView与Webapp交互---start--------">
    //webview和js交互的方法类
    inner class WebApp{

        //返回APP版本号给web
        @JavascriptInterface
        fun appVersion(){
            // Bridge methods run off the UI thread, so the answer is built here and the loadUrl
            // call is posted to the UI thread. Unlike the credential answers, the version goes
            // back to whatever page is shown.
            var input = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread{
                if (webView!=null){
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$input')")
                }
            }
        }

        //返回用户信息给web
        @JavascriptInterface
        fun needUserData(){
            var input = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (webView!=null && isOwnPage()){
                    // JSONObject.quote wraps the text in double quotes and escapes quotes,
                    // backslashes and line breaks, so a"b arrives as the literal "a\"b" and cannot
                    // end the call early.
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(input)})")
                }
            }
        }

        //跳转APP登录页面
        @JavascriptInterface
        fun pushToLogin(useless:String){
            // The argument is ignored; every call leads to the login screen.
            WebMutualUtils.goLogin()
        }

        //新开二级web
        @JavascriptInterface
        fun goSecondWeb (url:String){
            // The URL is passed on exactly as the page gave it.
            WebMutualUtils.goOtherWeb(url)
        }

        //进入APP设置界面
        @JavascriptInterface
        fun goSetting(){
            WebMutualUtils.goSetting()
        }

        //返回APPToken给web
        @JavascriptInterface
        fun needToken(){
            var input = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if(webView!=null && isOwnPage()){
                    // The token goes between single quotes as returned, and only when isOwnPage
                    // holds for the page now shown.
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$input')")
                }
            }
        }

        //进入公司管理界面
        @JavascriptInterface
        fun goCompanyManagement(){
            WebMutualUtils.goCompany()
        }

        //是否允许下拉刷新：1允许，2禁止
        @JavascriptInterface
        fun refreshable (flag:Int){
            // 1 allows and 2 forbids pull-to-refresh; other values change nothing. The flag is set
            // at once, while the layout change waits for the UI thread.
            when(flag){
                1->{
                    refreshFlag = true
                    ThreadUtils.runOnUiThread{
                        if (refreshLayout!=null){
                            refreshLayout.setEnableRefresh(true)
                        }
                    }
                }
                2->{
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (refreshLayout!=null){
                            refreshLayout.setEnableRefresh(false)
                        }
                    }
                }
            }
        }

        //课堂学习
        @JavascriptInterface
        fun classroomStudy(json:String){
            if (DoubleClickUtil.isFastClick()){
                ThreadUtils.runOnUiThread {
                }
            }
        }

        //聊天
        @JavascriptInterface
        fun chatRoom(chatID:String, chatName:String, chatType:String){
            // The three strings are passed to goChat unchanged.
            WebMutualUtils.goChat(chatID,chatName,chatType)
        }

        //扫一扫
        @JavascriptInterface
        fun scan(needCallback:Int){
            if (DoubleClickUtil.isFastClick()){
                ThreadUtils.runOnUiThread {

                }
            }
        }

        //学校token
        @JavascriptInterface
        fun getCollegeToken(collegeID:String){
            // collegeID is not used. When isFastClick returns false, or the page fails isOwnPage,
            // the page gets no callback at all.
            if (DoubleClickUtil.isFastClick()){
                var input = WebMutualUtils.getSchoolToken()
                ThreadUtils.runOnUiThread {
                    if (webView!=null && isOwnPage()){
                        webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('$input')")
                    }
                }
            }
        }

        //推送到CECollege
        @JavascriptInterface
        fun pushToCE(json: String){
            WebMutualUtils.goCeCollege(json)
        }

        //授权完成
        @JavascriptInterface
        fun authDone() {
            ThreadUtils.runOnUiThread {
            }
        }

        //电话
        @JavascriptInterface
        fun phoneCall(phoneNum:String){
            // After the isFastClick gate, the permission request is posted to the UI thread; on
            // grant PhoneUtils.call gets the number as given, and a denial is silent.
            if (DoubleClickUtil.isFastClick()){
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@TransparentWebActivity)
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
        }

        //通讯录
        @JavascriptInterface
        fun goContactsView(){
            WebMutualUtils.goContacts()
        }

        //保存图片到本地
        @JavascriptInterface
        fun saveImg(img:String){
            ThreadUtils.runOnUiThread {
                // Runs on the UI thread with this activity as the context the download helper
                // gets.
                WebMutualUtils.downLoadImage(img,this@TransparentWebActivity)
            }
        }

        //修改用户信息
        @JavascriptInterface
        fun modifyUserInfo(){
            ThreadUtils.runOnUiThread {

            }
        }

        //pop to root
        @JavascriptInterface
        fun popToRootView(){
            ThreadUtils.runOnUiThread {
                // Closes every activity except Main2Activity, this screen included.
                ActivityUtils.finishOtherActivities(Main2Activity::class.java)
            }
        }

        //下线
        @JavascriptInterface
        fun userOffLine(){
            ThreadUtils.runOnUiThread {
                // Posts true under the key "handler_999"; what follows depends on the observers of
                // that key.
                LiveEventBus.get<Boolean>("handler_999",Boolean::class.java).post(true)
            }
        }

        //下载文件到本地
        @JavascriptInterface
        fun downLoadFile(url:String,name:String,suffix:String){
            ThreadUtils.runOnUiThread {
                // The page's URL, name and suffix are passed on unchanged, on the UI thread with
                // this activity as context.
                WebMutualUtils.downLoadFile(url,name,suffix,this@TransparentWebActivity)
            }
        }
    }
    // </editor-fold> -----------------------end--------------------------

    //webview给出的JS监听
    //<editor-fold defaultstate="collapsed" desc="文档监听">
    inner class CustomerWebChromeClient: WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 percent the image block set in initWebView is lifted and any running
            // pull-to-refresh is ended as a success.
            if (newProgress==100){
                if (webView!=null && refreshLayout!=null){
                    webView.settings.blockNetworkImage = false
                    if(refreshLayout.isRefreshing){
                        refreshLayout.finishRefresh(true)
                    }
                }
            }
        }

        /**
         * Writes the page title into the centre text of whichever bar mType selects; a null or
         * empty title leaves the previous text in place.
         */
        override fun onReceivedTitle(p0: WebView?, p1: String?) {
            super.onReceivedTitle(p0, p1)
            if(mType==1){
                if (p1.isNullOrEmpty()){
                }else{
                    if (titleBar1.centerTextView!=null){
                        titleBar1.centerTextView.text = p1
                    }
                }
            }else if(mType==2){
                if (p1.isNullOrEmpty()){
                }else{
                    if (titleBar2.centerTextView!=null){
                        titleBar2.centerTextView.text = p1
                    }
                }
            }
        }
    }
    //</editor-fold>

    // Credentials go back only while the page shown is https on the host of the page this screen opened.
    private fun isOwnPage(): Boolean {
        val page = Uri.parse(pageUrl ?: return false)
        return page.scheme == "https" && page.host == Uri.parse(mUrl ?: return false).host
    }

    //view给出的URL监听
    //<editor-fold defaultstate="collapsed" desc="页面监听">
    inner class CustomerWebClient : WebViewClient(){
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Set as each page starts, before its scripts can call the bridge, so the isOwnPage
            // checks judge the page now loading.
            pageUrl = url
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        //重定向
        override fun shouldOverrideUrlLoading(web: WebView?, request: WebResourceRequest?): Boolean {
            // A missing request cancels the navigation.
            if(request==null){
                return true
            }
            // Payment links are handed to the system; if no app takes them the error is caught,
            // and true is still returned so the WebView never tries to load them itself.
            if (request.url.toString().startsWith("weixin://wap/pay?")||request.url.toString().startsWith("alipays://platformapi/startApp?")){
                try {
                    val uri: Uri = Uri.parse(request.url.toString())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                return true
            }else if(request.url.toString().startsWith("tel:")){
                //打电话跳转
                getPermission(request.url)
                // The tel: navigation is cancelled here; the call goes on later through the
                // permission callback.
                return true
            }else if(!request.url.toString().startsWith("http://") && !request.url.toString().startsWith("https://")){
                //非http(s)链接交给系统打开
                try {
                    val intent = Intent(Intent.ACTION_VIEW,
                            Uri.parse(request.url.toString()))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }else{
                // Plain http and https fall through to the default handling, which loads them in
                // this WebView.
                return super.shouldOverrideUrlLoading(web, request)
            }
        }

        /**
         * String overload with the same routing as the request overload above; a null or empty URL
         * cancels the navigation.
         */
        override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
            if (url.isNullOrEmpty()){
                return true
            }
            if (url.startsWith("weixin://wap/pay?")||url.startsWith("alipays://platformapi/startApp?")){
                try {
                    val uri: Uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                return true
            }else if(url.startsWith("tel:")){
                //打电话跳转
                getPermission(Uri.parse(url))
                return true
            }else if(!url.startsWith("http://") && !url.startsWith("https://")){
                //非http(s)链接交给系统打开
                try {
                    val intent = Intent(Intent.ACTION_VIEW,
                            Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }else{
                return super.shouldOverrideUrlLoading(web, url)
            }
        }
    }
    //</editor-fold>

}
