/*
 * Holds a nullable list of nullable orgId strings and a nullable realName string.
 */
package com.ixlavia.im.data.bean.body

data class QueryEmployeeModel(
    val orgIdList:List<String?>?,
    val realName:String?,

) {
}
