/*
 * Shows a list of service-account conversations. On first load and on each retry,
 * queryRecentContacts fetches all sessions from ConversationRepo, ordered by
 * conversationInfoComparator. It keeps only P2P sessions whose attachment is a ServiceAttachment
 * and moves the LoadingLayout between its empty, content and error states. A colour for each
 * contact is chosen once and handed to the adapter. Tapping a row opens
 * ServiceAccountMessageActivity for that contact.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ServiceAccountViewModel
import com.ixlavia.app.ui.adapter.ServiceAccountAdapter
import com.ixlavia.app.util.ColorGenerator
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.base.BaseVMActivity
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.chatkit.model.ConversationInfo
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ServiceAccountActivity : BaseVMActivity<ServiceAccountViewModel>() {

    private val mServiceAccountAdapter: ServiceAccountAdapter by lazy { ServiceAccountAdapter() }

    /**
     * Colour per contactId, filled only while the map is empty, so colours stay the same across
     * retries for as long as this activity lives.
     */
    private val randomColors = mutableMapOf<String, Int>()

    override fun initVM(): ServiceAccountViewModel =
        getViewModel<ServiceAccountViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_service_account

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
        }

        findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry shows the spinner again and reruns the same query, and the callbacks below
            // then switch the layout to its next state.
            setRetryListener {
                showLoading()
                queryRecentContacts()
            }
        }
        // Tapping a row whose userInfo is null does nothing; otherwise the contactId and the
        // user's name are passed on as the account and the screen title.
        mServiceAccountAdapter.setOnItemClickListener { adapter, view, position ->
            mServiceAccountAdapter.getItem(position).userInfo?.let {
                ServiceAccountMessageActivity.startActivity(
                    this,
                    mServiceAccountAdapter.getItem(position).contactId,
                    it.name
                )
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mServiceAccountAdapter
    }

    override fun initData() {
        queryRecentContacts()
    }

    override fun startObserve() {
    }

    private fun queryRecentContacts() {
        ConversationRepo.getAllSessionList(conversationInfoComparator,
            object : FetchCallback<List<ConversationInfo>> {
                override fun onSuccess(data: List<ConversationInfo>?) {
                    // A null or empty result ends in the empty view, and so does a non-empty
                    // result that holds no service-account sessions after filtering below.
                    if (data.isNullOrEmpty()) {
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    } else {
                        val conversationInfoList: MutableList<ConversationInfo> = ArrayList()
                        data.forEach {
                            if (it.sessionType == SessionTypeEnum.P2P && it.attachment is ServiceAttachment) conversationInfoList.add(
                                it
                            )
                        }
                        if (conversationInfoList.isEmpty()) {
                            findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        } else {
                            // Colours go to every contactId in the unfiltered data, not only to
                            // the kept rows, and only on the first result that reaches this
                            // branch, so later retries reuse them.
                            if (randomColors.isNullOrEmpty()) {
                                data.forEach() {
                                    randomColors[it.contactId] =
                                        ColorGenerator.MATERIAL.randomColor
                                }
                                mServiceAccountAdapter.setRandomColors(randomColors)
                            }
                            findViewById<LoadingLayout>(R.id.loading).showContent()
                            // Filtering preserves the order from the comparator, so pinned and
                            // newest sessions stay on top.
                            mServiceAccountAdapter.setList(conversationInfoList as List<ConversationInfo>)
                        }
                    }
                }

                // A failure code and an exception both end in the error view, whose retry button
                // starts a new query.
                override fun onFailed(p0: Int) {
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }

                override fun onException(p0: Throwable?) {
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }

            })
    }

    //会话窗口的排序规则 先按照置顶情况，再按照时间排序
    private val conversationInfoComparator =
        Comparator<ConversationInfo> { o1, o2 ->
            if (o1 != null) {
                // Returning -1 puts o1 first: a non-null item goes before a null one, and a pinned
                // item goes before an unpinned one. Every other mismatch falls through to 1.
                if (o2 == null) return@Comparator -1
                if (o1.isStickTop == o2.isStickTop) {
                    // 以下是时间排序
                    val time1 = o1.time
                    val time2 = o2.time
                    // Within the same pin state, newer goes first: time1 = 200 and time2 = 100
                    // give a positive difference and -1, so o1 sorts ahead.
                    return@Comparator if (time1 - time2 == 0L) 0 else if (time1 - time2 > 0) -1 else 1
                } else if (o1.isStickTop) {
                    return@Comparator -1
                }
            }
            1
        }
}
