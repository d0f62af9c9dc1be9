/*
 * Emoticon panel callback: either a chosen ChatEmoticonItem or a press of the delete key.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.bean.ChatEmoticonItem

/**
 * 表情面板的事件回调：单击表情、删除表情
 */
interface OnEmoticonEventListener {
    fun onEmoticonClicked(emoticon: ChatEmoticonItem)
    fun onDeleteEmoticonClicked()
}
