/*
 * One to-do message. Only handleState is a var, so it can be updated in place while the other
 * fields stay fixed.
 */
package com.ixlavia.app.data.bean

data class TodoItemBean(
    val id: String?,
    val msgId: String?,
    val templateCodeType: String?,
    val bodyType: String?,
    val body: String?,
    val redirectUrl: String?,
    val platformType: String?,
    val serviceAccountResultVO: ServiceAccountBean?,
    val deadline: String?,
    val title: String?,
    var handleState: Int
)
