/*
 * Reports a keyed upload's progress, then its completion, or its failure with the ChatFileResource
 * and the exception.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.bean.ChatFileResource

interface OSSFileUploadListener {

    fun onUploadCompleted(resource: ChatFileResource)

    fun onUploadProgress(key: String, progress: Float)

    fun onUploadFailed(resource: ChatFileResource, e: Exception)
}
