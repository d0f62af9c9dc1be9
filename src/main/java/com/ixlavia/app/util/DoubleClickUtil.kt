/*
 * Keeps one timestamp for the whole app, so each allowed click blocks every other click for 500
 * ms.
 */
package com.ixlavia.app.util

/**
 * 防止重复点击：isFastClick() 在距上一次允许的点击超过 MIN_INTERVAL 时返回 true（这次点击可以执行），
 * 否则返回 false。
 */
object DoubleClickUtil {
    private const val MIN_INTERVAL = 500L
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_INTERVAL) {
            return false
        }
        // Rejected clicks leave the time unchanged: after an allowed click at 0 ms, a click at 300
        // gives false and one at 600 gives true.
        lastClickTime = now
        return true
    }
}
