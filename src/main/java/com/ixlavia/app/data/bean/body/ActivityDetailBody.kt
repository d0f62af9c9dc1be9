/*
 * Immutable holder of five nullable string ids; data-class equality compares every field.
 */
package com.ixlavia.app.data.bean.body

data class ActivityDetailBody(
        val activityId: String?,
        val contentId: String?,
        val bizId: String?,
        val bizType: String?,
        val userId: String?
)
