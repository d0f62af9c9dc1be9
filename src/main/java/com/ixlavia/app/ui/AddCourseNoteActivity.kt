/*
 * Hosts a Tencent X5 WebView that loads a remote note-editing page for a course and bridges it to
 * the app. The page URL is built from the StudyTypeBean and optional note id passed through
 * startActivity. The page calls the JavaScript object Phone to ask for user data or a token, or to
 * report a saved note; a saved note posts add_note_success on LiveEventBus and closes the screen.
 * File inputs on the page open a system content chooser, and its result comes back in
 * onActivityResult and goes to whichever ValueCallback the chrome client stored.
 */
package com.ixlavia.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.vm.AddCourseNoteViewModel
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_add_course_note.*
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddCourseNoteActivity:BaseVMActivity<AddCourseNoteViewModel>() {
    companion object{
        /**
         * Both extras may be null; a null or empty noteId opens the editor for a new note, and a
         * non-empty one edits that note.
         */
        fun startActivity(context : Context,bean:StudyTypeBean?,noteId:String?){
            var intent = Intent(context, AddCourseNoteActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("StudyTypeBean",bean)
            bundle.putString("NoteId",noteId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    private var mStudyTypeBean : StudyTypeBean? = null
    private val mNoteId: String? by lazy { intent?.extras?.getString("NoteId") }

    /**
     * These are pending file-chooser callbacks: uploadFiles holds the array form from
     * onShowFileChooser and uploadFile the single-Uri form from openFileChooser, and each is
     * cleared once answered in onActivityResult.
     */
    private var uploadFiles: ValueCallback<Array<android.net.Uri>>? = null
    private var uploadFile: ValueCallback<android.net.Uri>? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_add_course_note
    }

    override fun initView(savedInstanceState: Bundle?) {
        mStudyTypeBean =  intent?.extras?.getParcelable("StudyTypeBean")

        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        ivBack.setOnClickListener {
            finish()
        }
        // Consuming long clicks stops the WebView's own long-press handling, such as text
        // selection.
        webView.setOnLongClickListener {
            true
        }

        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Network images stay blocked until progress reaches 100 in onProgressChanged, so text
        // renders before images.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        var userAgent = webView.settings.userAgentString
        webView.settings.userAgentString = userAgent + ";zgjyApp"
        // Page scripts can reach WebApp as window.Phone, but only its methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(WebApp(), "Phone")


        // 编辑已有笔记时带上笔记id
        var param = StringBuilder()
        // Example: noteId abc yields &id=abc&studentId= followed by the student id, while with no
        // note id only &studentId= comes before it.
        if (mNoteId.isNullOrEmpty()) {
            param.append("&studentId=")
        } else {
            param.append("&id=${mNoteId}&studentId=")
        }
        webView.loadUrl("https://${mStudyTypeBean?.ceUrl}/pages/study/note-edit/note-edit?courseId=${mStudyTypeBean?.courseId}&classId=${mStudyTypeBean?.classId}&classroomId=${mStudyTypeBean?.classroomID}${param}${mStudyTypeBean?.studentId}")

    }

    override fun initVM(): AddCourseNoteViewModel {
        return getViewModel()
    }

    override fun initData() {
    }

    private fun isNotePage(): Boolean {
        // A WebView with no current url counts as not being on the note page.
        val current = Uri.parse(webView.url ?: return false)
        val expected = Uri.parse("https://${mStudyTypeBean?.ceUrl}")
        // Replies are sent only when the current page is https and its authority equals the host
        // taken from ceUrl.
        return current.scheme == "https" && current.authority != null && current.authority == expected.authority
    }

    inner class WebApp{
        @JavascriptInterface
        fun saveNoteSuc(){
            ThreadUtils.runOnUiThread {
                LiveEventBus.get("add_note_success",Boolean::class.java).post(true)
                finish()
            }
        }

        @JavascriptInterface
        fun needUserData(){
            // The value is fetched on the bridge thread and passed to ZgjyAppSdk.zgjyAppCallback
            // as a JSONObject.quote string literal, which escapes quotes and backslashes inside
            // it.
            val userData = WebMutualUtils.getUserData()
            ThreadUtils.runOnUiThread {
                if(webView != null && isNotePage()) webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback("+JSONObject.quote(userData)+")")
            }
        }

        @JavascriptInterface
        fun needToken(){
            // This follows the same round trip as needUserData, carrying the app token instead.
            val token = WebMutualUtils.getAppToken()
            ThreadUtils.runOnUiThread {
                if(webView != null && isNotePage()) webView.loadUrl("javascript:ZgjyAppSdk.zgjyAppCallback("+JSONObject.quote(token)+")")
            }
        }
    }

    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            uploadFile = valueCallback
            openFileChooseProcess()
        }

        /**
         * Returning true tells the WebView that this activity will answer the callback, which
         * happens in onActivityResult.
         */
        override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            uploadFiles = filePathCallback
            openFileChooseProcess()
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Once the page is fully loaded, the earlier block on network images is lifted.
            if(newProgress==100){
                if(webView != null){
                    webView.settings.blockNetworkImage = false
                }
            }
        }

        override fun onReceivedTitle(webView: WebView?, title: String?) {
            super.onReceivedTitle(webView, title)
        }
    }

    override fun startObserve() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 is the chooser started by openFileChooseProcess.
            if (requestCode == 0) {
                if (uploadFile != null) {
                    val result = if (data == null) null else data.data
                    uploadFile?.onReceiveValue(result)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    val result = data?.data
                    // A missing data Uri is passed as null rather than as an empty array.
                    uploadFiles!!.onReceiveValue(result?.let { arrayOf(it) })
                    uploadFiles = null
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile?.onReceiveValue(null)
                uploadFile = null
            }
            if (uploadFiles != null) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }
        }
    }

    private fun openFileChooseProcess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        // The chooser title comes from the APP_NAME placeholder, and the result returns with
        // request code 0.
        startActivityForResult(Intent.createChooser(i, ManifestPlaceholdersUtil.getString("APP_NAME")), 0)
    }
}
