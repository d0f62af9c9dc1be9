/*
 * Feeds a JDFoldLayout. setNewData replaces the word list and calls notifyChanged, and the layout
 * then rebuilds every tag through getCount and getView.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlavia.app.view.JDFoldLayout

/** The search history words as grey rounded tags in a [JDFoldLayout]. */
class SearchHistoryAdapter : JDFoldLayout.Adapter() {

    private val data: MutableList<String> = mutableListOf()

    fun setNewData(list: List<String>?) {
        data.clear()
        // A null list leaves no tags, and empty strings are dropped, so every tag has text.
        if (list != null) data.addAll(list.filter { it.isNotEmpty() })
        notifyChanged()
    }

    override fun getCount(): Int = data.size

    /**
     * Builds a new TextView on each call, with sizes in dp times density; at density 3 the padding
     * is 36 by 15 pixels and the corner radius is 42.
     */
    override fun getView(parent: ViewGroup, position: Int): View {
        val density = parent.resources.displayMetrics.density
        return TextView(parent.context).apply {
            text = data[position]
            textSize = 13f
            setTextColor(Color.parseColor("#666666"))
            setPadding((12 * density).toInt(), (5 * density).toInt(), (12 * density).toInt(), (5 * density).toInt())
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#F5F5F5"))
                cornerRadius = 14 * density
            }
        }
    }
}
