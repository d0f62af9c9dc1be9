/*
 * Holds the identifiers and the push and pull stream addresses of one live room; all twelve fields
 * are nullable strings.
 */
package com.ixlavia.app.data.bean

data class LiveRoomBean (
        val channelId: String?,
        val channelName: String?,
        val cid: String?,
        val hlsPullUrl: String?,
        val httpPullUrl: String?,
        val liveId: String?,
        val pushUrl: String?,
        val roomName: String?,
        val rtmpPullUrl: String?,
        val rtsPullUrl: String?,
        val tenantId: String?,
        val uid: String?
)
