/*
 * A nullable status code and its description, nested inside CompanyApplyBean.
 */
package com.ixlavia.app.data.bean

data class CompanyApplyStatusBean(
    val code: String?,
    val desc: String?
)
