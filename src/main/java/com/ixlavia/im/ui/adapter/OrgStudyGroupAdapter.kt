/*
 * Shows each study group as one label joining its name with its user count in full-width brackets;
 * "Team A" with 5 users becomes "Team A（5）".
 */
package com.ixlavia.im.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.StudyGroupBean

class OrgStudyGroupAdapter: BaseQuickAdapter<StudyGroupBean, BaseViewHolder>(R.layout.item_org_study_group) {
    override fun convert(holder: BaseViewHolder, item: StudyGroupBean) {
        holder.setText(R.id.tvStudyGroupName, item.groupName + "（" + item.userCount + "）")
    }

}
