/*
 * Holds three non-nullable integer notice counts under their own names.
 */
package com.ixlavia.im.data.bean

data class NoticeNumBean constructor(
    val b2ToCNoticeNum: Int,
    val b2ToGNoticeNum: Int,
    val gtoCNoticeNum: Int
)
