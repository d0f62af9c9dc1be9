/*
 * Serializable holder; image is @Transient, so serialization skips it and it comes back null after
 * deserializing.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 一个表情：所在分组 id、名称（如 "[哈哈]"，即插入文字中的内容）和图片（Drawable）。
 */
class ChatEmoticonItem : Serializable {
    var id: Long = 0
    var name: String? = null

    @Transient
    var image: Any? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
