/*
 * Supplies the cells of an AddImageView image picker. Each cell is inflated from a layout, and
 * Glide loads the image path into it, showing a default image on error or a null path. The delete
 * button removes that path from the AddImageView, then posts the same path as a String on the
 * feed_back_del LiveEventBus channel.
 */
package com.ixlavia.app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.jeremyliao.liveeventbus.LiveEventBus
import me.simple.view.AddImageView

/**
 * 评论图片勾选控件Item
 */
class CustomItemView : AddImageView.ItemViewDelegate<CustomItemView.VH>(){
    override fun onCreateViewHolder(parent: ViewGroup): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_item_view, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, path: String, addImageView: AddImageView) {
        GlideApp.with(holder.itemView).load(path).error(R.mipmap.app_default_image).fallback(R.mipmap.app_default_image)
            .into(holder.ivCover)

        // Each bind sets a new listener that holds this path, so a recycled holder deletes the
        // path it was last bound to.
        holder.ivDel.setOnClickListener {
            addImageView.removeItem(path)
            LiveEventBus.get("feed_back_del",String::class.java).post(path)
        }
    }

    class VH(itemView: View): RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        val ivDel: ImageView = itemView.findViewById(R.id.ivDel)
    }

}
