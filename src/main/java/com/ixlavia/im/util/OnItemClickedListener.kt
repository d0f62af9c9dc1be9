/*
 * Generic click callback that passes the clicked item of type T and its view.
 */
package com.ixlavia.im.util

import android.view.View

interface OnItemClickedListener<T> {

    fun onItemClicked(obj: T, view: View)
}
