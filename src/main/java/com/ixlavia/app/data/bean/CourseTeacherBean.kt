/*
 * Groups five nullable, read-only teacher strings, including imaccid and role code.
 */
package com.ixlavia.app.data.bean

data class CourseTeacherBean(val imaccid: String?,val roleCode :String?,val teacherAvatar :String?,val teacherId :String?,val teacherName :String?)
