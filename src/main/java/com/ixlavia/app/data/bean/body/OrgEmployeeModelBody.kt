/*
 * Holds a nullable list of org IDs, so null and an empty list are distinct values.
 */
package com.ixlavia.app.data.bean.body

data class OrgEmployeeModelBody(
    val orgIdList: List<String>?
)
