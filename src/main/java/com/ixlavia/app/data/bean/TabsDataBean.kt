/*
 * componentData is required, while both name fields may be null.
 */
package com.ixlavia.app.data.bean

data class TabsDataBean(
    val name : String? ,
    val diyComponentName: String?,
    val componentData: ComponentDataBean
)
