/*
 * Holds ten nullable strings and one non-nullable Int, isFinishedVideo; currentTime is kept as a
 * String rather than a number.
 */
package com.ixlavia.app.data.bean.body

data class StudyProcessBody(
    val activityContentId: String?,
    val activityId: String?,
    val bizId: String?,
    val bizType: String?,
    val contentId: String?,
    val currentTime: String?,
    val realValue: String?,
    val userId: String?,
    val tenantId: String?,
    val dutyType: String?,
    val isFinishedVideo: Int
)
