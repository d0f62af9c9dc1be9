/*
 * Hosts a team chat screen: it takes a Team and/or a team id from the launching intent, shows the
 * team name in its own title bar, and embeds the chat kit's team chat fragment with the kit's
 * title bar hidden. The local teamInfo is shared by the fetch callback, the more-button listener
 * and the fragment bundle, so each of them uses whatever value it holds when that code runs. The
 * UI config is handed to ChatKitClient before the fragment is created and added.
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
import com.ixlavia.app.data.vm.ChatGroupTeamViewModel
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.yunxin.kit.chatkit.repo.TeamRepo
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig
import com.netease.yunxin.kit.chatkit.ui.IChatInputMenu
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatTeamFragment
import com.netease.yunxin.kit.chatkit.ui.view.message.MessageProperties
import com.netease.yunxin.kit.common.ui.action.ActionItem
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.netease.yunxin.kit.corekit.route.XKitRouter

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChatGroupTeamActivity:BaseVMActivity<ChatGroupTeamViewModel>() {

    override fun startObserve() {

    }

    override fun initVM(): ChatGroupTeamViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_group_team_chat
    }

    override fun initView(savedInstanceState: Bundle?) {
        LiveEventBus.get("refresh_custom_conversation", Boolean::class.java).post(false)
        window.statusBarColor = resources.getColor(R.color.white)
        // The light-status-bar flag exists from API 23 and makes status bar icons dark so they
        // show on the white bar; this assignment replaces any other visibility flags.
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        var teamInfo = intent.getSerializableExtra("chat_account") as Team?
        val teamId = intent.getStringExtra("chat_account_id")
        // Either source is enough to open the chat, and TextUtils.isEmpty treats a null id as
        // empty; with neither, the return skips all view and fragment setup.
        if (teamInfo == null && TextUtils.isEmpty(teamId)) {
            finish()
            return
        }
        teamInfo?.let {
            findViewById<TextView>(R.id.tvTitle).text = teamInfo?.name
        }

        // With an id the team is fetched again, and a successful result replaces both teamInfo and
        // the title, so the fetched name wins over the intent's.
        if (teamId?.isNotEmpty() == true) {
            TeamRepo.getTeamInfo(teamId, object : FetchCallback<Team>{
                override fun onSuccess(data: Team?) {
                    data?.let {
                        teamInfo = data
                        findViewById<TextView>(R.id.tvTitle).text = data.name
                    }
                }

                // Errors are ignored, so the title keeps the intent's name, or stays unset when
                // only an id came in.
                override fun onFailed(errorCode: Int) {}
                override fun onException(exception: Throwable?) {}

            })
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            // Nothing opens until teamInfo is non-null, either from the intent or from a
            // successful fetch.
            teamInfo?.let {
                XKitRouter.withKey("imkit://team/teamSetting.page")
                    .withParam("team_teamId", teamInfo?.id)
                    .withContext(this).navigate()
            }
        }

        val uiConfig = ChatUIConfig()
        uiConfig.messageProperties = MessageProperties()
        uiConfig.messageProperties.showTitleBar = false
        // Remove the location entry from the "more" input actions
        uiConfig.chatInputMenu = object : IChatInputMenu{
            override fun customizeInputMore(items: MutableList<ActionItem>): MutableList<ActionItem> {
                // Only the first location item is removed, and breaking right after removeAt also
                // stops the index from running past the shrunken list; for example [photo,
                // location, file] becomes [photo, file].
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
        val chatFg = FunChatTeamFragment()
        val bundle = Bundle()
        // Stores teamInfo as it is at this point; a later fetch reassigns the variable but not
        // this bundle entry.
        bundle.putSerializable("chat_account", teamInfo)
        bundle.putSerializable("chat_account_id", teamId)
        (intent.getSerializableExtra("chat_message") as IMMessage?)?.let {
            bundle.putSerializable("chat_message", it)
        }
        chatFg.arguments = bundle
        if (savedInstanceState == null) FragmentUtils.add(supportFragmentManager, chatFg, R.id.chat_group_team)

    }

    override fun initData() {

    }


}
