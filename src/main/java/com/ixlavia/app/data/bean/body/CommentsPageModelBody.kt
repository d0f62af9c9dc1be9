/*
 * Holds two nullable string ids and a non-null integer desc, compared field by field.
 */
package com.ixlavia.app.data.bean.body

data class CommentsPageModelBody(
        val commentObjectId:String?,
        val tenantId:String?,
        val desc: Int
)
