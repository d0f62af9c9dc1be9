/*
 * Binds paged question records, each row showing the question title and only the first entry of
 * answerList.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.QuestionRecordBean

class CourseQaAdapter :
    BaseQuickAdapter<QuestionRecordBean, BaseViewHolder>(R.layout.item_course_qa), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: QuestionRecordBean) {
        holder.setText(R.id.tvProblem, item.title)
        // A null or empty answerList shows the fixed text "暂无回答" in place of an answer.
        if (!item.answerList.isNullOrEmpty()) {
            holder.setText(R.id.tvAnswer, item.answerList!![0].answer)
        } else {
            holder.setText(R.id.tvAnswer, "暂无回答")
        }
    }
}
