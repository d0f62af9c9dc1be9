/*
 * Shows a centered consent popup with a text block, two red linked titles and two buttons. Tapping
 * a title opens CustomWebActivity with a URL taken from string resources. Agreeing closes the
 * popup, calls setPolicy(true) and posts true on the "policy_agree" bus channel. Disagreeing
 * closes it and opens PolicyConfirmDialog instead. The popup's size is capped to a share of the
 * app screen.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.graphics.Color
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.base.BaseActivity
import com.ixlavia.base.setPolicy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView
import com.sflin.csstextview.CSSTextView

/**
 * 隐私权限弹窗
 */
class PolicyDialog(context: Context) : CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val tvDisagree = findViewById<SuperButton>(R.id.tvDisagree)
        val tvAgree = findViewById<SuperButton>(R.id.tvAgree)
        val tvPrivacy = findViewById<CSSTextView>(R.id.tvPrivacy)
        tvDisagree?.let {
            it.setOnClickListener {
                dismiss()
                val dialog = PolicyConfirmDialog(context)
                dialog.cancelable(false)
                dialog.cancelableOnTouchOutside(false)
                // The context must be a BaseActivity here, because any other Context makes this
                // cast throw ClassCastException.
                dialog.showInActivity(context as BaseActivity)
            }
        }
        tvAgree?.let {
            it.setOnClickListener {
                dismiss()
                setPolicy(true)
                LiveEventBus.get("policy_agree", Boolean::class.java).post(true)
            }
        }
        tvPrivacy.text = "我们依据最新的监管要求更新了《隐私政策》及《服务协议》（点击链接更新后的详细内容），特向您说明如下："
        // Each phrase passed here is copied from the text set above. Its block opens
        // CustomWebActivity with the matching URL resource.
        tvPrivacy.setTextArrColor("《隐私政策》", Color.RED) {
            CustomWebActivity.startActivity(context, context.resources.getString(R.string.url_privacy));
        }
        tvPrivacy.setTextArrColor("《服务协议》", Color.RED) {
            CustomWebActivity.startActivity(context, context.resources.getString(R.string.url_use));
        }
    }

    override fun getMaxWidth(): Int {
        // 90% of the app screen width, with the fraction dropped: 1080 px gives 972.
        return (ScreenUtils.getAppScreenWidth()*0.9).toInt()
    }

    override fun getMaxHeight(): Int {
        // 80% of the app screen height: 2340 px gives 1872.
        return (ScreenUtils.getAppScreenHeight()*0.8).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_policy
    }
}
