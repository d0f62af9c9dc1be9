/*
 * Input panel callbacks for send, insert-at, keyboard visibility changes and text deletion; the
 * text arguments may be null.
 */
package com.ixlavia.im.util

/**
 * 输入面板的事件回调
 */
interface OnInputPanelEventListener {
    fun onSendButtonClicked(content: String?)
    fun onMessageInsertAt()
    fun onKeyboardStateChanged(visible: Boolean)
    fun onMessageTextDelete(txt: String?)
}
