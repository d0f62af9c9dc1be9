/*
 * Draws upload progress as a pie wedge inside a thin ring, both centered in the view, filling
 * clockwise from twelve o'clock. setProgress stores a percentage and restores the normal colors,
 * while loadError swaps in the error colors.
 */
package com.ixlavia.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleProgressView(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    private val mProgressPaint = Paint()
    private var mBorderPaint: Paint? = null
    private val mRectF = RectF()
    private var progress: Int = 0

    /**
     * 设置进度
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        mProgressPaint.color = 0x7FFFFFFF
        mBorderPaint!!.color = -0x1
        invalidate()
    }

    /**
     * 加载失败，进度和边框改为红色
     */
    public fun loadError() {
        invalidate()
        mProgressPaint.color = 0x7FED445C
        mBorderPaint!!.color = -0x12BBA4

    }

    init {
        mProgressPaint.color = 0x7FFFFFFF
        mProgressPaint.isAntiAlias = true
        mBorderPaint = Paint()
        // The border is 2 dp thick, converted to pixels by the screen density.
        mBorderPaint!!.strokeWidth = 2 * resources.displayMetrics.density
        mBorderPaint!!.color = -0x1
        mBorderPaint!!.isAntiAlias = true
        mBorderPaint!!.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        val mWidth = width
        val mHeight = height
        // The radius is 90% of half the width, so a width of 100 gives a radius of 45 and the ring
        // stays inside. Height only sets the center.
        val radius = (mWidth / 2 * 0.9).toInt()

        val centerX = mWidth / 2
        val centerY = mHeight / 2
        mRectF.left = (centerX - radius).toFloat()
        mRectF.top = (centerY - radius).toFloat()
        mRectF.right = (centerX + radius).toFloat()
        mRectF.bottom = (centerY + radius).toFloat()

        //开始角度
        val start = -90f

        // The sweep uses integer math: progress 25 sweeps 90 degrees and 33 sweeps 118. Using the
        // center draws a pie wedge rather than an arc.
        canvas.drawArc(mRectF, start, (progress * 360 / 100).toFloat(), true, mProgressPaint)
        canvas.drawArc(mRectF, 0f, 360f, false, mBorderPaint!!)

    }
}
