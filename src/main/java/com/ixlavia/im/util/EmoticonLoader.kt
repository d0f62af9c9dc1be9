/*
 * Supplies emoticon items, the column count and each item's resource, by emoticon set id.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.bean.ChatEmoticonItem

interface EmoticonLoader {
    fun load(id: Long): List<ChatEmoticonItem>
    fun getColumn(id: Long): Int
    fun getResource(item: ChatEmoticonItem): Any
}
