/*
 * Five nullable string ids; ClassroomNotesPageBody nests this as its model.
 */
package com.ixlavia.app.data.bean.body

data class ClassroomNodesBody(
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val studentId: String?,
    val type: String?
)
