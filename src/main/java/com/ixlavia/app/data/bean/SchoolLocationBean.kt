/*
 * Holds one school location record as an immutable value; every field is a nullable String except
 * state, which is a non-null Int.
 */
package com.ixlavia.app.data.bean

/**
 * Latitude and longitude are stored as strings, so any numeric use must parse them first and
 * handle null or malformed values.
 */
data class SchoolLocationBean(val address:String?, val buSchoolId:String?, val cityId:String?, val cityName:String?,
                              val createdBy:String?, val createdTime:String?, val deleted:String?, val endTime:String?,
                              val id:String?, val latitude:String?, val longitude:String?, val mobile:String?, val name:String?,
                              val provinceId:String?, val provinceName:String?, val schoolTenantId:String?, val startTime:String?,
                              val state:Int, val tenantId:String?, val type:String?, val updatedBy:String?, val updatedTime:String?, val url:String?)
