/*
 * Looks up every view of a recent conversation row once and exposes each as a plain Java field
 * through @JvmField, so Java and Kotlin parsers can set them directly. Views a binding leaves
 * untouched keep the state of the row they showed before recycling, so whoever fills the row sets
 * each view it needs, such as the badge or the muted marks.
 */
package com.ixlavia.im.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.im.R

/**
 * One row of the recent conversations list (item_recent_message); the message parsers fill it in
 * displayItemRecentMessageView.
 */
class RecentChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @JvmField val textHead: ImageView = itemView.findViewById(R.id.textHead)
    @JvmField val name: TextView = itemView.findViewById(R.id.name)
    @JvmField val time: TextView = itemView.findViewById(R.id.time)
    @JvmField val preview: TextView = itemView.findViewById(R.id.preview)
    @JvmField val badge: TextView = itemView.findViewById(R.id.badge)
    /** Small dot over the avatar: new messages in a muted group. */
    @JvmField val redDot: View = itemView.findViewById(R.id.reddot)
    /** Bell-off mark of a muted group. */
    @JvmField val iconNotifyOff: ImageView = itemView.findViewById(R.id.icon_notify_off)
}
