package com.ixlavia.app.data.bean

/**
 * All fields are nullable Strings, so callers need a fallback when any field, logo or name
 * included, is absent.
 */
data class SchoolBean(
    val tenantId: String?, val abbreviation: String?,
    val universityName: String?, val projectName: String?,
    val logo: String?, val tags: String?,
    val name: String?, val description: String?
)
