package com.ixlavia.app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlavia.app.util.BadgeLinearLayout

private const val DEFAULT_ICON_PADDING = 2

/**
 * The float sizes are dp values to convert with toDp; the icon padding is stored as an Int.
 */
private const val DEFAULT_TEXT_SIZE = 10f

private const val DEFAULT_ICON_SIZE = 24f

private const val DEFAULT_HEIGHT = 56f

// Treats this value as dp and returns the matching pixel size.
fun Float.toDp(context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics).toInt()

/**
 * A bottom bar of menu items, one BadgeLinearLayout per item (its icon over its title), each an
 * equal share of the width and DEFAULT_HEIGHT high; the selected item's title turns blue. The
 * animation a BottomMenu names (animName, a Lottie file) is not played: the build has no Lottie
 * library and no such asset, so the item shows its still icon.
 */
class LottieBottomNavbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val containerList = ArrayList<ViewGroup>()
    private var menu: List<BottomMenu> = emptyList()
    private var menuClickListener: IBottomClickListener? = null
    private var selectedIndex = 0
    private var itemGravity = Gravity.CENTER
    private val selectedColor = Color.parseColor("#FF1E88E5")
    private val normalColor = Color.parseColor("#FF999999")

    init {
        orientation = HORIZONTAL
    }

    fun setMenu(menu: List<BottomMenu>) {
        this.menu = menu
        removeAllViews()
        containerList.clear()
        val iconSize = DEFAULT_ICON_SIZE.toDp(context)
        menu.forEachIndexed { index, item ->
            val container = BadgeLinearLayout(context)
            container.orientation = VERTICAL
            container.gravity = itemGravity
            val icon = ImageView(context)
            icon.setImageResource(item.icon)
            icon.setPadding(DEFAULT_ICON_PADDING, DEFAULT_ICON_PADDING, DEFAULT_ICON_PADDING, DEFAULT_ICON_PADDING)
            container.addView(icon, LayoutParams(iconSize, iconSize))
            val title = TextView(context)
            title.text = item.title
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE.toDp(context).toFloat())
            container.addView(title)
            container.setOnClickListener { onMenuClick(index) }
            addView(container, LayoutParams(0, DEFAULT_HEIGHT.toDp(context), 1f))
            containerList.add(container)
        }
        setSelected(selectedIndex)
    }

    /** Marks the item at index as selected (an index outside the menu selects none). */
    fun setSelected(index: Int) {
        selectedIndex = index
        containerList.forEachIndexed { i, container ->
            container.isSelected = i == index
            (container.getChildAt(1) as TextView).setTextColor(if (i == index) selectedColor else normalColor)
        }
    }

    /** Icon and title sit at the top of each item rather than in its middle. */
    fun setNavbarPositionTop() {
        itemGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        containerList.forEach { (it as LinearLayout).gravity = itemGravity }
    }

    fun setMenuClickListener(listener: IBottomClickListener) {
        menuClickListener = listener
    }

    /** The items' containers in menu order; each is a BadgeLinearLayout. */
    fun getContainerList(): List<ViewGroup> = containerList

    /** An item whose overrideFragmentClick answers true handles the click itself: nothing is selected. */
    private fun onMenuClick(index: Int) {
        val item = menu[index]
        if (item.overrideFragmentClick?.invoke() == true) return
        setSelected(index)
        menuClickListener?.menuClicked(index, item.id)
    }
}
