/*
 * Holds current and size Ints and a model that, unlike the one in NoticeBody, cannot be null.
 */
package com.ixlavia.im.data.bean.body

data class NoticeRecordBody(
    val current: Int,
    val size: Int,
    val model: NoticeRecordModelBody
) {
}
