/*
 * Pairs a grant type with a puid, both nullable strings.
 */
package com.ixlavia.app.data.bean.body

data class PuidLoginBody(
    val grantType: String?,
    val puid: String?
)
