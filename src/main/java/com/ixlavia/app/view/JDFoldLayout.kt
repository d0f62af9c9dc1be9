/*
 * populate creates every tag as a child through the adapter. onMeasure wraps the tags into rows
 * and, while folded, stops at the first tag that would open row foldLines, recording shownCount.
 * onLayout wraps the same way and gives the remaining tags zero size.
 */
package com.ixlavia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A flow of tags (the search history) in rows, folded like JD's search history: at most
 * [foldLines] rows show; the tags past them stay hidden until [expand].
 */
class JDFoldLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    /** Supplies the tags; [notifyChanged] rebuilds them. */
    abstract class Adapter {
        /**
         * Set by setAdapter, so notifyChanged only rebuilds the layout the adapter is attached to.
         */
        internal var layout: JDFoldLayout? = null
        abstract fun getCount(): Int
        abstract fun getView(parent: ViewGroup, position: Int): View
        fun notifyChanged() {
            layout?.populate()
        }
    }

    // 8 dp, used both between tags and between rows.
    private val gap = (8 * resources.displayMetrics.density).toInt()
    // It is read at the next measure; changing it alone does not request a layout.
    var foldLines = 2
    private var folded = true
    private var adapter: Adapter? = null
    /** How many tags fit on the unfolded rows at the last measure. */
    private var shownCount = 0

    fun setAdapter(adapter: Adapter) {
        // Detaches the old adapter so its notifyChanged no longer touches this layout.
        this.adapter?.layout = null
        this.adapter = adapter
        adapter.layout = this
        populate()
    }

    fun expand() {
        folded = false
        requestLayout()
    }

    private fun populate() {
        removeAllViews()
        val a = adapter ?: return
        for (i in 0 until a.getCount()) addView(a.getView(this, i))
        // New data always comes back folded.
        folded = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val maxLine = width - paddingLeft - paddingRight
        var x = 0
        var line = 0
        var lineHeight = 0
        var height = 0
        shownCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A tag only wraps when its row already holds one, so a tag wider than the row still
            // sits alone on it.
            if (x > 0 && x + child.measuredWidth > maxLine) {
                // Tags on a folded-away row are not shown.
                if (folded && line + 1 >= foldLines) break
                height += lineHeight + gap
                line++
                x = 0
                lineHeight = 0
            }
            shownCount = i + 1
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            x += child.measuredWidth + gap
        }
        if (childCount == 0) shownCount = 0
        height += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Tags past shownCount get a zero rectangle, so they stay attached but take no space.
            if (i >= shownCount) {
                child.layout(0, 0, 0, 0)
                continue
            }
            // This is the same wrapping test as in onMeasure, shifted by paddingLeft, so each tag
            // lands on the row that was measured for it.
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += lineHeight + gap
                lineHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
