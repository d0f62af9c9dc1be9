package com.ixlavia.app.data.bean

/**
 * All fields except state are nullable strings, so a missing value arrives as null; state is a
 * non-null Int.
 */
data class CoursePlanDetailBean(
    val id: String?,
    val courseName: String?,
    val hour: String?,//课程周期
    val classesId: String?,//班级id
    val courseId: String?,//课程id
    val teacherId: String?,//教师id
    val teacherName: String?,//教师名称
    val teacherAvatar: String?,//教师头像
    val teachingPlanId: String?,//教学计划id
    val learnStartTime: String?,//开课时间
    val learnEndTime: String?,//结课时间
    val state: Int,//班课状态
    val tenantId: String?,
    val settingResultVO:CoursePlanSettingBean?
)
