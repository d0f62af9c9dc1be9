/*
 * Forwards each scroll of the page to one optional listener as the vertical offset, after the base
 * class has handled it.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * X5 web view of the web screens that tells how far the page is scrolled, so a screen can allow
 * pull-to-refresh only while the page is at its top (onScrollChanged(scrollY) with scrollY <= 0).
 */
class CustomWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    fun interface IScrollListener {
        fun onScrollChanged(scrollY: Int)
    }

    private var mScrollListener: IScrollListener? = null

    /**
     * Only one listener is held: a new one replaces the old, and null removes it.
     */
    fun setOnScrollListener(listener: IScrollListener?) {
        mScrollListener = listener
    }

    // The inner web view (system or X5 core) reports its scroll here; t is the page's vertical offset.
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mScrollListener?.onScrollChanged(t)
    }
}
