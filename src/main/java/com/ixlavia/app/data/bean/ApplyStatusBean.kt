/*
 * Nullable code and desc pair held by ApplyRecordsBean.applyStatus.
 */
package com.ixlavia.app.data.bean

data class ApplyStatusBean(
    val code: String?,
    val desc: String?
)
