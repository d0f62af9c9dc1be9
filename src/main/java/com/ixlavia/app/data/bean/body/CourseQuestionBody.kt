/*
 * Pairs integer current and size with a non-null CourseQuestionModelBody model.
 */
package com.ixlavia.app.data.bean.body

data class CourseQuestionBody(
    val current: Int,
    val size: Int,
    val model: CourseQuestionModelBody
)
