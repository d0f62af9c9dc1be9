package com.ixlavia.app.data.bean.body

/**
 * Holds only a nullable type value, so a tree request can be built with no type given.
 */
data class OrgTreeBody(
    val type: String?
)
