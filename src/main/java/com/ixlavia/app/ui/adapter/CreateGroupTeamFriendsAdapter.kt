/*
 * Lists friends for group creation with a checkbox on each row. The first row of each group shows
 * a group label, and each row shows a display name chosen from alias, then name, then account,
 * plus an avatar. mGroupIndexMap maps a layout position to its group label and must be supplied
 * through setGroupIndex before rows bind. Selection is kept in each TeamFriendBean's isCheck and
 * read back with getChecked.
 */
package com.ixlavia.app.ui.adapter

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TeamFriendBean
import com.ixlavia.base.GlideApp

import java.util.ArrayList

class CreateGroupTeamFriendsAdapter : BaseQuickAdapter<TeamFriendBean, BaseViewHolder>(R.layout.item_create_group_team_friends) {

    /**
     * Keyed by adapter layout position. A key marks the first row of a group, and its value is the
     * label shown there.
     */
    private var mGroupIndexMap: Map<Int, String>? = null

    fun setGroupIndex(map: Map<Int, String>) {
        mGroupIndexMap = map
    }

    override fun convert(holder: BaseViewHolder, item: TeamFriendBean) {
        item.friendInfo?.userInfo?.let { userInfo ->
            // 查找当前位置是否为分组的首个位置,是的话显示分组序号,否则隐藏
            val position = holder.layoutPosition
            // Throws if setGroupIndex was never called, since the map is force-unwrapped. For
            // example, the map {0: "A", 5: "B"} shows A on row 0 and B on row 5, and hides the
            // label on rows 1 to 4.
            if (mGroupIndexMap!!.containsKey(position)) {
                val index = mGroupIndexMap!![position]
                holder.setGone(R.id.tvSerialNumber, false)
                holder.setText(R.id.tvSerialNumber, "$index")
            } else {
                holder.setGone(R.id.tvSerialNumber, true)
            }

            val alias = item.friendInfo!!.alias
            if (alias.isNullOrEmpty()) {
                //没有备注名
                if (item.friendInfo!!.userInfo!!.name.isEmpty()) {
                    // 用户没有设置用户名，则用户账号显示
                    holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.friendInfo!!.userInfo!!.account)
                } else {
                    // 用户设置了用户名
                    holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.friendInfo!!.userInfo!!.name)
                }
            } else {
                // 有备注名，直接显示备注名
                holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.friendInfo!!.alias)
            }

            // A null or empty avatar skips Glide and shows the default image; otherwise a failed
            // load falls back to the same image.
            if (!item.friendInfo!!.userInfo!!.avatar.isNullOrEmpty()) {
                GlideApp.with(context)
                        .load(item.friendInfo!!.userInfo!!.avatar)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(holder.getView(com.ixlavia.easyjourney.R.id.rivFriendHead))
            } else {
                holder.setImageResource(com.ixlavia.easyjourney.R.id.rivFriendHead, R.mipmap.app_default_image)
            }
        }

        // The checkbox is set outside the userInfo block, so it follows isCheck even on rows
        // without user info.
        holder.getView<AppCompatCheckBox>(com.ixlavia.easyjourney.R.id.checkBox).isChecked = item.isCheck
    }

    /**
     * Toggles the flag at position and redraws every row so that row's checkbox follows.
     */
    fun setChecked(position: Int) {
        data[position].isCheck = !data[position].isCheck
        notifyDataSetChanged()
    }

    /**
     * Returns the checked beans in list order, in a new list.
     */
    fun getChecked(): List<TeamFriendBean> {
        val list = ArrayList<TeamFriendBean>()
        data.forEach {
            if (it.isCheck) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Toggles every row whose friend account equals account and redraws after each match. Rows
     * with a null friendInfo never match.
     */
    fun setAccountCheck(account: String) {
        data.forEach {
            if (it.friendInfo?.account == account) {
                it.isCheck = !it.isCheck
                notifyDataSetChanged()
            }
        }
    }
}
