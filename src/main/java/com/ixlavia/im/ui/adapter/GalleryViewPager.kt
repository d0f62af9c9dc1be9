/*
 * A ViewPager whose touch interception swallows IllegalArgumentException thrown by the base
 * implementation.
 */
package com.ixlavia.im.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class GalleryViewPager : ViewPager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (each: IllegalArgumentException) {
            // On that exception the event is logged and reported as not intercepted, so the pager
            // does not take over the gesture.
            each.printStackTrace()
            false
        }

    }
}
