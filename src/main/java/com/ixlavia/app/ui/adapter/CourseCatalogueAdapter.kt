/*
 * Shows a three-level course catalogue as an expandable node list, one provider per level, with
 * openType passed only to the third-level provider. setLearning marks one lesson as current and
 * rebinds the list; getLearning reads that mark back as a position.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.bean.CourseCatalogueThreeBean
import com.ixlavia.app.data.bean.CourseCatalogueTwoBean

class CourseCatalogueAdapter(openType : Int) : BaseNodeAdapter() {

    /**
     * Level one is full-span, so it takes a whole row in a grid layout; getItemType's 0, 1 and 2
     * must equal each provider's itemViewType.
     */
    init {
        addFullSpanNodeProvider(CourseCatalogueOneProvider())
        addNodeProvider(CourseCatalogueTwoProvider())
        addNodeProvider(CourseCatalogueThreeProvider(openType))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return when (node) {
            is CourseCatalogueOneBean -> {
                0
            }
            is CourseCatalogueTwoBean -> {
                1
            }
            is CourseCatalogueThreeBean -> {
                2
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Sets isLearning on every third-level node in data, true only where classroomId equals the
     * argument (null matches a null id), and returns the position of the last match, or 0 when
     * none matches.
     */
    fun setLearning(classroomId : String?) : Int {
        var learnPosition = 0
        data.forEach { baseNode ->
            if (baseNode is CourseCatalogueThreeBean) {
                if (baseNode.classroomId == classroomId){
                    baseNode.isLearning = true
                    learnPosition = this@CourseCatalogueAdapter.getItemPosition(baseNode)
                } else {
                    baseNode.isLearning = false
                }
            }
        }
        // Rebinds every row so the llLastLearn marker moves to the new lesson.
        this@CourseCatalogueAdapter.notifyDataSetChanged()
        return learnPosition
    }

    /**
     * Returns the position of the last node marked isLearning, or 0 when none is.
     */
    fun getLearning() : Int {
        var learnPosition = 0
        data.forEach { baseNode ->
            if (baseNode is CourseCatalogueThreeBean) {
                if (baseNode.isLearning){
                    learnPosition = this@CourseCatalogueAdapter.getItemPosition(baseNode)
                }
            }
        }
        return learnPosition
    }
}
