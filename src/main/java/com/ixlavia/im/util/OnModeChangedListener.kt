/*
 * Callback that carries the new mode as a plain integer.
 */
package com.ixlavia.im.util

/**
 * 模式切换回调
 */
interface OnModeChangedListener {
    fun onModeChanged(mode: Int)
}
