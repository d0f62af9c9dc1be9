/*
 * Holds nullable parentId and tenantId strings and compares them field by field.
 */
package com.ixlavia.im.data.bean.body

data class OrgTreeBody(
    val parentId: String?,
    val tenantId: String?
) {
}
