/*
 * Groups nullable class, course and student ids with a study day, all plain strings.
 */
package com.ixlavia.app.data.bean.body

data class StudyDurationBody(
        val classId: String?,
        val courseId: String?,
        val studentId: String?,
        val studyDay: String?
)
