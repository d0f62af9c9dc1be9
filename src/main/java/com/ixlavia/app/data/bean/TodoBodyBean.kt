/*
 * Carries a template string and its templateVariableEnum value, both nullable.
 */
package com.ixlavia.app.data.bean

data class TodoBodyBean(val template: String?, val templateVariableEnum: String?)
