// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

/** Receiver of CIM events, registered through CIMListenerManager; called on the main thread. */
public interface CIMEventListener {

    void onMessageReceived(Message message);

    void onReplyReceived(ReplyBody replyBody);

    void onSendFinished(SentBody sentBody);

    /** Declared for the app's listeners; the stand-in does not watch the network. */
    void onNetworkChanged(NetworkInfo networkInfo);

    void onConnectFinished(boolean hasAutoBind);

    void onConnectionClosed();

    void onConnectFailed();

    /** Listeners are called in ascending order of this value. */
    int getEventDispatchOrder();
}
