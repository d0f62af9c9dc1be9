/*
 * Holds one report record as nine nullable String fields, so any id may be absent; equals and
 * hashCode compare all nine.
 */
package com.ixlavia.app.data.bean

data class ReportRecordBean(
        val activityContentId: String?,
        val activityId: String?,
        val bizId: String?,
        val bizType: String?,
        val contentId: String?,
        val id: String?,
        val realValue: String?,
        val tenantId: String?,
        val userId: String?
)
