/*
 * Shows a centered, non-cancelable dialog that asks the user to confirm a call-type switch.
 * show(type) picks the message by comparing type with NECallType.AUDIO, then renderRootView wires
 * the accept and reject buttons so each one reports that same type to onPositive or onNegative and
 * then dismisses. Only then is the window shown. Subclasses may override renderRootView and
 * show(type), but the no-argument show is final.
 */
package com.netease.yunxin.nertc.ui.utils

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.netease.yunxin.kit.call.p2p.model.NECallType
import com.netease.yunxin.nertc.ui.R
import com.netease.yunxin.nertc.ui.databinding.ViewSwitchCallTypeTipDialogBinding

open class SwitchCallTypeConfirmDialog(
    activity: Activity,
    val onPositive: (type: Int) -> Unit,
    val onNegative: (type: Int) -> Unit,
) : Dialog(activity, R.style.BottomDialogTheme) {

    /**
     * Inflated on first use; show(type) reaches it before onCreate runs, and onCreate then reuses
     * the same instance as the content view.
     */
    private val binding by lazy {
        ViewSwitchCallTypeTipDialogBinding.inflate(LayoutInflater.from(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window ->
            window.decorView.setPadding(dip2Px(20, context), 0, dip2Px(20, context), 0)
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        setContentView(binding.root)
        // Back press and outside taps do nothing, so the dialog closes only through the two
        // buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    protected open fun renderRootView(rootView: View?, type: Int) {
        if (rootView == null) {
            return
        }
        binding.tvTipAccept.setOnClickListener {
            onPositive.invoke(type)
            dismiss()
        }
        binding.tvTipReject.setOnClickListener {
            onNegative.invoke(type)
            dismiss()
        }
    }

    final override fun show() {
        super.show()
    }


    open fun show(type: Int) {
        // Keeps a second call from rebinding the listeners with a different type while the first
        // prompt is still visible.
        if (isShowing) {
            return
        }
        binding.tvTipContent.setText(
            if (type == NECallType.AUDIO) {
                R.string.ui_dialog_switch_call_type_content_audio
            } else {
                R.string.ui_dialog_switch_call_type_content_video
            }
        )

        renderRootView(binding.root, type)
        // Errors from showing the window are printed and not rethrown.
        try {
            show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        if (!isShowing) {
            return
        }
        // Errors from closing the window are swallowed silently.
        try {
            super.dismiss()
        } catch (e: Throwable) {
        }
    }
}
