/*
 * Holds one immutable site city entry; even level and sortValue are nullable strings.
 */
package com.ixlavia.app.data.bean

data class SiteCityBean(val code:String?, val fullName:String?, val id:String?, val isFather:String?, val level:String?, val name:String?, val parentId:String?, val sortValue:String?)
