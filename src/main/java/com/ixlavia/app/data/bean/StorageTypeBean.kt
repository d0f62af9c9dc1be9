/*
 * Holds one storage type entry: a code, a description and a parent, all nullable.
 */
package com.ixlavia.app.data.bean

data class StorageTypeBean(
    val code: String?,
    val desc: String?,
    val parent: String?
)
