/*
 * Binds NimUserInfo members into rows with avatar and name. A tvSerialNumber label appears only on
 * rows whose layout position is a key in the map given to setGroupIndex. Because the keys are
 * positions, the map must match the current list and be set before the first bind.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class MyGroupTeamDetailFriendAdapter :
    BaseQuickAdapter<NimUserInfo, BaseViewHolder>(R.layout.item_my_group_team_detail_friend) {

    /**
     * Maps a layout position to the label text. It is null until setGroupIndex runs.
     */
    private var mGroupIndexMap: Map<Int, String>? = null

    fun setGroupIndex(map: Map<Int, String>) {
        // No refresh is triggered here, so rows already bound keep their old labels until they are
        // rebound.
        mGroupIndexMap = map
    }

    override fun convert(holder: BaseViewHolder, item: NimUserInfo) {
        val position = holder.layoutPosition
        // The !! throws if setGroupIndex has not run. Example: the map {0 to "A"} shows "A" on the
        // first row and hides the label on every other row.
        if (mGroupIndexMap!!.containsKey(position)) {
            val index = mGroupIndexMap!![position]
            holder.setGone(R.id.tvSerialNumber, false)
            holder.setText(R.id.tvSerialNumber, index.toString())
        } else {
            holder.setGone(R.id.tvSerialNumber, true)

        }
        holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.name)
        if (item.avatar.isNullOrEmpty()) {
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivFriendHead, R.mipmap.app_default_image)
        } else {
            GlideApp.with(context).load(item.avatar).fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.rivFriendHead))
        }
    }

}
