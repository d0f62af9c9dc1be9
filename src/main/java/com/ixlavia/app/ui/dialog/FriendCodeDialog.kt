/*
 * A centred dialog showing the current user's name, ID, avatar and a friend QR code. All of these
 * are filled from the LiveData returned by UserInfo2Case. The popup itself is passed as the
 * lifecycle owner, so later emissions repaint the views while it is observed.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.db.UserInfo2Case
import com.ixlavia.base.GlideApp
import com.lxj.xpopup.core.CenterPopupView
import com.makeramen.roundedimageview.RoundedImageView
import com.yzq.zxinglibrary.encode.CodeCreator

class FriendCodeDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_friend_code
    }

    override fun onCreate() {
        super.onCreate()
        UserInfo2Case().getUserInfo2().observe(this, Observer {
            // A null emission is ignored and leaves whatever was shown last.
            it ?: return@Observer
            if (!it.realName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvFriendName).text = it.realName.toString()
            } else {
                // Without a real name, the label becomes the prefix plus the last four characters
                // of mobile, so 13800001234 gives 用户1234. If mobile is also empty, the label is
                // left unchanged.
                if (!it.mobile.isNullOrEmpty()) {
                    val namePostfix =
                        it.mobile?.substring(it.mobile!!.length - 4)
                    findViewById<TextView>(R.id.tvFriendName).text = "用户$namePostfix"
                }
            }

            findViewById<TextView>(R.id.tvFriendId).text = "ID:" + it.mobile

            if (!it.avatar.isNullOrEmpty()) {
                GlideApp.with(context).load(it.avatar).fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(findViewById<RoundedImageView>(R.id.rivFriendHead))
            } else {
                findViewById<RoundedImageView>(R.id.rivFriendHead).setImageResource(R.mipmap.app_default_image)
            }

            // The QR payload is the text addFriend- followed by mobile. It is drawn 250dp square,
            // converted to pixels, with no logo bitmap.
            val bitmap = CodeCreator.createQRCode("addFriend-" + it.mobile, SizeUtils.dp2px(250f), SizeUtils.dp2px(250f), null)
            findViewById<RoundedImageView>(R.id.ivCode).setImageBitmap(bitmap)
        })
    }
}
