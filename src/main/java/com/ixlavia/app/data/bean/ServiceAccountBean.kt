/*
 * Holds one immutable service account record; every field may be null.
 */
package com.ixlavia.app.data.bean

data class ServiceAccountBean(val type:String?, val name:String?, val tenantId:String?, val tenantName:String?, val introduction:String?,val avatar:String?)
