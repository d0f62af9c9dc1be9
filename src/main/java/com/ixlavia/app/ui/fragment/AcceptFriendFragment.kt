/*
 * Shows a pending friend request inside a popup and lets the user accept it with an alias and an
 * optional group. initData asks the view model for the grouping list, and startObserve appends its
 * EXIN_SYSTEM_GROUP_LIST entries to the shared systems list. The grouping row offers the labels
 * from that list and stores the chosen index in systemPosition. Tapping done first acknowledges
 * the request through the NIM FriendService, and only on success calls marksFriend, which writes
 * the alias and group and then posts bus events that close the popup, open a chat and refresh
 * conversations.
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
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.GroupingSystemBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.vm.AcceptFriendViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 通过好友申请
 */
class AcceptFriendFragment : BaseVMFragment<AcceptFriendViewModel>() {
    companion object {
        /**
         * Packs the four values under string keys that the lazy fields below read back; any of
         * them may be null.
         */
        fun newInstance(friendAccount: String?,
                        avatar: String?,
                        name: String?,
                        content: String?): AcceptFriendFragment {
            val fragment = AcceptFriendFragment()
            val bundle = Bundle()
            bundle.putString("FriendAccount", friendAccount)
            bundle.putString("Avatar", avatar)
            bundle.putString("Name", name)
            bundle.putString("Content", content)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read lazily on first use, so they reflect the arguments bundle set by newInstance; a missing
     * key or missing bundle gives null.
     */
    private val mFriendAccount: String? by lazy { arguments?.getString("FriendAccount") }
    private val mAvatar: String? by lazy { arguments?.getString("Avatar") }
    private val mName: String? by lazy { arguments?.getString("Name") }
    private val mContent: String? by lazy { arguments?.getString("Content") }

    /**
     * Filled from the grouping response; marksFriend reads an entry from it using systemPosition
     * as the index.
     */
    private val systems = mutableListOf<GroupingSystemBean>()
    /**
     * -1 means no group has been chosen, in which case marksFriend leaves the extension field out.
     */
    private var systemPosition: Int = -1

    override fun initVM(): AcceptFriendViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_accept_friend

    /**
     * The checks on each emission are independent, so a single state can toggle the dialog, add
     * groups, show an error and trigger a logout or bus event together.
     */
    override fun startObserve() {
        mViewModel.mGroupingStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            val mGroupingBean: GroupingBean? = it.showSuccess
            if (mGroupingBean != null) {
                if (!mGroupingBean.EXIN_SYSTEM_GROUP_LIST.isNullOrEmpty()) {
                    // Appends rather than replaces, so entries from every successful emission
                    // accumulate in systems.
                    systems.addAll(mGroupingBean.EXIN_SYSTEM_GROUP_LIST!!)
                }
            }

            if (it.showError != null) {
                showToast(it.showError!!)
                dismissProgressDialog()
            }
            // 40001异常，重新登录
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            // 40008异常，发送 handler_999 事件
            if (it.errorCode == 40008) {
                LiveEventBus.get<Boolean>("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            LiveEventBus.get<Boolean>("do_popup_dismiss", Boolean::class.java).post(true)
        }
        // A null or empty avatar sets the bundled default directly; otherwise Glide shows the same
        // default on a null model or a failed load.
        if (mAvatar.isNullOrEmpty()) {
            requireView().findViewById<RoundedImageView>(R.id.rivUserHead)
                .setImageResource(R.mipmap.app_default_image)
        } else {
            GlideApp.with(requireContext())
                .load(mAvatar)
                .fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(requireView().findViewById<RoundedImageView>(R.id.rivUserHead))
        }
        requireView().findViewById<TextView>(R.id.tvUserName).text = mName
        requireView().findViewById<TextView>(R.id.tvUserMarks).text = mContent
        // Prefills the alias field with the requester's name, which becomes the alias if the user
        // does not edit it.
        requireView().findViewById<XEditText>(R.id.etMark).setTextEx(mName)
        requireView().findViewById<XEditText>(R.id.etMark)
            .setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
                // Shows the current length against 20, for example five characters give "5/20";
                // null or empty text gives "0/20".
                override fun afterTextChanged(s: Editable?) {
                    val length = s?.length
                    if (length == null || length == 0) {
                        requireView().findViewById<TextView>(R.id.tvNumTip).text = "0/20"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNumTip).text = "$length/20"
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

        requireView().findViewById<RelativeLayout>(R.id.rlGrouping).setOnClickListener {
            // Does nothing until the grouping list has arrived and contains at least one entry
            // with a label.
            if (systems.isNotEmpty()) {
                val items = mutableListOf<String>()
                for (bean: GroupingSystemBean in systems) {
                    if (!bean.label.isNullOrEmpty()) {
                        items += bean.label!!
                    }
                }
                if (items.isNotEmpty()) {
                    // Only entries with a non-empty label go into items; the selected position is
                    // stored as systemPosition and the label is shown on the row.
                    XPopup.Builder(requireContext())
                        .asCenterList("请选择分组",
                            items.toTypedArray(),
                            OnSelectListener { position, text ->
                                systemPosition = position
                                requireView().findViewById<TextView>(R.id.tvGroupingName).text = text
                            })
                        .show()
                }
            }
        }
        requireView().findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            acceptFriend()
        }
    }

    /**
     * Asks only for the EXIN_SYSTEM_GROUP_LIST key; the answer arrives through mGroupingStatus in
     * startObserve.
     */
    override fun initData() {
        val params = mutableListOf<GroupingBody>()
        params += GroupingBody("EXIN_SYSTEM_GROUP_LIST")
        mViewModel.getGrouping(params)
    }

    /**
     * 通过好友申请
     */
    private fun acceptFriend() {
        showProgressDialog("正在加载")
        // Passing true accepts the request; the alias step runs only from onSuccess, so on failure
        // or exception the dialog closes and the form stays open.
        NIMClient.getService(FriendService::class.java)
            .ackAddFriendRequest(mFriendAccount, true)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    dismissProgressDialog()
                    marksFriend()
                }

                override fun onFailed(code: Int) {
                    dismissProgressDialog()
                }

                override fun onException(exception: Throwable?) {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 编辑好友备注
     */
    private fun marksFriend() {
        showProgressDialog("正在加载")
        val fields = HashMap<FriendFieldEnum, Any>()
        // The alias is the edit text's content at the moment this runs, after the request has been
        // accepted.
        fields[FriendFieldEnum.ALIAS] = requireView().findViewById<XEditText>(R.id.etMark).textEx
        // The extension map is sent only when a group was picked, storing that group's label under
        // user_system_group.
        if (systemPosition != -1) {
            val ext = hashMapOf<String, String?>()
            ext["user_system_group"] = systems[systemPosition].label
            fields[FriendFieldEnum.EXTENSION] = ext
        }
        NIMClient.getService(FriendService::class.java)
            .updateFriendFields(mFriendAccount, fields)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    dismissProgressDialog()
                    // Posting do_accept and do_popup_dismiss closes the hosting popup before the
                    // chat route below sends a fixed greeting to the new friend as a P2P message.
                    LiveEventBus.get<Boolean>("do_accept", Boolean::class.java).post(true)
                    LiveEventBus.get<Boolean>("do_popup_dismiss", Boolean::class.java).post(true)
                    XKitRouter.withKey("imkit://chat/sendText.action")
                        .withContext(requireContext())
                        .withParam("chat_sessionId", mFriendAccount)
                        .withParam("chat_sessionType", SessionTypeEnum.P2P.value)
                        .withParam("chat_message_content", "我已经同意了你的申请，现在开始聊天吧")
                        .navigate()
                    // Notifies refresh_custom_conversation observers, with false as the posted
                    // value.
                    LiveEventBus.get<Boolean>("refresh_custom_conversation",
                        Boolean::class.java).post(false)
                }

                override fun onFailed(code: Int) {
                    dismissProgressDialog()
                }

                override fun onException(exception: Throwable?) {
                    dismissProgressDialog()
                }
            })
    }
}
