/*
 * Holds two nullable strings, founder and tenantId, and compares by value.
 */
package com.ixlavia.im.data.bean.body

data class MeGroupIdBody(
    val founder: String?,
    val tenantId:String?,
) {
}
