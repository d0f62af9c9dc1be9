package com.ixlavia.app.view

import android.content.Context
import android.util.TypedValue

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
