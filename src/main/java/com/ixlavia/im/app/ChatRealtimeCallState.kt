/*
 * Byte codes 0 to 4 naming a realtime call's outcome state.
 */
package com.ixlavia.im.app

// 电话状态
object ChatRealtimeCallState {
    const val CONNECTED: Byte = 0
    const val CANCEL: Byte = 1
    const val REJECT: Byte = 2
    const val BUSY: Byte = 3
    const val TIMEOUT: Byte = 4
}
