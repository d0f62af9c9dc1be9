/*
 * Draws a divider drawable between RecyclerView items and reserves room for it. The constructor
 * loads the drawable, builds a white fill paint and checks the orientation. getItemOffsets leaves
 * a gap of the divider's size next to each item. onDraw then paints the divider into that gap for
 * each attached child, taking the vertical or horizontal path from the stored orientation. Left
 * and right insets shrink the vertical divider, and the white paint fills the uncovered ends.
 */
package com.ixlavia.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R

/**
 * 使用线性布局对列表项进行分割
 */
class CustomDecoration(val context: Context, val orientation: Int = VERTICAL_LIST,
                                                 val drawable: Int = R.drawable.diver_1, val hasBottom:Boolean=false,val hasTop:Boolean=true
                                                 ,val insetLeft:Int=0,val insetRight:Int=0) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable
    private var mOrientation: Int = 0
    /**
     * White fill, used only when an inset is set, so the uncovered ends of the divider are not
     * transparent.
     */
    private var paint :Paint
    companion object {
        const val HORIZONTAL_LIST = LinearLayout.HORIZONTAL
        const val VERTICAL_LIST = LinearLayout.VERTICAL
    }

    init {
        mDivider = context.resources.getDrawable(drawable)
        paint = Paint().apply {
            this.color = ContextCompat.getColor(this@CustomDecoration.context,R.color.white)
            this.style= Paint.Style.FILL
            this.isAntiAlias = true
        }
        setOrientation()
    }



    /**
     * 设置分割线方向
     */
    private fun setOrientation() {
        // Any value other than the two list constants fails at construction, before anything is
        // drawn.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw IllegalArgumentException("invalid orientation")
        }
        mOrientation = orientation
    }

    /**
     * 绘制分割线
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        // Stops before the last attached child, so no divider follows it; with 3 children,
        // dividers are drawn after indices 0 and 1.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right = left + mDivider.intrinsicHeight
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        var childCount = parent.childCount
        // Unless hasBottom is set, the last attached child gets no divider, although
        // getItemOffsets still reserves space below it. With no children the count becomes -1, and
        // the loop does not run.
        if(!hasBottom)
        {
            childCount--
        }
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starts below the child's bottom margin, inside the gap reserved by getItemOffsets.
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider.intrinsicHeight
            // With an inset, the white rectangle covers the full width and the narrower divider is
            // drawn over it. For example, a width of 1080, zero padding and insetLeft 32 show
            // white from 0 to 32 and the divider from 32 to 1080.
            if(insetLeft<=0&&insetRight<=0)
            {
                mDivider.setBounds(left, top, right, bottom)
            }else{
                c.drawRect(left.toFloat(),top.toFloat(),right.toFloat(),bottom.toFloat(),paint)
                mDivider.setBounds(left+insetLeft, top, right-insetRight, bottom)
            }
            mDivider.draw(c)
        }
    }

    /**
     * Vertical mode gives every item a bottom gap equal to the divider's intrinsic height, and
     * position 0 also gets a top gap when hasTop is set. For example, a 2 px divider gives the
     * first item 2 px above and below. Horizontal mode reserves the intrinsic width on the right.
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        if (mOrientation == VERTICAL_LIST) {
            if(itemPosition==0&&hasTop)
            {
                outRect.set(0,mDivider.intrinsicHeight,0,mDivider.intrinsicHeight)
            }else{
                outRect.set(0, 0, 0, mDivider.intrinsicHeight)
            }
        } else {
            outRect.set(0, 0, mDivider.intrinsicWidth, 0)
        }
    }

}
