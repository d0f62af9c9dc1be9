/*
 * Holds current and size Ints and a QueryEmployeeModel model that cannot be null.
 */
package com.ixlavia.im.data.bean.body

data class QueryEmployeeBody(
    val current:Int,
    val size:Int,
    val model: QueryEmployeeModel
) {
}
