/*
 * Search callback that delivers the keyword text, which is never null.
 */
package com.ixlavia.im.util

interface OnSearchActionListener {

    fun onSearchKeyword(txt: String)
}
