/*
 * Hosts an account-cancellation page that loads a web page from the "URL" extra into a Tencent
 * smtt WebView, next to a native cancel button. startActivity puts the address into the intent,
 * and initView reads it back into mUrl before initWebView loads it, so mUrl must be set before
 * initWebView runs. The back arrow and the hardware back key follow the same rule: step back
 * through web history, then close. Confirming the warning dialog shows a success toast and then
 * calls LogoutUtils.logOut(false).
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.im.view.CustomWebView
import com.ixlavia.base.BaseActivity
import com.ixlavia.easyjourney.R
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_cancel_account.*

class CancelAccountActivity : BaseActivity() {

    private var mUrl: String? = null

    companion object {
        /**
         * The context is only used to build the Intent, and ActivityUtils launches it; the "URL"
         * key must match the one initView reads.
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, CancelAccountActivity::class.java)
            val bundle = Bundle()
            bundle.putString("URL", url)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            mUrl = intent.extras!!.getString("URL")
        }
        // Both icons live in the title bar's custom left view, so they are looked up there and not
        // in the activity layout.
        val ivBack =
            titleBar.leftCustomView.findViewById<ImageView>(R.id.ivBack)
        val ivClose =
            titleBar.leftCustomView.findViewById<ImageView>(R.id.ivClose)
        ivBack.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        ivClose.setOnClickListener {
            finish()
        }
        initWebView()

        // Tapping cancel only opens a confirmation; the toast and logout run only from the red
        // confirm button's callback.
        sbCancel.setOnClickListener {

            val dialog = EnsureDialog()
            dialog.title("重要提示").message("您的所有学习、交易、权益等数据都将消除且无法恢复，是否确认注销当前账号？")
                .confirmBtn("确定注销", Color.parseColor("#DD2526")) { _, _, _ ->
                    dialog.dismiss()
                    showToast("注销成功")
                    LogoutUtils.logOut(false)
                }
            dialog.showInActivity(this@CancelAccountActivity)
        }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int = com.ixlavia.app.R.layout.activity_cancel_account

    // Returning true consumes the back key in both branches, so the default back handling never
    // runs; other keys go to the base class.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //网页可后退时后退，否则关闭自己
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

        webView.setWebViewClient(CustomerWebClient())
        webView.setWebChromeClient(CustomerWebChromeClient())
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener { true }

        val webSettings: WebSettings = webView.settings
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT //设置缓存模式
        webSettings.javaScriptEnabled = true // 启用JavaScript
        webSettings.domStorageEnabled = true // Enable Local Storage html5
        webSettings.allowFileAccess = true // 设置可以访问文件
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.defaultTextEncodingName = "UTF-8"
        // Images stay blocked until CustomerWebChromeClient sees progress reach 100 and turns the
        // block off.
        webSettings.blockNetworkImage = true // 先不加载图片，延迟加载减少卡顿
        // 不允许file协议加载的页面访问其他资源
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        val userAgent = webSettings.userAgentString
        // Appends a marker to the existing user agent instead of replacing it, so pages see both
        // the stock string and this suffix.
        webSettings.userAgentString = "$userAgent;zgjyApp"

        webView.loadUrl(mUrl)
    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only a progress value of exactly 100 lifts the image block set in initWebView.
            if (newProgress == 100) {
                webView?.let {
                    webView.settings.blockNetworkImage = false
                }
            }

        }

    }

    // Both callbacks only delegate to the base class.
    inner class CustomerWebClient : WebViewClient() {

        override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
            super.onPageStarted(p0, p1, p2)
        }

        override fun onPageFinished(p0: WebView?, p1: String?) {
            super.onPageFinished(p0, p1)

        }
    }
}
