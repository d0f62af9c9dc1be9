/*
 * Reports a check-state change for an untyped item together with its view.
 */
package com.ixlavia.im.util

import android.view.View

interface OnItemCheckedListener {

    fun onItemChecked(obj: Any, view: View, checked: Boolean)
}
