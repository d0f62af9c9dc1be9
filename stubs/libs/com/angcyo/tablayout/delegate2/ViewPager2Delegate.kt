// Stand-in for the DslTabLayout library (com.angcyo.tablayout), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.angcyo.tablayout.delegate2

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.ViewPagerDelegate
import kotlin.math.abs

/**
 * Keeps a ViewPager2 and a [DslTabLayout] in step: a page change selects the tab, a tab click
 * changes the page. Give it the pager after its adapter is set, then call
 * `tabLayout.setupViewPager(delegate)`.
 */
open class ViewPager2Delegate(
    private val boundPager: ViewPager2,
    private val boundTabs: DslTabLayout?,
) : ViewPagerDelegate {

    /**
     * Only the page callback is registered, while the library's delegate also binds itself by
     * calling setupViewPager on the tab layout, which callers must do here.
     */
    init {
        boundPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                this@ViewPager2Delegate.onPageSelected(position)
            }
        })
    }

    /** The pager shows [position]: selects that tab without moving the pager again. */
    fun onPageSelected(position: Int) {
        boundTabs?.setCurrentItem(position, notify = false)
    }

    /** Moves the pager to [toIndex], smoothly when it is next to [fromIndex]. */
    override fun onSetCurrentItem(fromIndex: Int, toIndex: Int) {
        boundPager.setCurrentItem(toIndex, abs(toIndex - fromIndex) <= 1)
    }
}
