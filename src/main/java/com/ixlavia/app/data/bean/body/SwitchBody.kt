/*
 * Bundles a personal-version flag with an optional tenant id; terminal type alone must be
 * non-null.
 */
package com.ixlavia.app.data.bean.body

data class SwitchBody(
    val isPersonalVersion: Boolean,
    val tenantId: String?,
    val terminalType: String
)
