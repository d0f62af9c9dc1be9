/*
 * Pairs a channel name with a uid, both non-null strings.
 */
package com.ixlavia.app.data.bean.body

data class LiveTokenBody(val channelName: String, val uid: String)
