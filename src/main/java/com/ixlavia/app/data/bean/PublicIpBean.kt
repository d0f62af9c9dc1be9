/*
 * Single-field holder for an ip string, which may be null.
 */
package com.ixlavia.app.data.bean

data class PublicIpBean(
    val ip: String?
)
