package com.ixlavia.app.data.bean

/**
 * 课堂节点统计
 * @property ownTotal String? 当前用户答题数
 * @property teacherTotal String? 教师出题数
 * @property total String? 当前问题总数
 */
data class ClassroomNodesCountBean(
    val ownTotal: String?,
    val teacherTotal: String?,
    val total: String?
)
