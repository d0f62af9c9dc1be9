/*
 * Adds the same 1dp inset on every side of each grid item, converted to pixels once when the
 * decoration is created.
 */
package com.ixlavia.im.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * Gap of 1dp around every cell of the album grid, so the pictures stand apart.
 */
class AlbumPaddingDecoration : RecyclerView.ItemDecoration() {

    private val padding = SizeUtils.dp2px(1f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each neighbouring cell adds its own 1dp, so pictures end up 2dp apart while the outer
        // edges get 1dp.
        outRect.set(padding, padding, padding, padding)
    }
}
