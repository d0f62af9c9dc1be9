/*
 * Menu click callback that identifies the chosen item by an integer id.
 */
package com.ixlavia.im.util

interface OnMenuClickedListener {

    fun onMenuItemClicked(id: Int)
}
