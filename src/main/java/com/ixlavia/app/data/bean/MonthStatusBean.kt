/*
 * Pairs a nullable schedule date string with an integer to-do status.
 */
package com.ixlavia.app.data.bean

data class MonthStatusBean(val scheduleDate:String?,val todoStatus:Int) {
}
