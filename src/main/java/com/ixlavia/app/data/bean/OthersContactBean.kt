/*
 * Wraps one nullable ContactScrmAppBean held in the PERSONAL_SCRM_APP property.
 */
package com.ixlavia.app.data.bean

data class OthersContactBean(
    val PERSONAL_SCRM_APP: ContactScrmAppBean?
)
