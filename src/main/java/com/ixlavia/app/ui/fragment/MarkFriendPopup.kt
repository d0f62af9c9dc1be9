package com.ixlavia.app.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

/**
 * 自定义BottomPopup
 */
class MarkFriendPopup(context: Context,private val friendAccount:String?,private val avatar:String?,private val name:String?,private val content:String?):BottomPopupView(context) {

	override fun onCreate() {
		super.onCreate()
		// The context must be a BaseActivity, or this cast throws; the fragment fills R.id.content
		// inside the popup layout.
		FragmentUtils.add((context as BaseActivity).supportFragmentManager,
			MarkFriendFragment.newInstance(friendAccount,avatar,name,content),
			R.id.content)
		// Observing with this popup as lifecycle owner lets both the close button and a successful
		// save dismiss it.
		LiveEventBus.get("do_popup_dismiss",Boolean::class.java).observe(this){
			dismiss()
		}
	}

	override fun getImplLayoutId() = R.layout.fragment_bottom_popup
	override fun getMaxHeight(): Int = SizeUtils.dp2px(370F)

}
