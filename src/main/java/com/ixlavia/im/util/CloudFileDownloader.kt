/*
 * Downloads a remote file by its URL into a directory, naming the file after the last path segment
 * and reporting progress, completion and failure to an optional listener. The task id returned by
 * start is saved in the default MMKV store under the same URL, so downloadStop can later pause
 * that download by URL.
 */
package com.ixlavia.im.util

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV
import java.io.File
import java.math.BigDecimal

object CloudFileDownloader {

    fun asyncDownload(key: String,dir:String,fileCallback:OSSFileDownloadListener?) {
        val dash = key.lastIndexOf("/")
        val name = key.substring(dash + 1)
        val downFile = File(dir, name)

        // FileDownloader caps the number of progress callbacks for this task at 500.
        val downloadId = FileDownloader.getImpl().create(key).setPath(dir+"/"+name).setCallbackProgressTimes(500).setListener(
            object : FileDownloadListener() {

                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    fileCallback?.onDownloadFailed(null,key)
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    // An unknown or zero total is skipped, which also avoids dividing by zero.
                    if (totalBytes <= 0) return
                    var bd = BigDecimal(soFarBytes.toDouble() / totalBytes.toDouble())
                    // The ratio is rounded half-up to two places: 1,234 of 10,000 bytes gives
                    // 0.1234, which is reported as 0.12.
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
                    val progress = bd.toFloat()
                    fileCallback?.onDownloadProgress(key,progress)
                }

                override fun completed(task: BaseDownloadTask) {
                    fileCallback?.onDownloadCompleted(downFile,key)
                }

                // A warning is reported as a failure, the same as error.
                override fun warn(task: BaseDownloadTask) {
                    fileCallback?.onDownloadFailed(null,key)
                }

            }

        ).start()

        MMKV.defaultMMKV().putInt(key,downloadId)

    }

    fun  downloadStop(fileUrl: String) {
         // A stored id of 0 is read as "nothing recorded for this URL", so no pause is attempted.
         val downloadId = MMKV.defaultMMKV().getInt(fileUrl, 0)
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId)
        }
    }

}
