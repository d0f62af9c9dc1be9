/*
 * Builds an address-book screen with five sections: enterprises from the view model, a teacher
 * list, grouped connections, an alphabetic friend list, and classes picked out of the IM team
 * list. initData starts three independent loads. getMyCompany asks the view model for companies,
 * getGrouping asks for the system group labels, and getMyTeam queries teams directly. The grouping
 * result observed in startObserve then calls getMyFriend, so the friend-based sections are filled
 * only after the labels arrive. The friend-request badge is recounted from IM system notifications
 * on every onResume and on each "New_AddFriend" event, while "do_accept" and "do_mark" events
 * rerun initData to rebuild all sections.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AddressFriendBeanOne
import com.ixlavia.app.data.bean.AddressFriendBeanTwo
import com.ixlavia.app.data.bean.GroupingSystemBean
import com.ixlavia.app.data.bean.TeamServerBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.vm.AddressBookViewModel
import com.ixlavia.app.ui.adapter.AddressBookClassAdapter
import com.ixlavia.app.ui.adapter.AddressBookConnectionsAdapter
import com.ixlavia.app.ui.adapter.AddressBookEnterpriseAdapter
import com.ixlavia.app.ui.adapter.AddressBookFriendAdapter
import com.ixlavia.app.ui.adapter.AddressBookTeacherAdapter
import com.ixlavia.app.ui.fragment.MarkFriendPopup
import com.ixlavia.app.util.DataUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getLoginState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.team.model.Team
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.model.FriendNotify
import com.netease.yunxin.kit.corekit.im.model.FriendVerifyType
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfo
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfoType
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import java.util.ArrayList
import java.util.Collections
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddressBookActivity : BaseVMActivity<AddressBookViewModel>() {
    /**
     * The five adapters are created lazily on first access. initView attaches each to its
     * RecyclerView and click listeners, and the fetch callbacks below replace their contents with
     * setList.
     */
    private val mAdapter by lazy { AddressBookEnterpriseAdapter() }
    private val mFriendAdapter by lazy { AddressBookFriendAdapter() }
    private val mTeacherAdapter by lazy { AddressBookTeacherAdapter() }
    private val mConnectionsAdapter by lazy { AddressBookConnectionsAdapter() }
    private val mClassAdapter by lazy { AddressBookClassAdapter() }


    /**
     * The view model is resolved through Koin's getViewModel, scoped to this activity.
     */
    override fun initVM(): AddressBookViewModel = getViewModel()
    override fun startObserve() {
        // One emission can carry a loading flag, a success payload, an error message and an error
        // code at the same time, so these checks are independent rather than else-if. For example,
        // a state with showLoading false and an error message dismisses the dialog and also shows
        // a toast.
        mViewModel.mGroupingStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            }else{
                dismissProgressDialog()
            }
            // getMyFriend runs only when EXIN_SYSTEM_GROUP_LIST is non-null and non-empty. If it
            // comes back empty, no contact fetch is made from this observer and the friend,
            // teacher and connection sections keep their previous contents.
            it.showSuccess?.let { it1 ->
                if (!it1.EXIN_SYSTEM_GROUP_LIST.isNullOrEmpty()) {
                    getMyFriend(it1.EXIN_SYSTEM_GROUP_LIST)
                }
            }
            it.showError?.let { it1 ->
                showToast(it1)
                dismissProgressDialog()
            }
            // Code 40001 calls LogoutUtils.logOut and code 40008 posts true on the "handler_999"
            // bus channel. Both checks run whether or not a success or error payload is present.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }
        }
        // mCompanyStatus delivers the enterprise list requested by getMyCompany and follows the
        // same loading, error and error-code handling as the grouping observer.
        mViewModel.mCompanyStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            }else{
                dismissProgressDialog()
            }
            it.showSuccess?.let { it1 ->
                dismissProgressDialog()
                // Example: three companies make the section visible with "3" and fill mAdapter. An
                // empty list hides the section but does not clear mAdapter's earlier items.
                if (it1.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.llMyEnterprise).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMyEnterpriseNum).text = it1.size.toString()
                    mAdapter.setList(it1)
                }else{
                    findViewById<LinearLayout>(R.id.llMyEnterprise).visibility = View.GONE
                }
            }
            it.showError?.let { it1 ->
                showToast(it1)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }
        }
    }

    /**
     * Orders friends by the string DataUtil.getPinyin returns for userInfo.name, using plain
     * String.compareTo, which compares by UTF-16 code unit and is case-sensitive. Every friend
     * being sorted needs a non-null userInfo, because the !! throws otherwise.
     */
    inner class FriendComparator : Comparator<FriendInfo> {
        override fun compare(o1: FriendInfo, o2: FriendInfo): Int {
            val pinyin1: String = DataUtil.getPinyin(o1.userInfo!!.name)
            val pinyin2: String = DataUtil.getPinyin(o2.userInfo!!.name)
            return pinyin1.compareTo(pinyin2)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(
            R.id.titleBar
        ).setListener { _, action, _ ->
            when (action) {
                // Only the left title-bar button is handled, and it closes the activity. Other
                // actions are ignored.
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rlNewFriend).setOnClickListener {
            ActivityUtils.startActivity(NewFriendActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rlGroups).setOnClickListener {
            ActivityUtils.startActivity(MyGroupTeamActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rlServices).setOnClickListener {
            ActivityUtils.startActivity(ServiceAccountActivity::class.java)
        }
        // A tap on a class item passes the whole Team object at that position to
        // MyGroupTeamDetailActivity.
        mClassAdapter.setOnItemClickListener { _, _, position ->
            MyGroupTeamDetailActivity.startActivity(
                this,
                mClassAdapter.getItem(position)
            )
        }
        findViewById<RecyclerView>(R.id.myClasses).adapter = mClassAdapter
        // A tap on an enterprise item passes both the item's id and the item itself to
        // EnterpriseDetailActivity.
        mAdapter.setOnItemClickListener { _, _, position ->
            EnterpriseDetailActivity.startActivity(this,mAdapter.getItem(position).id,mAdapter.getItem(position))
        }
        findViewById<RecyclerView>(R.id.myEnterprise).adapter = mAdapter
        // Teacher, connection and friend taps all navigate to the same p2p chat route with
        // chat_account_id set to the account. When the name is empty, chat_account is passed as
        // null. Otherwise it gets a UserInfo built from account, name and avatar.
        mTeacherAdapter.setOnItemClickListener { _, _, position ->
            if (mTeacherAdapter.getItem(position).name.isEmpty()) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", mTeacherAdapter.getItem(position).account)
                    .withParam("chat_account", null)
                    .withContext(this)
                    .navigate()
            }else{
                val abUserInfo = UserInfo(
                    mTeacherAdapter.getItem(position).account,
                    mTeacherAdapter.getItem(position).name,
                    mTeacherAdapter.getItem(position).avatar
                )
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", mTeacherAdapter.getItem(position).account)
                    .withParam("chat_account", abUserInfo)
                    .withContext(this)
                    .navigate()
            }
        }
        findViewById<RecyclerView>(R.id.myTeacher).adapter = mTeacherAdapter
        // The header toggles the teacher list between VISIBLE and GONE and swaps the arrow to
        // match: ic_down_g when shown, ic_rig_g when hidden. getMyFriend sets the same icons
        // depending on whether any teacher was found, but it does not change the list's
        // visibility.
        findViewById<RelativeLayout>(R.id.rlTeacherTop).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.myTeacher).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.myTeacher).visibility = View.GONE
                findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_rig_g)
            }else{
                findViewById<RecyclerView>(R.id.myTeacher).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_down_g)
            }
        }

        // The connections adapter holds a two-level tree. Tapping an AddressFriendBeanOne header
        // expands or collapses it in place, and tapping an AddressFriendBeanTwo leaf opens a chat.
        // Nodes of any other type do nothing.
        mConnectionsAdapter.setOnItemClickListener { _, _, position ->
            val baseNode = mConnectionsAdapter.getItem(position)
            if (baseNode is AddressFriendBeanOne) {
                mConnectionsAdapter.expandOrCollapse(position)
            }else if (baseNode is AddressFriendBeanTwo) {
                // A leaf whose friendInfo is null ignores the tap.
                val info: FriendInfo? = baseNode.friendInfo
                info?.let {
                    if (info.name.isEmpty()) {
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", info.account)
                            .withParam("chat_account", null)
                            .withContext(this)
                            .navigate()
                    }else{
                        val abUserInfo = UserInfo(
                            info.account,
                            info.name,
                            info.avatar
                        )
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", info.account)
                            .withParam("chat_account", abUserInfo)
                            .withContext(this)
                            .navigate()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.myConnections).adapter = mConnectionsAdapter
        mFriendAdapter.setOnItemClickListener { _, _, position ->
            if (mFriendAdapter.getItem(position).name.isEmpty()) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", mFriendAdapter.getItem(position).account)
                    .withParam("chat_account", null)
                    .withContext(this)
                    .navigate()
            }else{
                val abUserInfo = UserInfo(
                    mFriendAdapter.getItem(position).account,
                    mFriendAdapter.getItem(position).name,
                    mFriendAdapter.getItem(position).avatar
                )
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", mFriendAdapter.getItem(position).account)
                    .withParam("chat_account", abUserInfo)
                    .withContext(this)
                    .navigate()
            }
        }
        // A long press opens MarkFriendPopup with the friend's account, avatar, name and alias.
        // The popup ignores the back key and outside touches and is destroyed when dismissed.
        // userInfo is dereferenced with !!, so it must be present. Returning true marks the long
        // press as consumed, so no normal click follows it.
        mFriendAdapter.setOnItemLongClickListener { _, _, position ->
            XPopup.Builder(this@AddressBookActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(
                    MarkFriendPopup(
                        this@AddressBookActivity,
                        mFriendAdapter.getItem(position).account,
                        mFriendAdapter.getItem(position).userInfo!!.avatar,
                        mFriendAdapter.getItem(position).userInfo!!.name,
                        mFriendAdapter.getItem(position).alias
                    )
                )
                .show()
            true
        }
        findViewById<RecyclerView>(R.id.myFriends).adapter = mFriendAdapter

        // A "do_accept" event reloads every section through initData. The posted Boolean value is
        // not read.
        LiveEventBus.get("do_accept",Boolean::class.java).observe(this) {
            initData()
        }
        // A "do_mark" event also calls initData, so a changed alias or grouping shows up after the
        // full reload.
        LiveEventBus.get("do_mark",Boolean::class.java).observe(this) {
            initData()
        }

        // Recounts the new-friend badge with the same rules as onResume, so the badge can update
        // while this screen stays in front.
        LiveEventBus.get("New_AddFriend",Boolean::class.java).observe(this) {
            if (getLoginState()) {
                if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
                    // Fetches up to 1000 notifications from offset 0. Only unread AddFriend
                    // notifications whose FriendNotify type is VerifyRequest are counted.
                    ContactRepo.getNotificationList(0, 1000,
                        object : FetchCallback<List<SystemMessageInfo>> {
                            override fun onSuccess(systemMessageInfos: List<SystemMessageInfo>?) {
                                var num = 0
                                //获取系统通知列表
                                if (!systemMessageInfos.isNullOrEmpty()) {
                                    for (messageInfo in systemMessageInfos) {
                                        if (messageInfo.infoType === SystemMessageInfoType.AddFriend) {
                                            // AddFriend entries are expected to carry a
                                            // FriendNotify attachment. Any other attachment type
                                            // makes this cast throw inside the callback.
                                            val friendNotify = messageInfo.attachObject as FriendNotify
                                            if (friendNotify.type === FriendVerifyType.VerifyRequest) {
                                                //加好友通知
                                                if (messageInfo.unread) {
                                                    //未读消息才统计
                                                    num++
                                                }
                                            }
                                        }
                                    }
                                }
                                // Example: two unread verify requests plus one read request give
                                // num 2, so the badge shows "2". A count of zero hides the badge.
                                if (num > 0) {
                                    findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvNewFriendNoticeNum).text =
                                        num.toString()
                                }else {
                                    findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
                                }
                            }

                            // Failures and exceptions are ignored and leave the badge as it was.
                            override fun onFailed(i: Int) {}
                            override fun onException(throwable: Throwable?) {}
                        })
                }
            }else{
                // With no app login the badge is hidden without querying IM. When the app is
                // logged in but the IM client is not initialised or not logged in, the badge is
                // left untouched.
                findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
            }
        }
    }

    /**
     * Starts the three loads in sequence but does not wait for any of them, so their results can
     * arrive in any order. The grouping body asks only for the EXIN_SYSTEM_GROUP_LIST key, and its
     * answer comes back through mGroupingStatus, which in turn drives getMyFriend.
     */
    override fun initData() {
        getMyCompany()
        val body: MutableList<GroupingBody> = ArrayList()
        body.add(GroupingBody("EXIN_SYSTEM_GROUP_LIST")) //系统分组
        mViewModel.getGrouping(body)
        getMyTeam()
    }

    /**
     * The badge is recounted on every resume, so returning from another screen picks up
     * notifications read or handled there.
     */
    override fun onResume() {
        super.onResume()
        if (getLoginState()) {
            if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
                ContactRepo.getNotificationList(
                    0,
                    1000,
                    object : FetchCallback<List<SystemMessageInfo>> {
                        override fun onSuccess(systemMessageInfos: List<SystemMessageInfo>?) {
                            var num = 0
                            //获取系统通知列表
                            if (!systemMessageInfos.isNullOrEmpty()) {
                                for (messageInfo in systemMessageInfos) {
                                    if (messageInfo.infoType === SystemMessageInfoType.AddFriend) {
                                        val friendNotify = messageInfo.attachObject as FriendNotify
                                        if (friendNotify.type === FriendVerifyType.VerifyRequest) {
                                            //加好友通知
                                            if (messageInfo.unread) {
                                                //未读消息才统计
                                                num++
                                            }
                                        }
                                    }
                                }
                            }
                            if (num > 0) {
                                findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvNewFriendNoticeNum).text =
                                    num.toString()
                            }else {
                                findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
                            }
                        }

                        override fun onFailed(i: Int) {}
                        override fun onException(throwable: Throwable?) {}
                    })
            }
        }else{
            // When not logged in the badge is hidden. As in the event handler, a logged-in user
            // whose IM client is not ready keeps the badge unchanged.
            findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
        }
    }

    /**
     * Builds three views from one contact fetch. Friends whose extension "user_system_group"
     * equals "我的老师" go to the teacher list. Every other system label becomes a collapsed header
     * holding the friends whose group equals that label. The full list, sorted by pinyin, feeds
     * the friend adapter together with group indexes from DataUtil.getGroupIndex.
     */
    private fun getMyFriend(systemGroupings: List<GroupingSystemBean>) {
        ContactRepo.getContactList(object : FetchCallback<List<FriendInfo>> {
            override fun onSuccess(friendInfos: List<FriendInfo>?) {
                // With no contacts, every label other than "我的老师" still gets an empty collapsed
                // group, so the headers remain. The friend count becomes an empty string and
                // connections show "0". The teacher and friend adapters are not reset and keep
                // whatever they held.
                if (friendInfos == null || friendInfos.isEmpty()) {
                    findViewById<TextView>(R.id.tvMyFriendsNum).text = ""
                    //其它
                    val options: MutableList<AddressFriendBeanOne> = ArrayList()
                    for (bean in systemGroupings) {
                        if (bean.label != "我的老师") {
                            val rights: MutableList<AddressFriendBeanTwo> = ArrayList()
                            val itemGroup = AddressFriendBeanOne(bean.label, rights)
                            itemGroup.isExpanded = false
                            options.add(itemGroup)
                        }
                    }
                    mConnectionsAdapter.setList(options)
                    findViewById<TextView>(R.id.tvMyConnectionsNum).text = "0"
                }else {
                    findViewById<TextView>(R.id.tvMyFriendsNum).text = friendInfos.size.toString()
                    //老师
                    val teacherList: MutableList<FriendInfo> = ArrayList()
                    for (i in friendInfos.indices) {
                        val ext = friendInfos[i].extension
                        ext?.let {
                            // Friends without an extension map are skipped. The teacher count and
                            // list change only when at least one teacher exists; otherwise only
                            // the arrow icon is set.
                            if (friendInfos[i].extension!!["user_system_group"] == "我的老师") {
                                teacherList.add(friendInfos[i])
                            }
                        }
                    }
                    if (teacherList.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvMyTeacherNum).text = teacherList.size.toString()
                        mTeacherAdapter.setList(teacherList)
                        findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_down_g)
                    }else{
                        findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_rig_g)
                    }
                    //其它
                    var no = 0
                    val options: MutableList<AddressFriendBeanOne> = ArrayList()
                    // no counts each friend placed into a group. A friend whose group matches no
                    // label is in no group, and a label listed twice would add and count its
                    // friends twice. Example: labels A, B and "我的老师", and friends in A, A, B and
                    // "我的老师", give A with 2, B with 1 and a count of 3.
                    for (bean in systemGroupings) {
                        if (bean.label != "我的老师") {
                            val rights: MutableList<AddressFriendBeanTwo> = ArrayList()
                            // Each label scans the whole friend list, so the work is labels times
                            // friends.
                            for (i in friendInfos.indices) {
                                val ext = friendInfos[i].extension
                                ext?.let {
                                    if (friendInfos[i].extension!!["user_system_group"] == bean.label) {
                                        rights.add(AddressFriendBeanTwo(friendInfos[i], false))
                                        no++
                                    }
                                }
                            }
                            val itemGroup = AddressFriendBeanOne(bean.label, rights)
                            // Groups always start collapsed, so any earlier expand state is lost
                            // on every rebuild.
                            itemGroup.isExpanded = false
                            options.add(itemGroup)
                        }
                    }
                    mConnectionsAdapter.setList(options)
                    findViewById<TextView>(R.id.tvMyConnectionsNum).text = no.toString()
                    //我的联系人
                    Collections.sort(friendInfos, FriendComparator())
                    val groupIndexMap = DataUtil.getGroupIndex(friendInfos)
                    mFriendAdapter.setGroupIndex(groupIndexMap)
                    mFriendAdapter.setList(friendInfos)
                }
            }

            // Contact fetch failures and exceptions leave all friend-based sections unchanged.
            override fun onFailed(i: Int) {}
            override fun onException(throwable: Throwable?) {}
        })
    }

    /**
     * A team counts as a class only when its extServer JSON parses into a TeamServerBean whose
     * type is "CLASS". Null, empty, unparsable and other-typed extServer values are skipped
     * silently, because a parse exception just turns into null. Example: teams typed CLASS, CLASS
     * and GROUP make the section visible with "2".
     */
    private fun getMyTeam() {
        ContactRepo.getTeamList(object : FetchCallback<List<Team>> {
            override fun onSuccess(teams: List<Team>?) {
                // Having no teams, or none that qualify as a class, hides the section and sets the
                // count to "0". mClassAdapter is not cleared in either case.
                if (teams == null || teams.isEmpty()) {
                    findViewById<TextView>(R.id.tvMyClassesNum).text = "0"
                    findViewById<LinearLayout>(R.id.llMyClasses).visibility = View.GONE
                }else {
                    //find class
                    val classList: MutableList<Team> = ArrayList()
                    for (i in teams.indices) {
                        if (!teams[i].extServer.isNullOrEmpty()) {
                            val serverBean: TeamServerBean? = try {
                                GsonUtils.fromJson(teams[i].extServer, TeamServerBean::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            serverBean?.let {
                                if (serverBean.type == "CLASS") {
                                    classList.add(teams[i])
                                }
                            }
                        }
                    }
                    if (classList.isEmpty()) {
                        findViewById<TextView>(R.id.tvMyClassesNum).text = "0"
                        findViewById<LinearLayout>(R.id.llMyClasses).visibility = View.GONE
                    }else{
                        findViewById<LinearLayout>(R.id.llMyClasses).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMyClassesNum).text = classList.size.toString()
                        mClassAdapter.setList(classList)
                    }
                }
            }

            // Team fetch failures and exceptions leave the class section as it was.
            override fun onFailed(i: Int) {}
            override fun onException(throwable: Throwable?) {}
        })
    }

    /**
     * Company loading is delegated to the view model, and its result is handled by the
     * mCompanyStatus observer.
     */
    private fun getMyCompany() {
        mViewModel.getAllCompany()
    }

    /**
     * Supplies the layout resource that the base activity uses for this screen.
     */
    override fun setLayoutId(): Int  = R.layout.activity_address_book

}
