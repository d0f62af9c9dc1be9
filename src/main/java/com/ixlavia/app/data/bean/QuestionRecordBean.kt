/*
 * Holds one question with its title, class, course, classroom, student and tenant details, plus a
 * list of QuestionAnswerBean answers.
 */
package com.ixlavia.app.data.bean

/**
 * answerTotal is a nullable String, and nothing here keeps it equal to answerList's size.
 */
data class QuestionRecordBean(val id: String?,
                              val title: String?,
                              val classId: String?,
                              val className: String?,
                              val courseId: String?,
                              val classroomId: String?,
                              val courseName: String?,
                              val classroomName: String?,
                              val studentId: String?,
                              val studentName: String?,
                              val studentAvatar: String?,
                              val tenantId: String?,
                              val answerTotal: String?,
                              val answerList: List<QuestionAnswerBean>?)
