/*
 * Pairs four integer paging counters with a nullable list of EmployeeBean records.
 */
package com.ixlavia.im.data.bean

data class EmployeeDataBean(val current: Int, val pages: Int, val size: Int, val total: Int
                            , val records: List<EmployeeBean>?) {
}
