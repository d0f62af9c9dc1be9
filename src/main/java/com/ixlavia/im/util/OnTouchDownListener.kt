/*
 * Single callback, fired on a touch-down event, with no arguments.
 */
package com.ixlavia.im.util

interface OnTouchDownListener {

    fun onTouchDown()
}
