/*
 * Carries current and size Ints and a nullable NoticeModelBody model.
 */
package com.ixlavia.im.data.bean.body

data class NoticeBody(
    val current: Int,
    val size: Int,
    val model: NoticeModelBody?

) {
}
