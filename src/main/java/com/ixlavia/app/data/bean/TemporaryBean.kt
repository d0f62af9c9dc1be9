/*
 * A leaf entry in an expandable node list. TemporaryDateBean groups these entries under a date.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class TemporaryBean(
    val abbreviation: String?,
    val backgroundImg: String?,
    val tags: String?,
    val description: String?,
    val visitDate: String?,
    val tenantId: String?,
    val tenantChildType: String?,
    val logo: String?,
    val name: String?,
    val projectName: String?,
    val universityName: String?,
    val studentFrom: String?

) : BaseExpandNode() {

    /**
     * Returning null gives this node no children, so it has nothing to expand.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

}
