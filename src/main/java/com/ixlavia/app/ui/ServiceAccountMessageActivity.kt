/*
 * Shows the message history of one service account and opens links from its to-do messages.
 * startActivity packs the account and its display name into the intent under the keys Account and
 * AccountName, and the lazy fields read them back. initData and the retry button both run
 * getHistoryMessage. It queries the P2P session with that account, sorts the messages newest
 * first, fills the adapter and then clears the session's unread count. Tapping a message may open
 * CustomWebActivity with a template taken from the message's attachment.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TodoBodyBean
import com.ixlavia.app.data.vm.ServiceAccountMessageViewModel
import com.ixlavia.app.ui.adapter.ServiceAccountMessageAdapter
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.base.BaseVMActivity
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Collections
import java.util.Comparator

class ServiceAccountMessageActivity : BaseVMActivity<ServiceAccountMessageViewModel>() {

    /**
     * Read lazily from the extras set by startActivity. If the activity is opened without them,
     * the value is null, and the title and the query receive null.
     */
    private val mAccount: String? by lazy { intent.extras?.getString("Account") }
    private val mAccountName: String? by lazy { intent.extras?.getString("AccountName") }

    private val mServiceAccountMessageAdapter: ServiceAccountMessageAdapter by lazy { ServiceAccountMessageAdapter() }

    override fun initVM(): ServiceAccountMessageViewModel =
        getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_service_account_message

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = mAccountName
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
        }

        findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            setRetryListener {
                showLoading()
                getHistoryMessage()
            }
        }
        mServiceAccountMessageAdapter.setOnItemClickListener { adapter, view, position ->
            var template: String? = null
            if (mServiceAccountMessageAdapter.getItem(position).attachment is ServiceAttachment) {
                if ((mServiceAccountMessageAdapter.getItem(position).attachment as ServiceAttachment).serviceDetailType == "30") {
                    (mServiceAccountMessageAdapter.getItem(position).attachment as ServiceAttachment).serviceDetail?.let{
                        if (it.isNotEmpty()) {
                            val type = object : TypeToken<List<TodoBodyBean>>() {}.type
                            val todoBodyBeen = GsonUtils.fromJson<List<TodoBodyBean>>(it, type)
                            if (todoBodyBeen.isNotEmpty()) {
                                // Only the first to-do entry's template is used, and later entries
                                // are ignored.
                                template = todoBodyBeen[0].template
                            }
                        }
                    }
                }
            }
            if(!template.isNullOrEmpty()){
                // When the marker is present, the first five characters, the marker's length, are
                // dropped and the rest is opened. Otherwise the whole template is opened.
                if (template.contains("跳转地址:")) {
                    CustomWebActivity.startActivity(
                        this,
                        template.substring(5, template.length)
                    )
                } else {
                    CustomWebActivity.startActivity(
                        this,
                        template
                    )
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mServiceAccountMessageAdapter
    }

    override fun initData() {
        getHistoryMessage()
    }

    override fun startObserve() {
    }

    private fun getHistoryMessage() {
        // Queries the P2P history with mAccount through the SDK's message service, and the results
        // arrive on the callback below.
        NIMClient.getService(MsgService::class.java).queryMessageList(
            mAccount,
            SessionTypeEnum.P2P,
            0,
            999
        )
            .setCallback(object :
                RequestCallback<List<IMMessage?>?> {
                override fun onSuccess(param: List<IMMessage?>?) {
                    // A null or empty history shows the empty view. In either case the unread
                    // count is cleared afterwards, so opening this screen marks the account as
                    // read even when there are no messages.
                    if (param.isNullOrEmpty()) {
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    } else {
                        findViewById<LoadingLayout>(R.id.loading).showContent()
                        // Sorting in place before the list goes to the adapter puts the newest
                        // message first.
                        Collections.sort(param, conversationReferenceComparator)
                        mServiceAccountMessageAdapter.setList(param as List<IMMessage>)
                    }
                    // 清空SDK未读数
                    NIMClient.getService(MsgService::class.java)
                        .clearUnreadCount(mAccount, SessionTypeEnum.P2P)
                }

                // On failure the unread count is left as it was, and the error view offers a
                // retry.
                override fun onFailed(p0: Int) {
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }

                override fun onException(p0: Throwable?) {
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }

            })
    }

    // 消息的排序规则，按时间从新到旧
    private val conversationReferenceComparator =
        Comparator<IMMessage?> { o1, o2 ->
            if (o1 != null) {
                // A non-null message goes before a null one, and a null o1 falls through to 1.
                if (o2 == null) return@Comparator -1
                val time1 = o1.time
                val time2 = o2.time

                // 以下是时间排序
                return@Comparator (if (time1 - time2 == 0L) 0 else if (time1 - time2 > 0) -1 else 1).toInt()
            }
            1
        }

    companion object {
        /**
         * The context is used only to build the Intent, and ActivityUtils.startActivity launches
         * it. Either argument may be null and is stored as such, so the new screen reads it back
         * as null.
         */
        fun startActivity(context: Context, account: String?, accountName: String?) {
            val intent = Intent(context, ServiceAccountMessageActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Account", account)
            bundle.putString("AccountName", accountName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

}
