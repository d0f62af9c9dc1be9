/*
 * Displays one course note inside a popup: the note's HTML body in a WebView, its creation time as
 * a span relative to now, and delete and edit actions. The two actions are shown only when the
 * note's student matches the study context's student. Both beans arrive through the arguments
 * bundle built by newInstance and are read lazily. A delete goes through a confirmation dialog to
 * NoteDetailViewModel, and startObserve reports its progress and result. Closing, editing and a
 * successful delete are posted on LiveEventBus as "close_note_success" or "del_note_success",
 * which the hosting popup observes to dismiss itself.
 */
package com.ixlavia.app.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseNodesBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.vm.NoteDetailViewModel
import com.ixlavia.app.ui.AddCourseNoteActivity
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteDetailFragment : BaseVMFragment<NoteDetailViewModel>() {

    override fun setLayoutResId() = R.layout.fragment_note_detail

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            LiveEventBus.get("close_note_success", Boolean::class.java).post(true)
        }
        initWebView()
        // The text is the span between createdTime and now, as formatted by TimeUtils.
        requireView().findViewById<TextView>(R.id.tvTime).text = TimeUtils.getFriendlyTimeSpanByNow(mNodesBean?.createdTime)
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            EnsureDialog().apply {
                title("删除笔记")
                message("是否删除该条笔记？")
                // The dialog closes before the request starts. deleteNodes takes a list, here
                // holding only this note's id.
                confirmBtn("删除") { _, _, _ ->
                    dismiss()
                    mViewModel.deleteNodes(listOf(mNodesBean!!.id!!))
                }
            }.showInFragment(this@NoteDetailFragment)
        }
        requireView().findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            // Opens the editor for this note's id, then posts close_note_success so the popup
            // holding this fragment closes behind the new activity.
            AddCourseNoteActivity.startActivity(requireContext(), mStudyTypeBean, mNodesBean?.id)
            LiveEventBus.get("close_note_success", Boolean::class.java).post(true)
        }
        // If both beans are null, both studentIds are null and compare equal, so the actions stay
        // visible.
        if (mNodesBean?.studentId == mStudyTypeBean?.studentId) {
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.GONE
        }

    }

    /**
     * Nothing is fetched here, because the note content comes from the arguments rather than the
     * view model.
     */
    override fun initData() {
    }

    override fun initVM(): NoteDetailViewModel = getViewModel()

    companion object {
        // Either bean may be null. These keys must match the ones read by the lazy fields below.
        fun newInstance(nodesBean: CourseNodesBean?, studyTypeBean: StudyTypeBean?): NoteDetailFragment {
            val blogsFragment = NoteDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("CourseNodesBean", nodesBean)
            bundle.putParcelable("StudyTypeBean", studyTypeBean)
            blogsFragment.arguments = bundle
            return blogsFragment
        }
    }

    /**
     * Lazy, so the arguments are read on first use, after newInstance has attached them.
     */
    private val mNodesBean: CourseNodesBean? by lazy { arguments?.getParcelable<CourseNodesBean>("CourseNodesBean") }
    private val mStudyTypeBean: StudyTypeBean? by lazy { arguments?.getParcelable<StudyTypeBean>("StudyTypeBean") }

    override fun startObserve() {
        // The first branch dismisses the progress dialog on every status that is not loading, so
        // the later dismiss calls only guard against a status that sets several flags. Error codes
        // 40001 and 40008 are handled as in HomeWorkBenchFragment: log out, or post on
        // handler_999.
        mViewModel.mDeleteNodesStatus.observe(this) {
            if (it.showLoading) showProgressDialog("正在删除")
            else dismissProgressDialog()
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("删除成功")
                LiveEventBus.get("del_note_success", Boolean::class.java).post(true)
            }
            if (it.showError != null) {
                dismissProgressDialog()
                showToast("${it.showError}")
            }
            if (it.errorCode == 40001) LogoutUtils.logOut()

            if (it.errorCode == 40008) LiveEventBus.get("handler_999", Boolean::class.java).post(true)
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.noteContent).webViewClient = CustomerWebClient()
        requireView().findViewById<WebView>(R.id.noteContent).webChromeClient = CustomerWebChromeClient()
        requireView().findViewById<WebView>(R.id.noteContent).setOnLongClickListener { true }
        //使用默认的缓存策略
        requireView().findViewById<WebView>(R.id.noteContent).settings.cacheMode = WebSettings.LOAD_DEFAULT
        //设置WebView的文字缩放
        requireView().findViewById<WebView>(R.id.noteContent).settings.textZoom = 300
        //设置是否支持JavaScript
        requireView().findViewById<WebView>(R.id.noteContent).settings.javaScriptEnabled = true
        // 开启DOM存储
        requireView().findViewById<WebView>(R.id.noteContent).settings.domStorageEnabled = true
        // 设置是否可以访问本地文件
        requireView().findViewById<WebView>(R.id.noteContent).settings.allowFileAccess = false
        // 设置此字段(开启)可以使你的WebView完全缩小页面，不会出现左右滚动的情况
        requireView().findViewById<WebView>(R.id.noteContent).settings.useWideViewPort = true
        // 按照比例缩放
        requireView().findViewById<WebView>(R.id.noteContent).settings.loadWithOverviewMode = true

        requireView().findViewById<WebView>(R.id.noteContent).settings.apply {
            this.defaultTextEncodingName = "UTF-8"//设置加载html页面的编码
            this.blockNetworkImage = true//页面加载完成前先不加载网络图片
        }
        //是否允许通过file url加载的Js代码读取其他的本地文件
        requireView().findViewById<WebView>(R.id.noteContent).settings.setAllowFileAccessFromFileURLs(false)
        //是否允许通过file域加载的Javascript读取其他任何域的内容
        requireView().findViewById<WebView>(R.id.noteContent).settings.setAllowUniversalAccessFromFileURLs(false)

        val userAgent = requireView().findViewById<WebView>(R.id.noteContent).settings.userAgentString
        // Appends a marker to the existing user agent instead of replacing it.
        requireView().findViewById<WebView>(R.id.noteContent).settings.userAgentString = "$userAgent;zgjyApp"

        // The note's HTML string is loaded directly, with a null base URL and a null history URL,
        // so nothing is fetched for the page itself.
        requireView().findViewById<WebView>(R.id.noteContent).loadDataWithBaseURL(null, mNodesBean?.notes, "text/html", "utf-8", null)
    }

    /**
     * Only onProgressChanged adds behaviour. onReceivedTitle just delegates to the base class.
     */
    internal inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Turns network images back on once loading reports 100, pairing with the
            // blockNetworkImage = true set in initWebView so the text renders before the images.
            if (newProgress == 100) requireView().findViewById<WebView>(R.id.noteContent).settings.blockNetworkImage = false
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * Both overrides only call super, so page loading keeps the base client's default behaviour.
     */
    internal inner class CustomerWebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

    }
}
