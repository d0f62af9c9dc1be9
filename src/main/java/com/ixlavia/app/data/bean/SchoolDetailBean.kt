package com.ixlavia.app.data.bean

/**
 * @description 校园详情
 */
data class SchoolDetailBean(
        val backgroundImg: String?,
        val logo: String?,
        val projectName: String?,
        val universityName: String?

)
