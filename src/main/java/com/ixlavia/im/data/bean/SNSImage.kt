/*
 * Open Serializable holder; all sizes default to 0, and bucket is an open val fixed at null here
 * that a subclass can override.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 图片消息的内容（消息 content 里的 JSON）：原图和缩略图的文件名，原图宽高 ow/oh，缩略图宽高 tw/th。
 */
open class SNSImage : Serializable {
    var file: String? = null
    var thumb: String? = null
    var ow: Int = 0
    var oh: Int = 0
    var tw: Int = 0
    var th: Int = 0
    open val bucket: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
