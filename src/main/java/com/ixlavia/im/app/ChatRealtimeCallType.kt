/*
 * Byte codes telling voice calls (0) from video calls (1).
 */
package com.ixlavia.im.app

// 电话类型
object ChatRealtimeCallType {
    const val VOICE: Byte = 0
    const val VIDEO: Byte = 1
}
