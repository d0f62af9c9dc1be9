/*
 * On every scroll it recomputes the anchors' tops in content coordinates and finds the current
 * section. onMeasure can pad the child's bottom so the last anchor can reach the top. Distances
 * and a ratio go to the listener on each scroll, and onPointChange goes only when the index
 * changes.
 */
package com.ixlavia.app.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * A scroll view with anchor sections (the views given to [addScrollView], in page order). While
 * it scrolls, it reports which section is at the top ([OnViewPointChangeListener.onPointChange])
 * and how far the neighbours are; [scrollToView] brings a section to the top.
 */
class AnchorPointScrollView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attrs, defStyleAttr) {

    interface OnViewPointChangeListener {
        fun onScrollPointChange(previousDistance: Int, nextDistance: Int, index: Int)

        fun onScrollPointChangeRatio(
            previousFleeRatio: Float,
            nextEnterRatio: Float,
            index: Int,
            scrollPixel: Int,
            isScrollBottom: Boolean
        )

        fun onPointChange(index: Int, isScrollBottom: Boolean)
    }

    private val anchors = mutableListOf<View>()
    private var fixBottom = false
    private var scrollOffset = 0
    private var listener: OnViewPointChangeListener? = null
    // It is -1 before the first scroll, so the first scroll change always reports onPointChange.
    private var currentIndex = -1
    private val rect = Rect()

    fun addScrollView(vararg views: View) {
        anchors.addAll(views)
        requestLayout()
    }

    /** Whether the page gets room below it so that the last section, too, can reach the top. */
    fun setFixBottom(fixBottom: Boolean) {
        this.fixBottom = fixBottom
        requestLayout()
    }

    /** Pixels above a section's top at which it already counts as reached. */
    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    fun setOnViewPointChangeListener(listener: OnViewPointChangeListener) {
        this.listener = listener
    }

    /** Scrolls so that the anchor with this id sits [offset] pixels below the top. */
    fun scrollToView(viewId: Int, offset: Int) {
        // The anchors are searched first, then any descendant with that id; an unknown id does
        // nothing.
        val view = anchors.firstOrNull { it.id == viewId } ?: findViewById(viewId) ?: return
        smoothScrollTo(0, maxOf(0, topOf(view) - offset))
    }

    private fun topOf(view: View): Int {
        rect.set(0, 0, 0, 0)
        // Gives the top in content coordinates, which can be compared with scrollY; the view must
        // be a descendant, or this throws.
        offsetDescendantRectToMyCoords(view, rect)
        return rect.top
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val content = if (childCount > 0) getChildAt(0) else return
        val last = anchors.lastOrNull()
        if (fixBottom && last != null && last.parent != null && measuredHeight > 0) {
            // Room for the last section to scroll up to the top of the view.
            val need = measuredHeight - (content.measuredHeight - content.paddingBottom - (topOf(last) - paddingTop))
            val extra = maxOf(0, need)
            // setPadding requests another layout, so it is only called when the value changes.
            if (content.paddingBottom != extra) {
                content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, extra)
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (anchors.isEmpty()) return
        val tops = anchors.map { topOf(it) }
        var index = 0
        // Picks the last anchor whose top is at or above t + scrollOffset, assuming the tops
        // ascend; with tops 0, 600 and 1400, offset 100 and t 550, the index is 1.
        for (i in tops.indices) if (t + scrollOffset >= tops[i]) index = i
        val isBottom = !canScrollVertically(1)
        // In that example, previousDistance is -50 and nextDistance is 850.
        val previousDistance = t - tops[index]
        val nextDistance = if (index + 1 < tops.size) tops[index + 1] - t else 0
        listener?.onScrollPointChange(previousDistance, nextDistance, index)
        val span = if (index + 1 < tops.size) (tops[index + 1] - tops[index]).coerceAtLeast(1) else 1
        // At t 1000 the ratio is 400 / 800 = 0.5. Negative distances clamp to 0, and the last
        // section uses a span of 1.
        val flee = (previousDistance.toFloat() / span).coerceIn(0f, 1f)
        listener?.onScrollPointChangeRatio(flee, if (index + 1 < tops.size) flee else 0f, index, t, isBottom)
        if (index != currentIndex) {
            currentIndex = index
            listener?.onPointChange(index, isBottom)
        }
    }
}
