/*
 * Watches each gesture in dispatchTouchEvent and switches the parent's interception on or off
 * before passing the event on unchanged.
 */
package com.ixlavia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A sideways list inside a vertically scrolling page: while a drag runs more sideways than up or
 * down, the parents are asked not to take the touch, so the list scrolls instead of the page.
 */
class HorizontalRecyclerview
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Blocking the parent right at the down stops it from taking the gesture before
                // the direction is known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point: 30 sideways and 10 down keeps the list scrolling,
                // while 10 sideways and 30 down frees the parent. A tie counts as sideways.
                val sideways = abs(ev.x - startX) >= abs(ev.y - startY)
                parent?.requestDisallowInterceptTouchEvent(sideways)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
