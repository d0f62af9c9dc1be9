/*
 * Edits passwordInput from the keypad grid of keyboardView: tapping a key position appends that
 * key's "name" value, and position 11 removes the last character.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_face_group_build.*

class FaceGroupBuildActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_face_group_build

    private var valueList: ArrayList<Map<String, String>>? = null

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        // The key list is taken from keyboardView once, here, and looked up by grid position on
        // every tap.
        valueList = keyboardView.valueList
        keyboardView.gridView
            .setOnItemClickListener { parent, view, position, id ->
                if (position < 11 && position != 9) {    //点击0~9按钮
                    var amount = passwordInput.text.toString()
                    amount += valueList?.get(position)?.get("name")
                    passwordInput.setText(amount)
                } else {
                    if (position == 11) {      //点击退格键
                        var amount = passwordInput.text.toString()
                        // A backspace on empty text does nothing; otherwise "123" becomes "12".
                        if (amount.isNotEmpty()) {
                            amount = amount.substring(0, amount.length - 1)
                            passwordInput.setText(amount)
                        }
                    }
                }
            }

    }

    // This screen has nothing to load.
    override fun initData() {

    }
}
