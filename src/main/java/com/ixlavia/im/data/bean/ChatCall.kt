/*
 * Plain Serializable holder with zero defaults; the fixed serialVersionUID keeps serialized
 * instances readable after compatible field changes.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 通话记录消息的内容（格式 9 视频、10 语音）：type 为 ChatRealtimeCallType 的值，state 为 ChatRealtimeCallState 的值，
 * duration 为通话时长（秒）。
 */
class ChatCall : Serializable {
    var type: Int = 0
    var state: Int = 0
    var duration: Long = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
