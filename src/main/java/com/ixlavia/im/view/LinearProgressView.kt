/*
 * Draws elapsed recording time as a bar covering elapsed/maxDuration of the width, and reads the
 * clock on every frame while running instead of keeping a timer. start records the start time,
 * stop freezes the clamped elapsed value into duration, and reset clears it. isDurationQualified
 * and getDurationSecond read the same clamped value, whether live or frozen.
 */
package com.ixlavia.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * 录像进度条：start 后随时间从左向右增长，到 maxDuration（毫秒）填满；minDuration 处画一条刻度，
 * 录够 minDuration 才算合格（isDurationQualified）。
 */
class LinearProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1E88E5") }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var maxDuration = 10 * 1000
    private var minDuration = 0
    private var startTime = 0L

    /**
     * 已录制的毫秒数，停止后保留
     */
    private var duration = 0L
    private var running = false

    fun setMaxDuration(maxDuration: Int) {
        this.maxDuration = maxDuration
    }

    fun setMinDuration(minDuration: Int) {
        this.minDuration = minDuration
    }

    fun start() {
        startTime = SystemClock.elapsedRealtime()
        duration = 0
        running = true
        invalidate()
    }

    fun stop() {
        if (running) {
            // Clamped, so a late stop never reports more than maxDuration.
            duration = Math.min(SystemClock.elapsedRealtime() - startTime, maxDuration.toLong())
            running = false
        }
        invalidate()
    }

    fun reset() {
        running = false
        duration = 0
        invalidate()
    }

    fun isDurationQualified(): Boolean {
        // With minDuration 0 this is always true.
        return currentDuration() >= minDuration
    }

    fun getDurationSecond(): Int {
        // Whole seconds, truncated: 2999 ms gives 2.
        return (currentDuration() / 1000).toInt()
    }

    private fun currentDuration(): Long {
        return if (running) Math.min(SystemClock.elapsedRealtime() - startTime, maxDuration.toLong()) else duration
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        // Guards the division below.
        if (maxDuration <= 0) return
        // Example: width 1000 px, maxDuration 10000 ms and 2500 ms elapsed give right = 250.
        val right = width * currentDuration() / maxDuration
        canvas.drawRect(0f, 0f, right, height, progressPaint)
        // The mark is drawn only when minDuration lies strictly between 0 and maxDuration. Its
        // width is half the bar height.
        if (minDuration in 1 until maxDuration) {
            val x = width * minDuration / maxDuration
            canvas.drawRect(x, 0f, x + height / 2, height, markPaint)
        }
        // Schedules the next frame only while running, so the bar animates until stop or reset.
        if (running) postInvalidateOnAnimation()
    }
}
