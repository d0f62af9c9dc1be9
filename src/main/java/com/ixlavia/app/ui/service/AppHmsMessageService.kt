/*
 * Relays Huawei HMS push callbacks for new tokens, received messages, send results and deleted
 * messages to a JPush Huawei plugin service object, with arguments unchanged.
 */
package com.ixlavia.app.ui.service

import cn.jpush.android.service.PluginHuaweiPlatformsService
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class AppHmsMessageService : HmsMessageService() {
    /**
     * Built directly here, one per service instance, and shared by all five overrides.
     */
    private val service = PluginHuaweiPlatformsService()

    override fun onNewToken(token: String?) {
        service.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        service.onMessageReceived(message)
    }

    override fun onMessageSent(msgId: String?) {
        service.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String?, e: Exception?) {
        service.onSendError(msgId, e)
    }

    override fun onDeletedMessages() {
        service.onDeletedMessages()
    }

}
