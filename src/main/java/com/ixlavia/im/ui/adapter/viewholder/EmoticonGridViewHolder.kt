/*
 * Wraps one emoticon grid item view and keeps no child views.
 */
package com.ixlavia.im.ui.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmoticonGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
