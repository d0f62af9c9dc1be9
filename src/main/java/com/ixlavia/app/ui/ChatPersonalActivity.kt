/*
 * Hosts a one-to-one chat screen: it takes a UserInfo and/or an account id from the launching
 * intent, sets the title, and records the id through BaseConstants.setChatId while the screen is
 * open. It then embeds the chat kit's P2P fragment with the kit's title bar hidden. Both fields
 * are read by the friend-fetch callback, the more-button listener and the fragment bundle. A
 * successful fetch copies non-empty user fields into the existing userInfo and picks the title,
 * and onDestroy clears the recorded id.
 */
package com.ixlavia.app.ui

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.FragmentUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ChatPersonalViewModel
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig
import com.netease.yunxin.kit.chatkit.ui.IChatInputMenu
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment
import com.netease.yunxin.kit.chatkit.ui.view.message.MessageProperties
import com.netease.yunxin.kit.common.ui.action.ActionItem
import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.netease.yunxin.kit.corekit.route.XKitRouter

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChatPersonalActivity: BaseVMActivity<ChatPersonalViewModel>(){

    /**
     * Comes from the intent and stays null when only an id was passed; in that case the fetch
     * below has no object to copy fields into.
     */
    private var userInfo:UserInfo?=null
    /**
     * Holds the account id from the intent; when it is null or empty there is no fetch and no
     * setChatId call, and the more button falls back to userInfo.account.
     */
    private var accId:String?=null

    override fun startObserve() {

    }

    override fun initVM(): ChatPersonalViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_personal_chat
    }

    override fun initView(savedInstanceState: Bundle?) {
        LiveEventBus.get("refresh_custom_conversation", Boolean::class.java).post(false)
        window.statusBarColor = resources.getColor(R.color.white)
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        userInfo = intent.getSerializableExtra("chat_account") as UserInfo?
        accId=intent.getStringExtra("chat_account_id")
        // The screen closes when neither a user nor an id came in, and the return skips setChatId,
        // the fetch and the fragment setup.
        if (userInfo == null && TextUtils.isEmpty(accId)) {
            finish()
            return
        }
        userInfo?.let {
            findViewById<TextView>(R.id.tvTitle).text = userInfo?.name
        }

        if (accId?.isNotEmpty() == true) {
            // accId was checked as non-empty just above; onDestroy resets the value recorded here.
            BaseConstants.setChatId(accId!!)
            ContactRepo.getFriendWithUserInfo(accId!!, object : FetchCallback<FriendInfo> {
                override fun onSuccess(data: FriendInfo?) {
                    data?.let {
                        data.userInfo?.let {
                            // Only non-empty fetched fields overwrite userInfo, so an empty name
                            // from the server keeps the name that came from the intent.
                            if (it.account?.isNotEmpty() == true) {
                                userInfo?.account = data.userInfo!!.account
                            }
                            if (it.avatar?.isNotEmpty() == true) {
                                userInfo?.avatar = data.userInfo!!.avatar
                            }
                            if (it.name?.isNotEmpty() == true) {
                                userInfo?.name = data.userInfo!!.name
                            }
                            // Title: alias first, then name, then account
                            if (data.alias.isNullOrEmpty()) {
                                // The title is taken from the fetched data even when userInfo is
                                // null; for example, with an empty alias, an empty name and the
                                // account a1, the title shows a1.
                                if (data.userInfo!!.name.isNotEmpty()) {
                                    findViewById<TextView>(R.id.tvTitle).text = data.userInfo!!.name
                                } else {
                                    findViewById<TextView>(R.id.tvTitle).text = data.userInfo!!.account
                                }
                            } else {
                                findViewById<TextView>(R.id.tvTitle).text = data.alias
                            }
                        }
                    }
                }

                // Errors are ignored, so the title keeps the intent's name, or stays unset when
                // only an id was given.
                override fun onException(exception: Throwable?) {

                }

                override fun onFailed(code: Int) {

                }
            })
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            // The id takes precedence; without it the account from userInfo is used, and with
            // neither the tap does nothing.
            if (!accId.isNullOrEmpty()) {
                XKitRouter.withKey("imkit://chat/setting.fun.page")
                    .withParam("chat_account_id", accId)
                    .withContext(this).navigate()
            } else {
                userInfo?.let {
                    XKitRouter.withKey("imkit://chat/setting.fun.page")
                        .withParam("chat_account_id", userInfo?.account)
                        .withContext(this).navigate()
                }
            }
        }

        val uiConfig = ChatUIConfig()
        uiConfig.messageProperties = MessageProperties()
        uiConfig.messageProperties.showTitleBar = false
        // Remove the location entry from the "more" input actions
        uiConfig.chatInputMenu = object : IChatInputMenu{
            override fun customizeInputMore(items: MutableList<ActionItem>): MutableList<ActionItem> {
                // Only the first location item is removed, and the break also keeps the index from
                // passing the end of the list after removal; for example [photo, location, file]
                // becomes [photo, file].
                for(i in 0 until items.size){
                    if (TextUtils.equals(items[i].action, "ACTION_TYPE_LOCATION")){
                        items.removeAt(i)
                        break
                    }
                }
                return items
            }


        }
        ChatKitClient.setChatUIConfig(uiConfig)
        val chatFg = FunChatP2PFragment()
        val bundle = Bundle()
        // The fragment receives both the id and the intent's userInfo, and either one may be null.
        bundle.putSerializable("chat_account_id", accId)
        bundle.putSerializable("chat_account", userInfo)
        (intent.getSerializableExtra("chat_message") as IMMessage?)?.let {
            bundle.putSerializable("chat_message", it)
        }
        chatFg.arguments = bundle
        // On recreation the restored fragment stays, and this new instance with its bundle is not
        // added.
        if (savedInstanceState == null) FragmentUtils.add(supportFragmentManager, chatFg, R.id.chat_personal)
    }


    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setChatId call from initView; it also runs when initView closed early and
        // never set an id.
        BaseConstants.setChatId("")
    }
}
