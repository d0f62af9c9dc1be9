/*
 * Fills each company row with its name, its total and a logo taken from the first appendix entry's
 * URL. When that entry or its URL is missing, the default image is shown.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CompanyListBean
import com.ixlavia.base.GlideApp

class AddressBookEnterpriseAdapter :
    BaseQuickAdapter<CompanyListBean, BaseViewHolder>(R.layout.item_address_book_enterprise) {
    override fun convert(holder: BaseViewHolder, item: CompanyListBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvEnterpriseName, item.name)
        holder.setText(com.ixlavia.easyjourney.R.id.tvEnterpriseNum, item.total)
        // With no appendix the default image is shown.
        if (!item.appendixList.isNullOrEmpty()) {
            // Only the first appendix entry is used; an empty URL sets the default image with no
            // Glide request.
            if (item.appendixList[0].url.isNullOrEmpty()) {
                holder.setImageResource(com.ixlavia.easyjourney.R.id.rivEnterpriseHead, R.mipmap.app_default_image)
            } else {
                GlideApp.with(context).load(item.appendixList[0].url)
                    .fallback(R.mipmap.app_default_image).error(R.mipmap.app_default_image)
                    .into(holder.getView(com.ixlavia.easyjourney.R.id.rivEnterpriseHead))
            }
        } else {
            // Clearing the view cancels any Glide load still pending on this recycled view, so
            // that load cannot later replace the default image set next.
            GlideApp.with(context).clear(holder.getView<android.widget.ImageView>(com.ixlavia.easyjourney.R.id.rivEnterpriseHead))
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivEnterpriseHead, R.mipmap.app_default_image)
        }
    }
}
