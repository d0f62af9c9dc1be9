package com.ixlavia.app.data.bean

/**
 * 扫码结果回传网页
 */
data class ScanDataBean(
    var scanData: String? = null
)
