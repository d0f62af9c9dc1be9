/*
 * Lets any thread queue work on the main thread through one lazily created Handler on the main
 * looper.
 */
package com.ixlavia.im.util

import android.os.Handler
import android.os.Looper

/**
 * 从后台线程（如录制、合成视频的回调）把工作切回主线程
 */
object BackgroundThreadHandler {

    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

    fun postUIThread(runnable: Runnable) {
        uiHandler.post(runnable)
    }
}
