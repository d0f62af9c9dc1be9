/*
 * All the changes happen in init: the last-update time is turned off and the accent colour is set
 * to the grey 666666.
 */
package com.ixlavia.app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.scwang.smart.refresh.header.ClassicsHeader

/**
 * The app's pull-to-refresh header: the classic arrow and text in the app's grey, without the
 * last-update time line.
 */
class CustomRefreshHeader
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : ClassicsHeader(context, attrs) {
    init {
        setEnableLastTime(false)
        setAccentColor(Color.parseColor("#666666"))
    }
}
