/*
 * Supplies AddImageView's add cell as a view holder over the inflated custom_add_view layout;
 * binding is empty, so it never changes by position.
 */
package com.ixlavia.app.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import me.simple.view.AddImageView

class CustomAddView: AddImageView.AddViewDelegate<CustomAddView.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup): VH {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent still
        // supplies layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.custom_add_view, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int, addImageView: AddImageView) {

    }

    class VH(itemView: View): RecyclerView.ViewHolder(itemView)
}
