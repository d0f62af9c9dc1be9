/*
 * Shows one team's header (icon, name, member count and a tenant abbreviation) and splits its
 * members into two tappable lists that each open a one-to-one chat. The Team arrives as a
 * Serializable intent extra set by startActivity. initView fills the header and wires both
 * adapters, then initData asks the NIM TeamService for the member list. Each member's extension
 * map decides which list it joins and supplies role labels for the teacher adapter. Each account
 * group is then fetched through UserService into its own adapter, and the friend group is sorted
 * by pinyin and indexed first; failure callbacks do nothing, so the lists keep whatever they held.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TeamServerBean
import com.ixlavia.app.data.vm.MyGroupTeamDetailViewModel
import com.ixlavia.app.ui.adapter.MyGroupTeamDetailFriendAdapter
import com.ixlavia.app.ui.adapter.MyGroupTeamDetailTeacherAdapter
import com.ixlavia.app.util.DataUtil
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.Serializable
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

class MyGroupTeamDetailActivity : BaseVMActivity<MyGroupTeamDetailViewModel>() {

    /**
     * Read lazily from the "Team" extra, so it is null when the caller passed a null team; every
     * use below checks for that first.
     */
    private val mTeam: Team? by lazy { intent.getSerializableExtra("Team") as Team? }
    private val mTeacherAdapter: MyGroupTeamDetailTeacherAdapter by lazy {
        MyGroupTeamDetailTeacherAdapter()
    }
    private val mFriendAdapter: MyGroupTeamDetailFriendAdapter by lazy {
        MyGroupTeamDetailFriendAdapter()
    }

    companion object {
        /**
         * The context only builds the Intent; ActivityUtils does the actual start.
         */
        fun startActivity(context: Context, team: Team?) {
            val intent =
                Intent(context, MyGroupTeamDetailActivity::class.java)
            intent.putExtra("Team", team as Serializable?)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initVM(): MyGroupTeamDetailViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_gorup_team_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only action code 2 is handled, and it closes the screen; other title bar actions do
        // nothing.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(CommonTitleBar.OnTitleBarListener { v, action, extra ->
            when (action) {

                2 -> {
                    finish()
                }
            }

        })
        // Without a team the header keeps its layout defaults and queryTeamMember later does
        // nothing.
        if (mTeam != null) {
            if (!mTeam!!.icon.isNullOrEmpty()) {
                GlideApp.with(this)
                    .load(mTeam!!.icon)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(findViewById<RoundedImageView>(R.id.rivClassHead))
            } else {
                findViewById<RoundedImageView>(R.id.rivClassHead).setImageResource(R.mipmap.app_default_image)
            }
            findViewById<TextView>(R.id.tvClassName).text = mTeam!!.name.toString()
            findViewById<TextView>(R.id.tvClassNum).text = mTeam!!.memberCount.toString()
            // extServer is parsed as JSON into TeamServerBean, and the info text is set only when
            // tenantAbbreviation is present and non-empty; otherwise the layout's text stays.
            if (!mTeam!!.extServer.isNullOrEmpty()) {
                val teamServerBean =
                    GsonUtils.fromJson(mTeam!!.extServer, TeamServerBean::class.java)
                if (teamServerBean != null) {
                    if (!teamServerBean.tenantAbbreviation.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvClassInfo).text =
                            teamServerBean.tenantAbbreviation.toString()
                    }
                }
            }
        }
        mTeacherAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mTeacherAdapter.getItem(position)
            // A null or empty name opens the chat with only the account id and a null user; otherwise a
            // UserInfo built from account, name and avatar is passed along.
            if (item.name.isNullOrEmpty()) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", item.account)
                    .withParam("chat_account", null)
                    .withContext(this).navigate()
            } else {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", item.account)
                    .withParam(
                        "chat_account",
                        UserInfo(item.account, item.name, item.avatar)
                    )
                    .withContext(this).navigate()
            }
        }
        findViewById<RecyclerView>(R.id.myTeachers).adapter = mTeacherAdapter

        // Follows the same null-or-empty-name rule as the teacher list, but uses items from the
        // friend adapter.
        mFriendAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mFriendAdapter.getItem(position)
            if (item.name.isNullOrEmpty()) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", item.account)
                    .withParam("chat_account", null)
                    .withContext(this).navigate()
            } else {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", item.account)
                    .withParam(
                        "chat_account",
                        UserInfo(item.account, item.name, item.avatar)
                    )
                    .withContext(this).navigate()
            }
        }
        findViewById<RecyclerView>(R.id.myFriends).adapter = mFriendAdapter
    }

    override fun initData() {
        queryTeamMember()
    }

    override fun startObserve() {
    }

    /**
     * Starts the async chain: the member list comes back first, then two separate user info
     * fetches fill the adapters in whatever order they return.
     */
    private fun queryTeamMember() {
        if (mTeam != null) {
            NIMClient.getService(TeamService::class.java).queryMemberList(mTeam?.id)
                .setCallback(object : RequestCallback<List<TeamMember>> {
                    override fun onSuccess(result: List<TeamMember>?) {
                        if (!result.isNullOrEmpty()) {
                            val topAccounts = mutableListOf<String>()
                            val unTopAccounts = mutableListOf<String>()
                            val identity = HashMap<String, String>()
                            // Example: extension {is_top=true, role="t"} puts the account in
                            // topAccounts and maps it to "t"; is_top=false goes to unTopAccounts;
                            // a non-empty extension without an is_top key puts the account in
                            // neither list; a null or empty extension always goes to
                            // unTopAccounts.
                            result.forEach {
                                if (!it.extension.isNullOrEmpty()) {
                                    it.extension.forEach { (key, any) ->
                                        if (key == "is_top") {
                                            // Only a value equal to Boolean true counts as top;
                                            // any other value, including the string "true", puts
                                            // the account in the non-top list.
                                            if (any == true) {
                                                topAccounts.add(it.account)
                                            } else {
                                                unTopAccounts.add(it.account)
                                            }
                                        }
                                        // The role value is cast to String and stored by account;
                                        // a later role for the same account overwrites the earlier
                                        // one.
                                        if (key == "role") {
                                            identity[it.account] = any as String
                                        }
                                    }
                                } else {
                                    unTopAccounts.add(it.account)
                                }
                            }
                            // Role labels reach the teacher adapter before its list is set, so
                            // rows can look them up once user info arrives.
                            mTeacherAdapter.setIdentity(identity)
                            // Top accounts fill the teacher list and the rest fill the friend
                            // list; an empty result from the member query skips all three calls.
                            queryTopUserInfo(topAccounts)
                            queryUserInfo(unTopAccounts)
                        }
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }
                })
        }
    }

    private fun queryTopUserInfo(accounts: MutableList<String>) {
        NIMClient.getService(UserService::class.java).fetchUserInfo(accounts)
            .setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(result: List<NimUserInfo>?) {
                    if (!result.isNullOrEmpty()) {
                        // An empty or null result leaves the teacher adapter's earlier contents in
                        // place.
                        mTeacherAdapter.setList(result)
                    }
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }

    private fun queryUserInfo(accounts: MutableList<String>) {
        NIMClient.getService(UserService::class.java).fetchUserInfo(accounts)
            .setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(result: List<NimUserInfo>?) {
                    if (!result.isNullOrEmpty()) {
                        // The list is sorted in place first because the group index is computed
                        // from this order and must match the rows that setList shows.
                        Collections.sort(result, FriendComparator())
                        mFriendAdapter.setGroupIndex(DataUtil.getGroupIndex2(result))
                        mFriendAdapter.setList(result)
                    }
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }

    // 按姓名拼音排序
    inner class FriendComparator : Comparator<NimUserInfo> {
        /**
         * Compares the pinyin strings with String.compareTo, which is lexicographic by UTF-16 code
         * unit and therefore case-sensitive; the names' pinyin, not the names themselves, decide
         * the order.
         */
        override fun compare(o1: NimUserInfo, o2: NimUserInfo): Int {
            val o1Py = DataUtil.getPinyin(o1.name)
            val o2Py = DataUtil.getPinyin(o2.name)
            return o1Py.compareTo(o2Py)
        }
    }
}
