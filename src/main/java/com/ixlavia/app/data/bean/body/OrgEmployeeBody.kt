/*
 * Wraps an OrgEmployeeModelBody model with non-null current and size integers.
 */
package com.ixlavia.app.data.bean.body

data class OrgEmployeeBody(
    val current:Int,
    val size:Int,
    val model:OrgEmployeeModelBody
)
