package com.ixlavia.app.data.bean

/**
 * All fields are nullable Strings, so callers need a fallback when any field, logo or name
 * included, is absent.
 */
data class SchoolBean(
    val tenantId: String?, val abbreviation: String?,
    val universityName: String?, val projectName: String?,
    val logo: String?, val tags: String?,
    val name: String?, val description: String?,
    // The school's type (parent and child) and whether it is the user's default school (1).
    val tenantParentType: String? = null, val tenantParentTypeName: String? = null,
    val tenantChildType: String? = null, val isDefault: Int? = null,
    // 1: the code moves the student to this school; otherwise it grants a temporary visit.
    val useCode: Int? = null,
    // "0" marks a school the user may not enter yet (shown apart from the others).
    val msg: String? = null
)
