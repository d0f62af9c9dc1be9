/*
 * Callback for a tap on a photo message view; the message may be null.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.db.ChatMessage

interface OnPhotoMessageClickedListener {

    fun onPhotoViewClicked(message: ChatMessage?)
}
