/*
 * Holds one answer to a question, linked to its class, classroom, course, student, teacher and
 * tenant ids, all as nullable strings.
 */
package com.ixlavia.app.data.bean

/**
 * isDelete is a nullable String, not a Boolean, so callers must compare its text.
 */
data class QuestionAnswerBean(val answer: String?,
                              val classId: String?,
                              val classroomId: String?,
                              val courseId: String?,
                              val id: String?,
                              val isDelete: String?,
                              val questionId: String?,
                              val studentId: String?,
                              val studentName: String?,
                              val teacherAvatar: String?,
                              val teacherId: String?,
                              val teacherName: String?,
                              val tenantId: String?)
