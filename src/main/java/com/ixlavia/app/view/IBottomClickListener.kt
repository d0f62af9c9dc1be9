/*
 * Callback for a menu click, receiving the clicked item's position and its id.
 */
package com.ixlavia.app.view

interface IBottomClickListener {
    fun menuClicked(position: Int, id: Long)
}
