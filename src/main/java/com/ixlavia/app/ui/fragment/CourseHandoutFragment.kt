/*
 * Downloads a handout from a URL and shows it in an embedded TbsReaderView. loadUrl may come
 * before or after the view exists: it always stores the URL, and initView loads the stored one
 * once the layout is ready. Each load builds a new reader view in place of the old one, saves the
 * file under BaseConstants.downLoadPath with the last path segment as its name, and opens it on
 * the UI thread when the download completes. The file extension tells the reader which format to
 * expect.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.widget.FrameLayout
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CourseHandoutViewModel
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMFragment
import com.blankj.utilcode.util.ThreadUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.android.synthetic.main.fragment_course_handout.*
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 电子讲义
 */
class CourseHandoutFragment : BaseVMFragment<CourseHandoutViewModel>() {
    /**
     * Set in initView; it guards view access in loadUrl and onDestroy, which may run before the
     * layout exists.
     */
    private var mFirstVisible = false
    private var mUrl: String? = null
    var mTbsReaderView: TbsReaderView? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_course_handout
    }

    override fun initView() {
        mFirstVisible=true
        // Replaced at once by the branch below when a URL is already stored.
        loading.showEmpty()
        if (mUrl.isNullOrEmpty()) {
            loading.showEmpty()
        } else {
            loading.showContent()
            // Stops the previous reader before loadFile replaces it with a new one.
            mTbsReaderView?.onStop()
            loadFile(mUrl!!)
        }
    }

    override fun initData() {
    }

    override fun startObserve() {

    }

    override fun initVM(): CourseHandoutViewModel {
        return getViewModel(clazz = CourseHandoutViewModel::class)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mFirstVisible) {
            mTbsReaderView?.onStop()
        }
    }

    fun loadUrl(url: String?) {
        mUrl=url
        if (mFirstVisible) {
            if (url.isNullOrEmpty()) {
                loading.showEmpty()
            } else {
                loading.showContent()
                mTbsReaderView?.onStop()
                loadFile(url)
            }
        }
    }

    private fun loadFile(fileUrl: String) {
        // A new reader for each load, whose callback ignores every event.
        mTbsReaderView = TbsReaderView(requireContext()) { p0, p1, p2 -> }
        handoutContent.removeAllViews()
        handoutContent.addView(mTbsReaderView, FrameLayout.LayoutParams(-1, -1))
        val fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
        val file = File(BaseConstants.downLoadPath, fileName)

        FileDownloader.getImpl().create(fileUrl)
                .setPath(BaseConstants.downLoadPath + "/" + fileName)
                .setCallbackProgressTimes(500)
                .setListener(object : FileDownloadListener() {
                    override fun warn(task: BaseDownloadTask?) {}
                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
                    // Failures are ignored, so the loading view stays on content with an empty
                    // reader.
                    override fun error(task: BaseDownloadTask?, e: Throwable?) {}
                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
                    override fun completed(task: BaseDownloadTask) {

                        // Download callbacks may not come on the main thread, so the reader is
                        // opened on the UI thread.
                        ThreadUtils.runOnUiThread {
                            val bundle = Bundle()
                            bundle.putString("filePath", file.path)
                            bundle.putString("tempPath", BaseConstants.downLoadPath)
                            // Reads the field at completion time, so it uses whichever reader is
                            // current then.
                            mTbsReaderView?.let {
                                // When preOpen rejects the format, nothing opens and the area
                                // stays blank.
                                if (it.preOpen(parseFormat(fileName), false)) {
                                    it.openFile(bundle)
                                }
                            }
                        }
                    }
                }).start()
    }

    fun parseFormat(fileName: String): String {
        // Example: "notes.pdf" gives "pdf"; a name with no dot comes back whole.
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    companion object {
        fun newInstance(): CourseHandoutFragment {
            val fm = CourseHandoutFragment()
            val args = Bundle()
            fm.arguments = args
            return fm
        }
    }
}
