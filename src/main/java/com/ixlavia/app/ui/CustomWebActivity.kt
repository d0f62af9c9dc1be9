/*
 * Hosts a web page in a Tencent X5 web view and lets that page call app features through a
 * JavaScript bridge named "Phone". initView reads the address from the "URL" extra, wires the
 * title bar and pull-to-refresh, then initWebView configures and loads the page. Bridge methods in
 * WebApp hand their UI work to the main thread and send answers back by loading a
 * javascript:ZgjyAppSdk.zgjyAppCallback(...) URL into the same view. A classroom request from the
 * page runs a chain: class settings are fetched, then the study time window and daily duration are
 * checked, and only then is CourseActivity opened. A pending file-upload callback is kept in
 * uploadFile or uploadFiles until a picker answers it, and pageUrl tracks the shown page so that
 * isOwnPage can decide whether credentials go back.
 */
package com.ixlavia.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ScanDataBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.SuperviseBean
import com.ixlavia.app.data.bean.WebHostBean
import com.ixlavia.app.data.bean.body.StudyDurationBody
import com.ixlavia.app.data.vm.CustomWebViewModel
import com.ixlavia.app.util.DoubleClickUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.im.view.CustomWebView
import com.github.gzuliyujiang.filepicker.ExplorerConfig
import com.github.gzuliyujiang.filepicker.FilePicker
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import com.qw.photo.CoCo
import com.qw.photo.callback.CoCoAdapter
import com.qw.photo.callback.PickCallBack
import com.qw.photo.pojo.DisposeResult
import com.qw.photo.pojo.PickResult
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.io.File
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import com.yzq.zxinglibrary.android.CaptureActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * ViewModel-backed screen; mViewModel comes from initVM, and the observers in startObserve drive
 * the classroom flow that classroomStudy starts.
 */
class CustomWebActivity : BaseVMActivity<CustomWebViewModel>() {

    companion object {
        /**
         * Puts the address under the "URL" key that initView reads back, then starts the screen
         * through ActivityUtils; context is used only to build the Intent.
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, CustomWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("URL", url)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Null when the intent has no extras; it is the address loaded by initWebView and the host
     * that isOwnPage compares against.
     */
    private var mUrl: String? = null
    // The page now shown, as its start reported it; javascript: calls into the page do not change it.
    private var pageUrl: String? = null
    /**
     * Set by scan(); onActivityResult posts the scan result to the page only while it is true, and
     * it keeps its last value until the next scan call.
     */
    private var scanNeedCallback: Boolean = false
    /**
     * Assigned only in classroomStudy, just before getClassSetting is requested, so the observers
     * that read it must fire only after that call.
     */
    private lateinit var mJson: String
    /**
     * Settings from the last successful class-setting response; null means the course opens
     * without supervision settings.
     */
    private var mSuperviseBean: SuperviseBean? = null
    /**
     * Set when a type "0" classroom is requested; onResume then reloads the page once and clears
     * it, so the page refreshes after the user returns.
     */
    private var isRefresh = false
    /**
     * Read by the class-setting observer to build StudyDurationBody, so it must be set before that
     * response arrives.
     */
    private lateinit var mStudyTypeBean: StudyTypeBean
    /**
     * Daily limit in whole hours, taken from learningTimeLimit; null or empty means the duration
     * check is skipped.
     */
    private var mTimeLimit: String? = null

    /**
     * Koin supplies the ViewModel.
     */
    override fun initVM() = getViewModel<CustomWebViewModel>()

    override fun startObserve() {
        // getUserInfo2 is requested by authDone and modifyUserInfo; when it ends, the page reloads
        // so it shows the new user data.
        mViewModel.mInfo2Status.observe(this) {
            if (it.showEnd) {
                if (findViewById<CustomWebView>(R.id.webView) != null) {
                    findViewById<CustomWebView>(R.id.webView).reload()
                }
            }
        }

        // Final step of the classroom chain; success carries the time already studied today as a
        // string.
        mViewModel.mStudyDurationStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                // With no limit, the returned duration does not matter and the course opens at
                // once.
                if (mTimeLimit.isNullOrEmpty()) {
                    CourseActivity.startActivity(this, mJson, mSuperviseBean)
                } else {
                    // An empty or "0" duration always lets the user in. Both strings must be
                    // integer text, because toInt is applied to each.
                    if (it.isNotEmpty() && it != "0") {
                        // The code treats the duration as seconds and the limit as hours, using
                        // integer division. Example: "7200" gives 2, which blocks a limit of "2";
                        // "7199" gives 1, which lets the user in.
                        if (it.toInt() / 60 / 60 >= mTimeLimit!!.toInt()) {
                            val notificationDialog = NotificationDialog()
                            // The dialog can be closed only through its confirm button.
                            notificationDialog.cancelable(false)
                            notificationDialog.cancelableOnTouchOutside(false)
                            notificationDialog.title("提示")
                            notificationDialog.message("你已超出今天学习时长，明天再来学习吧~")
                            notificationDialog.confirmBtn("好的") { _, _, _ ->
                                notificationDialog.dismiss()
                            }
                            notificationDialog.showInActivity(this)
                        } else {
                            CourseActivity.startActivity(this, mJson, mSuperviseBean)
                        }
                    } else {
                        CourseActivity.startActivity(this, mJson, mSuperviseBean)
                    }
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // Error 40001 logs the user out; 40008 posts true on the "handler_999" bus key. The
            // two checks are separate, and at most one matches a given code.
            it.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }

        // First step of the classroom chain: it decides between the time-window check, the
        // duration check, or opening the course straight away.
        mViewModel.mClassSettingStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                mSuperviseBean = it.settingResultVO
                if (mSuperviseBean != null) {
                    mTimeLimit = mSuperviseBean?.learningTimeLimit
                    // With no learning periods, only the duration check applies.
                    if (!mSuperviseBean?.learningPeriod.isNullOrEmpty()) {
                        val learningPeriodBeans = mSuperviseBean?.learningPeriod
                        // Times are compared as "HH:mm" strings. This works because the format is
                        // zero-padded and 24-hour. Example: "09:30" falls within "08:00".."12:00".
                        val format = SimpleDateFormat("HH:mm", Locale.CHINESE)
                        val now: String = TimeUtils.getNowString(format)
                        var isInner = false
                        learningPeriodBeans?.forEach {
                            // Both ends are inclusive, and one matching period is enough. A period
                            // whose end is earlier than its start matches no time.
                            if (now >= it.start && now <= it.end) {
                                isInner = true
                            }
                        }
                        // Inside a period, the daily duration is fetched next; outside every
                        // period, a dialog says study is not possible now.
                        if (isInner) {
                            mViewModel.getStudyDuration(
                                StudyDurationBody(
                                    mStudyTypeBean.classId,
                                    mStudyTypeBean.courseId,
                                    mStudyTypeBean.studentId,
                                    null
                                )
                            )
                        } else {
                            val notificationDialog = NotificationDialog()
                            notificationDialog.cancelable(false)
                            notificationDialog.cancelableOnTouchOutside(false)
                            notificationDialog.title("提示")
                            notificationDialog.message("当前时间段不能学习，请稍后再试")
                            notificationDialog.confirmBtn("好的") { _, _, _ ->
                                notificationDialog.dismiss()
                            }
                            notificationDialog.showInActivity(this)
                        }
                    } else {
                        mViewModel.getStudyDuration(
                            StudyDurationBody(
                                mStudyTypeBean.classId,
                                mStudyTypeBean.courseId,
                                mStudyTypeBean.studentId,
                                null
                            )
                        )
                    }
                } else {
                    // A success without settingResultVO opens the course with no supervision data.
                    CourseActivity.startActivity(this, mJson, null)
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            it.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With no extras, mUrl stays null.
        if (intent.extras != null) {
            mUrl = intent!!.extras!!.getString("URL")
        }
        // The back and close icons sit in the title bar's custom left view, and their ids come
        // from another module's R class.
        val ivBack =
            findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(
                com.ixlavia.easyjourney.R.id.ivBack
            )
        val ivClose =
            findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(
                com.ixlavia.easyjourney.R.id.ivClose
            )
        // Same rule as the hardware back key: step back in the page history first, and close the
        // screen only when there is none.
        ivBack.setOnClickListener {
            if (findViewById<CustomWebView>(R.id.webView).canGoBack()) {
                findViewById<CustomWebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }
        ivClose.setOnClickListener {
            finish()
        }

        // The refresh animation is ended in onProgressChanged when loading reaches 100.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            findViewById<CustomWebView>(R.id.webView).reload()
        }
        // Only pull-down refresh is used; load-more is turned off.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        initWebView()
    }

    /**
     * Pairs with isRefresh: the reload runs at most once per classroomStudy call.
     */
    override fun onResume() {
        super.onResume()
        if (isRefresh) {
            isRefresh = false
            findViewById<CustomWebView>(R.id.webView).reload()
        }
    }

    /**
     * The back key is always consumed here, so it never reaches the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<CustomWebView>(R.id.webView).canGoBack()) {
                findViewById<CustomWebView>(R.id.webView).goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Nothing is loaded here; the page load starts from initView.
     */
    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_custom_web
    }

    /**
     * 1024 is the request code that scan() uses to start the capture screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //扫描结果回传给网页
        if (scanNeedCallback && requestCode == 1024 && resultCode == RESULT_OK && data != null) {
            // The scanned text is read from "codedContent" and wrapped as a WebHostBean of type
            // "NEEDSCANDATA".
            val bundle = data.getStringExtra("codedContent")
            val scanDataBean = ScanDataBean()
            scanDataBean.scanData = bundle

            val webHostBean = WebHostBean<Any>()
            webHostBean.result = scanDataBean
            webHostBean.type = "NEEDSCANDATA"

            // The first toJson builds the object text. The second toJson turns that text into a
            // quoted JS string literal, so the page receives a string.
            val json = GsonUtils.toJson(webHostBean)
            ThreadUtils.runOnUiThread {
                if (findViewById<CustomWebView>(R.id.webView) != null) {
                    findViewById<CustomWebView>(R.id.webView)
                            .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback(" + GsonUtils.toJson(json).replace("%", "\\u0025") + ")")
                }
            }
        }
    }

    /**
     * Written by refreshable(). When it is false, the scroll listener stops toggling refresh, so
     * the setting chosen by the page stays in place.
     */
    private var refreshFlag = true

    /**
     * The single-Uri callback comes from openFileChooser, and the array callback from
     * onShowFileChooser. Every picker path answers whichever is non-null and then clears it, so
     * each one is answered once.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    /**
     * Pull-to-refresh is enabled only while the page is scrolled to the top (scrollY <= 0);
     * elsewhere, a downward drag scrolls the page.
     */
    private fun initWebView() {
        findViewById<CustomWebView>(R.id.webView).setOnScrollListener(object :
            CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag) {
                    if (scrollY <= 0) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                    }
                }
            }
        })
        findViewById<CustomWebView>(R.id.webView).webViewClient = CustomerWebClient()
        findViewById<CustomWebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()
        // The long press is consumed, so the web view shows no default long-press menu.
        findViewById<CustomWebView>(R.id.webView).setOnLongClickListener { true }

        findViewById<CustomWebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        findViewById<CustomWebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<CustomWebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<CustomWebView>(R.id.webView).settings.allowFileAccess = true
        findViewById<CustomWebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<CustomWebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<CustomWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // Network images stay blocked until progress reaches 100, where onProgressChanged unblocks
        // them, so text appears first.
        findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = true
        findViewById<CustomWebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(true)
        findViewById<CustomWebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(true)

        val userAgentString = findViewById<CustomWebView>(R.id.webView).settings.userAgentString
        // The ";zgjyApp" suffix lets the page tell that it is running inside the app.
        findViewById<CustomWebView>(R.id.webView).settings.userAgentString =
                "$userAgentString;zgjyApp"

        // Page scripts reach the WebApp methods through the global object named Phone.
        findViewById<CustomWebView>(R.id.webView).addJavascriptInterface(WebApp(), "Phone")

        // This Referer header is attached only to this first request; later navigations do not
        // carry it.
        val hashMap = HashMap<String, String>()
        hashMap["Referer"] = "https://web-dev.example"
        findViewById<CustomWebView>(R.id.webView).loadUrl(mUrl, hashMap)
    }

    /**
     * Set when a list entry is chosen, so onDismiss leaves the callbacks for the picker that
     * follows. Every dismiss resets it.
     */
    private var xPopupFlag = false

    /**
     * Lets the user browse external storage for one file. A picked path is parsed into a Uri with
     * no scheme and passed to whichever upload callback is waiting.
     */
    @SuppressLint("SdCardPath")
    private fun openFileChoose() {

        val explorerConfig = ExplorerConfig(this)

        explorerConfig.setRootDir(Environment.getExternalStorageDirectory())   //外置存储卡的目录
        explorerConfig.isLoadAsync = true      //是否异步加载本地文件列表
        explorerConfig.explorerMode = 1
        explorerConfig.isShowHomeDir = true
        explorerConfig.isShowUpDir = true
        explorerConfig.isShowHideDir = true
        explorerConfig.setOnFilePickedListener {
            if (uploadFile != null) {
                val uri = Uri.parse(it.path)
                uploadFile!!.onReceiveValue(uri)
                uploadFile = null
            }
            if (uploadFiles != null) {
                val uri = Uri.parse(it.path)
                uploadFiles!!.onReceiveValue(arrayOf(uri))
                uploadFiles = null
            }
        }
        val picker = FilePicker(this)
        picker.setExplorerConfig(explorerConfig)
        // Cancelling answers null so the web view ends the chooser and the page's file input can
        // be used again.
        picker.cancelView.setOnClickListener {
            if (uploadFile != null) {
                uploadFile!!.onReceiveValue(null)
                uploadFile = null
            }
            if (uploadFiles != null) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }
            picker.dismiss()
        }
        picker.show()
    }

    @SuppressLint("SdCardPath")
    private fun openPhotoChoose() {
        val mTempUrl = BaseConstants.appRootPath + "/ixlavia_" + TimeUtils.getNowMills() + ".png"
        val file = File(mTempUrl)
        CoCo.with(this).pick().callBack(object : PickCallBack {
            override fun onStart() {

            }

            override fun onFinish(result: PickResult) {

            }

            // Cancel and failure both answer null, just as cancelling the file picker does.
            override fun onCancel() {
                if (uploadFile != null) {
                    uploadFile!!.onReceiveValue(null)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    uploadFiles!!.onReceiveValue(null)
                    uploadFiles = null
                }
            }

        }).then().dispose().fileToSaveResult(file)
            .start(object : CoCoAdapter<DisposeResult>() {
                override fun onSuccess(data: DisposeResult) {
                    super.onSuccess(data)
                    if (uploadFile != null) {
                        val uri = Uri.parse(mTempUrl)
                        uploadFile!!.onReceiveValue(uri)
                        uploadFile = null
                    }
                    if (uploadFiles != null) {
                        val uri = Uri.parse(mTempUrl)
                        uploadFiles!!.onReceiveValue(arrayOf(uri))
                        uploadFiles = null
                    }
                }

                override fun onFailed(exception: java.lang.Exception) {
                    super.onFailed(exception)
                    if (uploadFile != null) {
                        uploadFile!!.onReceiveValue(null)
                        uploadFile = null
                    }
                    if (uploadFiles != null) {
                        uploadFiles!!.onReceiveValue(null)
                        uploadFiles = null
                    }
                }
            })
    }

    /**
     * Bottom list that offers a file or a photo. Back presses and outside touches cannot close it,
     * because onBackPressed returns true.
     */
    private fun openFilePhotoChoose() {
        XPopup.Builder(this).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(true)
            .isDestroyOnDismiss(true)
            .setPopupCallback(object : XPopupCallback {
                override fun onShow(popupView: BasePopupView?) {
                }

                // A dismiss with no entry chosen cancels the pending upload with null.
                override fun onDismiss(popupView: BasePopupView?) {
                    if (!xPopupFlag) {
                        if (uploadFile != null) {
                            uploadFile!!.onReceiveValue(null)
                            uploadFile = null
                        }
                        if (uploadFiles != null) {
                            uploadFiles!!.onReceiveValue(null)
                            uploadFiles = null
                        }
                    }
                    xPopupFlag = false
                }

                override fun beforeShow(popupView: BasePopupView?) {
                }

                override fun beforeDismiss(popupView: BasePopupView?) {
                }

                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    return true
                }

                override fun onKeyBoardStateChanged(popupView: BasePopupView?, height: Int) {
                }

                override fun onDrag(
                    popupView: BasePopupView?, value: Int, percent: Float, upOrLeft: Boolean
                ) {
                }

                override fun onClickOutside(popupView: BasePopupView?) {
                }

                override fun onCreated(popupView: BasePopupView?) {
                }

            })
            .asBottomList(
                "请选择以下操作",
                arrayOf("选择文件", "选择照片")
            ) { which, _ ->
                when (which) {
                    // The flag is set before the picker opens, so the dismiss that follows the
                    // choice does not cancel the callback.
                    0 -> {
                        xPopupFlag = true
                        openFileChoose()
                    }
                    1 -> {
                        xPopupFlag = true
                        openPhotoChoose()
                    }
                }
            }.show()
    }

    /**
     * After CALL_PHONE is granted, the tel: URI is opened with ACTION_VIEW. A denial does nothing,
     * and a failure to start only prints the stack trace.
     */
    private fun getPermission(telUrl: Uri) {
        XXPermissions.with(this).permission(Permission.CALL_PHONE).request(object :
            OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, telUrl)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
            }
        })
    }

    /**
     * Both overloads route URLs the same way. Payment schemes and other non-web schemes go to
     * external apps, tel: asks for permission, and only http(s) is left to the web view. Returning
     * true stops the web view from loading the URL itself.
     */
    inner class CustomerWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
                view: WebView?, url: String?
        ): Boolean {
            // A null or empty URL is consumed, so nothing is loaded.
            if (url.isNullOrEmpty()) return true
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            } else if (url.startsWith("tel:")) {
                getPermission(Uri.parse(url))
                return true
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, url)
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }

        /**
         * Same routing as the string overload, based on the request's URL text.
         */
        override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
        ): Boolean {
            if (request == null) return true
            if ((request.url.toString()).startsWith("weixin://wap/pay?") || (request.url
                    .toString()).startsWith("alipays://platformapi/startApp?")
            ) {
                try {
                    val uri = Uri.parse(request.url.toString())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            } else if ((request.url.toString()).startsWith("tel:"))
            {
                getPermission(request.url)
                return true
            } else if ((request.url.toString()).startsWith("http://") || (request.url.toString()).startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, request)
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Records the address of each page load, which isOwnPage later checks. Script calls made
         * through loadUrl do not start a page, so they do not change it.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageUrl = url
        }
    }

    // Credentials go back only while the page shown is https on the host of the page this screen opened.
    private fun isOwnPage(): Boolean {
        val page = Uri.parse(pageUrl ?: return false)
        return page.scheme == "https" && page.host == Uri.parse(mUrl ?: return false).host
    }

    /**
     * Shows the page's title in the title bar; empty titles leave the current text as it is.
     */
    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (!title.isNullOrEmpty()) {
                if (findViewById<CommonTitleBar>(R.id.titleBar).centerTextView != null) {
                    findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = title
                }
            }
        }

        /**
         * At 100 the images are unblocked and a running pull-to-refresh is finished as successful.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                if (findViewById<CustomWebView>(R.id.webView) != null) {
                    if (findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                        findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        }
                    }
                }
            }
        }

        /**
         * Older chooser entry point: it stores the single-Uri callback and shows the choice list.
         */
        override fun openFileChooser(
                valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?
        ) {
            uploadFile = valueCallback
            openFilePhotoChoose()
        }

        /**
         * Returning true tells the web view the app will answer filePathCallback later, through a
         * picker or a null on cancel.
         */
        override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
        ): Boolean {
            uploadFiles = filePathCallback
            //调起系统相册及文件选择
            openFilePhotoChoose()
            return true
        }
    }

    /**
     * Methods exposed to the page as Phone. They are called off the main thread, so the view work
     * is posted through ThreadUtils.runOnUiThread.
     */
    inner class WebApp {

        /**
         * The token is read on the bridge thread. It is delivered, wrapped in single quotes, only
         * if isOwnPage holds when the UI-thread block runs.
         */
        @JavascriptInterface
        fun needToken() {
            val appToken = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if (findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) {
                    findViewById<CustomWebView>(R.id.webView)
                            .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + appToken + "')")
                }
            }
        }

        @JavascriptInterface
        fun appVersion() {
            val appVersion = WebMutualUtils.appVersionToWeb()
            ThreadUtils.runOnUiThread {
                if (findViewById<CustomWebView>(R.id.webView) != null) {
                    findViewById<CustomWebView>(R.id.webView)
                            .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + appVersion + "')")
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
                if (findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) {
                    findViewById<CustomWebView>(R.id.webView)
                            .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + userData + "')")
                }
            }
        }

        @JavascriptInterface
        fun goCompanyManagement() {
            WebMutualUtils.goCompany()
        }

        @JavascriptInterface
        fun goSetting() {
            WebMutualUtils.goSetting()
        }

        @JavascriptInterface
        fun goSecondWeb(url: String) {
            WebMutualUtils.goOtherWeb(url)
        }

        /**
         * @param json StudyTypeBean
         */
        @JavascriptInterface
        fun classroomStudy(json: String) {
            // Runs only when DoubleClickUtil.isFastClick() returns true. The JSON is parsed into a
            // local bean for branching, and parsed again into the field that the class-setting
            // observer reads.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    val mStudyTypeBean = GsonUtils.fromJson(json, StudyTypeBean::class.java)
                    // Type "0" with an empty ignoreClass starts the settings chain; a non-empty
                    // one opens OtherCourseActivity with the raw JSON. Type "1" and any other
                    // value do nothing.
                    if (mStudyTypeBean.classroomType == "0") {
                        isRefresh = true
                        if (mStudyTypeBean.ignoreClass.isNullOrEmpty()) {
                            mJson = json
                            // The local bean has the same name, so the this@ qualifier is needed
                            // to reach the field.
                            this@CustomWebActivity.mStudyTypeBean =
                                    GsonUtils.fromJson(mJson, StudyTypeBean::class.java)
                            mViewModel.getClassSetting(mStudyTypeBean.classId)
                        } else {
                            OtherCourseActivity.startActivity(this@CustomWebActivity, json)
                        }
                    } else if (mStudyTypeBean.classroomType == "1") {

                    }
                }
            }
        }

        @JavascriptInterface
        fun chatRoom(chatID: String, chatName: String, chatType: String) {
            // Passes the three chat arguments through unchanged.
            WebMutualUtils.goChat(chatID, chatName, chatType)
        }

        @JavascriptInterface
        fun scan(needCallback: Int) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    scanNeedCallback = needCallback == 1
                    XXPermissions.with(this@CustomWebActivity).permission(Permission.CAMERA)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String>?, allGranted: Boolean
                            ) {
                                val intent = Intent(
                                    this@CustomWebActivity, CaptureActivity::class.java
                                )
                                this@CustomWebActivity.startActivityForResult(intent, 1024)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>?, doNotAskAgain: Boolean
                            ) {
                            }
                        })
                }
            }
        }

        @JavascriptInterface
        fun getCollegeToken(collegeID: String) {
            if (DoubleClickUtil.isFastClick()) {
                val schoolToken = WebMutualUtils.getSchoolToken()
                ThreadUtils.runOnUiThread {
                    if (findViewById<CustomWebView>(R.id.webView) != null && isOwnPage()) {
                        findViewById<CustomWebView>(R.id.webView)
                                .loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback('" + schoolToken + "')")
                    }
                }
            }
        }

        @JavascriptInterface
        fun pushToCE(json: String) {
            WebMutualUtils.goCeCollege(json)
        }

        @JavascriptInterface
        fun authDone() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    mViewModel.getUserInfo2()
                }
            }
        }

        @JavascriptInterface
        fun phoneCall(phoneNum: String) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    XXPermissions.with(this@CustomWebActivity)
                        .permission(Permission.CALL_PHONE).request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String>?, allGranted: Boolean
                            ) {
                                PhoneUtils.call(phoneNum)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>?, doNotAskAgain: Boolean
                            ) {
                            }
                        })
                }
            }
        }

        @JavascriptInterface
        fun goContactsView() {
            WebMutualUtils.goContacts()
        }

        @JavascriptInterface
        fun saveImg(img: String) {
                ThreadUtils.runOnUiThread {
                    WebMutualUtils.downLoadImage(img, this@CustomWebActivity)
                }
        }

        @JavascriptInterface
        fun modifyUserInfo() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    mViewModel.getUserInfo2()
                }
            }
        }

        @JavascriptInterface
        fun popToRootView() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    ActivityUtils.finishOtherActivities(Main2Activity::class.java)
                }
            }
        }

        @JavascriptInterface
        fun userOffLine() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }

        /**
         * @param url String
         * @param name String
         * @param suffix String
         */
        @JavascriptInterface
        fun downLoadFile(url: String, name: String, suffix: String) {
            // The arguments are passed unchanged to WebMutualUtils.downLoadFile on the main
            // thread.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    WebMutualUtils.downLoadFile(url, name, suffix, this@CustomWebActivity)
                }
            }
        }

        /**
         * @param url String
         * @param type Int
         */
        @JavascriptInterface
        fun goTransparentTitleBarWeb(url: String, type: Int) {
            WebMutualUtils.goTransparentTitleBarWeb(
                this@CustomWebActivity, "https://mobile.example/" + url, type
            )
        }

        /**
         * 是否可下拉刷新
         */
        @JavascriptInterface
        fun refreshable(flag: Int) {
            // 1 enables pull-to-refresh and 2 disables it. Any other value changes nothing.
            // refreshFlag is written here, on the bridge thread, and read by the scroll listener
            // on the main thread.
            when (flag) {
                1 -> {
                    refreshFlag = true
                    ThreadUtils.runOnUiThread {
                        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(
                                    true
                            )
                        }
                    }
                }
                2 -> {
                    refreshFlag = false
                    ThreadUtils.runOnUiThread {
                        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(
                                    false
                            )
                        }
                    }
                }
            }
        }
    }
}
