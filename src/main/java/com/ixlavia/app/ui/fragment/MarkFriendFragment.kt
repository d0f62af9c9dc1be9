/*
 * Lets the user set an alias and, optionally, a system group for one friend through the NIM friend
 * service. newInstance packs the account, avatar, name and content into arguments, and the lazy
 * fields read them back. initData asks the view model for the group list, and startObserve appends
 * it to systems. The grouping picker records an index, and the done button sends the alias and
 * group together.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.GroupingSystemBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.vm.AcceptFriendViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MarkFriendFragment : BaseVMFragment<AcceptFriendViewModel>(){

	companion object {
		/**
		 * Null values are stored as they are, so the lazy fields return null and the views show
		 * empty text or the default avatar.
		 */
		fun newInstance(friendAccount:String?,avatar:String?,name:String?,content:String?): MarkFriendFragment {
			val fragment = MarkFriendFragment()
			val bundle =  Bundle()
			bundle.putString("FriendAccount",friendAccount)
			bundle.putString("Avatar",avatar)
			bundle.putString("Name",name)
			bundle.putString("Content",content)
			fragment.arguments = bundle
			return fragment
		}
	}

	/**
	 * Lazy, so the arguments are read on first use, after newInstance has set them.
	 */
	private val mFriendAccount:String? by lazy { arguments?.getString("FriendAccount") }
	private val mAvatar:String? by lazy { arguments?.getString("Avatar") }
	private val mName:String? by lazy { arguments?.getString("Name") }
	private val mContent:String? by lazy { arguments?.getString("Content") }

	//用于存放系统分组的数据(查询列表)
	private val systems = arrayListOf<GroupingSystemBean>()

	//用户具体选择的某个分组的下标
	private var systemPosition = -1

	override fun setLayoutResId() = R.layout.fragment_accept_friend

	override fun initVM(): AcceptFriendViewModel {
		return getViewModel()
	}

	override fun startObserve() {
		// One emission may carry loading state, data, an error message and an error code at once,
		// so each branch is checked on its own.
		mViewModel.mGroupingStatus.observe(this, Observer { model->
			if(model.showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
			model.showSuccess?.let {
				val arrayList = it.EXIN_SYSTEM_GROUP_LIST
				// A missing or empty list leaves systems unchanged, and then the grouping picker
				// does nothing.
				if (!arrayList.isNullOrEmpty()) {
					systems.addAll(arrayList)
				}
			}
			model.showError?.let {
				showToast(it)
				dismissProgressDialog()
			}
			// Code 40001 logs the user out, and code 40008 posts true to handler_999.
			model.errorCode?.let {
				if (it == 40001) {
					LogoutUtils.logOut()
				}
			}
			model.errorCode?.let {
				if (it == 40008) {
					LiveEventBus.get("handler_999",Boolean::class.java).post(true)
				}
			}
		})

	}

	override fun initView() {

		requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
			// MarkFriendPopup observes this event and dismisses itself, and its dismissal removes
			// this fragment.
			LiveEventBus.get("do_popup_dismiss",Boolean::class.java).post(true)
		}

		if(!mAvatar.isNullOrEmpty()){
			GlideApp.with(requireContext())
				.load(mAvatar)
				.fallback(R.mipmap.app_default_image)
				.error(R.mipmap.app_default_image)
				.into(requireView().findViewById<RoundedImageView>(R.id.rivUserHead))
		}else{
			requireView().findViewById<RoundedImageView>(R.id.rivUserHead).setImageResource(R.mipmap.app_default_image)
		}

		requireView().findViewById<TextView>(R.id.tvUserName).text = mName
		requireView().findViewById<TextView>(R.id.tvUserMarks).text = mContent

		// The alias field starts with the friend's name, so saving without editing sets the alias
		// to that name.
		requireView().findViewById<XEditText>(R.id.etMark).setTextEx(mName)
		requireView().findViewById<XEditText>(R.id.etMark).setOnXTextChangeListener(object :XEditText.OnXTextChangeListener{
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

			}

			override fun afterTextChanged(s: Editable?) {
				// Shows the length against 20: typing Tom gives 3/20, and null or empty text gives
				// 0/20.
				val length = s?.length
				if (length != null && length != 0) {
					requireView().findViewById<TextView>(R.id.tvNumTip).text = "$length/20"
				} else {
					requireView().findViewById<TextView>(R.id.tvNumTip).text = "0/20"
				}

			}
		})

		//分组切换
		requireView().findViewById<RelativeLayout>(R.id.rlGrouping).setOnClickListener {
			if (systems.isEmpty()) {return@setOnClickListener}
			// Only non-empty labels are offered in the list.
			val arrayList = arrayListOf<String>()
			for (i in systems){
				if(!i.label.isNullOrEmpty()){
					arrayList.add(i.label!!)
				}
			}
			if(arrayList.isNotEmpty()){
				XPopup.Builder(requireContext()).asCenterList("请选择分组", arrayList.toTypedArray()){position,text ->
					systemPosition = position
					requireView().findViewById<TextView>(R.id.tvGroupingName).text = text
				}.show()
			}
		}


		requireView().findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
			marksFriend()
		}
	}

	override fun initData() {
		//查询系统分组
		val bodyList = arrayListOf(GroupingBody("EXIN_SYSTEM_GROUP_LIST"))
		mViewModel.getGrouping(bodyList)
	}

	//设置备注
	private fun marksFriend() {
		// Every callback path below dismisses this dialog.
		showProgressDialog("正在加载")
		val hashMap = HashMap<FriendFieldEnum, Any?>()
		// ALIAS is always sent. EXTENSION is sent only after a group was picked, as a map holding
		// that group's label under user_system_group.
		hashMap[FriendFieldEnum.ALIAS] = requireView().findViewById<XEditText>(R.id.etMark).textEx
		//设置分组
		if (systemPosition != -1){
			hashMap[FriendFieldEnum.EXTENSION] = hashMapOf("user_system_group" to systems[systemPosition].label)
		}
		val updateFriendFields = NIMClient.getService(FriendService::class.java)
			.updateFriendFields(mFriendAccount, hashMap)
		updateFriendFields.setCallback(object :RequestCallback<Void>{
			override fun onSuccess(p0: Void?) {
				dismissProgressDialog()
				// do_mark announces the update, then do_popup_dismiss closes the hosting popup.
				LiveEventBus.get("do_mark",Boolean::class.java).post(true)
				LiveEventBus.get("do_popup_dismiss",Boolean::class.java).post(true)
			}

			override fun onFailed(p0: Int) {
				// On failure or exception only the dialog closes, so the form stays open for
				// another try.
				dismissProgressDialog()
			}

			override fun onException(p0: Throwable?) {
				dismissProgressDialog()
			}
		})
	}



}
