/*
 * Paints a filled shape in the given colour through ShapeDrawable, then draws the text over it in
 * bold white, centred. The text size is derived from the current bounds on every draw. Instances
 * come only from Builder, which chooses the shape.
 */
package com.ixlavia.im.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape

/**
 * Round avatar stand-in for people and groups without a picture: a disc of the given colour with
 * the text (usually the first character of the name) centred on it in white, sized to the view.
 * Built as TextDrawable.builder().buildRound(text, color).
 */
class TextDrawable private constructor(private val text: String, color: Int, shape: Shape = OvalShape()) : ShapeDrawable(shape) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }

    init {
        paint.color = color
        paint.isAntiAlias = true
        // no size of its own, so that it fills its view: ImageView draws nothing of a 0 x 0 drawable
        intrinsicWidth = -1
        intrinsicHeight = -1
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        // Half the shorter side: 96 x 80 px bounds give 40 px text.
        textPaint.textSize = minOf(r.width(), r.height()) / 2f
        // ascent is negative, so this shifts the baseline down by half the glyph height. That
        // centres the text vertically instead of standing it on the centre line.
        val y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, r.exactCenterX(), y, textPaint)
    }

    /**
     * Created only through builder(), and each call returns a new drawable. buildRoundRect passes
     * eight equal radii, an x and a y for each corner.
     */
    class Builder internal constructor() {
        fun buildRound(text: String, color: Int): TextDrawable = TextDrawable(text, color)

        /** A rectangle with corners of the given radius (px) instead of a disc. */
        fun buildRoundRect(text: String, color: Int, radius: Int): TextDrawable =
            TextDrawable(text, color, RoundRectShape(FloatArray(8) { radius.toFloat() }, null, null))
    }

    companion object {
        /**
         * JvmStatic lets Java call TextDrawable.builder() without going through Companion.
         */
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
