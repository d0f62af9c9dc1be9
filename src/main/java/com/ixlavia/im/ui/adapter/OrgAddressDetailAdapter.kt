/*
 * Shows an organization's contents as a mixed list of sub-organization rows and user rows, with
 * optional check marks for picking users. Type 1 rows bind OrgSecondBean with a letter avatar.
 * Type 2 rows bind OrgUserBean with a photo or letter avatar and a check icon. The check icon's
 * visibility is fixed by isShowCheck, and its image follows the bean's isChecked flag.
 * setSelectData marks users from a preset list, setUserChecked toggles one user, and both redraw
 * the whole list so convert re-reads isChecked.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgSecondBean
import com.ixlavia.im.data.bean.OrgUserBean
import com.ixlavia.im.view.TextDrawable

/**
 * @desc:  组织详情的适配器
 */
class OrgAddressDetailAdapter(private val isShowCheck: Boolean) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    /**
     * Each item's itemType must be 1 or 2 to find a layout here.
     */
    init {
        addItemType(1, R.layout.item_org_address_detail_org)
        addItemType(2, R.layout.item_org_address_detail_user)
    }

    /**
     * The branch follows the view type, so each item's itemType has to agree with its class for
     * the cast below to succeed.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            1 -> {
                // Organizations have no photo, so they always get a drawn letter, or 空 when the
                // name is empty.
                var bean = item as OrgSecondBean
                holder.setText(R.id.tvOrgName, bean.name)

                if (bean.name.isNullOrEmpty()) {
                    val drawable = TextDrawable.builder()
                        .buildRound("空", Color.BLUE)
                    holder.getView<ImageView>(R.id.ivOrgHead).setImageDrawable(drawable)
                } else {
                    val drawable = TextDrawable.builder()
                        .buildRound(bean.name[0].toString(), Color.BLUE)
                    holder.getView<ImageView>(R.id.ivOrgHead).setImageDrawable(drawable)
                }

            }

            2 -> {
                // The user avatar follows the same rule as elsewhere: a photo URL first, then the
                // first character of realName, then 空.
                var bean = item as OrgUserBean
                holder.setText(R.id.tvUserName, bean.realName)

                if (bean.avatar.isNullOrEmpty()) {
                    if (bean.realName.isNullOrEmpty()) {
                        val drawable = TextDrawable.builder()
                            .buildRound("空", Color.BLUE)
                        holder.getView<ImageView>(R.id.ivUserHead).setImageDrawable(drawable)
                    } else {
                        val drawable = TextDrawable.builder()
                            .buildRound(bean.realName[0].toString(), Color.BLUE)
                        holder.getView<ImageView>(R.id.ivUserHead).setImageDrawable(drawable)
                    }


                } else {
                    GlideApp.with(context).load(bean.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(holder.getView<ImageView>(R.id.ivUserHead))
                }

                //选择

                var ivCheck=holder.getView<ImageView>(R.id.ivCheck)
                // isShowCheck is fixed at construction, so every user row in one adapter either
                // shows or hides the check icon.
                if (isShowCheck){//选择状态
                    holder.setGone(R.id.ivCheck,false)
                }else{
                    holder.setGone(R.id.ivCheck,true)
                }

                // The icon image is set even when the icon is hidden, so it is already correct if
                // shown.
                if(bean.isChecked){
                    ivCheck.setImageResource(R.mipmap.app_check_n)
                }else{
                    ivCheck.setImageResource(R.mipmap.app_check_un)
                }


            }
        }
    }

    /**
     *  item 选中状态
     */
    fun setUserChecked(position:Int){

         // Toggles isChecked only on the row at position, which must be a user row or the cast
         // fails. A position outside the list changes nothing but still redraws.
         var size=data.size
         for (index in 0 until size){
             if(index==position){
                 (data[index] as OrgUserBean).isChecked=!(data[index] as OrgUserBean).isChecked
             }
         }
        // A full refresh rebinds every row, so the new icon appears.
        notifyDataSetChanged()

    }


    /**
     *  Init 为一开始选中的数据

     */
    fun setSelectData(selectData: MutableList<OrgUserBean>) {
         //遍历用户的时候 如果在选中的集合中  设置 true

        for (index in data){
            // Organization rows are skipped and keep no check state.
            if(index is OrgUserBean) {
                var isCheck=false
                // Users are matched by userId, not by object: with selected ids 5 and 9, a row
                // with userId 9 becomes checked and one with userId 3 unchecked.
                for (user in selectData){

                    if(user.userId==index.userId){//选中 设置true
                        isCheck=true
                        break
                    }
                }
                // Every user row is written, so users missing from selectData are cleared, not
                // left as they were.
                index.isChecked=isCheck
            }
        }

        // Redraws all rows once, after every flag has been set.
        notifyDataSetChanged()
    }

}
