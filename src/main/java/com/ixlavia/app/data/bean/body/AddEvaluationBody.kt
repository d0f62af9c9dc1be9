package com.ixlavia.app.data.bean.body

/**
 * 新增评论 Body
 */
data class AddEvaluationBody (
        val classId:String?,//班级id
        val content:String?,//评论内容
        val isAnonymous:String?,//是否匿名 0 非 1 是
        val objectId:String?,//评论对象id, 课程传courseId, 课堂传类课堂id
        val objectName:String?,//评论对象名称, 课程传课程名称, 课堂传课堂名称
        val objectType:String?,//评论类型课堂：classroom课程：course
        val score:String?,//分数
)
