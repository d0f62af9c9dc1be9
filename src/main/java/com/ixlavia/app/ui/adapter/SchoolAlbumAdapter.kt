/*
 * Renders album entries as cells. Each cell has a thumbnail loaded from the picture or video URL,
 * a play marker for non-picture entries, the entry name, its like count and a liked or not-liked
 * icon.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.base.GlideApp

class SchoolAlbumAdapter :
    BaseQuickAdapter<CategoryContentBean, BaseViewHolder>(R.layout.item_school_album) {
    override fun convert(holder: BaseViewHolder, item: CategoryContentBean) {
        // Only a type code of PIC is treated as a picture; any other code, or a null type, goes
        // down the video path and shows the play marker.
        if (item.type?.code == "PIC") {
            if (item.pic.isNullOrEmpty()) {
                holder.setImageResource(R.id.rivAlbum, R.mipmap.app_default_image)
            } else {
                // Empty URLs set the default image directly. For non-empty ones, fallback covers a
                // null model and error covers a failed load, both with the same default image.
                GlideApp.with(context)
                    .load(item.pic)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView<ImageView>(R.id.rivAlbum))
            }
        } else {
            if (item.video.isNullOrEmpty()) {
                holder.setImageResource(R.id.rivAlbum, R.mipmap.app_default_image)
            } else {
                GlideApp.with(context)
                    .load(item.video)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView<ImageView>(R.id.rivAlbum))
            }
        }

        if(item.type?.code=="PIC"){
            holder.setGone(R.id.ivPlay,true)
        }else{
            holder.setGone(R.id.ivPlay,false)
        }


        holder.setText(R.id.tvAlbumName, item.name)
        holder.setText(R.id.tvLikeNum, item.thumbs)


        // Only thumbed equal to 1 shows the selected like icon; any other value shows the
        // unselected one.
        if (item.thumbed == 1) {
            holder.setImageResource(R.id.ivAlbumLike, R.mipmap.icon_nice_selected2)
        } else {
            holder.setImageResource(R.id.ivAlbumLike, R.mipmap.icon_nice_selected)
        }


    }

}
