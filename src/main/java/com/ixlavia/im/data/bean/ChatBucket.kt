/*
 * Serializable, mutable record of a bucket's id, name, size and optional cover Uri.
 */
package com.ixlavia.im.data.bean

import android.net.Uri
import java.io.Serializable

data class ChatBucket(var id: String?, var name: String?, var size: Long, var cover: Uri?) :
    Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
