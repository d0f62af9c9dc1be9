/*
 * Holds a class's plan setting as an immutable value, with every field nullable, including the
 * nested settingResultVO.
 */
package com.ixlavia.app.data.bean

/**
 * Times and state are strings here, so ordering or comparing them needs parsing first.
 */
data class ClassSettingBean(
        val className: String?,
        val classesId: String?,
        val endTime: String?,
        val id: String?,
        val name: String?,
        val planStatus: String?,
        val productId: String?,
        val productName: String?,
        val startTime: String?,
        val state: String?,
        val subjectCategoryId: String?,
        val teacherId: String?,
        val teacherName: String?,
        val tenantId: String?,
        val trainingEndTime: String?,
        val trainingStartTime: String?,
        val settingResultVO: SuperviseBean?
)
