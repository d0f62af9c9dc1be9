/*
 * Shows a bottom popup with a close icon and two share rows. A tap on a row becomes an Int posted
 * on a LiveEventBus channel, and openType picks that channel. The caller fixes openType when it
 * builds the popup, and each of the values 1 to 5 has its own key. The first row posts 0 and the
 * second row posts 1, while the close icon only dismisses.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixlavia.easyjourney.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

/**
 * openType is read in 1..5. Any other value makes both rows dismiss without posting anything.
 */
class WeChatShareDialog (context: Context, private val openType: Int):BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return com.ixlavia.app.R.layout.dialog_wechat_share
    }


    override fun onCreate() {
        super.onCreate()
        // The ivClose id comes from the imported com.ixlavia.easyjourney R class. The layout and the
        // two share rows use com.ixlavia.app.R.
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        val wechatShare = findViewById<LinearLayout>(com.ixlavia.app.R.id.llWechatShare)
        val wechatFriendShare = findViewById<LinearLayout>(com.ixlavia.app.R.id.llWechatFriendShare)

        ivClose.setOnClickListener {
            dismiss()
        }

        wechatShare.setOnClickListener {
            dismiss()
            // 1 uses "wechat_share", and each n in 2..5 uses "wechat_share" followed by n. For
            // example, openType 3 posts 0 here on "wechat_share3".
            if (openType == 1){
                LiveEventBus.get("wechat_share", Int::class.java).post(0)
            } else if (openType == 2){
                LiveEventBus.get("wechat_share2", Int::class.java).post(0)
            } else if (openType == 3){
                LiveEventBus.get("wechat_share3", Int::class.java).post(0)
            } else if (openType == 4){
                LiveEventBus.get("wechat_share4", Int::class.java).post(0)
            } else if (openType == 5){
                LiveEventBus.get("wechat_share5", Int::class.java).post(0)
            }
        }

        wechatFriendShare.setOnClickListener {
            dismiss()
            // The key choice is the same as for the first row, but the payload is 1, so openType 3
            // posts 1 on "wechat_share3".
            if (openType == 1){
                LiveEventBus.get("wechat_share", Int::class.java).post(1)
            } else if (openType == 2){
                LiveEventBus.get("wechat_share2", Int::class.java).post(1)
            } else if (openType == 3){
                LiveEventBus.get("wechat_share3", Int::class.java).post(1)
            } else if (openType == 4){
                LiveEventBus.get("wechat_share4", Int::class.java).post(1)
            } else if (openType == 5){
                LiveEventBus.get("wechat_share5", Int::class.java).post(1)
            }
        }
    }
}
