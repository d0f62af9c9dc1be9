package com.ixlavia.app.data.bean.body

/**
 * 字典类型，如 GLOBAL_EDUCATION
 */
data class ExcludesBody(
    val parentKey: String
)
