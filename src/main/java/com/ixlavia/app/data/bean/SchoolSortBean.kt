/*
 * Pairs a tenant parent type with a selection flag.
 */
package com.ixlavia.app.data.bean

/**
 * isChecked is a var, and data class equality and hashCode include it.
 */
data class SchoolSortBean(val tenantParentType:String?, val tenantParentTypeName:String?, var isChecked:Boolean)
