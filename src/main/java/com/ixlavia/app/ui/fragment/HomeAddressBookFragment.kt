/*
 * Builds the address-book screen: it wires taps on the fixed entries and five lists, then loads
 * companies and system groups through the view model, and friends and teams through ContactRepo.
 * initData starts the company, grouping and team loads together. The grouping result, seen in
 * startObserve, is what calls getMyFriend, so the friend, teacher and connections lists fill only
 * after the group labels arrive. The company result feeds the enterprise list directly, and
 * getMyTeam keeps only class teams. The unread friend-request badge is recounted in onResume and
 * on every "New_AddFriend" event, and "do_accept" and "do_mark" events rerun initData.
 */
package com.ixlavia.app.ui.fragment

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
import com.ixlavia.app.ui.AboutEChatActivity
import com.ixlavia.app.ui.EnterpriseDetailActivity
import com.ixlavia.app.ui.MyGroupTeamActivity
import com.ixlavia.app.ui.MyGroupTeamDetailActivity
import com.ixlavia.app.ui.NewFriendActivity
import com.ixlavia.app.ui.ServiceAccountActivity
import com.ixlavia.app.ui.adapter.AddressBookClassAdapter
import com.ixlavia.app.ui.adapter.AddressBookConnectionsAdapter
import com.ixlavia.app.ui.adapter.AddressBookEnterpriseAdapter
import com.ixlavia.app.ui.adapter.AddressBookFriendAdapter
import com.ixlavia.app.ui.adapter.AddressBookTeacherAdapter
import com.ixlavia.app.util.DataUtil
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.loginState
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
import java.util.ArrayList
import java.util.Collections
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Fragment whose view model comes from Koin through initVM. Every view lookup goes through
 * requireView, so the view-touching code assumes the fragment's view exists at that moment.
 */
class HomeAddressBookFragment : BaseVMFragment<AddressBookViewModel>() {

    /**
     * Each adapter is created once per fragment, on first use. initView attaches it to its
     * RecyclerView, and later results replace its contents with setList rather than building a new
     * adapter.
     */
    private val mAdapter by lazy { AddressBookEnterpriseAdapter() }
    private val mFriendAdapter by lazy { AddressBookFriendAdapter() }
    private val mTeacherAdapter by lazy { AddressBookTeacherAdapter() }
    private val mConnectionsAdapter by lazy { AddressBookConnectionsAdapter() }
    private val mClassAdapter by lazy { AddressBookClassAdapter() }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_address_book
    }

    override fun initVM(): AddressBookViewModel = getViewModel()

    override fun startObserve() {

        // Grouping result. The loading flag shows or hides the progress dialog. A success whose
        // EXIN_SYSTEM_GROUP_LIST is non-empty hands those group labels to getMyFriend. A null or
        // empty list leaves the friend, teacher and connections lists as they were.
        mViewModel.mGroupingStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            //getGrouping
            it.showSuccess?.let { it1 ->
                if (!it1.EXIN_SYSTEM_GROUP_LIST.isNullOrEmpty()) {
                    getMyFriend(it1.EXIN_SYSTEM_GROUP_LIST)
                }
            }
            it.showError?.let { it1 ->
                showToast(it1)
                dismissProgressDialog()
            }
            // The error codes are checked apart from showError, so they act even when no message
            // is given. 40001 logs the user out, and 40008 posts true on the "handler_999" bus
            // key.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Company result. It uses the same loading, error and error-code handling as the grouping
        // observer, but the data fills the enterprise list.
        mViewModel.mCompanyStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            //allCompany
            it.showSuccess?.let { it1 ->
                dismissProgressDialog()
                // A non-empty list shows the section and sets the count; for example, 3 companies
                // show "3". An empty list only hides the section, so the adapter keeps any items
                // it already held.
                if (it1.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llMyEnterprise).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvMyEnterpriseNum).text = "${it1.size}"
                    mAdapter.setList(it1)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llMyEnterprise).visibility = View.GONE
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
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    override fun initView() {
        //易信
        requireView().findViewById<ImageView>(R.id.ivExin).setOnClickListener {
            ActivityUtils.startActivity(AboutEChatActivity::class.java)
        }
        //通讯录-新的朋友
        requireView().findViewById<RelativeLayout>(R.id.rlNewFriend).setOnClickListener {
            ActivityUtils.startActivity(NewFriendActivity::class.java)
        }
        //通讯录-我的群组
        requireView().findViewById<RelativeLayout>(R.id.rlGroups).setOnClickListener {
            ActivityUtils.startActivity(MyGroupTeamActivity::class.java)
        }
        //通讯录-公众号
        requireView().findViewById<RelativeLayout>(R.id.rlServices).setOnClickListener {
            ActivityUtils.startActivity(ServiceAccountActivity::class.java)
        }
        //通讯录-我的班级
        mClassAdapter.setOnItemClickListener { adapter, view, position ->
            MyGroupTeamDetailActivity.startActivity(requireContext(),mClassAdapter.getItem(position))
        }
        // A tap on a class row opens the team detail page with the Team object at that position.
        requireView().findViewById<RecyclerView>(R.id.myClasses).adapter = mClassAdapter
        //通讯录-易企协同企业应用
        mAdapter.setOnItemClickListener { adapter, view, position ->
            EnterpriseDetailActivity.startActivity(requireContext(),mAdapter.getItem(position).id,mAdapter.getItem(position))
        }
        requireView().findViewById<RecyclerView>(R.id.myEnterprise).adapter = mAdapter
        //通讯录-老师
        mTeacherAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mTeacherAdapter.getItem(position)
            // With an empty name, the p2p chat page opens with only the account id and a null
            // "chat_account". Otherwise a UserInfo made from account, name and avatar is passed so
            // the page has display data. The connections and friend rows below follow the same
            // two-way pattern.
            if (data.name.isEmpty()) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", data.account)
                    .withParam("chat_account", null)
                    .withContext(requireContext())
                    .navigate()
            } else {
                val getUserInfo = UserInfo(data.account, data.name, data.avatar)
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", data.account)
                    .withParam("chat_account", getUserInfo)
                    .withContext(requireContext())
                    .navigate()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.myTeacher).adapter = mTeacherAdapter
        /*老师li的展开与缩进*/
        requireView().findViewById<RelativeLayout>(R.id.rlTeacherTop).setOnClickListener {
            // Taps toggle the teacher list. When it is visible, it is hidden and the
            // right-pointing arrow is shown. Otherwise, it is shown with the down arrow.
            // getMyFriend sets the arrow icon but never changes this visibility.
            if (requireView().findViewById<RecyclerView>(R.id.myTeacher).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.myTeacher).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_rig_g)
            } else {
                requireView().findViewById<RecyclerView>(R.id.myTeacher).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_down_g)
            }
        }
        //通讯录-人脉圈
        mConnectionsAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mConnectionsAdapter.getItem(position)
            // Connections rows are either section headers (AddressFriendBeanOne) or friend rows
            // (AddressFriendBeanTwo). A header tap expands or collapses its section at that
            // position, and a friend-row tap opens a chat.
            when (entity) {
                is AddressFriendBeanOne -> {
                    //展开和收起
                    mConnectionsAdapter.expandOrCollapse(position)
                }
                is AddressFriendBeanTwo -> {
                    //点击事件
                    val data = entity.friendInfo
                    // Rows whose friendInfo is null ignore the tap.
                    if (data != null) {
                        if (data.name.isEmpty()) {
                            XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                                .withParam("chat_account_id", data.account)
                                .withParam("chat_account", null)
                                .withContext(requireContext())
                                .navigate()
                        } else {
                            val getUserInfo = UserInfo(data.account, data.name, data.avatar)
                            XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                                .withParam("chat_account_id", data.account)
                                .withParam("chat_account", getUserInfo)
                                .withContext(requireContext())
                                .navigate()
                        }
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.myConnections).adapter = mConnectionsAdapter
        //通讯录-我的朋友
        mFriendAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mFriendAdapter.getItem(position)
            if (data.name.isEmpty()) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", data.account)
                    .withParam("chat_account", null)
                    .withContext(requireContext())
                    .navigate()
            } else {
                val getUserInfo = UserInfo(data.account, data.name, data.avatar)
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                    .withParam("chat_account_id", data.account)
                    .withParam("chat_account", getUserInfo)
                    .withContext(requireContext())
                    .navigate()
            }
        }
        //通讯录-我的朋友-长按事件
        mFriendAdapter.setOnItemLongClickListener { adapter, view, position ->
            XPopup.Builder(requireContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isViewMode(true)
                .asCustom(MarkFriendPopup(requireContext(),  mFriendAdapter.getItem(position).account,mFriendAdapter.getItem(position).userInfo!!.avatar,mFriendAdapter.getItem(position).userInfo!!.name, mFriendAdapter.getItem(position).alias))
                .show()
            // Returning true marks the long press as handled. The popup above receives the
            // friend's account, avatar, name and alias, and closes only from within itself, since
            // back and outside touches are disabled.
            true
        }
        requireView().findViewById<RecyclerView>(R.id.myFriends).adapter = mFriendAdapter
        //刷新信息
        LiveEventBus.get("do_accept", Boolean::class.java).observe(this) {
            //您已经同意添加
            initData()
        }
        // Both "do_accept" and "do_mark" rerun the full load, so companies, groups, friends and
        // teams are all fetched again.
        LiveEventBus.get("do_mark", Boolean::class.java).observe(this) {
            //您已设置精灵备注
            initData()
        }
        /*add_friend*/
        LiveEventBus.get("New_AddFriend", Boolean::class.java)
            .observe(this) {
                // The badge is recounted only when logged in. Logged out, it is hidden. Logged in
                // but with the IM client not initialised or not logged in, the badge is left
                // unchanged.
                if (loginState) {
                    //you加了新的
                    if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
                        // Fetches up to 1000 system notifications starting at offset 0 and counts
                        // those of type AddFriend whose FriendNotify is a VerifyRequest and still
                        // unread. Example: 2 unread requests, 1 read request and 2 other messages
                        // give a badge of "2".
                        ContactRepo.getNotificationList(
                            0,
                            1000,
                            object : FetchCallback<List<SystemMessageInfo>> {
                                override fun onSuccess(param: List<SystemMessageInfo>?) {
                                    var countNum = 0
                                    if (!param.isNullOrEmpty()) {
                                        val iterator = param.iterator()
                                        while (iterator.hasNext()) {
                                            val data = iterator.next()
                                            if (data.infoType == SystemMessageInfoType.AddFriend) {
                                                // The attachment of an AddFriend message is cast to
                                                // FriendNotify before its verify type is read.
                                                val notify = data.attachObject as FriendNotify
                                                if (notify.type == FriendVerifyType.VerifyRequest && data.unread) {
                                                    countNum++
                                                }
                                            }
                                        }
                                    }
                                    // A count of zero hides the badge, so no "0" is ever shown.
                                    if (countNum > 0) {
                                        requireView().findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvNewFriendNoticeNum).text =
                                            "$countNum"
                                    } else {
                                        requireView().findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
                                    }
                                }

                                // Failure and exception do nothing, so the badge keeps its last
                                // state.
                                override fun onFailed(code: Int) {

                                }

                                override fun onException(exception: Throwable?) {

                                }
                            })
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
                }
            }
    }

    /**
     * The three loads run independently. The friend lists wait on the grouping response, not on
     * the calls made here.
     */
    override fun initData() {
        getMyCompany()
        val list: ArrayList<GroupingBody> = ArrayList()
        // The request asks for one key, and the observer reads the matching EXIN_SYSTEM_GROUP_LIST
        // field from the response.
        list.add(GroupingBody("EXIN_SYSTEM_GROUP_LIST"))
        mViewModel.getGrouping(list)
        getMyTeam()
    }

    /*add_friend*/
    override fun onResume() {
        // Runs the same badge count as the "New_AddFriend" observer on every resume, so
        // notifications read or received elsewhere show up on return.
        super.onResume()
        if (loginState) {
            //you加了新的
            if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
                // The notification fetch is made only when the IM client is both initialised and
                // logged in.
                ContactRepo.getNotificationList(
                    0,
                    1000,
                    object : FetchCallback<List<SystemMessageInfo>> {
                        override fun onSuccess(param: List<SystemMessageInfo>?) {
                            var countNum = 0
                            if (!param.isNullOrEmpty()) {
                                val iterator = param.iterator()
                                while (iterator.hasNext()) {
                                    val data = iterator.next()
                                    if (data.infoType == SystemMessageInfoType.AddFriend) {
                                        val notify = data.attachObject as FriendNotify
                                        if (notify.type == FriendVerifyType.VerifyRequest && data.unread) {
                                            countNum++
                                        }
                                    }
                                }
                            }
                            if (countNum > 0) {
                                requireView().findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvNewFriendNoticeNum).text = "$countNum"
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
                            }
                        }

                        override fun onFailed(code: Int) {

                        }

                        override fun onException(exception: Throwable?) {

                        }
                    })
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlNewFriendNotice).visibility = View.GONE
        }
    }

    /*getMyFriends*/
    private fun getMyFriend(it: List<GroupingSystemBean>) {
        // Fills three views from one contact fetch. All friends go to the friend list. Friends
        // whose extension "user_system_group" equals the teacher label go to the teacher list.
        // Friends are also sorted into one collapsed connections section per other group label.
        ContactRepo.getContactList(object : FetchCallback<List<FriendInfo>> {
            /**
             * Get the contact list information successfully
             *
             * @param param Request data
             */
            override fun onSuccess(param: List<FriendInfo>?) {
                // The callback can arrive after the view is gone. In that case it returns before
                // any requireView call.
                if (view == null) return
                //用户的好友
                if (param.isNullOrEmpty()) {
                    //没有，(我的朋友)
                    requireView().findViewById<TextView>(R.id.tvMyFriendsNum).text = ""
                    // With no friends, the friend and teacher lists are cleared, but the
                    // connections list still gets one empty, collapsed section per non-teacher
                    // label. For example, labels [我的老师, A, B] give sections A and B with no rows
                    // and a count of "0".
                    mFriendAdapter.setList(ArrayList())
                    mTeacherAdapter.setList(ArrayList())
                    val resultData: ArrayList<AddressFriendBeanOne> = ArrayList()
                    it.forEach { g ->
                        if (g.label != "我的老师") {
                            val result: ArrayList<AddressFriendBeanTwo> = ArrayList()
                            val section = AddressFriendBeanOne(g.label, result)
                            section.isExpanded = false
                            resultData.add(section)
                        }
                    }
                    mConnectionsAdapter.setList(resultData)
                    requireView().findViewById<TextView>(R.id.tvMyConnectionsNum).text = "0"
                } else {
                    //有
                    requireView().findViewById<TextView>(R.id.tvMyFriendsNum).text = "${param.size}"
                    //分类 ， (我的老师)
                    val myTeacherList: ArrayList<FriendInfo> = ArrayList()
                    // Friends with a null extension, or no matching group value, are left out of
                    // the teacher list.
                    for (i in param.indices) {
                        val extension = param[i].extension
                        if (extension != null && extension["user_system_group"] == "我的老师") {
                            myTeacherList.add(param[i])
                        }
                    }
                    // When no teachers are found, only the arrow icon changes here. The teacher
                    // count and adapter are not touched in this branch.
                    if (myTeacherList.isNotEmpty()) {
                        //有 (我的老师)
                        requireView().findViewById<TextView>(R.id.tvMyTeacherNum).text = "${myTeacherList.size}"
                        mTeacherAdapter.setList(myTeacherList)
                        requireView().findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_down_g)
                    }else{
                        requireView().findViewById<ImageView>(R.id.ivTeacherArrow).setImageResource(R.mipmap.ic_rig_g)
                    }
                    //(我的人脉圈)
                    val resultData: ArrayList<AddressFriendBeanOne> = ArrayList()
                    // Counts each friend placed in a section. Example: 10 friends, with 3
                    // teachers, 4 in A, 2 in B and 1 with no extension, give sections A(4) and
                    // B(2), a connections count of "6" and a friends count of "10". If a label
                    // appears twice in the list, its friends are added and counted twice.
                    var connectionsNum = 0
                    it.forEach { g ->
                        if (g.label != "我的老师") {
                            //查找个数
                            val result: ArrayList<AddressFriendBeanTwo> = ArrayList()
                            for (i in param.indices) {
                                val extension = param[i].extension
                                if (extension != null && extension["user_system_group"] == g.label) {
                                    result.add(AddressFriendBeanTwo(param[i], false))
                                    connectionsNum++
                                }
                            }
                            //bean
                            val section = AddressFriendBeanOne(g.label, result)
                            section.isExpanded = false
                            resultData.add(section)
                        }
                    }
                    mConnectionsAdapter.setList(resultData)
                    requireView().findViewById<TextView>(R.id.tvMyConnectionsNum).text = "$connectionsNum"
                    //(我的朋友)
                    Collections.sort(param, FriendComparator())
                    // The sort by pinyin just above must run first, because the group index is
                    // computed from the list's order at this point and then given to the adapter
                    // along with that same list.
                    val getList = DataUtil.getGroupIndex(param)
                    mFriendAdapter.setGroupIndex(getList)
                    // The friend adapter receives the sorted list itself, which is the same list
                    // the index was built from.
                    mFriendAdapter.setList(param)
                }
            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }

        })
    }

    /*我的班级*/
    private fun getMyTeam() {
        // 获取已加入的普通群列表信息，即管理的群+加入的群
        ContactRepo.getTeamList(object : FetchCallback<List<Team>> {
            override fun onSuccess(param: List<Team>?) {
                // Same guard as in getMyFriend: nothing runs once the view is gone.
                if (view == null) return
                //用户的群
                if (param.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvMyClassesNum).text = "0"
                    requireView().findViewById<LinearLayout>(R.id.llMyClasses).visibility = View.GONE
                } else {
                    val arrayList: ArrayList<Team> = ArrayList()
                    param.forEach {
                        // Only teams with a non-empty extServer are parsed. Its JSON becomes a
                        // TeamServerBean, and only type "CLASS" is kept. Teams whose JSON parses
                        // to null, or to another type, are skipped.
                        if (!it.extServer.isNullOrEmpty()) {
                            val measure =
                                GsonUtils.fromJson(it.extServer, TeamServerBean::class.java)
                            if (measure != null) {
                                if (measure.type == "CLASS") {
                                    arrayList.add(it)
                                }
                            }
                        }
                    }
                    // No class teams, whether from an empty team list or after filtering, gives a
                    // count of "0" and a hidden section. The adapter's old items stay in place.
                    if (arrayList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvMyClassesNum).text = "0"
                        requireView().findViewById<LinearLayout>(R.id.llMyClasses).visibility = View.GONE
                    } else {
                        //展示
                        requireView().findViewById<LinearLayout>(R.id.llMyClasses).visibility = View.VISIBLE
                        // The count shows only the filtered class teams; for example, 5 teams with
                        // 2 classes show "2".
                        requireView().findViewById<TextView>(R.id.tvMyClassesNum).text = "${arrayList.size}"
                        mClassAdapter.setList(arrayList)
                    }
                }
            }

            // A failed team fetch leaves the classes section as it was.
            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }

        })
    }

    /*allCompany*/
    private fun getMyCompany() {
        // Starts the company load, whose result arrives through the mCompanyStatus observer in
        // startObserve.
        mViewModel.getAllCompany()
    }


    /**
     * Orders friends by the pinyin form of their user name, compared as plain strings. Every
     * FriendInfo needs a non-null userInfo.
     */
    class FriendComparator : Comparator<FriendInfo> {
        override fun compare(o1: FriendInfo, o2: FriendInfo): Int {
            // Each comparison converts both names again, so sorting n friends does this conversion
            // about 2·n·log n times.
            val pinyin1 = DataUtil.getPinyin(o1.userInfo!!.name)
            val pinyin2 = DataUtil.getPinyin(o2.userInfo!!.name)
            return pinyin1.compareTo(pinyin2)
        }
    }

}
