/*
 * Describes an exam activity bound to a class, with teacher and business details and an optional
 * classroom bean; every field may be null.
 */
package com.ixlavia.app.data.bean

data class ExamActivityDetailBean(
        val actDesc: String?,
        val activityBindId: String?,
        val activityId: String?,
        val activityName: String?,
        val activityTypeId: String?,
        val bizId: String?,
        val bizName: String?,
        val bizType: String?,
        val classId: String?,
        val className: String?,
        val id: String?,
        val teacherId: String?,
        val teacherName: String?,
        val classroomResultVO: ClassroomResultBean?
)
