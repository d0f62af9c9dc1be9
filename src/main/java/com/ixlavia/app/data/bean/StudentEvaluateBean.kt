/*
 * Holds one student evaluation record; every field is a nullable string, level and type included.
 */
package com.ixlavia.app.data.bean

data class StudentEvaluateBean(
    val classesId: String?,
    val evaluateLevel: String?,
    val evaluateType: String?,
    val id: String?,
    val relateId: String?,
    val relateName: String?,
    val studentId: String?,
    val tenantId: String?
)
