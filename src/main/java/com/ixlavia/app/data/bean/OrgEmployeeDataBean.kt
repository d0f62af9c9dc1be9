/*
 * Wraps a nullable list of employee records in a records field.
 */
package com.ixlavia.app.data.bean

data class OrgEmployeeDataBean(val records: List<OrgEmployeeBean>?) {
}
