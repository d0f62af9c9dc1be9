/*
 * Shows QaAddFragment inside a bottom popup that is at most 80% of the screen height. The fragment
 * is added to the host activity's fragment manager in the R.id.content container of the popup
 * layout. It is added on create and again on show if a dismiss has removed it. The popup closes
 * when the fragment posts "qa_add_dismiss" or "qa_add_success".
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class QaAddPopup(context: Context, val studyTypeBean: StudyTypeBean?) : BottomPopupView(context) {
    private var qaAddFragment: QaAddFragment? = null

    /**
     * The two observers are registered with this popup as owner, so they stop together with it.
     */
    override fun onCreate() {
        super.onCreate()
        addQaAddFragment()
        LiveEventBus.get("qa_add_dismiss", Boolean::class.java).observe(this, Observer {
            dismiss()
        })
        LiveEventBus.get("qa_add_success", Boolean::class.java).observe(this, Observer {
            dismiss()
        })
    }

    /**
     * After a dismiss has cleared qaAddFragment, the next show adds a new fragment.
     */
    override fun onShow() {
        super.onShow()
        addQaAddFragment()
    }

    private fun addQaAddFragment() {
        // Guard so that onCreate followed by onShow does not add a second fragment.
        if (qaAddFragment != null) return
        val fragment = QaAddFragment.newInstance(studyTypeBean)
        qaAddFragment = fragment
        // The cast throws if the popup was built with a context that is not a BaseActivity.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager, fragment, R.id.content)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removes the fragment and clears the field, so a reopened popup starts with an empty
        // question.
        qaAddFragment?.let { FragmentUtils.remove(it) }
        qaAddFragment = null
    }

    override fun getMaxHeight(): Int {
        // For example, a screen 2000 px high gives a maximum of 1600 px.
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }

    override fun getImplLayoutId(): Int = R.layout.fragment_bottom_popup
}
