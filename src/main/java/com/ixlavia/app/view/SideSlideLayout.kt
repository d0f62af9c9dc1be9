/*
 * Lays out one content child inside the padded area and places side panels just outside it, then
 * slides the whole view by scrolling so that one panel at a time comes into sight. onLayout
 * records the reachable extent in bound, and every later scroll is measured against it. Touch
 * events go through a GestureDetector whose listener decides which panel is open at touch-down,
 * locks the drag to one axis, moves the view with scrollBy, and on release picks a target for
 * scrollTo(Direction). scrollTo starts an animation on the shared Scroller, which computeScroll
 * then runs frame by frame.
 */
package com.ixlavia.app.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Scroller
import com.ixlavia.app.R
import kotlin.math.abs

class SideSlideLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    // Scrollable extent: the content area widened by every side panel laid out around it
    private val bound = Rect()
    private val scroller = Scroller(context)
    private val listeners = Listeners()
    private val gestureDetector = GestureDetector(context, listeners)

    // Panels get negative or past-the-edge coordinates, so they only show once the view scrolls.
    // Example: width 1080, no padding, a 300 wide LEFT panel gives cl = -300 and bound.left =
    // -300; a 300 wide RIGHT panel gives cl = 1080 and bound.right = 1380.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val pl = paddingStart
        val pt = paddingTop
        val pr = r - l - paddingEnd
        val pb = b - t - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val params = child.layoutParams as LayoutParams
            val cw = child.measuredWidth
            val ch = child.measuredHeight

            val cl: Int
            val ct: Int
            val cr: Int
            val cb: Int
            when (params.direction) {
                Direction.NON -> {
                    cl = pl + params.marginStart
                    ct = pt + params.topMargin
                    cr = cl + cw
                    cb = ct + ch
                    // This resets the whole extent, so the NON child must come before the side
                    // panels in child order, or their earlier widening is discarded.
                    bound.set(pl, pt, pr, pb)
                }
                Direction.LEFT -> {
                    cl = -cw - params.marginEnd
                    ct = pt + params.topMargin
                    cr = cl + cw
                    cb = ct + ch
                    bound.left = bound.left.coerceAtMost(cl - params.marginStart)
                }
                Direction.TOP -> {
                    cl = pl + params.marginStart
                    ct = -ch - params.bottomMargin
                    cr = cl + cw
                    cb = ct + ch
                    bound.top = bound.top.coerceAtMost(ct - params.topMargin)
                }
                Direction.RIGHT -> {
                    cl = pr + params.marginStart
                    ct = pt + params.topMargin
                    cr = cl + cw
                    cb = ct + ch
                    bound.right = bound.right.coerceAtLeast(cr + params.marginEnd)
                }
                Direction.BOTTOM -> {
                    cl = pl + params.marginStart
                    ct = pb + params.topMargin
                    cr = cl + cw
                    cb = ct + ch
                    bound.bottom = bound.bottom.coerceAtLeast(cb + params.bottomMargin)
                }
            }
            child.layout(cl, ct, cr, cb)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        // Settle the drag when the finger lifts, even without a fling
        if (event.action == MotionEvent.ACTION_UP) listeners.onFling(null, event, 0F, 0F)
        return handled
    }

    // Each frame moves to the scroller's current position and invalidates again, which triggers
    // the next computeScroll until the animation ends.
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams {
        // Smart casts pick the matching constructor, so MarginLayoutParams keep their margins. The
        // direction always starts as NON.
        return if (lp is MarginLayoutParams) LayoutParams(lp)
        else if (lp is LayoutParams) LayoutParams(lp)
        else LayoutParams(lp)
    }

    // Returning false makes ViewGroup convert foreign params through generateLayoutParams when a
    // child is added.
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    // The target is absolute, and the other axis goes back to 0. RIGHT aligns the view's right
    // edge with bound.right: with bound.right 1380 and width 1080, scrollX ends at 300. The
    // animation lasts 420 ms.
    fun scrollTo(direction: Direction) {
        val (dx, dy) = when (direction) {
            Direction.NON -> -scrollX to -scrollY
            Direction.LEFT -> bound.left - scrollX to -scrollY
            Direction.TOP -> -scrollX to bound.top - scrollY
            Direction.RIGHT -> bound.right - scrollX - width to -scrollY
            Direction.BOTTOM -> -scrollX to bound.bottom - scrollY - height
        }
        scroller.startScroll(scrollX, scrollY, dx, dy, 420)
        invalidate()
    }

    // The ordinals must match the integer values of the XML attribute, because the LayoutParams
    // constructor looks a direction up by ordinal.
    enum class Direction {
        NON, LEFT, TOP, RIGHT, BOTTOM;

        fun isVertical() = this == TOP || this == BOTTOM
        fun isHorizontal() = this == LEFT || this == RIGHT
    }

    // Holds the state of one gesture: locate is the panel open at touch-down, and the four flags
    // are the axis and sign locked on the first drag step. Only onFling clears them.
    private inner class Listeners : GestureDetector.SimpleOnGestureListener() {
        private var locate = Direction.NON
        private var toLeft = false
        private var toTop = false
        private var toRight = false
        private var toBottom = false

        private fun isVertical() = toTop || toBottom
        private fun isHorizontal() = toLeft || toRight

        /**
         * A position that is only partly scrolled matches no case, so locate keeps its previous
         * value.
         */
        override fun onDown(e: MotionEvent): Boolean {
            when {
                scrollX == 0 && scrollY == 0 -> locate = Direction.NON
                scrollY == 0 && scrollX <= bound.left -> locate = Direction.LEFT
                scrollY == 0 && scrollX + width >= bound.right -> locate = Direction.RIGHT
                scrollX == 0 && scrollY <= bound.top -> locate = Direction.TOP
                scrollX == 0 && scrollY + height >= bound.bottom -> locate = Direction.BOTTOM
            }
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return callOnClick()
        }

        /**
         * dx and dy are distances from the previous event, so dx < 0 means the finger moved right
         * and scrollX falls toward the left panel. A horizontal drag is refused while a TOP or
         * BOTTOM panel is open, and the same holds the other way round.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // This keeps an enclosing scroller from taking the gesture until onFling releases it.
            parent?.requestDisallowInterceptTouchEvent(true)
            calculateScrollDirection(dx, dy)
            when {
                !locate.isVertical() && isHorizontal() -> {
                    val disX = dx.toInt().run {
                        // The step is clamped so scrollX stays within [bound.left, bound.right -
                        // width]. Example: scrollX -250, bound.left -300, dx -80 gives -50, and
                        // the view stops at -300.
                        coerceIn(bound.left - scrollX, bound.right - scrollX - width)
                    }
                    scrollBy(disX, 0)
                }
                !locate.isHorizontal() && isVertical() -> {
                    val disY = dy.toInt().run {
                        coerceIn(bound.top - scrollY, bound.bottom - scrollY - height)
                    }
                    scrollBy(0, disY)
                }
            }
            return true
        }

        /**
         * Runs only until a direction is locked. On an exact tie, where abs(dx) == abs(dy), all
         * flags stay false and the next step tries again.
         */
        private fun calculateScrollDirection(dx: Float, dy: Float) {
            if (toLeft || toRight || toTop || toBottom) return
            abs(dx).run {
                val diffHorizontal = this > abs(dy)
                val diffVertical = this < abs(dy)
                toTop = diffVertical && dy < 0
                toBottom = diffVertical && dy > 0
                toLeft = diffHorizontal && dx < 0
                toRight = diffHorizontal && dx > 0
            }
        }

        /**
         * Velocities are in pixels per second, positive when the finger moves right or down, and
         * 200 is the threshold. With a panel open, a fast swipe away from it closes it, and
         * anything else restores the panel. From NON, a fast swipe toward a panel opens it.
         * Example: locate LEFT, toRight, svx -350 scrolls to NON.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, svx: Float, svy: Float): Boolean {
            if (!toLeft && !toTop && !toRight && !toBottom) return false
            when (locate) {
                Direction.TOP -> {
                    when {
                        toBottom && svy <= -200 -> scrollTo(Direction.NON)
                        else -> scrollTo(Direction.TOP)
                    }
                }
                Direction.LEFT -> {
                    when {
                        toRight && svx <= -200 -> scrollTo(Direction.NON)
                        else -> scrollTo(Direction.LEFT)
                    }
                }
                Direction.RIGHT -> {
                    when {
                        toLeft && svx >= 200 -> scrollTo(Direction.NON)
                        else -> scrollTo(Direction.RIGHT)
                    }
                }
                Direction.BOTTOM -> {
                    when {
                        toTop && svy >= 200 -> scrollTo(Direction.NON)
                        else -> scrollTo(Direction.BOTTOM)
                    }
                }
                Direction.NON -> {
                    when {
                        toTop -> when {
                            svy >= 200 -> scrollTo(Direction.TOP)
                            else -> scrollTo(Direction.NON)
                        }
                        toLeft -> when {
                            svx >= 200 -> scrollTo(Direction.LEFT)
                            else -> scrollTo(Direction.NON)
                        }
                        toRight -> when {
                            svx <= -200 -> scrollTo(Direction.RIGHT)
                            else -> scrollTo(Direction.NON)
                        }
                        toBottom -> when {
                            svy <= -200 -> scrollTo(Direction.BOTTOM)
                            else -> scrollTo(Direction.NON)
                        }
                    }
                }
            }
            // This chain sets all four flags to false, which ends the lock so the next gesture can
            // choose its axis again.
            toTop = false
            toLeft = toTop
            toRight = toLeft
            toBottom = toRight
            parent?.requestDisallowInterceptTouchEvent(false)
            return true
        }
    }

    class LayoutParams : FrameLayout.LayoutParams {
        var direction = Direction.NON

        @JvmOverloads
        constructor(width: Int, height: Int, gravity: Int = -1) : super(width, height, gravity)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            // The attribute is read at index 0 with a default of 0, which is NON. A value outside
            // 0..4 makes first throw NoSuchElementException.
            context.obtainStyledAttributes(attrs, R.styleable.SideSlideLayout_Layout).run {
                val index = getInt(0, 0)
                direction = Direction.values().first { it.ordinal == index }
                recycle()
            }

        }

        constructor(layoutParams: ViewGroup.LayoutParams) : super(layoutParams)
        constructor(layoutParams: ViewGroup.MarginLayoutParams) : super(layoutParams)
        constructor(layoutParams: FrameLayout.LayoutParams) : super(layoutParams)
    }
}
