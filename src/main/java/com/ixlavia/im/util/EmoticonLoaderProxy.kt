/*
 * Every call is forwarded to the loader chosen by select; the companion holds a shared instance.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.bean.ChatEmoticonItem

class EmoticonLoaderProxy : EmoticonLoader {

    companion object {val loader = EmoticonLoaderProxy()}

    override fun load(id: Long): List<ChatEmoticonItem> {return select(id).load(id)}
    override fun getColumn(id: Long): Int {return select(id).getColumn(id)}
    override fun getResource(item: ChatEmoticonItem): Any {return select(item.id).getResource(item)}

    /**
     * The id is ignored, so every set goes to DefaultEmoticonLoader's loader.
     */
    private fun select(id: Long): EmoticonLoader {return DefaultEmoticonLoader.getLoader() }
}
