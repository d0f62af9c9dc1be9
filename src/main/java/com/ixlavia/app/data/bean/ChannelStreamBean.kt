/*
 * Holds a channel's identifiers and creation time with its push URL and four pull URLs, all
 * non-null strings.
 */
package com.ixlavia.app.data.bean

data class ChannelStreamBean(
    val cid: String,
    val ctime: String,
    val hlsPullUrl: String,
    val httpPullUrl: String,
    val name: String,
    val pushUrl: String,
    val rtmpPullUrl: String,
    val rtsPullUrl: String
)
