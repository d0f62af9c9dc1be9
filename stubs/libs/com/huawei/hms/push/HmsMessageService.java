// Stand-in for Huawei HMS Push's HmsMessageService (com.huawei.hms.push), written from this app's
// subclass ui.service.AppHmsMessageService and the five callbacks it overrides. Own code.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain Service whose callbacks do nothing until overridden. With no HMS, a test calls the
 * callbacks on an instance (for example one made with Robolectric.setupService).
 */
public class HmsMessageService extends Service {

    public HmsMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onDeletedMessages() {
    }
}
