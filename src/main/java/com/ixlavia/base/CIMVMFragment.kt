/*
 * Fragment counterpart of CIMVMActivity: it creates its ViewModel the first time the fragment
 * becomes visible, and listens for CIM events from onCreate until onDestroy. The callbacks are
 * empty defaults for subclasses to override.
 */
package com.ixlavia.base

import android.net.NetworkInfo
import android.os.Bundle

import com.farsunset.cim.sdk.android.CIMEventListener
import com.farsunset.cim.sdk.android.CIMListenerManager
import com.farsunset.cim.sdk.android.model.Message
import com.farsunset.cim.sdk.android.model.ReplyBody
import com.farsunset.cim.sdk.android.model.SentBody

abstract class CIMVMFragment<VM : BaseViewModel> : BaseFragment(), CIMEventListener {
    lateinit var mViewModel: VM//mViewModel 在CIMVMFragment 的子 Fragment 里面是可见的

    /**
     * mViewModel is lateinit and set only here, so reading it before the fragment is first visible
     * throws UninitializedPropertyAccessException. Observers are attached before super, so the
     * base first-visible work can already use it.
     */
    override fun onFragmentFirstVisible() {
        mViewModel = initVM()
        startObserve()
        super.onFragmentFirstVisible()

    }

    override fun onSendFinished(sentBody: SentBody?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike the activity, registration follows super.onCreate and has no onRestart
        // counterpart, so the fragment stays registered once, from creation until onDestroy.
        CIMListenerManager.registerMessageListener(this);
    }

    override fun onMessageReceived(message: Message?) {
    }

    override fun onConnectFailed() {
        //连接失败
    }

    override fun onConnectionClosed() {
        //连接被关闭
    }

    override fun onConnectFinished(finished: Boolean) {
        //连接成功（传true）或者失败（传false）
    }

    override fun onReplyReceived(replyBody: ReplyBody?) {
    }

    override fun onNetworkChanged(networkInfo: NetworkInfo?) {
        //网络状态改变
    }

    override fun onDestroy() {
        super.onDestroy()
        CIMListenerManager.removeMessageListener(this)
    }

    override fun getEventDispatchOrder(): Int {
        return 0
    }

    /**
     *  返回ViewModel
     */
    abstract fun initVM(): VM

    /**
     * 任何改变都放在这里
     */
    abstract fun startObserve()

}
