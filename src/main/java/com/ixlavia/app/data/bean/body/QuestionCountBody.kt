/*
 * Groups class, classroom, course and student IDs into one value, and any of them may be null.
 */
package com.ixlavia.app.data.bean.body

data class QuestionCountBody(
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val studentId: String?,
)
