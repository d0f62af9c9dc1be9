/*
 * Collects a new group name, checks it, and passes it on through LiveEventBus instead of saving
 * it. Cancel posts true on "handler_group_dismiss", and confirm posts the name on
 * "handler_group_change".
 */
package com.ixlavia.im.ui.fragment

import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.im.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText

class GroupNameFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_group_name
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            LiveEventBus.get("handler_group_dismiss", Boolean::class.java).post(true)
        }
        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            val groupName =
                requireView().findViewById<XEditText>(R.id.etGroupName)
                    .getTextEx()
            // An empty name, or one longer than 16 characters, shows a toast and posts nothing. A
            // name of exactly 16 characters is accepted.
            if (groupName.isEmpty()) {
                showToast("请输入群名称")
                return@setOnClickListener
            }
            if(groupName.length>16){
                showToast("群名称必须小于16个字")
                return@setOnClickListener
            }
            // The keyboard is hidden only after the name has passed both checks.
            KeyboardUtils.hideSoftInput(requireActivity())
            LiveEventBus.get("handler_group_change", String::class.java).post(groupName)
        }
    }

    override fun initData() {
    }
}
