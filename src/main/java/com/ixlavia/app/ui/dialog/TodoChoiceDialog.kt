package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.ixlavia.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class TodoChoiceDialog(context: Context) : BottomPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val tvDone = findViewById<TextView>(R.id.tvDone)
        val tvUndo = findViewById<TextView>(R.id.tvUndo)
        // tvCancel resolves from the com.ixlavia.easyjourney R class, while the other ids come from
        // com.ixlavia.app.R.
        val tvCancel = findViewById<TextView>(com.ixlavia.easyjourney.R.id.tvCancel)
        val tvDo = findViewById<TextView>(R.id.tvDo)
        tvDone.setOnClickListener {
            // tvDone sends 1 and tvUndo sends 2. Each post happens before dismiss, so the value is
            // sent while the popup is closing.
            LiveEventBus.get("todo_choice", Int::class.java).post(1)
            dismiss()
        }
        tvUndo.setOnClickListener {
            LiveEventBus.get("todo_choice", Int::class.java).post(2)
            dismiss()
        }
        // tvCancel and tvDo only close the popup, so listeners get no event and cannot tell these
        // two choices apart.
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvDo.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_todo_choice
    }
}
