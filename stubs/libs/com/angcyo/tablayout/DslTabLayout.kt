// Stand-in for the DslTabLayout library (com.angcyo.tablayout), written from this app's calls.
// Own code, not the library's: only the members the app uses. Kotlin because the app configures
// it with a lambda on a receiver (configTabLayoutConfig { setOnSelectItemView { ... } }).
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A row of tabs: every child view written inside it in the layout is one tab. Children without a
 * width or weight of their own share the width equally. Clicking a tab selects it (the child's
 * isSelected follows, and a line is drawn under it) and moves the pager bound by [setupViewPager];
 * the pager moving selects the matching tab.
 */
open class DslTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Index of the selected tab, -1 before any. */
    private var currentItemIndex: Int = -1

    private val tabConfig = DslTabLayoutConfig()
    private var pagerDelegate: ViewPagerDelegate? = null
    /**
     * The indicator colour here and its 20dp by 3dp size in onDraw are fixed, while the library
     * takes them from its tab_indicator_* XML attributes, which are ignored here.
     */
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2079ED.toInt() }

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    /** Configures the tab behaviour, e.g. `configTabLayoutConfig { setOnSelectItemView { ... } }`. */
    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        tabConfig.config()
    }

    /** Binds a pager: tab clicks move it, and it reports its page changes back. */
    fun setupViewPager(viewPagerDelegate: ViewPagerDelegate) {
        pagerDelegate = viewPagerDelegate
    }

    /** Selects the tab at [index]; notifies the pager when [notify] is true. */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index < 0 || index >= childCount) return
        val view = getChildAt(index)
        if (tabConfig.onSelectItemView(view, index, true, fromUser)) return
        val old = currentItemIndex
        currentItemIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        invalidate()
        if (notify && old != index) {
            pagerDelegate?.onSetCurrentItem(if (old < 0) index else old, index)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        val lp = child.layoutParams as LayoutParams
        if (orientation == HORIZONTAL && lp.weight == 0f && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.width = 0
            lp.weight = 1f
            child.layoutParams = lp
        }
        child.setOnClickListener {
            setCurrentItem(indexOfChild(it), notify = true, fromUser = true)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (currentItemIndex in 0 until childCount) {
            val tab = getChildAt(currentItemIndex)
            val density = resources.displayMetrics.density
            val lineWidth = 20 * density
            val lineHeight = 3 * density
            val center = (tab.left + tab.right) / 2f
            canvas.drawRect(
                center - lineWidth / 2, height - lineHeight,
                center + lineWidth / 2, height.toFloat(), indicatorPaint,
            )
        }
    }
}

/** What [DslTabLayout.configTabLayoutConfig] configures. */
class DslTabLayoutConfig {

    internal var onSelectItemView: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean =
        { _, _, _, _ -> false }

    /** Asked before a tab is selected; returning true keeps the selection from happening. */
    fun setOnSelectItemView(action: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean) {
        onSelectItemView = action
    }
}

/** A pager bound to a [DslTabLayout]. */
interface ViewPagerDelegate {
    /** Shows page [toIndex] (the tab moved from [fromIndex]). */
    fun onSetCurrentItem(fromIndex: Int, toIndex: Int)
}
