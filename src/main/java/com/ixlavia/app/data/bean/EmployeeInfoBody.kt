/*
 * Employee record nested in WebUserDataBean.employeeInfo; every field defaults to null.
 */
package com.ixlavia.app.data.bean

data class EmployeeInfoBody(
    var tenantId: String? = null,
    var tenantName: String? = null,
    var authStatus: String? = null,
    var id: String? = null
)
