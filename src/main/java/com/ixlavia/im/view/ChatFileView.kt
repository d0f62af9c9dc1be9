/*
 * Shows a file message, and opens or downloads the file on click. initView parses the message
 * content into a ChatFile kept in chatFile, which later drives localFile, onClick and the download
 * callbacks. A click prefers an existing local copy. Otherwise an http or https address is
 * downloaded into the file cache with this view as the listener. The progress and completion
 * callbacks compare their key with the current chatFile.file, so a recycled view ignores them when
 * they belong to another message.
 */
package com.ixlavia.im.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatFile
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.CloudFileDownloader
import com.ixlavia.im.util.FileViewUtils
import com.ixlavia.im.util.OSSFileDownloadListener
import org.apache.commons.io.FileUtils
import java.io.File

/**
 * 文件消息气泡：图标、文件名、大小。点击时有本地文件（自己发的原文件，或已下载到 CACHE_DIR_FILE 的）就用其他应用打开，
 * 否则先下载并显示进度。
 */
class ChatFileView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener,
    OSSFileDownloadListener {

    private lateinit var fileIcon: ImageView
    private lateinit var fileName: TextView
    private lateinit var fileSize: TextView
    /**
     * Nullable because it is found with findViewById and every use goes through ?., so a layout
     * without a progress bar still works.
     */
    private var fileProgressBar: ProgressBar? = null

    private var chatFile: ChatFile? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        fileIcon = findViewById(R.id.fileIcon)
        fileName = findViewById(R.id.fileName)
        fileSize = findViewById(R.id.fileSize)
        fileProgressBar = findViewById(R.id.fileProgressBar)
    }

    fun initView(message: ChatMessage) {
        // Content that parses to null falls back to an empty ChatFile, so the reads below see null
        // fields instead of failing.
        val chatFile = GsonUtils.fromJson(message.content, ChatFile::class.java) ?: ChatFile()
        this.chatFile = chatFile
        fileIcon.setImageResource(FileViewUtils.getFileIcon(chatFile.name))
        fileName.text = chatFile.name
        // Sizes are shown in whole units rounded down by commons-io, so 1536 bytes shows as "1
        // KB".
        fileSize.text = FileUtils.byteCountToDisplaySize(chatFile.size)
        fileProgressBar?.visibility = View.GONE
    }

    /**
     * 本地可打开的文件：自己发出的原文件，或按服务端地址最后一段命名的下载文件
     */
    private fun localFile(): File? {
        val chatFile = chatFile ?: return null
        val path = chatFile.path
        if (path != null && File(path).exists()) return File(path)
        val url = chatFile.file ?: return null
        // A server address such as ".../files/report.pdf" maps to CACHE_DIR_FILE/report.pdf. The
        // returned file may not exist yet, which onClick checks.
        return File(BaseConstants.CACHE_DIR_FILE, url.substring(url.lastIndexOf("/") + 1))
    }

    override fun onClick(v: View) {
        // Null means neither a path nor an address is known, so the click does nothing.
        val file = localFile() ?: return
        if (file.exists()) {
            openFile(file)
            return
        }
        val url = chatFile?.file ?: return
        // An address without an http or https scheme is not downloaded, and the click then has no
        // effect.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The bar is reset and shown before the request, so progress left over from an earlier
            // download is not displayed.
            fileProgressBar?.progress = 0
            fileProgressBar?.visibility = View.VISIBLE
            CloudFileDownloader.asyncDownload(url, BaseConstants.CACHE_DIR_FILE, this)
        }
    }

    private fun openFile(file: File) {
        try {
            context.startActivity(FileViewUtils.getFileIntent(file.absolutePath))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onDownloadCompleted(file: File, currentKey: String) {
        fileProgressBar?.visibility = View.GONE
        // 下载期间视图可能已换成别的消息
        if (currentKey == chatFile?.file) {
            SmartToast.showInCenter(context.getString(R.string.tip_file_download_complete))
            openFile(file)
        }
    }

    override fun onDownloadProgress(key: String, progress: Float) {
        // Progress is read as a fraction: 0.42 sets the bar to 42.
        if (key == chatFile?.file) fileProgressBar?.progress = (progress * 100).toInt()
    }

    override fun onDownloadFailed(file: File?, currentKey: String) {
        // Failure is not checked against the current key: the bar is hidden and the toast shown
        // for any key.
        fileProgressBar?.visibility = View.GONE
        SmartToast.showInCenter(context.getString(R.string.tip_file_download_failed))
    }
}
