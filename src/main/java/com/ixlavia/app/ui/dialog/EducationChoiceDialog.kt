/*
 * Shows the given education entries as a list in a bottom popup. Tapping an entry posts that
 * entry's value as a String on "education_choice" and closes the popup. Cancel closes it without
 * posting anything.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.data.bean.DictDetailBean
import com.ixlavia.app.ui.adapter.EducationChoiceAdapter
import com.ixlavia.easyjourney.R
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

/**
 * The educations list may be null. It is handed to the adapter unchanged in onCreate.
 */
class EducationChoiceDialog(context: Context, private val educations:List<DictDetailBean>?) : BottomPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        //recyclerView
        val educationChoiceAdapter=EducationChoiceAdapter()
        //item点击
        educationChoiceAdapter.setOnItemClickListener { adapter, view, position ->
            LiveEventBus
                .get("education_choice",String::class.java)
                .post(educationChoiceAdapter.getItem(position).value)
            // Dismiss comes after the post, so the value is read from the adapter while the tapped
            // position is still valid.
            dismiss()
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter=educationChoiceAdapter
            addItemDecoration(CustomDecoration(context,CustomDecoration.VERTICAL_LIST,R.drawable.diver_1,false,false,0,0))
        }
        // The data is set after the adapter and divider are attached to the RecyclerView.
        educationChoiceAdapter.setList(educations)
        //关闭
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

    }
    override fun getImplLayoutId() = R.layout.dialog_education_choice
}
