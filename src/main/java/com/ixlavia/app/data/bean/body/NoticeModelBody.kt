/*
 * Wraps one nullable employeeId, which NoticeBody carries as its nullable model.
 */
package com.ixlavia.app.data.bean.body

data class NoticeModelBody(val employeeId: String?)
