/*
 * Renders the album category tabs: the first tab shows an icon in place of its name, and every
 * other tab shows its name with "相册" appended when missing. convert first sets visibility by
 * position, then restyles by the item's isChecked flag, and setCheck leaves at most one flag set
 * before rebinding every row.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolAlbumTabBean

class SchoolAlbumTabAdapter : BaseQuickAdapter<SchoolAlbumTabBean, BaseViewHolder>(R.layout.item_school_album_tab) {

    override fun convert(holder: BaseViewHolder, item: SchoolAlbumTabBean) {

        if (holder.layoutPosition == 0) {
            holder.setGone(R.id.ivTabOne, false)
            holder.setGone(R.id.tvTabName, true)
            holder.setText(R.id.tvTabName, item.categoryTabName)
        } else {
            holder.setGone(R.id.ivTabOne, true)
            holder.setGone(R.id.tvTabName, false)
            if (!item.categoryTabName.isNullOrEmpty()) {
                // A name already containing "相册" is shown as is, so "Sports" becomes "Sports相册"
                // while "Sports相册" stays unchanged.
                if ((item.categoryTabName?:"").contains("相册")) {
                    holder.setText(R.id.tvTabName, item.categoryTabName?:"-")
                } else {
                    holder.setText(R.id.tvTabName, (item.categoryTabName?:"-") + "相册")
                }
            }
        }

        // This block runs after the position block, so its visibility calls are the ones that
        // last; a selected tab also gets bold text unless it is row 0, plus the visible indicator
        // image.
        if (item.isChecked){
            if (holder.layoutPosition == 0) {
                holder.setGone(R.id.ivTabOne, false)
                holder.setGone(R.id.tvTabName, true)
                holder.getView<TextView>(R.id.tvTabName).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                holder.setGone(R.id.ivTabOne, true)
                holder.setGone(R.id.tvTabName, false)
                holder.getView<TextView>(R.id.tvTabName).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            holder.getView<ImageView>(R.id.ivTabImage).visibility = View.VISIBLE
        } else {
            holder.setGone(R.id.ivTabOne, true)
            holder.setGone(R.id.tvTabName, false)
            holder.getView<TextView>(R.id.tvTabName).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            // INVISIBLE rather than gone keeps the indicator's space, so a tab's size does not
            // change when the selection moves.
            holder.getView<ImageView>(R.id.ivTabImage).visibility = View.INVISIBLE
        }
    }

    fun setCheck(position : Int){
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
