/*
 * Forwards every Xiaomi push callback it overrides to a JPush Xiaomi plugin receiver, so
 * passthrough messages, notification clicks and arrivals, command results and registration results
 * are all handled there.
 */
package com.ixlavia.app.ui.receiver

import android.content.Context
import cn.jpush.android.service.PluginXiaomiPlatformsReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XMPushReceiver : PushMessageReceiver() {
    /**
     * Created once per receiver instance; each override passes its nullable context and message to
     * it unchanged, with no null checks.
     */
    private val receiver = PluginXiaomiPlatformsReceiver()

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        receiver.onReceivePassThroughMessage(context, message)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        receiver.onNotificationMessageClicked(context, message)
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        receiver.onNotificationMessageArrived(context, message)
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        receiver.onCommandResult(context, message)
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        receiver.onReceiveRegisterResult(context, message)
    }
}
