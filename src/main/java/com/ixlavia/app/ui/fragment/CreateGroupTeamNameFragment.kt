/*
 * Keeps a group-name field with a length counter shown as n/20 in tvNumTip. On Done, it posts the
 * entered text on the do_create_group_team bus, and an empty name instead shows a toast and posts
 * nothing. initData and startObserve do no work.
 */
package com.ixlavia.app.ui.fragment

import android.text.Editable
import android.widget.TextView
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CreateGroupTeamNameViewModel
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CreateGroupTeamNameFragment : BaseVMFragment<CreateGroupTeamNameViewModel>() {
    override fun setLayoutResId() = R.layout.fragment_create_group_team_name

    override fun initVM(): CreateGroupTeamNameViewModel = getViewModel()

    override fun initView() {
        view?.findViewById<XEditText>(R.id.etGroupName)?.setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // A null or zero length both show 0/20; the counter only reports the length and sets
            // no limit on the field.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length
                if (length != null && length != 0)
                    view?.findViewById<TextView>(R.id.tvNumTip)?.text = "${length}/20"
                else
                    view?.findViewById<TextView>(R.id.tvNumTip)?.text = "0/20"
            }
        })

        // Reads the text with getTextEx twice, once for the check and once for the post; only an
        // empty result is rejected.
        view?.findViewById<SuperButton>(R.id.sbDone)?.setOnClickListener {
            val groupName = view?.findViewById<XEditText>(R.id.etGroupName)?.getTextEx()
            if (groupName?.isEmpty() == true) {
                showToast("请输入群聊名称")
                return@setOnClickListener
            }
            LiveEventBus.get(
                "do_create_group_team",
                String::class.java
            ).post(view?.findViewById<XEditText>(R.id.etGroupName)?.getTextEx())
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
    }
}
