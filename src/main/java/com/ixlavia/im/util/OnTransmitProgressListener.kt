package com.ixlavia.im.util

/**
 * 发送文件到服务器的下载或者上传的过程
 */
interface OnTransmitProgressListener {
    /**
     * 更新UI的回调方法
     *
     * @param progress 进度条的参数
     */
    fun onProgress(progress: Float)
}
