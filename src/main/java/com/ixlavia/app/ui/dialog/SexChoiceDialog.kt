/*
 * Bottom sheet for choosing sex. Tapping tvMan posts "1" and tapping tvWoman posts "2" on the
 * sex_choice LiveEventBus key, and either tap closes the sheet. Cancel closes it without posting
 * anything.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class SexChoiceDialog(context: Context) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()

        val tvMan = findViewById<TextView>(R.id.tvMan)
        val tvWoman = findViewById<TextView>(R.id.tvWoman)
        val tvCancel = findViewById<TextView>(R.id.tvCancel)

        tvMan.setOnClickListener {
            LiveEventBus.get("sex_choice", String::class.java).post("1")
            dismiss()
        }
        tvWoman.setOnClickListener {
            LiveEventBus.get("sex_choice", String::class.java).post("2")
            dismiss()
        }

        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sex_choice
    }

    /**
     * Caps the sheet's height at 180dp.
     */
    override fun getMaxHeight(): Int {
        return SizeUtils.dp2px(180f)
    }
}
