/*
 * Carries a token plus tenant and student ids, each possibly null.
 */
package com.ixlavia.app.data.bean

data class PuidLoginBean(val token: String?, val tenantId: String?, val studentId: String?)
