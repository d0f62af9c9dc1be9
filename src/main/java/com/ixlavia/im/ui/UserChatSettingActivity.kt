/*
 * Shows chat settings for one friend: a round letter avatar, the friend's name, an add button that
 * opens a bottom popup, and four rows that open ChatSearchActivity. The friend id and name come
 * from extras written by startActivity. Each row passes the same id with a different first
 * argument and a fixed last argument of 1. initData is empty, so all setup happens in initView.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.ui.fragment.FragmentBottomPopup
import com.ixlavia.im.view.TextDrawable
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class UserChatSettingActivity : BaseActivity() {

    /**
     * Read lazily from extras; both are null when the extras or keys are missing.
     */
    private val mFriendId by lazy { intent.extras?.getString("FriendId") }
    private val mFriendName by lazy { intent.extras?.getString("FriendName") }

    override fun setLayoutId(): Int = R.layout.activity_user_chat_setting


    override fun initView(savedInstanceState: Bundle?) {

        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }

        // The avatar is built only when the name has at least one character, using its first one;
        // for example "Lena" gives a blue round "L". Otherwise the ImageView keeps its layout
        // default.
        if (!mFriendName.isNullOrEmpty()) {
            val drawable = TextDrawable.builder().buildRound(
                mFriendName!![0].toString(),
                Color.BLUE
            )
            findViewById<ImageView>(R.id.textHead).setImageDrawable(drawable)
        }

        // Assigned even when null, which leaves the text empty.
        findViewById<TextView>(R.id.tvUserName).text = mFriendName

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            //选择功能弹窗
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .enableDrag(false).isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(FragmentBottomPopup(this))
                .show()
        }

        findViewById<LinearLayout>(R.id.llMessage).setOnClickListener {
            // The four rows differ only in the first argument: 0, 1, 2 and 3 for the message,
            // file, media and link rows in that order. A null friend id is passed through
            // unchanged.
            ChatSearchActivity.startActivity(this, 0, mFriendId, 1)
        }

        findViewById<LinearLayout>(R.id.llFile).setOnClickListener {
            ChatSearchActivity.startActivity(this, 1, mFriendId, 1)
        }

        findViewById<LinearLayout>(R.id.llMedia).setOnClickListener {
            ChatSearchActivity.startActivity(this, 2, mFriendId, 1)
        }

        findViewById<LinearLayout>(R.id.llLink).setOnClickListener {
            ChatSearchActivity.startActivity(this, 3, mFriendId, 1)
        }

    }

    override fun initData() {
    }

    companion object {
        /**
         * Both values may be null; Bundle.putString stores a null value as given.
         */
        fun startActivity(context: Context, friendId: String?, friendName: String?) {
            val intent = Intent(context, UserChatSettingActivity::class.java)
            val bundle = Bundle()
            bundle.putString("FriendId", friendId)
            bundle.putString("FriendName", friendName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
