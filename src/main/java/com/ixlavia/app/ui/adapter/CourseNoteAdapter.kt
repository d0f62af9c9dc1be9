/*
 * Binds paged course notes, showing the title as plain text and parsing the notes field as HTML so
 * its markup appears as styled text.
 */
package com.ixlavia.app.ui.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseNodesBean

class CourseNoteAdapter :
    BaseQuickAdapter<CourseNodesBean, BaseViewHolder>(R.layout.item_course_note), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CourseNodesBean) {
        holder.setText(R.id.tvNoteName, item.title)
        // The Html.FROM_HTML_MODE_COMPACT flag belongs to the API 24 overload of Html.fromHtml.
        holder.setText(R.id.tvNoteContent, Html.fromHtml(item.notes, Html.FROM_HTML_MODE_COMPACT))
    }
}
