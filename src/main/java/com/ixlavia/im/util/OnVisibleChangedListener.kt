/*
 * Callback that carries the new visibility as an integer.
 */
package com.ixlavia.im.util

/**
 * 声明可见性变化后回调的接口
 */
interface OnVisibleChangedListener {
    fun onVisibleChanged(visibility: Int)
}
