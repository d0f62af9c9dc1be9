/*
 * Binds third-level catalogue rows (view type 2) with a lesson type label, name, duration and,
 * only when openType is 1, learning progress; llLastLearn follows the isLearning flag set by
 * CourseCatalogueAdapter.setLearning.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseCatalogueThreeBean
import com.ixlavia.app.util.NumRegexUtils
import java.text.DecimalFormat
import kotlin.math.roundToInt

class CourseCatalogueThreeProvider(val openType : Int) : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.item_course_catalogue_three
    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as CourseCatalogueThreeBean
        // Type "1" is labelled "视频" and "2" is labelled "音频".
        if (entity.classroomType == "1"){
            helper.setText(R.id.tvClassType,"视频")
        } else if (entity.classroomType == "2"){
            helper.setText(R.id.tvClassType,"音频")
        }
        helper.setText(R.id.tvThree, entity.name)
        // The duration is formatted only when it passes NumRegexUtils.isNumber, and timeParse
        // reads it as milliseconds.
        if (!entity.classroomDuration.isNullOrEmpty()){
            if (NumRegexUtils.isNumber(entity.classroomDuration!!)){
                helper.setText(com.ixlavia.easyjourney.R.id.tvTime, timeParse(entity.classroomDuration!!.toLong()))
            }
        }
        if (openType == 1) {
            helper.setGone(R.id.tvProgress, false)
            // A missing value shows "未学习"; below 1.0 the first three characters of the raw string
            // are kept, e.g. "0.25" shows "已学习0.2%"; from 1.0 up one decimal is shown, e.g.
            // "45.67" gives "已学习45.7%" and "1" gives "已学习1.0%".
            if (entity.learnProcess.isNullOrEmpty()) {
                helper.setText(R.id.tvProgress, "未学习")
            } else {
                if (entity.learnProcess!!.toDouble() < 1.0) {
                    helper.setText(
                        R.id.tvProgress,
                        "已学习" + entity.learnProcess!!.take(3) + "%"
                    )
                } else {
                    helper.setText(
                        R.id.tvProgress,
                        "已学习" + DecimalFormat("#.0").format(entity.learnProcess!!.toDouble()) + "%"
                    )
                }
            }
        } else {
            helper.setGone(R.id.tvProgress, true)
        }
        if (entity.isLearning){
            helper.setGone(R.id.llLastLearn, false)
        } else {
            helper.setGone(R.id.llLastLearn, true)
        }
    }

    /**
     * Splits milliseconds into whole minutes and rounded remaining seconds, dropping any zero
     * part: 125400 gives 2 minutes and 5.4 rounded to 5 seconds, so "2分5秒"; 0 gives an empty
     * string.
     */
    private fun timeParse(duration: Long): String {
        var time = ""
        val minute = duration / 60000
        val seconds = (duration % 60000 / 1000.toFloat()).roundToInt().toLong()
        if (minute != 0L) {
            time += minute.toString() + "分"
        }
        if (seconds != 0L) {
            time += seconds.toString() + "秒"
        }
        return time
    }
}
