/*
 * A FrameLayout that fills itself with an empty-state layout holding a tip text and an icon once
 * XML inflation finishes. It shows itself only while a given RecyclerView adapter has no items.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.im.R

class GlobalEmptyView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs, 0) {

    private lateinit var tips: TextView
    private lateinit var icon: ImageView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children are added here, so setTips and setIcon must not run before onFinishInflate,
        // or the lateinit fields throw.
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this)
        tips = findViewById(R.id.tips)
        icon = findViewById(R.id.icon)
    }

    fun setTips(@StringRes sid: Int) {
        tips.setText(sid)
    }

    fun setIcon(@DrawableRes resId: Int) {
        icon.setImageResource(resId)
    }

    fun toggle(adapter: RecyclerView.Adapter<*>) {
        // An itemCount of 0 makes the view VISIBLE; an itemCount of 3 sets GONE, so the view takes
        // no layout space.
        visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

}
