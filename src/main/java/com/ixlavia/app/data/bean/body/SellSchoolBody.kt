/*
 * Pairs a required publicState flag with a nullable storeType string.
 */
package com.ixlavia.app.data.bean.body

data class SellSchoolBody(
    val publicState: Boolean,
    val storeType: String?
)
