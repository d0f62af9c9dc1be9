package com.ixlavia.app.data.bean

/**
 * 回传网页的数据，type 为回调类型，result 为数据
 */
data class WebHostBean<T>(
    var type: String? = null,
    var result: T? = null
)
