/*
 * Base activity that builds its ViewModel before the parent's setup runs and listens for CIM push
 * events. It registers as a message listener in onCreate and again in onRestart, and removes
 * itself in onDestroy. Every callback is empty, so subclasses override only the ones they need.
 */
package com.ixlavia.base

import android.net.NetworkInfo
import android.os.Bundle

import com.farsunset.cim.sdk.android.CIMEventListener
import com.farsunset.cim.sdk.android.CIMListenerManager
import com.farsunset.cim.sdk.android.model.Message
import com.farsunset.cim.sdk.android.model.ReplyBody
import com.farsunset.cim.sdk.android.model.SentBody

abstract class CIMVMActivity<VM : BaseViewModel> : BaseActivity(), CIMEventListener {
    lateinit var mViewModel: VM//mViewModel 在baseActivity 的子 Activity 里面是可见的

    /**
     * The ViewModel and observers are set up before super.initActivity, so anything that base
     * setup triggers can already use mViewModel.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)

    }

    override fun onSendFinished(sentBody: SentBody?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so the listener is in place before the base class's
        // creation steps run.
        CIMListenerManager.registerMessageListener(this);
        super.onCreate(savedInstanceState)
    }

    override fun onMessageReceived(message: Message?) {
    }

    override fun onConnectFailed() {

    }

    override fun onConnectionClosed() {
    }

    override fun onConnectFinished(finished: Boolean) {
    }

    override fun onReplyReceived(replyBody: ReplyBody?) {
    }

    override fun onNetworkChanged(networkInfo: NetworkInfo?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        CIMListenerManager.removeMessageListener(this)
    }

    override fun onRestart() {
        super.onRestart()
        CIMListenerManager.registerMessageListener(this);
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
