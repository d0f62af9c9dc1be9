package com.ixlavia.app.data.bean.body

/**
 * 新增笔记Body
 */
data class AddNotesBody(
        val classId:String?,
        val classroomId:String?,
        val courseId:String?,
        val notes: String?,
        val studentId:String?,
        val title:String?
)
