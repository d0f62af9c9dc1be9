/*
 * Wraps one nullable id string, and as a data class it compares by value and supports copy.
 */
package com.ixlavia.im.data.bean.body

data class HandlerMessageBody(
    val id: String?
) {
}
