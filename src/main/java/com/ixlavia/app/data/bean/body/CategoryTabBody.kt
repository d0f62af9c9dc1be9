/*
 * Holds five nullable strings, with seq kept as a string rather than a number.
 */
package com.ixlavia.app.data.bean.body

data class CategoryTabBody(
        val tenantId:String?,
        val categoryTabKey:String?,
        val categoryTabName:String?,
        val createdOrgId:String?,
        val seq:String?
)
