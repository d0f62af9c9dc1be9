/*
 * Binds each OrgUserBean row to an avatar, a name taken from realName and a job title taken from
 * positionName. A missing avatar URL gets the default image straight away. Any other URL goes
 * through Glide, which shows that default image on fallback or error.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgUserBean
import com.ixlavia.base.GlideApp

class EnterpriseDetailUserAdapter : BaseQuickAdapter<OrgUserBean, BaseViewHolder>(R.layout.item_enterprise_secondary_user) {

    override fun convert(holder: BaseViewHolder, item: OrgUserBean) {
        if (item.avatar.isNullOrEmpty()){
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivUserHead, R.mipmap.app_default_image)
        }else{
            GlideApp.with(context)
                .load(item.avatar)
                .fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.rivUserHead))
        }
        // The name view comes from com.ixlavia.easyjourney.R, like the avatar view, while the job
        // view comes from com.ixlavia.app.R.
        holder.setText(com.ixlavia.easyjourney.R.id.tvUserName, item.realName)

        // Unlike the other views here, tvUserJob is resolved through com.ixlavia.app.R.
        holder.setText(R.id.tvUserJob, item.positionName)
    }
}
