/*
 * Request payload linking a user to a tenant through a scanned code.
 */
package com.ixlavia.app.data.bean.body

data class UpdateStudentSchoolBody(
    val qrCode: String?,
    val tenantId: String?,
    val userId: String?
)
