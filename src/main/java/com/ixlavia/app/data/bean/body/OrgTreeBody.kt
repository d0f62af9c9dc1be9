package com.ixlavia.app.data.bean.body

/**
 * Every field is nullable, so a tree request can be built with no parent or type given; the contact
 * tree (contact/app/org/tree) reads parentId and types.
 */
data class OrgTreeBody(
    val parentId: String? = null,
    val type: String? = null,
    val types: List<String>? = null
)
