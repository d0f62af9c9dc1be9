/*
 * Shows the user's recent chat sessions under a row of filter tabs and opens the matching chat
 * screen when one is tapped. queryRecentContacts fetches every session sorted by
 * conversationComparator, keeps those that match the current sortType, and switches the
 * LoadingLayout between content, empty and error. A long press stores the item in
 * mConversationInfo and opens a popup. Events on "do_top_custom" and "delete_custom" then act on
 * that stored item and reload the list on success. Opening a chat sets mNeedRefresh, so onResume
 * reloads once when the user comes back.
 */
package com.ixlavia.app.ui.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ConversationSortBean
import com.ixlavia.app.data.bean.TeamServerBean
import com.ixlavia.app.ui.AboutEChatActivity
import com.ixlavia.app.ui.ServiceAccountMessageActivity
import com.ixlavia.app.ui.adapter.ConversationSortAdapter
import com.ixlavia.app.ui.adapter.CustomConversationAdapter
import com.ixlavia.app.ui.dialog.CustomConversationPopup
import com.ixlavia.app.util.ColorGenerator
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo
import com.netease.yunxin.kit.chatkit.model.ConversationInfo
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.netease.yunxin.kit.corekit.route.XKitRouter
import ezy.ui.layout.LoadingLayout

/**
 * @Description:自定义会话Fragment
 */
class CustomConversationFragment : BaseFragment() {
    /**
     * Set when a chat screen is opened or a refresh event carries false, and cleared by onResume
     * after it reloads.
     */
    private var mNeedRefresh = false
    private val mSortAdapter: ConversationSortAdapter by lazy { ConversationSortAdapter() }
    private val mConversationAdapter: CustomConversationAdapter by lazy { CustomConversationAdapter() }
    /**
     * Index of the selected tab, in the order built by initSortData: 0 all, 1 unread, 2 class
     * groups, 3 other groups, 4 friends, 5 service accounts; any other value matches no branch and
     * leaves the list unchanged.
     */
    private var sortType: Int = 0
    /**
     * Last long-pressed conversation; it is never cleared, so a later pin or delete event acts on
     * the same item again.
     */
    private var mConversationInfo: ConversationInfo? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_custom_conversation
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivExin).setOnClickListener {
            ActivityUtils.startActivity(AboutEChatActivity::class.java)
        }
        val loading = requireView().findViewById<LoadingLayout>(R.id.loading)
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // Shows the spinner again before re-querying; the query result then replaces it with
        // content, empty or error.
        loading.setRetryListener {
            loading.showLoading()
            queryRecentContacts()
        }
        // The clicked position is used directly as sortType, which only works while the tab order
        // in initSortData matches the branch order in queryRecentContacts.
        mSortAdapter.setOnItemClickListener { adapter, view, position ->
            mSortAdapter.setCheck(position)
            sortType = position
            queryRecentContacts()
        }
        val sortView = requireView().findViewById<RecyclerView>(R.id.sortView)
        sortView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        sortView.adapter = mSortAdapter
        // Remembers the item before showing the popup so the pin and delete observers below know
        // which conversation to act on; the popup gets the item's current pinned flag.
        mConversationAdapter.setOnItemLongClickListener { adapter, view, position ->
            val item = mConversationAdapter.getItem(position)
            mConversationInfo = item
            XPopup.Builder(requireContext())
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .isViewMode(false)
                .asCustom(CustomConversationPopup(requireContext(), item.isStickTop))
                .show()

            // Returning true consumes the long press so the normal item click does not also fire.
            return@setOnItemLongClickListener true
        }
        mConversationAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mConversationAdapter.getItem(position)
            // mNeedRefresh is set before navigating, so the list reloads on return even if no
            // screen ends up opening.
            if (item.sessionType == SessionTypeEnum.P2P) {
                mNeedRefresh = true
                // Service-account sessions open their own activity and need userInfo for the
                // title; when userInfo is null nothing opens.
                if (item.attachment is ServiceAttachment) {
                    if (item.userInfo != null) {
                        ServiceAccountMessageActivity.startActivity(
                            requireContext(),
                            item.contactId,
                            item.userInfo!!.name
                        )
                    }
                } else {
                    XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                        .withParam("chat_account_id", item.contactId)
                        .withParam("chat_account", item.userInfo)
                        .withContext(ActivityUtils.getTopActivity())
                        .navigate()
                }
            } else {
                // Only team sessions open from here; session types other than P2P and Team ignore
                // the tap.
                if (item.sessionType == SessionTypeEnum.Team) {
                    mNeedRefresh = true
                    XKitRouter.withKey("imkit://chat/teamChat.fun.page")
                        .withParam("chat_account_id", item.contactId)
                        .withParam("chat_account", null)
                        .withContext(ActivityUtils.getTopActivity())
                        .navigate()
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.conversationView).adapter = mConversationAdapter
        // A true payload reloads at once; false only marks the list stale so it reloads on the
        // next onResume.
        LiveEventBus.get("refresh_custom_conversation", Boolean::class.java).observe(this) {
            if (it) {
                queryRecentContacts()
            } else {
                mNeedRefresh = true
            }
        }
        // Payload 1 pins the stored conversation and 2 unpins it; other values are ignored, and
        // failures or exceptions leave the list as it was.
        LiveEventBus.get("do_top_custom", Int::class.java).observe(this) {
            if (it == 1) {
                if (mConversationInfo != null) {
                    ConversationRepo.addStickTop(
                        mConversationInfo!!.contactId,
                        mConversationInfo!!.sessionType,
                        null,
                        object : FetchCallback<StickTopSessionInfo> {
                            override fun onSuccess(data: StickTopSessionInfo?) {
                                queryRecentContacts()
                            }

                            override fun onFailed(code: Int) {
                            }

                            override fun onException(exception: Throwable?) {
                            }

                        })
                }
            } else if (it == 2) {
                if (mConversationInfo != null) {
                    ConversationRepo.removeStickTop(
                        mConversationInfo!!.contactId,
                        mConversationInfo!!.sessionType,
                        null,
                        object : FetchCallback<Void> {
                            override fun onSuccess(data: Void?) {
                                queryRecentContacts()
                            }

                            override fun onFailed(code: Int) {
                            }

                            override fun onException(exception: Throwable?) {
                            }

                        })
                }
            }
        }
        // The payload value is not read: any event deletes the stored conversation both locally
        // and remotely, then reloads on success.
        LiveEventBus.get("delete_custom", Boolean::class.java).observe(this) {
            if (mConversationInfo != null) {
                ConversationRepo.deleteSession(
                    mConversationInfo!!.contactId,
                    mConversationInfo!!.sessionType,
                    DeleteTypeEnum.LOCAL_AND_REMOTE,
                    true,
                    object : FetchCallback<Void> {
                        override fun onSuccess(data: Void?) {
                            queryRecentContacts()
                        }

                        override fun onFailed(code: Int) {
                        }

                        override fun onException(exception: Throwable?) {
                        }

                    })
            }
        }
    }

    /**
     * Builds the tabs before the first query, so sortType 0 matches the initially checked "全部"
     * tab.
     */
    override fun initData() {
        initSortData()
        queryRecentContacts()
    }

    override fun onResume() {
        super.onResume()
        if (mNeedRefresh) {
            queryRecentContacts()
            mNeedRefresh = false
        }
    }

    /**
     * Maps contactId to a random color; it is filled only once, from the first non-empty load on
     * tab 0, so contacts that appear later get no entry here.
     */
    private val randomColors = mutableMapOf<String, Int>()

    private fun initSortData() {
        val list = arrayListOf<ConversationSortBean>()
        list.add(ConversationSortBean("全部", true))
        list.add(ConversationSortBean("未读", false))
        list.add(ConversationSortBean("班级群", false))
        list.add(ConversationSortBean("好友群", false))
        list.add(ConversationSortBean("好友", false))
        list.add(ConversationSortBean("服务号", false))
        mSortAdapter.setList(list)
    }

    /**
     * Puts pinned sessions before unpinned ones, then newer before older by time. Example: both
     * unpinned with times 200 and 100 gives c = 100 > 0, so it returns -1 and the time-200 session
     * comes first. A null o1 sorts after o2. When o1 is unpinned and o2 pinned, the code falls
     * through to the final 1.
     */
    private val conversationComparator = Comparator<ConversationInfo> { o1, o2 ->
        if (o1 == null) {
            return@Comparator 1
        }
        if (o2 == null) {
            return@Comparator -1
        }
        if (o1.isStickTop == o2.isStickTop) {
            // The Long difference is checked only by its sign, so it is never narrowed to Int.
            val c = o1.time - o2.time
            if (c == 0L) {
                return@Comparator 0
            } else if (c > 0) {
                return@Comparator -1
            }
        } else {
            if (o1.isStickTop) {
                return@Comparator -1
            }
        }
        return@Comparator 1
    }

    /**
     * Fetches all sessions each time and filters locally, so switching tabs always triggers a new
     * fetch.
     */
    fun queryRecentContacts() {
        ConversationRepo.getAllSessionList(
            conversationComparator,
            object : FetchCallback<List<ConversationInfo>> {
                override fun onSuccess(data: List<ConversationInfo>?) {
                    // The callback can arrive after the view is destroyed; without this check
                    // requireView would throw.
                    if (view == null) return
                    if (data.isNullOrEmpty()) {
                        requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    } else {
                        if (sortType == 0) {
                            // Colors are assigned only on tab 0 and only while the map is still
                            // empty.
                            if (randomColors.isEmpty()) {
                                data.forEach {
                                    randomColors[it.contactId] = ColorGenerator.MATERIAL.getRandomColor()
                                }
                                mConversationAdapter.setRandomColors(randomColors)
                            }
                            // When a filtered tab finds nothing, only showEmpty runs and the
                            // adapter keeps its previous list behind the empty state.
                            requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                            mConversationAdapter.setList(data)
                        } else if (sortType == 1) {
                            // Keeps only sessions with at least one unread message.
                            val list = arrayListOf<ConversationInfo>()
                            data.forEach {
                                if (it.unreadCount > 0) {
                                    list.add(it)
                                }
                            }
                            if (list.isEmpty()) {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                                mConversationAdapter.setList(list)
                            }
                        } else if (sortType == 2) {
                            val list = arrayListOf<ConversationInfo>()
                            data.forEach {
                                // A team counts as a class group when its extServer JSON parses to
                                // a TeamServerBean whose type is "CLASS".
                                if (it.sessionType == SessionTypeEnum.Team && it.teamInfo != null && !it.teamInfo!!.extServer.isNullOrEmpty()) {
                                    val teamServerBean: TeamServerBean? =
                                        GsonUtils.fromJson(
                                            it.teamInfo!!.extServer,
                                            TeamServerBean::class.java
                                        )
                                    if (teamServerBean != null && teamServerBean.type == "CLASS") {
                                        list.add(it)
                                    }
                                }
                            }
                            if (list.isEmpty()) {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                                mConversationAdapter.setList(list)
                            }
                        } else if (sortType == 3) {
                            val list = arrayListOf<ConversationInfo>()
                            data.forEach {
                                // Teams with an empty extServer go here, so a team with extServer
                                // of another type appears in neither tab 2 nor tab 3.
                                if (it.sessionType == SessionTypeEnum.Team && it.teamInfo != null && it.teamInfo!!.extServer.isNullOrEmpty()) {
                                    list.add(it)
                                }
                            }
                            if (list.isEmpty()) {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                                mConversationAdapter.setList(list)
                            }
                        } else if (sortType == 4) {
                            val list = arrayListOf<ConversationInfo>()
                            data.forEach {
                                // Friends are P2P sessions that are not service accounts and have
                                // non-null friendInfo.
                                if (it.sessionType == SessionTypeEnum.P2P && it.attachment !is ServiceAttachment && it.friendInfo != null) {
                                    list.add(it)
                                }
                            }
                            if (list.isEmpty()) {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                                mConversationAdapter.setList(list)
                            }
                        } else if (sortType == 5) {
                            val list = arrayListOf<ConversationInfo>()
                            data.forEach {
                                // Service accounts are P2P sessions whose attachment is a
                                // ServiceAttachment, whether or not friendInfo is set.
                                if (it.sessionType == SessionTypeEnum.P2P && it.attachment is ServiceAttachment) {
                                    list.add(it)
                                }
                            }
                            if (list.isEmpty()) {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                                mConversationAdapter.setList(list)
                            }
                        }
                    }
                    // Runs after every successful fetch, including an empty one, so the tab badges
                    // stay in step.
                    mSortAdapter.updateUnread()
                }

                // Both failure paths show the error state, whose retry button calls this method
                // again.
                override fun onFailed(code: Int) {
                    if (view == null) return
                    requireView().findViewById<LoadingLayout>(R.id.loading).showError()
                }

                override fun onException(exception: Throwable?) {
                    if (view == null) return
                    requireView().findViewById<LoadingLayout>(R.id.loading).showError()
                }

            })
    }
}
