package com.ixlavia.app.data.bean

/**
 * 学校划定生源区域
 *
 */
data class SchoolDistrictBean(
        val buSchoolId: String?,
        val cityId: String?,
        /*学校所在城市名称*/
        val cityName: String?,
        val createdBy: String?,
        val createdTime: String?,
        val deleted: String?,
        val districtId: String?,
        /*学校所在区域名称*/
        val districtName: String?,
        val districtCode: String?,
        val id: String?,
        val mobile: String?,
        val name: String?,
        val provinceId: String?,
        /*学校所在省份名称*/
        val provinceName: String?,
        val schoolTenantId: String?,
        val tenantId: String?,
        val updatedBy: String?,
        val updatedTime: String?
)
