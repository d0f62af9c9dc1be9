/*
 * File entry with name, URL and size, all nullable Strings.
 */
package com.ixlavia.app.data.bean

data class DataObjBean(
    val courseName: String?,
    val time: String?,
    val name: String?,
    val fileUrl: String?,
    val size: String?,
    val id: String?,
)
