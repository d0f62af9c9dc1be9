/*
 * Four nullable ids; CourseQuestionBody nests this as its model, without a type.
 */
package com.ixlavia.app.data.bean.body

data class CourseQuestionModelBody(
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val studentId: String?
)
