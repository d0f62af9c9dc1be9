/*
 * Passes touches to the normal SeekBar handling only while isSeekAble is true; progress set from
 * code shows either way.
 */
package com.ixlavia.app.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The replay's progress bar. While [isSeekAble] is false (the lesson is not finished yet) it
 * still shows the progress but ignores touches, so the replay cannot be skipped.
 */
class SeekAbleSeekBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.seekBarStyle) :
    AppCompatSeekBar(context, attrs, defStyleAttr) {

    var isSeekAble: Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the gesture unconsumed, so the bar gets none of its later events
        // and the thumb never moves by touch.
        if (!isSeekAble) return false
        return super.onTouchEvent(event)
    }
}
