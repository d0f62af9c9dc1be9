/*
 * Edits the display name: the field is pre-filled from the cached user info. On confirm, a
 * non-empty name is posted on the "modify_name" channel and the screen closes. Nothing is saved
 * from this screen itself.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import com.ixlavia.app.R
import com.ixlavia.app.data.db.UserInfo2Case
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_user_name.*

/**
 * 修改名字
 */
class UserNameActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_user_name
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->

            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
            else if(action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                // An empty name shows a toast and keeps the screen open; otherwise the posted text
                // is read from etName.textEx at the moment the button is pressed.
                if (etName.textEx.isEmpty()) {

                    showToast("请先输入姓名")
                    return@setListener
                }


                LiveEventBus.get("modify_name", String::class.java).post(etName.textEx)

                finish()
            }
        }




        // Every non-null emission of the cached user info overwrites whatever is currently typed
        // in the field.
        UserInfo2Case().getUserInfo2().observe(this, Observer {

            if (it==null) return@Observer

            etName.setText(it.nickName)
        })


    }

    override fun initData() {
    }


}
