/*
 * Serializable album entry pairing a media Uri with its duration and MIME type.
 */
package com.ixlavia.im.data.bean

import android.net.Uri
import java.io.Serializable

data class ChatAlbumMedia(var uri: Uri, var duration: Long, var mimeType: String) :
    Serializable {
    /**
     * This is a prefix test, so "video/mp4" is true and "image/jpeg" is false.
     */
    val isVideo: Boolean
        get() = mimeType.startsWith("video/")

    companion object {
        private const val serialVersionUID = 1L
    }
}
