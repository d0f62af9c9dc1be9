/*
 * Links a material, with its name and content, to a classroom and a tenant.
 */
package com.ixlavia.app.data.bean

data class MaterialRelationsBean(
    val id: String?,
    val classroomId: String?,
    val materialId: String?,
    val materialName: String?,
    val materialContent: String?,
    val tenantId: String?
)
