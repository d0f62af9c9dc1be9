/*
 * Mutable single-field holder for a version string, null by default.
 */
package com.ixlavia.app.data.bean

data class WebVersionBean(
    var version: String? = null
)
