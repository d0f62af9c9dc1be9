/*
 * Shows the friend requests waiting for an answer and lets the user accept or decline each one.
 * initData asks ContactRepo for the whole notification list, and the result comes back through
 * this activity's own FetchCallback methods. onSuccess keeps only the entries that are friend
 * requests, then either fills the adapter or switches the LoadingLayout to its empty or error
 * state. Accepting opens a popup and remembers the row in mPosition, and a later "do_accept" event
 * marks that row Passed. Declining answers the request on the server first and marks the row
 * Declined only after that succeeds. Clearing, retrying and the "New_AddFriend" event all reload
 * the list.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.NewFriendViewModel
import com.ixlavia.app.ui.adapter.NewFriendAdapter
import com.ixlavia.app.ui.fragment.AcceptFriendPopup
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.netease.yunxin.kit.corekit.im.model.FriendNotify
import com.netease.yunxin.kit.corekit.im.model.FriendVerifyType
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfo
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfoStatus
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfoType
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NewFriendActivity : BaseVMActivity<NewFriendViewModel>(), FetchCallback<MutableList<SystemMessageInfo>> {
    /**
     * The page size is large enough that one call at offset 0 returns the whole list, so no paging
     * is done.
     */
    private val PAGE_LIMIT = 1000//不用分页
    /**
     * initData sets this back to 0 each time, so every load replaces the list from its start.
     */
    private var INDEX = 0

    internal val mAdapter: NewFriendAdapter by lazy { NewFriendAdapter() }

    /**
     * This is the row last opened in the accept popup, and the "do_accept" observer reads it to
     * pick the notification to mark Passed, so it has to be set before the popup is shown.
     */
    private var mPosition = 0

    override fun initVM(): NewFriendViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_new_friend

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }
        // After the notifications are cleared, the loading view covers the reload until one of the
        // callbacks switches it to the content, empty or error state.
        findViewById<TextView>(R.id.tvClean).setOnClickListener {
            ContactRepo.clearNotification()
            findViewById<LoadingLayout>(R.id.loading).showLoading()
            initData()
        }
        findViewById<LoadingLayout>(R.id.loading).setErrorText("服务器好像出了点问题，请稍后再试")
        findViewById<LoadingLayout>(R.id.loading).setRetryText("加载失败，请点我重试")
        findViewById<LoadingLayout>(R.id.loading).setRetryListener {
            findViewById<LoadingLayout>(R.id.loading).showLoading()
            initData()
        }

        // Only these two views in a row send child clicks, and their ids come from two different R
        // classes.
        mAdapter.addChildClickViewIds(R.id.sbAccept, com.ixlavia.easyjourney.R.id.sbDone)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.sbAccept) {
                mPosition = position
                val acceptFriendPopup = XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(true)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(
                        AcceptFriendPopup(
                            this,
                            mAdapter.getItem(position).fromAccount,
                            mAdapter.getItem(position).fromUserInfo!!.avatar,
                            mAdapter.getItem(position).fromUserInfo!!.name,
                            mAdapter.getItem(position).content
                        )
                    )
                acceptFriendPopup.show()
            } else if (view.id == com.ixlavia.easyjourney.R.id.sbDone) {
                showProgressDialog("正在加载")
                // Passing false answers the request as declined, and the local status changes only
                // in onSuccess, so a failure or an exception just closes the dialog and leaves the
                // row as it was.
                NIMClient.getService(FriendService::class.java).ackAddFriendRequest(
                    mAdapter.getItem(position).fromAccount, false
                ).setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(param: Void?) {
                        dismissProgressDialog()
                        ContactRepo.setNotificationStatus(
                            mAdapter.getItem(position).id,
                            SystemMessageInfoStatus.Declined
                        )
                        // The list is loaded again so the row is read back with its new status.
                        initData()
                    }

                    override fun onFailed(code: Int) {
                        dismissProgressDialog()
                    }

                    override fun onException(exception: Throwable) {
                        dismissProgressDialog()
                    }
                })

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The AddFriend unread count is reset only when the IM kit is both initialised and logged
        // in, and otherwise this step is skipped.
        if (IMKitClient.hasInit() && IMKitClient.hasLogin()) {
            val resetList: MutableList<SystemMessageType> = java.util.ArrayList()
            resetList.add(SystemMessageType.AddFriend)
            NIMClient.getService(SystemMessageService::class.java)
                .resetSystemMessageUnreadCountByType(resetList)
        }
        // Both event observers are tied to this activity's lifecycle and ignore the Boolean they
        // receive.
        LiveEventBus.get("do_accept", Boolean::class.java).observe(this) {
            ContactRepo.setNotificationStatus(
                mAdapter.getItem(mPosition).id,
                SystemMessageInfoStatus.Passed
            )
            initData()
        }
        LiveEventBus.get("New_AddFriend", Boolean::class.java).observe(this) {
            initData()
        }
    }

    override fun startObserve() {
    }

    /**
     * The call returns at once, and the result arrives later through onSuccess, onFailed or
     * onException on this activity.
     */
    override fun initData() {
        INDEX = 0
        ContactRepo.getNotificationList(INDEX, PAGE_LIMIT, this)
    }

    override fun onException(exception: Throwable) {
        findViewById<LoadingLayout>(R.id.loading).showError()
    }

    override fun onFailed(code: Int) {
        findViewById<LoadingLayout>(R.id.loading).showError()
    }

    override fun onSuccess(data: MutableList<SystemMessageInfo>?) {
        // A null list and an empty list both show the empty state, and the adapter is not updated
        // in that case.
        if (data.isNullOrEmpty()) {
            findViewById<LoadingLayout>(R.id.loading).showEmpty()
        } else {
            //只需要显示好友申请的数据
            val tempList: MutableList<SystemMessageInfo> = java.util.ArrayList()
            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.infoType == SystemMessageInfoType.AddFriend) {
                    // Each AddFriend entry has its attachment read as FriendNotify, and only
                    // VerifyRequest ones are kept, so if there are 3 AddFriend entries and 2 of
                    // them are VerifyRequest, the list shows 2 rows.
                    if ((next.attachObject as FriendNotify).type == FriendVerifyType.VerifyRequest) {
                        tempList.add(next)
                    }
                }
            }
            // If entries came back but none of them is a pending friend request, the empty state
            // is shown.
            if (tempList.isEmpty()) {
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            } else {
                findViewById<LoadingLayout>(R.id.loading).showContent()
                mAdapter.setList(tempList)
            }
        }

    }
}
