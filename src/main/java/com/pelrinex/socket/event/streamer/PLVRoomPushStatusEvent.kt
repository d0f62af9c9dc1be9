/*
 * Defines the room push status event, whose only status constant forbids the co-host from pushing.
 */
package com.pelrinex.socket.event.streamer

/**
 * 连麦房间推流状态事件
 */
data class PLVRoomPushStatusEvent(
	/**
	 * 推流状态
	 * {@link #STATUS_FORBID}
	 */
	val status: String?
) {
	companion object {
		const val EVENT_TYPE = "roomPushStatus"
		/**
		 * 禁止连麦者推流
		 */
		const val STATUS_FORBID = "forbid"
	}
}
