/*
 * Carries a school's display and authorization details; every field, isAuth included, is a
 * nullable String, so flags and codes need explicit checks.
 */
package com.ixlavia.app.data.bean

data class SchoolApplyAuthBean(
        val abbreviation: String?,
        val backgroundImg: String?,
        val description: String?,
        val isAuth: String?,
        val logo: String?,
        val name: String?,
        val projectName: String?,
        val tags: String?,
        val tenantChildType: String?,
        val tenantId: String?,
        val universityName: String?,
        val useCode: String?
)
