/*
 * Relative layout that intercepts every touch event before its children can handle it, so taps
 * never reach the child views.
 */
package com.ixlavia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * 屏蔽下面的View的点击事件
 */
class InterceptRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context,attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
