/*
 * Hosts a web page inside a fragment, picks its start URL from a JSON link list passed in the
 * arguments, and exposes a JavaScript bridge named Phone through which the page asks the app for
 * tokens, navigation, downloads, phone calls and WeChat shares. Pull-to-refresh reloads the page.
 * The page can switch refresh on or off through refreshFlag, which the scroll listener also reads.
 * For a share, an image URL is downloaded with FileDownloader or an inline base64 image is decoded
 * and saved as a JPEG under downLoadPath. Files over 100 KB are compressed with Luban, then
 * decoded at half size and sent to shareWebPage or shareImage. Missing permissions trigger an
 * explanation dialog, and a small OnPermissionCallback class stores the request and replays it
 * once granted, while answers for the page go back by loading a javascript: URL that calls
 * ZgjyAppSdk.zgjyAppCallback.
 */
package com.ixlavia.app.ui.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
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
import com.ixlavia.base.BaseConstants.WECHAT_APP_ID
import com.ixlavia.base.BaseConstants.downLoadPath
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_scrm_home.*
import org.json.JSONObject
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Fields declared further down, such as appType and refreshFlag, are still initialized when the
 * fragment is constructed, so they hold their values before initView runs.
 */
class ScrmHomeFragment : BaseFragment() {

    /**
     * Read lazily on first access from the arguments set by newInstance; requireArguments throws
     * if the fragment was created without arguments, and the value itself is null when newInstance
     * received null.
     */
    private val mJson by lazy {
        requireArguments().getString("Json")
    }

    companion object {
        /**
         * The JSON string is stored under the key Json, which mJson reads back; passing null or an
         * empty string makes initWebView skip loading any URL, leaving the page blank.
         */
        fun newInstance(json: String?): ScrmHomeFragment {
            return ScrmHomeFragment().apply {
                arguments = Bundle().apply {
                    putString("Json", json)
                }
            }
        }
    }

    /**
     * The layout supplies titleBar, refreshLayout and webView, which the rest of the class reaches
     * through Kotlin synthetic view accessors.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_scrm_home
    }

    override fun initData() {}

    override fun initView() {

        // The left side of the title bar is a custom view holding both the back and close icons,
        // whose IDs come from another module's R class.
        val leftCustomView = titleBar.leftCustomView
        val ivBack = leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivBack)
        val ivClose = leftCustomView.findViewById<ImageView>(com.ixlavia.easyjourney.R.id.ivClose)
        // Back does not walk the web history; it finishes every activity except the home activity
        // chosen by appType 1, 2 or 3, and for any other appType the click does nothing.
        ivBack.setOnClickListener {
            if (appType == 1) {
                ActivityUtils.finishOtherActivities(Main2Activity::class.java)
            } else if (appType == 2) {
                ActivityUtils.finishOtherActivities(Main3Activity::class.java)
            } else if (appType == 3) {
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }
        // Close runs the same appType switch as back, so both icons land on the same home
        // activity.
        ivClose.setOnClickListener {
            if (appType == 1) {
                ActivityUtils.finishOtherActivities(Main2Activity::class.java)
            } else if (appType == 2) {
                ActivityUtils.finishOtherActivities(Main3Activity::class.java)
            } else if (appType == 3) {
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }

        // The refresh spinner is stopped later, in CustomerWebChromeClient.onProgressChanged, once
        // loading reaches 100.
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        // Only pull-down is used; a web page has no load-more paging here.
        refreshLayout.setEnableLoadMore(false)

        initWebView()

        // Observing with the fragment as lifecycle owner binds the subscription to this fragment,
        // so every login_logout event fetches the page again while the fragment is alive.
        LiveEventBus.get("login_logout", Boolean::class.java).observe(this) {
            webView.reload()
        }

    }

    /**
     * Clients, settings and the Phone bridge are all installed before loadUrl at the end, so the
     * first page load already sees the bridge and the user agent suffix.
     */
    private fun initWebView() {
       //设置滑动监听
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                // refreshFlag, set by the page through refreshable(), gates this listener: once
                // the page turns refresh off, scrolling never turns it back on. With the flag
                // true, scrollY 0 enables pull-down and scrollY 120 disables it, so pulling inside
                // a scrolled page scrolls the content instead of refreshing.
                if (refreshFlag) {
                    if (scrollY <= 0) {
                        refreshLayout.setEnableRefresh(true)
                    } else {
                        refreshLayout.setEnableRefresh(false)
                    }
                }
            }
        })

        // One client decides where clicked links open, the other watches load progress to release
        // images and stop the refresh spinner.
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        // LOAD_DEFAULT lets HTTP cache headers decide whether cached content is reused.
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true                           //支持Js
        webView.settings.domStorageEnabled = true                           //开启本地DOM存储
        webView.settings.allowFileAccess = true                             //允许访问文件
        webView.settings.useWideViewPort = true                             //将图片调整到适合webview的大小
        webView.settings.loadWithOverviewMode = true                        // 缩放至屏幕的大小
        webView.settings.defaultTextEncodingName = "UTF-8"                  //设置编码格式
        // Network images stay blocked until onProgressChanged reports 100 and clears this flag; a
        // page that never reaches 100 keeps its images blocked.
        webView.settings.blockNetworkImage = true                           // 把图片加载放在最后来加载渲染
        // Even with file access on, pages loaded from file URLs may not read other file URLs or
        // reach other origins.
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        // The suffix ;zgjyApp is appended to the default agent string, so the server and page
        // scripts can tell requests that come from this app.
        val userAgentString = webView.settings.userAgentString
        webView.settings.userAgentString = "$userAgentString;zgjyApp"
        //添加mutual交互
        webView.addJavascriptInterface(WebApp(), "Phone")
        //显示布局
        refreshLayout.setVisibility(View.VISIBLE)

        // Every entry whose tabType is the string "1" is loaded and sets the title in turn; with
        // two matches the second loadUrl replaces the first, so the last match wins.
        if (!mJson.isNullOrEmpty()) {
            // The TypeToken keeps the generic List<CeLinkBean> type at runtime, so Gson builds
            // CeLinkBean objects rather than plain maps.
            val type = object : TypeToken<List<CeLinkBean>>() {}.type
            val ceLinkBeans: List<CeLinkBean> = GsonUtils.fromJson(mJson, type)
            //加载tabType为1的链接
            for (bean: CeLinkBean in ceLinkBeans) {
                if (bean.tabType == "1") {
                    webView.loadUrl(bean.url)
                    titleBar.centerTextView.text = bean.title
                }
            }
        }
    }

    /**
     * 自定义web客户端
     */
    internal inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Three outcomes: an empty URL falls back to default handling, an http or https link opens
         * a new CustomWebActivity instead of navigating here, and every other scheme is swallowed
         * by returning true. A null request becomes the text null, which is neither empty nor
         * http, so it is swallowed too.
         */
        override fun shouldOverrideUrlLoading(web: WebView, request: WebResourceRequest?): Boolean {
            //跳转到二级web页面
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            if (isValidUrl(request?.url.toString())) {
                CustomWebActivity.startActivity(requireContext(), request?.url.toString())
            }
            return true
        }

        /**
         * Older string-based variant, still called by some WebView versions; it applies the same
         * three-way decision as the request-based overload above.
         */
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(web: WebView, url: String): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            }
            if (isValidUrl(url)) {
                CustomWebActivity.startActivity(requireContext(), url)
            }
            return true
        }
    }

    /**
     * 校验url是否合法
     */
    fun isValidUrl(url: String?): Boolean {
        // Null or empty fails before any prefix test.
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 特殊URL拦截
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        // Only null or empty URLs count as special, and for them shouldOverrideUrlLoading defers
        // to the WebView's default handling.
        return url.isNullOrEmpty()
    }

    /**
     * Starts true, so pull-to-refresh follows the scroll position until the page calls
     * refreshable(2); it is written in refreshable() and read in the scroll listener.
     */
    private var refreshFlag = true


    internal inner class CustomerWebChromeClient : WebChromeClient() {

        /**
         * At 100 the blocked network images are released and a running refresh animation is
         * finished with success.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                // The synthetic accessors return null once the fragment's view is gone, and a late
                // progress callback then does nothing.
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
        }
    }

    /**
     * Read from manifest placeholders at construction; the values 1, 2 and 3 each select a home
     * activity in the title bar handlers and a shareAppClient tag in shareWebPage.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    /**
     * 生成请求标识
     */
    private fun buildTransaction(type: String): String {
        // WeChat requests carry a transaction string; joining the type with the current
        // millisecond count, for example img followed by those digits, gives different strings for
        // calls made in different milliseconds.
        return type + System.currentTimeMillis()
    }

    /**
     * Registered under the name Phone, so page scripts call Phone.methodName(...); bridge calls
     * are not delivered on the main thread, which is why every UI change below is posted through
     * ThreadUtils.runOnUiThread.
     */
    inner class WebApp {
        @JavascriptInterface
        fun saveImg(img: String) {
            // The action runs only when DoubleClickUtil.isFastClick() returns true and is ignored
            // otherwise; from API 30 on, all-files access is checked instead of
            // WRITE_EXTERNAL_STORAGE.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (Build.VERSION.SDK_INT >= 30) { //android 11 存储权限判断适配
                        // Without all-files access, the dialog can only open the system settings
                        // page for this package; nothing is saved afterwards, so the page must
                        // call saveImg again once access is granted.
                        if (!Environment.isExternalStorageManager()) {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:" + requireContext().packageName)
                                startActivity(intent)
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        } else {
                            // With access present, the raw img string goes straight to
                            // WebMutualUtils.downLoadImage.
                            WebMutualUtils.downLoadImage(img, requireContext())
                        }
                    } else {
                        // Below API 30, the runtime storage permission decides between saving now
                        // and asking first.
                        if (XXPermissions.isGranted(
                                requireContext(), arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        ) {
                            WebMutualUtils.downLoadImage(img, requireContext())
                        } else {
                            // The explanation dialog comes before the system prompt: confirming
                            // requests the permission through a SaveImgPermissionCallback that
                            // carries img so the save resumes on grant, and cancelling drops the
                            // request.
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                XXPermissions.with(requireContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(SaveImgPermissionCallback(img, this@ScrmHomeFragment))
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun downLoadFile(url: String, name: String, suffix: String) {
            // Same click gate and permission steps as saveImg, except the dialogs mention files,
            // and url, name and suffix are forwarded unchanged to WebMutualUtils.downLoadFile.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (Build.VERSION.SDK_INT >= 30) { //android 11 存储权限判断适配
                        if (!Environment.isExternalStorageManager()) {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存文件")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:" + requireContext().packageName)
                                startActivity(intent)
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        } else {
                            WebMutualUtils.downLoadFile(url, name, suffix, requireContext())
                        }
                    } else {
                        if (XXPermissions.isGranted(
                                requireContext(), arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        ) {
                            WebMutualUtils.downLoadFile(url, name, suffix, requireContext())
                        } else {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存文件")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                // The three download arguments travel in
                                // DownLoadFilePermissionCallback, so the download starts as soon
                                // as the permission is granted.
                                XXPermissions.with(requireContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(DownLoadFilePermissionCallback(url, name, suffix, this@ScrmHomeFragment))
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun shareAppletToWX(userName: String, path: String, imgUrl: String, title: String) {
            // Sharing a mini program still requires storage access first; userName, path, imgUrl
            // and title reach WebMutualUtils.shareApplet in that order.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (Build.VERSION.SDK_INT >= 30) { //android 11 存储权限判断适配
                        if (!Environment.isExternalStorageManager()) {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:" + requireContext().packageName)
                                startActivity(intent)
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        } else {
                            WebMutualUtils.shareApplet(requireContext(), userName, path, imgUrl, title)
                        }
                    } else {
                        if (XXPermissions.isGranted(
                                requireContext(), arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        ) {
                            WebMutualUtils.shareApplet(requireContext(), userName, path, imgUrl, title)
                        } else {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                // ShareAppletPermissionCallback takes the fragment as its first
                                // argument, followed by the four share fields in the order
                                // shareApplet expects.
                                XXPermissions.with(requireContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(
                                        ShareAppletPermissionCallback(
                                            this@ScrmHomeFragment,
                                            userName,
                                            path,
                                            imgUrl,
                                            title
                                        )
                                    )
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        }
                    }
                }
            }
        }


        //h5调用原生分享
        @JavascriptInterface
        fun inShare(url: String, title: String, content: String, img: String, shareType: Int) {
            // img is either an image URL or an inline data string; after the click gate and
            // permission check it becomes a bitmap that shareWebPage sends as the thumbnail of a
            // WeChat link to url.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (Build.VERSION.SDK_INT >= 30) { //android 11 存储权限判断适配
                        if (!Environment.isExternalStorageManager()) {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:" + requireContext().packageName)
                                startActivity(intent)
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        } else {
                            //先判断是需要解析还是直接下载url
                            if (RegexUtils.isURL(img)) {
                                //下载一个图片，要分享出去，但是不能太大了
                                downLoadImageFile(url, title, content, img, shareType)
                            } else {
                                // Inline images are expected as a header, a comma and base64 data:
                                // for data:image/png;base64,AAAA the split gives two parts and
                                // index 1 is decoded. Without a comma, index 1 throws, the catch
                                // sets bitmap to null and nothing is shared.
                                val imgList: List<String> = img.split(",")
                                var bitmap: Bitmap? = null
                                try {
                                    //部分base64有引导符需要处理
                                    val base64Bytes: ByteArray = Base64.decode(imgList[1], Base64.DEFAULT)
                                    // decodeByteArray returns null for bytes that do not form an
                                    // image, which the null check below also catches.
                                    bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    bitmap = null
                                }

                                // return@runOnUiThread leaves only the posted block; the bridge
                                // call itself has already returned to the page.
                                if (bitmap == null) {
                                    return@runOnUiThread
                                }
                                //保存一份下来，之后再分享
                                val compressImgFileUri: String =
                                    downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                                // The bitmap is written as a JPEG named by the current millisecond
                                // under downLoadPath, so the size test runs on a real file; a
                                // failed save ends the share silently.
                                val save = ImageUtils.save(bitmap, compressImgFileUri, Bitmap.CompressFormat.JPEG)
                                if (save) {
                                    val file = File(compressImgFileUri)
                                    if (file.exists()) {
                                        // The limit is 100 * 1024 = 102400 bytes: a 150 KB file is
                                        // compressed asynchronously by doCompress, while an 80 KB
                                        // file is decoded at half size and shared at once.
                                        if (file.length() > 100 * 1024) {
                                            doCompress(
                                                url, title, content, shareType, file
                                            )
                                        } else {
                                            val filePathTmp = file.path
                                            val bitmap = compressImage(filePathTmp)
                                            shareWebPage(bitmap, url, title, content, shareType)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Below API 30, the same URL-or-base64 handling runs directly when
                        // WRITE_EXTERNAL_STORAGE is already granted.
                        if (XXPermissions.isGranted(
                                requireContext(), arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        ) {
                            //先判断是需要解析还是直接下载url
                            if (RegexUtils.isURL(img)) {
                                //下载一个图片，要分享出去，但是不能太大了
                                downLoadImageFile(url, title, content, img, shareType)
                            } else {
                                // Only the part after the first comma is decoded; anything after a
                                // second comma is dropped because only index 1 is read.
                                val imgList: List<String> = img.split(",")
                                var bitmap: Bitmap? = null
                                try {
                                    //部分base64有引导符需要处理
                                    val base64Bytes: ByteArray = Base64.decode(imgList[1], Base64.DEFAULT)
                                    bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    bitmap = null
                                }

                                if (bitmap == null) {
                                    return@runOnUiThread
                                }
                                //保存一份下来，之后再分享
                                val compressImgFileUri: String =
                                    downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                                val save = ImageUtils.save(bitmap, compressImgFileUri, Bitmap.CompressFormat.JPEG)
                                if (save) {
                                    val file = File(compressImgFileUri)
                                    if (file.exists()) {
                                        if (file.length() > 100 * 1024) {
                                            doCompress(
                                                url, title, content, shareType, file
                                            )
                                        } else {
                                            val filePathTmp = file.path
                                            val bitmap = compressImage(filePathTmp)
                                            shareWebPage(bitmap, url, title, content, shareType)
                                        }
                                    }
                                }
                            }
                        } else {
                            // InSharePermissionCallback takes img, then the fragment, then url,
                            // title, content and shareType, and replays this whole branch after
                            // the grant.
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                XXPermissions.with(requireContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(
                                        InSharePermissionCallback(
                                            img,
                                            this@ScrmHomeFragment,
                                            url,
                                            title,
                                            content,
                                            shareType
                                        )
                                    )
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun inShareImage(img: String, shareType: Int) {
            // Shares the picture itself rather than a link: URLs go to downLoadImageFile2, inline
            // data is decoded as in inShare, and the result reaches shareImage directly or through
            // doCompress2 for files over 102400 bytes.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (Build.VERSION.SDK_INT >= 30) { //android 11 存储权限判断适配
                        if (!Environment.isExternalStorageManager()) {
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:" + requireContext().packageName)
                                startActivity(intent)
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        } else {
                            //先判断是需要解析还是直接下载url
                            if (RegexUtils.isURL(img)) {
                                //下载一个图片，要分享出去，但是不能太大了
                                downLoadImageFile2(img, shareType)
                            } else {
                                // A string without a comma throws inside the try, and the block
                                // then returns without sharing.
                                val imgList: List<String> = img.split(",")
                                var bitmap: Bitmap? = null
                                try {
                                    //部分base64有引导符需要处理
                                    val base64Bytes: ByteArray = Base64.decode(imgList[1], Base64.DEFAULT)
                                    bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    bitmap = null
                                }

                                if (bitmap == null) {
                                    return@runOnUiThread
                                }
                                //保存一份下来，之后再分享
                                val compressImgFileUri: String =
                                    downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                                val save = ImageUtils.save(bitmap, compressImgFileUri, Bitmap.CompressFormat.JPEG)
                                if (save) {
                                    val file = File(compressImgFileUri)
                                    if (file.exists()) {
                                        if (file.length() > 100 * 1024) {
                                            // For large files the share happens later, in
                                            // doCompress2's onSuccess, after Luban finishes.
                                            doCompress2(
                                                shareType, file
                                            )
                                        } else {
                                            val filePathTmp = file.path
                                            // compressImage halves both dimensions and never
                                            // returns null, so shareImage always receives a
                                            // bitmap, at worst an empty 1x1 one.
                                            val bitmap = compressImage(filePathTmp)
                                            shareImage(bitmap, shareType)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (XXPermissions.isGranted(
                                requireContext(), arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        ) {
                            //先判断是需要解析还是直接下载url
                            if (RegexUtils.isURL(img)) {
                                //下载一个图片，要分享出去，但是不能太大了
                                downLoadImageFile2(img, shareType)
                            } else {
                                // Same decoding rule as the API 30 branch above, reached here once
                                // the runtime storage permission is present.
                                val imgList: List<String> = img.split(",")
                                var bitmap: Bitmap? = null
                                try {
                                    //部分base64有引导符需要处理
                                    val base64Bytes: ByteArray = Base64.decode(imgList[1], Base64.DEFAULT)
                                    bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    bitmap = null
                                }

                                if (bitmap == null) {
                                    return@runOnUiThread
                                }
                                //保存一份下来，之后再分享
                                val compressImgFileUri: String =
                                    downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                                val save = ImageUtils.save(bitmap, compressImgFileUri, Bitmap.CompressFormat.JPEG)
                                if (save) {
                                    val file = File(compressImgFileUri)
                                    if (file.exists()) {
                                        if (file.length() > 100 * 1024) {
                                            doCompress2(
                                                shareType, file
                                            )
                                        } else {
                                            val filePathTmp = file.path
                                            val bitmap = compressImage(filePathTmp)
                                            shareImage(bitmap, shareType)
                                        }
                                    }
                                }
                            }
                        } else {
                            // InShareImagePermissionCallback carries only img and shareType
                            // besides the fragment, because the image share has no link fields.
                            val dialog = EnsureDialog()
                            dialog.title("权限使用说明")
                            dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                            dialog.confirmBtn("确定") { dialogFragment, which, data ->
                                dialog.dismiss()
                                XXPermissions.with(requireContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(InShareImagePermissionCallback(img, this@ScrmHomeFragment, shareType))
                            }
                            dialog.cancelBtn("取消") { dialogFragment, which, data ->
                                dialog.dismiss()
                            }
                            dialog.showInFragment(this@ScrmHomeFragment)
                        }
                    }
                }
            }
        }


        @JavascriptInterface
        fun userOffLine() {
            // Posts true on the handler_999 bus channel from the main thread; this fragment only
            // relays the signal and does not observe that channel itself.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }


        //回传应用类型信息
        @JavascriptInterface
        fun judgeApp() {
            // The value is computed on the bridge thread and delivered on the main thread by
            // loading a javascript: URL. JSONObject.quote wraps it in double quotes and escapes
            // quotes and backslashes, so a result of a"b becomes zgjyAppCallback("a\"b").
            val result = WebMutualUtils.getAppTypeInfo()
            ThreadUtils.runOnUiThread {
                // If the view is gone by the time the post runs, the answer is dropped.
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(result)})")
                }
            }
        }

        //进入聊天室
        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            // Runs directly on the bridge thread, with no click gate and no main-thread post; the
            // three strings reach WebMutualUtils.goChat unchanged.
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }

        //回传版本信息
        @JavascriptInterface
        fun appVersion() {
            // Every answer from this bridge arrives through the same page function,
            // zgjyAppCallback, whatever was asked.
            val result = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(result)})")
                }
            }
        }

        //获取用户信息
        @JavascriptInterface
        fun needUserData() {
            // Same reply path as judgeApp: the user data string is quoted and passed to
            // zgjyAppCallback on the main thread.
            val result = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(result)})")
                }
            }
        }

        //跳转登录
        @JavascriptInterface
        fun pushToLogin(useless: String) {
            // Navigation is left to WebMutualUtils.goLogin; nothing here waits for a result or
            // reloads the page, since that happens through the login_logout event.
            WebMutualUtils.goLogin()
        }

        //打开二级web
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            // Opens another web screen through WebMutualUtils.goOtherWeb with the string as given;
            // links the page navigates to itself are routed by shouldOverrideUrlLoading instead.
            WebMutualUtils.goOtherWeb(url)
        }

        //打开设置
        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        //回传应用token
        @JavascriptInterface
        fun needToken() {
            // The token is returned as one quoted string argument to zgjyAppCallback.
            val result = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(result)})")
                }
            }
        }

        //公司管理
        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        //是否可以下拉
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // Only 1 and 2 are handled, and any other flag changes nothing. refreshFlag is set at
            // once on the bridge thread, while the layout switch is posted to the main thread, so
            // the scroll listener already sees the new flag before the switch is applied.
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

        //课堂学习
        @JavascriptInterface
        fun classroomStudy(json: String) {
            // The JSON string is passed to WebMutualUtils.goClass without being parsed here.
            WebMutualUtils.goClass(json)
        }

        //回传学院token
        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            // Replies through the same zgjyAppCallback with the value from
            // WebMutualUtils.getSchoolToken.
            val result = WebMutualUtils.getSchoolToken()
            ThreadUtils.runOnUiThread {
                if (webView != null) {
                    webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(${JSONObject.quote(result)})")
                }
            }
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            // Unlike the storage actions, CALL_PHONE is checked as a runtime permission on every
            // API level.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    if (XXPermissions.isGranted(
                            requireContext(), arrayOf(
                                Manifest.permission.CALL_PHONE
                            )
                        )
                    ) {
                        // Any exception from PhoneUtils.dial is printed and swallowed, so the page
                        // gets no error back.
                        try {
                            PhoneUtils.dial(phoneNum)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // When the permission is missing, confirming the dialog starts an
                        // XXPermissions request whose callback receives the number and the
                        // fragment.
                        val dialog = EnsureDialog()
                        dialog.title("权限使用说明")
                        dialog.message("需要申请呼叫权限，用于拔打电话")
                        dialog.confirmBtn("确定") { dialogFragment, which, data ->
                            dialog.dismiss()
                            XXPermissions.with(requireContext())
                                .permission(Manifest.permission.CALL_PHONE)
                                .request(PhoneCallPermissionCallback(phoneNum, this@ScrmHomeFragment))
                        }
                        dialog.cancelBtn("取消") { dialogFragment, which, data ->
                            dialog.dismiss()
                        }
                        dialog.showInFragment(this@ScrmHomeFragment)
                    }
                }
            }
        }

        //通讯录
        @JavascriptInterface
        fun goContactsView() {
            // Hands off to WebMutualUtils.goContacts with no click gate.
            WebMutualUtils.goContacts()
        }
    }

    /**
     * A nested, not inner, class that holds the fragment explicitly; onGranted calls
     * requireContext, which throws if the fragment is no longer attached when the user answers.
     */
    class SaveImgPermissionCallback(val img: String, val fragment: ScrmHomeFragment) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            WebMutualUtils.downLoadImage(img, fragment.requireContext())
        }

        /**
         * Every denial shows a toast; when never is true, the system will not prompt again, so a
         * second dialog offers the app details settings page instead.
         */
        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            ToastUtils.showShort("用户拒绝权限授予")
            if (never) {
                val dialog1 = EnsureDialog()
                dialog1.title("权限使用说明")
                dialog1.message("您永久拒绝了权限申请，需要去设置中手动授权")
                dialog1.confirmBtn("去授权") { dialogFragment, which, data ->
                    dialog1.dismiss()
                    PermissionUtils.launchAppDetailsSettings()
                }
                dialog1.cancelBtn("取消") { dialogFragment, which, data ->
                    dialog1.dismiss()
                }
                dialog1.showInFragment(fragment)
            }
        }

    }

    /**
     * Keeps url, name and suffix until the user answers the system prompt, then starts the same
     * download as the bridge method.
     */
    class DownLoadFilePermissionCallback(val url: String, val name: String, val suffix: String, val fragment: ScrmHomeFragment) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            WebMutualUtils.downLoadFile(url, name, suffix, fragment.requireContext())
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            ToastUtils.showShort("用户拒绝权限授予")
            if (never) {
                val dialog1 = EnsureDialog()
                dialog1.title("权限使用说明")
                dialog1.message("您永久拒绝了权限申请，需要去设置中手动授权")
                dialog1.confirmBtn("去授权") { dialogFragment, which, data ->
                    dialog1.dismiss()
                    PermissionUtils.launchAppDetailsSettings()
                }
                dialog1.cancelBtn("取消") { dialogFragment, which, data ->
                    dialog1.dismiss()
                }
                dialog1.showInFragment(fragment)
            }
        }
    }

    /**
     * onGranted replays shareApplet with the stored values; denial follows the same
     * toast-then-settings pattern as the other callbacks.
     */
    class ShareAppletPermissionCallback(val fragment: ScrmHomeFragment, val userName: String, val path: String, val imgUrl: String, val title: String) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            WebMutualUtils.shareApplet(fragment.requireContext(), userName, path, imgUrl, title)
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            ToastUtils.showShort("用户拒绝权限授予")
            if (never) {
                val dialog1 = EnsureDialog()
                dialog1.title("权限使用说明")
                dialog1.message("您永久拒绝了权限申请，需要去设置中手动授权")
                dialog1.confirmBtn("去授权") { dialogFragment, which, data ->
                    dialog1.dismiss()
                    PermissionUtils.launchAppDetailsSettings()
                }
                dialog1.cancelBtn("取消") { dialogFragment, which, data ->
                    dialog1.dismiss()
                }
                dialog1.showInFragment(fragment)
            }
        }

    }

    /**
     * Replays inShare's URL-or-base64 handling after the permission arrives, calling the
     * fragment's internal helpers instead of its own copies.
     */
    class InSharePermissionCallback(val img: String, val fragment: ScrmHomeFragment, val url: String, val title: String, val content: String, val shareType: Int) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            //先判断是需要解析还是直接下载url
            if (RegexUtils.isURL(img)) {
                //下载一个图片，要分享出去，但是不能太大了
                fragment.downLoadImageFile(url, title, content, img, shareType)
            } else {
                // Same parsing rule as the bridge method: only the text after the first comma is
                // decoded, and a missing comma ends in the catch.
                val imgList: List<String> = img.split(",")
                var bitmap: Bitmap? = null
                try {
                    //部分base64有引导符需要处理
                    val base64Bytes: ByteArray = Base64.decode(imgList[1], Base64.DEFAULT)
                    bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                } catch (e: Exception) {
                    e.printStackTrace()
                    bitmap = null
                }

                // A plain return leaves onGranted, so nothing is shared when decoding fails.
                if (bitmap == null) {
                    return
                }
                //保存一份下来，之后再分享
                val compressImgFileUri: String =
                    downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                // Saved under a millisecond-named JPEG so the 102400-byte rule can be applied to
                // the file.
                val save = ImageUtils.save(bitmap, compressImgFileUri, Bitmap.CompressFormat.JPEG)
                if (save) {
                    val file = File(compressImgFileUri)
                    if (file.exists()) {
                        if (file.length() > 100 * 1024) {
                            fragment.doCompress(
                                url, title, content, shareType, file
                            )
                        } else {
                            val filePathTmp = file.path
                            val bitmap = fragment.compressImage(filePathTmp)
                            fragment.shareWebPage(bitmap, url, title, content, shareType)
                        }
                    }
                }
            }
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            ToastUtils.showShort("用户拒绝权限授予")
            if (never) {
                val dialog1 = EnsureDialog()
                dialog1.title("权限使用说明")
                dialog1.message("您永久拒绝了权限申请，需要去设置中手动授权")
                dialog1.confirmBtn("去授权") { dialogFragment, which, data ->
                    dialog1.dismiss()
                    PermissionUtils.launchAppDetailsSettings()
                }
                dialog1.cancelBtn("取消") { dialogFragment, which, data ->
                    dialog1.dismiss()
                }
                dialog1.showInFragment(fragment)
            }
        }
    }

    //分享图片
    class InShareImagePermissionCallback(val img: String, val fragment: ScrmHomeFragment, val shareType: Int) : OnPermissionCallback {
        /**
         * Same flow as InSharePermissionCallback, but it ends in downLoadImageFile2, doCompress2
         * or shareImage, so only the picture is sent.
         */
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            //先判断是需要解析还是直接下载url
            if (RegexUtils.isURL(img)) {
                //下载一个图片，要分享出去，但是不能太大了
                fragment.downLoadImageFile2(img, shareType)
            } else {
                val imgList: List<String> = img.split(",")
                var bitmap: Bitmap? = null
                try {
                    //部分base64有引导符需要处理
                    val base64Bytes: ByteArray = Base64.decode(imgList[1], Base64.DEFAULT)
                    bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                } catch (e: Exception) {
                    e.printStackTrace()
                    bitmap = null
                }

                if (bitmap == null) {
                    return
                }
                //保存一份下来，之后再分享
                val compressImgFileUri: String =
                    downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                val save = ImageUtils.save(bitmap, compressImgFileUri, Bitmap.CompressFormat.JPEG)
                if (save) {
                    val file = File(compressImgFileUri)
                    if (file.exists()) {
                        if (file.length() > 100 * 1024) {
                            fragment.doCompress2(
                                shareType, file
                            )
                        } else {
                            val filePathTmp = file.path
                            val bitmap = fragment.compressImage(filePathTmp)
                            fragment.shareImage(bitmap, shareType)
                        }
                    }
                }
            }
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            ToastUtils.showShort("用户拒绝权限授予")
            if (never) {
                val dialog1 = EnsureDialog()
                dialog1.title("权限使用说明")
                dialog1.message("您永久拒绝了权限申请，需要去设置中手动授权")
                dialog1.confirmBtn("去授权") { dialogFragment, which, data ->
                    dialog1.dismiss()
                    PermissionUtils.launchAppDetailsSettings()
                }
                dialog1.cancelBtn("取消") { dialogFragment, which, data ->
                    dialog1.dismiss()
                }
                dialog1.showInFragment(fragment)
            }
        }
    }


    /**
     * 下载分享的图片
     * @param url
     * @param title
     * @param content
     * @param img
     * @param shareType
     */
    internal fun downLoadImageFile(url: String, title: String, content: String, img: String, shareType: Int) {
        //默认是分享jpeg图片
        val jpegFilePath: String = downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"

        // The target is a new JPEG path named by the current millisecond, whatever format the
        // remote image really has, and each listener callback below toggles a progress dialog.
        FileDownloader.getImpl().create(img).setPath(jpegFilePath)
            .setListener(object : FileDownloadListener() {
                // Byte counts are not shown; the progress dialog opened in started is the only
                // feedback.
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                // The dialog opens when the transfer starts and is closed by completed, warn,
                // error or paused.
                override fun started(task: BaseDownloadTask?) {
                    super.started(task)
                    //开始下载图片的时候，显示加载
                    showProgressDialog("正在加载")
                }

                // warn, error and paused only close the dialog, so the share is abandoned without
                // any message to the user.
                override fun warn(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                }

                // Same 102400-byte rule as the inline path: larger downloads go to doCompress,
                // smaller ones are decoded at half size and shared at once.
                override fun completed(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                    val file = File(jpegFilePath)
                    if (file.exists()) {
                        if (file.length() > 100 * 1024) {
                            doCompress(
                                url, title, content, shareType, file
                            )
                        } else {
                            val filePathTmp = file.path
                            val bitmap = compressImage(filePathTmp)
                            shareWebPage(bitmap, url, title, content, shareType)
                        }
                    }
                }

                // The error is printed and the dialog closed; the page is not told.
                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    e?.printStackTrace()
                    dismissProgressDialog()
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    dismissProgressDialog()
                }

            }).start()


    }

    /**
     * Luban compresses asynchronously into downLoadPath; on success the result is decoded at half
     * size and passed to shareWebPage with the original link fields.
     */
    internal fun doCompress(
        url: String,
        title: String,
        content: String,
        shareType: Int,
        file: File
    ) {

        Luban.with(requireContext()).load(file).setTargetDir(downLoadPath)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    //开始压缩
                    showProgressDialog("正在加载")
                }

                // The dialog closes first; a null compressFile then ends the share silently.
                override fun onSuccess(compressFile: File?) {
                    dismissProgressDialog()
                    //压缩成功
                    if (compressFile != null) {
                        val bitmap = compressImage(compressFile.path)
                        shareWebPage(bitmap, url, title, content, shareType)
                    }
                }

                // On failure the stack trace is printed, the dialog closed and nothing shared.
                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    dismissProgressDialog()
                }
            }).launch()
    }

    /**
     * 调用微信客户端分享网页
     * @param bitmap
     * @param url
     * @param title
     * @param content
     * @param shareType
     */
    internal fun shareWebPage(
        bitmap: Bitmap,
        url: String,
        title: String,
        content: String,
        shareType: Int
    ) {
        //同步下来压缩图片发送微信参数
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(requireContext(), WECHAT_APP_ID, false)
        //将你的app注册到微信
        api.registerApp(WECHAT_APP_ID)

        // The link gets a shareAppClient tag chosen by appType, joined with & when url already
        // contains ? and with ? otherwise: page?id=7 with appType 2 becomes
        // page?id=7&shareAppClient=zgjy, and page with appType 1 becomes page?shareAppClient=yqc.
        // For any other appType, webpageUrl is left unassigned.
        val webPage = WXWebpageObject()
        if (url.contains("?")) {
            if (appType == 1) {
                webPage.webpageUrl = "${url}&shareAppClient=yqc"
            } else if (appType == 2) {
                webPage.webpageUrl = "${url}&shareAppClient=zgjy"
            } else if (appType == 3) {
                webPage.webpageUrl = "${url}&shareAppClient=szyx"
            }
        } else {
            if (appType == 1) {
                webPage.webpageUrl = "${url}?shareAppClient=yqc"
            } else if (appType == 2) {
                webPage.webpageUrl = "${url}?shareAppClient=zgjy"
            } else if (appType == 3) {
                webPage.webpageUrl = "${url}?shareAppClient=szyx"
            }
        }

        // Title and description come straight from the page's arguments.
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = content

        // The thumbnail is always forced to 150x150 regardless of aspect ratio, so a 400x200 image
        // is stretched; the source bitmap is recycled once a separate scaled copy exists and must
        // not be used after this point.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        if (thumbBmp !== bitmap) {
            bitmap.recycle()
        }
        //缩略图不能太大
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.JPEG, 50)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg

        // Only 0 (chat) and 1 (timeline) set a scene; any other shareType leaves req.scene
        // unassigned.
        when (shareType) {
            //分享给朋友
            0 -> {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            //分享到朋友圈
            1 -> {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
        }
        // The request goes to the WeChat app through the api registered above; its Boolean return
        // is not read.
        api.sendReq(req)
    }

    /**
     * Decoding with inSampleSize 2 turns a 1200x900 file into a 600x450 bitmap using a quarter of
     * the memory. If decoding fails, an empty 1x1 ARGB_8888 bitmap is returned instead of null, so
     * callers always get something to share.
     */
    fun compressImage(filePath: String): Bitmap {
        val options = BitmapFactory.Options()
        options.inSampleSize = 2

        return BitmapFactory.decodeFile(filePath, options)
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    }

    /**
     * 下载分享的图片
     * @param img
     * @param shareType
     */
    internal fun downLoadImageFile2(img: String, shareType: Int) {

        //默认是分享jpeg图片
        val jpegFilePath: String = downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"

        // Same download pipeline as downLoadImageFile, but the finished file goes on to
        // doCompress2 or shareImage instead of a link share.
        FileDownloader.getImpl().create(img).setPath(jpegFilePath)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun started(task: BaseDownloadTask?) {
                    super.started(task)
                    //开始下载图片的时候，显示加载
                    showProgressDialog("正在加载")
                }

                override fun warn(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                }

                // Files over 102400 bytes are compressed first; smaller ones are decoded at half
                // size and shared right away.
                override fun completed(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                    val file = File(jpegFilePath)
                    if (file.exists()) {
                        if (file.length() > 100 * 1024) {
                            doCompress2(
                                shareType, file
                            )
                        } else {
                            val filePathTmp = file.path
                            val bitmap = compressImage(filePathTmp)
                            shareImage(bitmap, shareType)
                        }
                    }
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    e?.printStackTrace()
                    dismissProgressDialog()
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    dismissProgressDialog()
                }

            }).start()


    }

    /**
     * Image-only counterpart of doCompress: the compressed file is decoded at half size and handed
     * to shareImage.
     */
    internal fun doCompress2(
        shareType: Int,
        file: File
    ) {

        Luban.with(requireContext()).load(file).setTargetDir(downLoadPath)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    //开始压缩
                    showProgressDialog("正在加载")
                }

                // A null compressFile ends the share after the dialog closes.
                override fun onSuccess(compressFile: File?) {
                    dismissProgressDialog()
                    //压缩成功
                    if (compressFile != null) {
                        val bitmap = compressImage(compressFile.path)
                        shareImage(bitmap, shareType)
                    }
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    dismissProgressDialog()
                }
            }).launch()
    }


    /**
     * 调用微信客户端分享图片
     * @param bitmap
     * @param shareType
     */
    internal fun shareImage(bitmap: Bitmap, shareType: Int) {
        //同步下来压缩图片发送微信参数
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(requireContext(), WECHAT_APP_ID, false)
        //将你的app注册到微信
        api.registerApp(WECHAT_APP_ID)

        //初始化图片对象
        val imgObj = WXImageObject(bitmap)
        // The image object is created from the bitmap before the thumbnail step, which recycles
        // that bitmap whenever createScaledBitmap returns a new object.
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        // Thumbnail rule matches shareWebPage: 150x150 and JPEG quality 50.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        if (thumbBmp !== bitmap) {
            bitmap.recycle()
        }
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.JPEG, 50)

        val req = SendMessageToWX.Req()
        // The img prefix marks image shares, as webpage marks link shares.
        req.transaction = buildTransaction("img")
        req.message = msg

        // As in shareWebPage, only 0 and 1 select a scene; other values leave it unassigned.
        when (shareType) {
            //分享给朋友
            0 -> {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            //分享到朋友圈
            1 -> {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
        }
        // Sends the image request through the same api registration pattern used for link shares.
        api.sendReq(req)
    }
}
