/*
 * Holds a file type code with its description and parent, all nullable.
 */
package com.ixlavia.app.data.bean

data class FileTypeBean(
        val code: String?,
        val desc: String?,
        val parent: String?
)
