/*
 * Carries a mode-change event's fields; every field is nullable, so callers must handle any one
 * being absent.
 */
package com.pelrinex.socket.event.transmit

data class PLVChangeDoubleModeEvent(
    val EVENT: String?,
    val autoId: Int?,
    val courseType: String?,
    val isCamClosed: Int?,
    val mode: String?,
    val pageId: Int?,
    val pptIsMain: Int?,
    val pushtime: Long?,
    val sessionId: String?,
    val step: String?,
    val timeStamp: Int?,
    val type: String?
) {
}
