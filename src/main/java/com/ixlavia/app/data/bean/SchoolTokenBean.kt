/*
 * Mutable holder for one exchangeToken, null until a value is assigned.
 */
package com.ixlavia.app.data.bean

data class SchoolTokenBean(
    var exchangeToken: String? = null
)
