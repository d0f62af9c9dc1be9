/*
 * Holds nullable tenant, user, state, content and reason strings; equality compares all seven
 * fields.
 */
package com.ixlavia.app.data.bean.body

data class AddVerifyBody(
        val tenantId: String?,
        val tenantName: String?,
        val userId: String?,
        val userName: String?,
        val state: String?,
        val content: String?,
        val reason: String?
)
