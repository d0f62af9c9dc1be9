/*
 * Binds a flat list that mixes organisation rows and user rows, choosing the layout from each
 * entity's item type and drawing either a round text badge or a loaded photo as the avatar. Check
 * state lives in each OrgUserBean's isChecked field. setUserChecked and setSelectData change that
 * field and then rebind every row, and convert reads it back to pick the check icon. The field and
 * the visible icon stay in step only while changes go through these two methods.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgSecondBean
import com.ixlavia.app.data.bean.OrgUserBean
import com.ixlavia.im.view.TextDrawable
import com.ixlavia.base.GlideApp

/**
 * isShowCheck is fixed at construction and decides, for every user row, whether the check mark
 * view is shown; the adapter starts with no data.
 */
class OrgAddressDetailAdapter(private val isShowCheck:Boolean) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    init {
        // Entities must report item type 1 for OrgSecondBean and 2 for OrgUserBean, because
        // convert casts by this type without checking.
        addItemType(1, R.layout.item_org_address_detail_org)
        addItemType(2, R.layout.item_org_address_detail_user)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {

        when (holder.itemViewType) {
            1 -> {
                val secondBean = item as OrgSecondBean
                holder.setText(R.id.tvOrgName, secondBean.name)

                if (secondBean.name.isNullOrEmpty()) {
                    val drawable =
                        TextDrawable.builder().buildRound("空", Color.BLUE)
                    holder.getView<ImageView>(R.id.ivOrgHead)
                        .setImageDrawable(drawable)
                } else {
                    // Badge text is the last two characters for names of three or more characters,
                    // else the whole name: a four-character name ABCD gives CD, and a
                    // two-character name stays as it is.
                    val avatar =
                        if (secondBean.name.length >= 3) secondBean.name.substring(
                            secondBean.name.length - 2,
                            secondBean.name.length
                        ) else secondBean.name
                    val drawable =
                        TextDrawable.builder().buildRound(avatar, Color.BLUE)
                    holder.getView<ImageView>(R.id.ivOrgHead)
                        .setImageDrawable(drawable)
                }

            }
            2 -> {
                val userBean = item as OrgUserBean

                holder.setText(R.id.tvUserName, userBean.realName)
                if (userBean.avatar.isNullOrEmpty()) {
                    if (userBean.realName.isNullOrEmpty()) {
                        val drawable =
                            TextDrawable.builder().buildRound("空", Color.BLUE)
                        holder.getView<ImageView>(R.id.ivUserHead)
                            .setImageDrawable(drawable)
                    } else {
                        val avatar =
                            if (userBean.realName.length >= 3) userBean.realName.substring(
                                userBean.realName.length - 2,
                                userBean.realName.length
                            ) else userBean.realName
                        val drawable =
                            TextDrawable.builder().buildRound(avatar, Color.BLUE)
                        holder.getView<ImageView>(R.id.ivUserHead)
                            .setImageDrawable(drawable)
                    }
                } else {
                    // A non-empty avatar URL is loaded with a circle crop instead of the text
                    // badge.
                    GlideApp.with(context)
                        .load(userBean?.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(holder.getView<ImageView>(R.id.ivUserHead))
                }

                val ivCheck: ImageView = holder.getView(R.id.ivCheck)
                // Visibility is set in both branches on every bind, so a recycled holder never
                // keeps the previous row's state.
                if(isShowCheck){
                    holder.setGone(R.id.ivCheck, false)
                }else{
                    holder.setGone(R.id.ivCheck, true)
                }

                if (userBean?.isChecked == true) {
                    ivCheck?.setImageResource(R.mipmap.app_check_n)
                } else {
                    ivCheck?.setImageResource(R.mipmap.app_check_un)
                }
            }

        }


    }


    /**
     * Flips isChecked only on the row at position, which must be a user row since the cast is
     * unchecked; a position outside the list changes nothing but still rebinds all rows.
     */
    fun setUserChecked(position: Int) {
        data?.let {
            for (i in 0 until it.size) {
                if(i==position){
                    val bean = it[i] as OrgUserBean
                    bean.isChecked = !bean.isChecked
                }
            }
        }

        notifyDataSetChanged()
    }

    //根据已选用户初始化选中状态
    fun setSelectData(selectData:List<OrgUserBean>){
        // Each user row becomes checked exactly when some selected bean has the same userId, so
        // rows not in selectData are cleared and an empty list unchecks all; organisation rows are
        // skipped.
        data.forEach {
            if(it is OrgUserBean){
                var checked = false
                selectData.forEach{s->
                    if(s.userId == it.userId){
                        checked = true
                    }
                }
                it.isChecked = checked
            }
        }
        notifyDataSetChanged()
    }

}
