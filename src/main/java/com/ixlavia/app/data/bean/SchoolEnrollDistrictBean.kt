package com.ixlavia.app.data.bean

/**
 * 学校划定生源区域
 *
 */
data class SchoolEnrollDistrictBean(
        val buSchoolId: String?,
        /*区域划定方式*/
        val enrollDistrictScope: String?,
        val id: String?,
        val mobile: String?,
        val name: String?,
        val schoolTenantId: String?,
        /*学校划定生源区域*/
        val enrollDistrictScopeList: List<SchoolDistrictBean>?
)
