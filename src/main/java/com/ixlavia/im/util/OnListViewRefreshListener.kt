/*
 * List refresh callback: reload the first page, or fetch the next one.
 */
package com.ixlavia.im.util

interface OnListViewRefreshListener {

    fun onGetFirstPage()

    fun onGetNextPage()
}
