package com.ixlavia.app.data.bean

/**
 * Every field is nullable, including the nested classroomResultVO.
 */
data class ActivityDetailBean(
    val activityName: String?,
    val className: String?,
    val teacherId: String?,
    val teacherName: String?,
    val classroomResultVO: ClassroomResultBean?
)
