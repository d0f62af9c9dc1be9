package com.ixlavia.app.data.bean

/**
 * Flags and score arrive as strings, such as "0"/"1" for isAnonymous, not as booleans or numbers.
 */
data class EvaluationBean(
    val avatar: String?,//头像
    val mobile: String?,//手机号
    val classId: String?,
    val content: String?,//评价文本内容
    val createdTime: String?,//创建时间(10月前)
    val id: String?,
    val isAnonymous: String?,//匿名评价 0:关  1:开
    val isShow: String?,//1正常展示  2审核中  3不展示
    val isTop: String?,//是否置顶 1不置顶 2置顶
    val objectId: String?,//评价的科目ID
    val objectName: String?,//评价的对象内容
    val objectType: String?,//评价的对象类型（班级，教师，科目）
    val score: String?,//评分
    val tenantId: String?,
    val userId: String?,
    val userName: String?
)
