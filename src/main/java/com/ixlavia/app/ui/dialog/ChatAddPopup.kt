/*
 * Shows a bubble menu attached to a view, with three entries: create team, add friend and scan.
 * The first two entries open their screen when getLoginState() is true. Otherwise they open a
 * login screen chosen by the APP manifest placeholder. Scan only posts a to_do_scan event for
 * whatever observes that key. Every entry dismisses the popup after acting.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.LinearLayout
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.AddFriendActivity
import com.ixlavia.app.ui.CloudPhoneLoginActivity
import com.ixlavia.app.ui.CreateGroupTeamActivity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getLoginState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BubbleAttachPopupView

class ChatAddPopup(context: Context) : BubbleAttachPopupView(context) {
    /**
     * This value is read once per popup instance. The value 3 selects CloudPhoneLoginActivity, and
     * any other value selects PhoneLoginActivity.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    override fun getImplLayoutId(): Int {
        return R.layout.layout_chat_add_popup
    }

    override fun onCreate() {
        super.onCreate()
        setBubbleBgColor(0xFFFFFFFF.toInt()) //设置气泡颜色
        val llCreateTeam = findViewById<LinearLayout>(R.id.llCreateTeam)
        val llAddFriend = findViewById<LinearLayout>(R.id.llAddFriend)
        val llScan = findViewById<LinearLayout>(R.id.llScan)

        llCreateTeam.setOnClickListener {
            if (getLoginState()) {
                ActivityUtils.startActivity(CreateGroupTeamActivity::class.java)
            } else {
                if (appType == 3) {
                    ActivityUtils.startActivity(CloudPhoneLoginActivity::class.java)
                } else {
                    ActivityUtils.startActivity(PhoneLoginActivity::class.java)
                }
            }
            dismiss()
        }

        llAddFriend.setOnClickListener {
            if (getLoginState()) {
                ActivityUtils.startActivity(AddFriendActivity::class.java)
            } else {
                if (appType == 3) {
                    ActivityUtils.startActivity(CloudPhoneLoginActivity::class.java)
                } else {
                    ActivityUtils.startActivity(PhoneLoginActivity::class.java)
                }
            }
            dismiss()
        }

        llScan.setOnClickListener {
            // The popup starts no scan itself; the Boolean true is only a signal for observers of
            // to_do_scan.
            LiveEventBus.get("to_do_scan", Boolean::class.java).post(true)
            dismiss()
        }
    }
}
