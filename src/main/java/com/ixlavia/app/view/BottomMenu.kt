/*
 * Holds one bottom menu entry; overrideFragmentClick is optional and defaults to null.
 */
package com.ixlavia.app.view

data class BottomMenu(
    val id: Long,
    val title: String,
    val icon: Int,
    val animName: String?,
    val overrideFragmentClick: (() -> Boolean)? = null
)
