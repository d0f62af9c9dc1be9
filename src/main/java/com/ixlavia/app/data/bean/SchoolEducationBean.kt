package com.ixlavia.app.data.bean

/**
 * 学校简介
 *
 */
data class SchoolEducationBean(
        val id: String?,
        val latitude: String?,
        val longitude: String?,
        val name: String?,
        val tenantId: String?,
        val trainingInstitutionsName: String?,
        val provinceId: String?,
        val province: String?,
        val detailAddress: String?,
        val city: String?,
        val cityId: String?
)
