/*
 * Callback invoked with the non-null ChatMessage that is to be deleted.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.db.ChatMessage

interface OnMessageDeleteListener {

    fun onDelete(msg: ChatMessage)
}
