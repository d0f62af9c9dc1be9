/*
 * Holds four nullable area strings, compared by value as a data class.
 */
package com.ixlavia.app.data.bean

data class ProvinceBean(
    val areaCode: String?,
    val areaId: String?,
    val areaName: String?,
    val tenantId: String?
)
