/*
 * Builds a screen for picking contacts and creating a group chat from them. The grouping list
 * request made by initData arrives through the observer in startObserve, which hands it to
 * getMyFriend; that method loads the contact list and fills two lists, one grouped by label and
 * one sorted. Clicks in either list update the shared selectFriends map, mirror the check into the
 * other list and refresh the horizontal strip of selected people. A team name posted on the
 * "do_create_group_team" event starts team creation with the selected accounts, and the screen
 * closes if it succeeds.
 */
package com.ixlavia.app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AddressFriendBeanOne
import com.ixlavia.app.data.bean.AddressFriendBeanTwo
import com.ixlavia.app.data.bean.GroupingSystemBean
import com.ixlavia.app.data.bean.TeamFriendBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.vm.CreateGroupTeamViewModel
import com.ixlavia.app.ui.adapter.CreateGroupTeamColleagueAdapter
import com.ixlavia.app.ui.adapter.CreateGroupTeamFriendsAdapter
import com.ixlavia.app.ui.adapter.CreateGroupTeamSelectAdapter
import com.ixlavia.app.ui.fragment.CreateGroupTeamNamePopup
import com.ixlavia.app.util.DataUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.io.Serializable
import java.util.Collections

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 发起群聊
 */
class  CreateGroupTeamActivity : BaseVMActivity<CreateGroupTeamViewModel>() {
    private val mFriendAdapter by lazy { CreateGroupTeamFriendsAdapter() }
    private val mConnectionsAdapter by lazy { CreateGroupTeamColleagueAdapter() }
    private val mSelectAdapter by lazy { CreateGroupTeamSelectAdapter() }
    /**
     * Selected friends, keyed by account. A friend can appear in both lists but is stored once
     * here, and the LinkedHashMap keeps the selection strip in the order people were picked.
     */
    private val selectFriends: MutableMap<String, FriendInfo> = LinkedHashMap()

    override fun initVM(): CreateGroupTeamViewModel = getViewModel()

    override fun startObserve() {
        // A single status object can carry the loading flag, success, error and error code all at
        // once, so each part is checked on its own.
        mViewModel.mGroupingStatus.observe(this, { it ->
            if (it.showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
            it.showSuccess?.let {
                // If the grouping list is null or empty, getMyFriend is never called and both
                // contact lists stay unfilled.
                if (!it.EXIN_SYSTEM_GROUP_LIST.isNullOrEmpty()){
                    getMyFriend(it.EXIN_SYSTEM_GROUP_LIST)
                }
            }
            it.showError?.let {
                showToast(it)
                dismissProgressDialog()
            }
            // Error code 40001 logs the user out, and 40008 posts true on the "handler_999" event;
            // any other code is ignored here.
            it?.errorCode?.let { if(it == 40001) LogoutUtils.logOut() }
            it?.errorCode?.let { if(it == 40008)
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_create_group_team
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when(action){
                2 ->{
                    finish()
                }
                3 ->{
                    // Nothing is opened until at least one person is selected. The popup only asks
                    // for a name, and creation itself happens in the "do_create_group_team"
                    // observer below.
                    if (selectFriends.isEmpty()){
                        showToast("请先选择人员")
                        return@setListener
                    }
                    XPopup.Builder(this)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .moveUpToKeyboard(true)
                        .isDestroyOnDismiss(true)
                        .isViewMode(true)
                        .asCustom(CreateGroupTeamNamePopup(this))
                        .show()
                }
            }
        }

        mSelectAdapter.setOnItemClickListener { adapter, view, position ->
        }
        findViewById<RecyclerView>(R.id.rvSelect).run {
            layoutManager = LinearLayoutManager(this@CreateGroupTeamActivity,RecyclerView.HORIZONTAL,false)
            adapter = mSelectAdapter
        }
        mConnectionsAdapter.setOnItemClickListener{ adapter, view, position ->
            val baseNode =  mConnectionsAdapter.getItem(position)
            // Header rows (AddressFriendBeanOne) only expand or collapse. Member rows toggle
            // selection.
            if (baseNode is AddressFriendBeanOne){
                mConnectionsAdapter.expandOrCollapse(position)
            }else if (baseNode is AddressFriendBeanTwo){
                // setChecked runs before isCheck is read, so the branch below sees the state after
                // this click.
                mConnectionsAdapter.setChecked(position)
                if (baseNode.friendInfo!=null){
                    // Mirrors the click into the friends list by account, so the same person shows
                    // the same state in both lists.
                    mFriendAdapter.setAccountCheck(baseNode.friendInfo.account)
                    if (baseNode.isCheck){
                        selectFriends[baseNode.friendInfo.account] = baseNode.friendInfo
                    }else{
                        selectFriends.remove(baseNode.friendInfo.account)
                    }
                    // The strip is rebuilt from the whole map on every click rather than patched,
                    // so it always matches selectFriends.
                    val list = ArrayList<FriendInfo>()
                    selectFriends.entries.forEach {
                        list.add(it.value)
                    }
                    mSelectAdapter.setList(list)
                }
            }
        }
        findViewById<RecyclerView>(R.id.myColleagues).adapter = mConnectionsAdapter

        mFriendAdapter.setOnItemClickListener { adapter, view, position ->
            mFriendAdapter.setChecked(position)
            // Same flow as the colleague list: toggle, mirror into the other adapter by account,
            // update the map, then rebuild the strip. Rows without friendInfo are toggled in this
            // adapter only.
            if (mFriendAdapter.getItem(position).friendInfo!=null){
                mConnectionsAdapter.setAccountCheck(mFriendAdapter.getItem(position).friendInfo!!.account)
                if (mFriendAdapter.getItem(position).isCheck){
                    selectFriends[mFriendAdapter.getItem(position).friendInfo!!.account] = mFriendAdapter.getItem(position).friendInfo!!
                }else{
                    selectFriends.remove(mFriendAdapter.getItem(position).friendInfo!!.account)
                }
                val list = ArrayList<FriendInfo>()
                selectFriends.entries.forEach {
                    list.add(it.value)
                }
                mSelectAdapter.setList(list)
            }
        }
        findViewById<RecyclerView>(R.id.myFriends).adapter = mFriendAdapter

        LiveEventBus.get("do_create_group_team",String::class.java).observe(this, Observer {
            // Members come from the map, so each account is sent once even if it was checked in
            // both lists.
            val members = ArrayList<String>()
            selectFriends.entries.forEach {
                members.add(it.value.account)
            }
            val createTeamType = TeamTypeEnum.Advanced
            val fields: MutableMap<TeamFieldEnum, Serializable> = LinkedHashMap()
            // The String delivered on this event becomes the team name. The other fields set free
            // joining, let all members invite, and skip the invitee's approval.
            fields[TeamFieldEnum.Name] = it
            fields[TeamFieldEnum.VerifyType] = VerifyTypeEnum.Free
            fields[TeamFieldEnum.InviteMode] = TeamInviteModeEnum.All
            fields[TeamFieldEnum.BeInviteMode] = TeamBeInviteModeEnum.NoAuth
            fields[TeamFieldEnum.Extension] = "{\"type\":\"NORMAL\"}"
            NIMClient.getService(TeamService::class.java).createTeam(
                fields, createTeamType, "", members
            ).setCallback(object :RequestCallback<CreateTeamResult>{
                override fun onSuccess(result: CreateTeamResult?) {
                    showToast("创建成功")
                    // Posts true on "do_create_group_team_dong" before finishing, so other screens
                    // listening for it can react to the new team.
                    LiveEventBus.get("do_create_group_team_dong",Boolean::class.java).post(true)
                    finish()
                }

                // Failure and exception only show a toast. The screen stays open and the selection
                // is kept, so the user can try again.
                override fun onFailed(code: Int) {
                    showToast("创建失败，请重试")
                }

                override fun onException(exception: Throwable?) {
                    showToast("创建失败，请重试")
                }

            })
        })
    }

    /**
     * Starts the loading chain by asking the view model for the single grouping key. Results come
     * back through mGroupingStatus in startObserve.
     */
    override fun initData() {
        val body = ArrayList<GroupingBody>()
        body.add(GroupingBody("EXIN_SYSTEM_GROUP_LIST"))
        mViewModel.getGrouping(body)
    }

    //分组使用
    inner class FriendComparator : Comparator<FriendInfo> {

        /**
         * Orders friends by the pinyin of their display names. Every friend must have a non-null
         * userInfo, or this throws NullPointerException.
         */
        override fun compare(o1: FriendInfo, o2: FriendInfo): Int {
            return DataUtil.getPinyin(o1.userInfo!!.name).compareTo(DataUtil.getPinyin(o2.userInfo!!.name))
        }

    }

    /**
     * Fills both lists from one contact fetch. Each grouping label except the one excluded literal
     * becomes an expanded header holding the friends whose extension "user_system_group" equals
     * that label.
     */
    @SuppressLint("SetTextI18n")
    private fun getMyFriend(systemGroupings: List<GroupingSystemBean>) {
        ContactRepo.getContactList(
            object : FetchCallback<List<FriendInfo>> {
                override fun onSuccess(param: List<FriendInfo>?) {
                    // With no contacts, the headers are still built, each with an empty child
                    // list. The count shows "0" and the friends list is left as it was.
                    if (param.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvFriendsNum).text = ""
                        val sections = ArrayList<BaseNode>()
                        systemGroupings.forEach {
                            if (it.label != "我的老师"){
                                val allUseFriends = ArrayList<AddressFriendBeanTwo>()
                                val expandableItemEntity =
                                    AddressFriendBeanOne(it.label, allUseFriends)
                                expandableItemEntity.isExpanded = true
                                sections.add(expandableItemEntity)
                            }
                        }
                        mConnectionsAdapter.setList(sections)
                        findViewById<TextView>(R.id.tvColleagueNum).text = "0"
                        return
                    }
                    // The friends count is all contacts, while colleagueNum counts only those
                    // matched to a shown label. For example, with labels A and B and five
                    // contacts, two tagged A, one tagged B and two untagged, this shows 5 and the
                    // colleague count below shows 3.
                    findViewById<TextView>(R.id.tvFriendsNum).text = param.size.toString()
                    val sections = ArrayList<BaseNode>()
                    var colleagueNum = 0
                    systemGroupings.forEach {
                            if (it.label != "我的老师"){
                                val allUseFriends = ArrayList<AddressFriendBeanTwo>()
                                param.indices.forEach { i ->
                                    if (param[i].extension!=null){
                                        if (param[i].extension!!["user_system_group"] == it.label){
                                            allUseFriends.add(AddressFriendBeanTwo(param[i],false))
                                            colleagueNum += 1
                                        }
                                    }
                                }
                                val expandableItemEntity =
                                    AddressFriendBeanOne(it.label, allUseFriends)
                                expandableItemEntity.isExpanded = true
                                sections.add(expandableItemEntity)
                            }
                    }

                    //联系人个数
                    mConnectionsAdapter.setList(sections)
                    // Because the extension holds a single "user_system_group" value, each contact
                    // falls under at most one header, so colleagueNum counts no one twice.
                    findViewById<TextView>(R.id.tvColleagueNum).text = colleagueNum.toString()

                    //好友列表
                    Collections.sort(param, FriendComparator())
                    // The list is sorted in place before getGroupIndex is called, so the group
                    // index is built from the same order that the adapter displays.
                    mFriendAdapter.setGroupIndex(DataUtil.getGroupIndex(param))
                    val list = ArrayList<TeamFriendBean>()
                    // Every friend starts unchecked here, even if they were already selected. The
                    // map is not cleared, so this relies on the list loading only once.
                    param.forEach {
                        list.add(TeamFriendBean(it,false))
                    }
                    mFriendAdapter.setList(list)
                }

                override fun onFailed(errorCode: Int) {

                }

                override fun onException(exception: Throwable?) {
                }

            }
        )
    }
}
