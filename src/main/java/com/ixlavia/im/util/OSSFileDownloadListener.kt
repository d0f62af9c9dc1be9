/*
 * Reports a keyed download's progress, then its result; a failed download may carry no file.
 */
package com.ixlavia.im.util

import java.io.File

interface OSSFileDownloadListener {

    fun onDownloadCompleted(file: File, currentKey: String)

    fun onDownloadProgress(key: String, progress: Float)

    fun onDownloadFailed(file: File?, currentKey: String)
}
