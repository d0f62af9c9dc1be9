package com.ixlavia.app.data.bean.body

/**
 * 新增问答Body
 */
data class AddQuestionBody (
        val classId:String?,
        val classroomId:String?,
        val courseId:String?,
        val studentId:String?,
        val title:String?
)
