/*
 * Fills each item_education_choice row by setting the entry's text into tvEducation; the entry's
 * other fields are not displayed.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.DictDetailBean

/**
 * 学历选择：字典 GLOBAL_EDUCATION 的条目，显示 text。
 */
class EducationChoiceAdapter : BaseQuickAdapter<DictDetailBean, BaseViewHolder>(R.layout.item_education_choice) {

    override fun convert(holder: BaseViewHolder, item: DictDetailBean) {
        holder.setText(R.id.tvEducation, item.text)
    }
}
