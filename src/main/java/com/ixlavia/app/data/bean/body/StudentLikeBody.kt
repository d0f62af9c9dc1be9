package com.ixlavia.app.data.bean.body

/**
 *  课程详情查询是否点赞，收藏
 */
data class StudentLikeBody(val relateId:String?,val relateType:String?,val studentId:String?,val classId:String?)
