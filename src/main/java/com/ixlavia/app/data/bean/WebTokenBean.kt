/*
 * Mutable single-field holder for a token string, null by default.
 */
package com.ixlavia.app.data.bean

data class WebTokenBean(
    var token: String? = null
)
