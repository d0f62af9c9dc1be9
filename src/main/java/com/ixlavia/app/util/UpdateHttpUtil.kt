/*
 * The update library calls these three methods. The two request methods hand the url string
 * straight back as the response body. download runs one FileDownloader task and turns its listener
 * events into the library's file callbacks.
 */
package com.ixlavia.app.util

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.vector.update_app.HttpManager
import java.io.File

/**
 * 应用更新的网络实现（UpdateAppManager 的 HttpManager）。
 * 版本检查已由接口完成（checkUpdate），页面把组好的 UpdateAppBean JSON 放在 setUpdateUrl 里，
 * 所以 asyncGet/asyncPost 直接把这段 JSON 作为结果返回；download 用 FileDownloader 下载安装包。
 */
class UpdateHttpUtil : HttpManager {

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        callBack.onResponse(url)
    }

    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        callBack.onResponse(url)
    }

    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        callback.onBefore()
        FileDownloader.getImpl()
            .create(url)
            .setPath(File(path, fileName).path)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    if (totalBytes > 0) {
                        // Progress is a fraction from 0 to 1: 5,000,000 of 20,000,000 bytes gives
                        // 0.25. When the size is unknown, the library gets 0 and -1.
                        callback.onProgress(soFarBytes.toFloat() / totalBytes, totalBytes.toLong())
                    } else {
                        callback.onProgress(0f, -1)
                    }
                }

                override fun completed(task: BaseDownloadTask) {
                    // targetFilePath is the path/fileName joined and set on the task.
                    callback.onResponse(File(task.targetFilePath))
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    // A pause is reported as an error and is not resumed here.
                    callback.onError("下载暂停")
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    callback.onError(e.message ?: "下载失败")
                }

                // A warning from FileDownloader also ends the download as a failure.
                override fun warn(task: BaseDownloadTask) {
                    callback.onError("下载失败")
                }
            }).start()
    }
}
