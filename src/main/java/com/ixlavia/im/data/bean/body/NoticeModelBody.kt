/*
 * Holds a single nullable employeeId string, with data-class value equality.
 */
package com.ixlavia.im.data.bean.body

data class NoticeModelBody(
    val employeeId:String?
) {
}
