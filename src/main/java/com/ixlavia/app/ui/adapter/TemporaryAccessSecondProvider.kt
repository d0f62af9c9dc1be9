/*
 * Draws the type-1 nodes of TemporaryAccessAdapter as item_temporary_access rows showing a
 * TemporaryBean's university name, logo and project name.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.base.GlideApp
import com.ixlavia.easyjourney.R

class TemporaryAccessSecondProvider : BaseNodeProvider() {
    /**
     * This provider is used only for nodes of type 1, which getItemType assigns to TemporaryBean.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = com.ixlavia.app.R.layout.item_temporary_access

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast would throw ClassCastException for any other node; it holds because only
        // TemporaryBean nodes get type 1.
        val beanSecond = item as TemporaryBean
        helper.setText(com.ixlavia.easyjourney.R.id.tvCollegeName, beanSecond.universityName)
            if (!beanSecond.logo.isNullOrEmpty()) {
                GlideApp.with(context).load(beanSecond.logo)
                    .fallback(com.ixlavia.app.R.mipmap.app_default_image)
                    .error(com.ixlavia.app.R.mipmap.app_default_image)
                    .into(helper.getView<ImageView>(R.id.ivCollegeHead))
            }
            helper.setText(com.ixlavia.easyjourney.R.id.tvCollegeTip, beanSecond.projectName)
    }
}
