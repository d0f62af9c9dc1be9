/*
 * Shows MarkFriendFragment inside a bottom popup capped at 370dp. The fragment is added to the
 * host activity's fragment manager in R.id.content on create, removed on dismiss, and added again
 * on the next show. A do_popup_dismiss event, which the fragment posts, closes the popup.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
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

	private var markFriendFragment: Fragment? = null

	override fun onCreate() {
		super.onCreate()
		addMarkFriendFragment()
		LiveEventBus.get("do_popup_dismiss",Boolean::class.java).observe(this){
			dismiss()
		}
	}

	override fun onShow() {
		super.onShow()
		// onCreate has already added the fragment on first show. After a dismiss, reopening adds a
		// new instance here.
		if (markFriendFragment == null) addMarkFriendFragment()
	}

	override fun onDismiss() {
		super.onDismiss()
		markFriendFragment?.let { FragmentUtils.remove(it) }
		markFriendFragment = null
	}

	private fun addMarkFriendFragment() {
		val fragment = MarkFriendFragment.newInstance(friendAccount,avatar,name,content)
		// The cast throws unless the popup's context is a BaseActivity.
		FragmentUtils.add((context as BaseActivity).supportFragmentManager,
			fragment,
			R.id.content)
		markFriendFragment = fragment
	}

	override fun getImplLayoutId() = R.layout.fragment_bottom_popup
	override fun getMaxHeight(): Int = SizeUtils.dp2px(370F)

}
