/*
 * Groups four nullable strings: a biz id, login type, tenant id and user id.
 */
package com.ixlavia.app.data.bean.body

data class SchoolUserLoginBody(
    val bizId: String?,
    val loginType: String?,
    val tenantId: String?,
    val userId: String?
)
