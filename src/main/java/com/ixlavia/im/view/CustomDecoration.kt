/*
 * Draws divider drawables between RecyclerView items and reserves matching space for them.
 * getItemOffsets pushes each item down in a vertical list or right in a horizontal one by the
 * divider's intrinsic size. onDraw then paints the divider into that gap, just past the child's
 * bottom or right margin. The constructor loads the drawable and the fill paint and then checks
 * the orientation, so an invalid value fails when the decoration is built.
 */
package com.ixlavia.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.im.R

class CustomDecoration(
    val context: Context,
    val orientation: Int = VERTICAL_LIST,
    val drawable: Int = R.drawable.diver_1,
    val hasBottom: Boolean = false,
    val hasTop: Boolean = true,
    val insetLeft: Int = 0,
    val insetRight: Int = 0,
) : RecyclerView.ItemDecoration() {

    companion object {
        /**列表 横向*/
        const val HORIZONTAL_LIST = LinearLayout.HORIZONTAL

        /**列表 纵向*/
        const val VERTICAL_LIST = LinearLayout.VERTICAL
    }

    //列表布局的方向
    private var mOrientation = 0

    private var mDivider: Drawable
    private var paint: Paint

    init {
        // Uses the Resources overload that takes no theme, so the drawable is resolved without the
        // context theme.
        mDivider = context.resources.getDrawable(drawable)

        paint = Paint()
        paint!!.color = ContextCompat.getColor(context, R.color.white)
        paint!!.style = Paint.Style.FILL
        paint!!.isAntiAlias = true

        setOrientation()
    }

    /**
     * 设置列表方向
     */
    private fun setOrientation() {
        // Only the two LinearLayout constants are accepted; any other value throws here, from
        // init.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw IllegalArgumentException("invalid orientation")
        }
        mOrientation = orientation
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childSize = parent.childCount
        // Stops before the last attached child, so the right-most visible item gets no divider.
        for (i in 0 until childSize - 1) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + layoutParams.rightMargin
            // The width of a horizontal divider is taken from intrinsicWidth, the same
            // space that getItemOffsets reserves.
            val right = left + mDivider.intrinsicWidth
            //在RecyclerView的画布上划出分割线
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)

        }
    }

    /**
     * 绘制纵向 item 分割线（实际上是矩形）
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // childCount counts attached views only; with hasBottom false the last one is skipped,
        // e.g. 5 children give dividers under children 0 to 3.
        val childSize = parent.childCount- if (!hasBottom) 1 else 0
        for (item in 0 until childSize) {
            val child = parent.getChildAt(item)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + layoutParams.bottomMargin
            val bottom = top + mDivider.intrinsicHeight
            // With an inset, the full row width is first filled with the white paint and the
            // divider is drawn narrower on top, so the inset ends show white.
            if (insetLeft > 0 || insetRight > 0) {
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                mDivider.setBounds(left+insetLeft, top, right-insetRight, bottom)
            }else{
                mDivider.setBounds(left, top, right, bottom)
            }
            mDivider.draw(c)
        }
    }

    /**
     * 由于Divider也有长宽高，每一个Item需要向下或者向右偏移
     * mOrientation VERTICAL_LIST/HORIZONTAL_LIST
     * 纵向列表且hasTop为true时，第一个item顶部也需要偏移
     */
    override fun getItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        parent: RecyclerView
    ) {
        if (mOrientation == VERTICAL_LIST) {
            if (itemPosition == 0 && hasTop) {
                // Kotlin's indexed set calls Rect.set(left, top, right, bottom); the first item
                // gets both a top and a bottom gap of the divider height.
                outRect[0, mDivider.intrinsicHeight, 0] = mDivider.intrinsicHeight
            } else {
                outRect[0, 0, 0] = mDivider.intrinsicHeight
            }

        } else {
            // Horizontal lists only reserve space on the right, matching drawHorizontal.
            outRect[0, 0, mDivider.intrinsicWidth] = 0
        }
    }
}
