/*
 * Carries six nullable, read-only account strings, among them tenant id and name.
 */
package com.ixlavia.app.data.bean

data class CustomServiceAccountBean(val type:String?, val name:String?, val tenantId:String?, val tenantName:String?,
                                    val introduction:String?, val avatar:String?)
