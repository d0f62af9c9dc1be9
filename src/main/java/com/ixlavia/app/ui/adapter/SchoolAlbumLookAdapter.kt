/*
 * Shows album items as image tiles and tracks one selected item. convert uses the picture URL for
 * items whose type code is "PIC" and the video URL for every other item, including one with a null
 * type, while setCheck sets the selection flags and rebinds all rows.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.base.GlideApp

class SchoolAlbumLookAdapter : BaseQuickAdapter<CategoryContentBean, BaseViewHolder>(R.layout.item_school_album_look) {

    override fun convert(holder: BaseViewHolder, item: CategoryContentBean) {

        val isPic = item.type?.code == "PIC"

        if (isPic){
            //1.如果是视频，则显示视频的第一帧图片
            //2.如果是图片，则显示图片
            if (item.pic.isNullOrEmpty()){
                // An empty URL sets the default image directly instead of loading, so a recycled
                // view does not keep an older tile.
                holder.setImageResource(R.id.ivLook,R.mipmap.app_default_image)
            } else {
                GlideApp.with(context).load(item.pic).fallback(R.mipmap.app_default_image).error(R.mipmap.app_default_image)
                    .into(holder.getView(R.id.ivLook))
            }
        }else {
            if (item.video.isNullOrEmpty()) {
                holder.setImageResource(R.id.ivLook,R.mipmap.app_default_image)
            } else {
                GlideApp.with(context).load(item.video).fallback(R.mipmap.app_default_image).error(R.mipmap.app_default_image)
                    .into(holder.getView(R.id.ivLook))
            }
        }
    }

    fun setCheck(position : Int){
        // At most one item ends up checked; a position outside the list clears every flag.
        for (i in 0 until data.size){
            if (i == position) {
                data[i].isChecked = true
            }else {
                data[i].isChecked = false
            }
        }
        notifyDataSetChanged()
    }

}
