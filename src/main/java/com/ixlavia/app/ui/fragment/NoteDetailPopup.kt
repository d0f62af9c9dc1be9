/*
 * A bottom-sheet popup that hosts a NoteDetailFragment for the given note and study context,
 * capped at 80 percent of screen height. onCreate adds the fragment into R.id.content through the
 * activity's fragment manager, which requires the context to be a BaseActivity. It then listens
 * for the fragment's close and delete events to dismiss itself, and onDismiss removes the fragment
 * again.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseNodesBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class NoteDetailPopup(
    context: Context,
    private val nodesBean: CourseNodesBean?,
    private val studyTypeBean: StudyTypeBean?
) : BottomPopupView(context) {
    /**
     * The fragment is created once per popup, so the same instance is added in onCreate and
     * removed in onDismiss.
     */
    private val noteFragment = NoteDetailFragment.newInstance(nodesBean, studyTypeBean)

    override fun onCreate() {
        super.onCreate()
        FragmentUtils.add(
            (context as BaseActivity).supportFragmentManager,
            noteFragment,
            R.id.content
        )
        LiveEventBus.get("close_note_success", Boolean::class.java).observe(this) { dismiss() }
        LiveEventBus.get("del_note_success", Boolean::class.java).observe(this) { dismiss() }
    }

    override fun onDismiss() {
        super.onDismiss()
        FragmentUtils.remove(noteFragment)
    }

    //自定义的布局
    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    //指定最大高度，0.8倍的屏幕高度
    override fun getMaxHeight(): Int {
        // For example, a screen 2000 pixels high gives a cap of 1600, truncated toward zero.
        return (ScreenUtils.getScreenHeight() * .8f).toInt()
    }
}
