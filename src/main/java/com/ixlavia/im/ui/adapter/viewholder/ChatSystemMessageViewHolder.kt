/*
 * Holds the views of one system-message row, each looked up once when the holder is built. Binding
 * code can then set the category, time, icon, content, tip and button without searching the layout
 * again.
 */
package com.ixlavia.im.ui.adapter.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlavia.im.R
import com.ixlavia.im.view.WebImageView

class ChatSystemMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val categoryText: TextView = itemView.findViewById(R.id.categoryText)
    val time: TextView = itemView.findViewById(R.id.time)
    val icon: WebImageView = itemView.findViewById(R.id.icon)
    val content: TextView = itemView.findViewById(R.id.content)
    val tipText: TextView = itemView.findViewById(R.id.tipText)
    val handleButton: Button = itemView.findViewById(R.id.handleButton)
}
