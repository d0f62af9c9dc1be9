/*
 * Holds a component's file URL, name, size and id, all nullable strings.
 */
package com.ixlavia.app.data.bean

data class ComponentDataBean(
        val fileUrl: String?,
        val name: String?,
        val size: String?,
        val id: String?
)
