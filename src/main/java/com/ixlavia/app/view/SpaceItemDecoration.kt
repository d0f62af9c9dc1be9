/*
 * Gives every item the same half-space margin on all four sides using integer division: space 10
 * gives 5 px per side and 10 px between neighbours, space 7 gives 3 and 6, and the list's outer
 * edge gets the half.
 */
package com.ixlavia.app.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项之间的间距（像素）：每项四周各留一半，相邻两项之间正好是 space。
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = space / 2
        outRect.set(half, half, half, half)
    }
}
