/*
 * Wraps one non-null cid string, so construction always needs a value, unlike nullable siblings.
 */
package com.ixlavia.app.data.bean.body

data class ChannelStreamBody(val cid: String)
