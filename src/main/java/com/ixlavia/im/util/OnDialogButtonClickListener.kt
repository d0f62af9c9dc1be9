/*
 * Two-button dialog callback, with one method for the left button and one for the right.
 */
package com.ixlavia.im.util

/**
 * 对话框按钮点击事件回调接口
 */
interface OnDialogButtonClickListener {
    fun onLeftButtonClicked()
    fun onRightButtonClicked()
}
