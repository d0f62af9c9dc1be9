/*
 * Carries a classroom's type, content and duration as strings, any of which may be null.
 */
package com.ixlavia.app.data.bean

data class ClassroomResultBean(
    val classroomType: String?,
    val classroomContent: String?,
    val duration: String?
)
