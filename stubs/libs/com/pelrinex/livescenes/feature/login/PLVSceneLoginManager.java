// Stand-in for the Polyv live-streaming SDK (PLV), written from this app's calls (own code).
package com.pelrinex.livescenes.feature.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Logs a viewer in to a live channel. The stand-in has no Polyv server: a login with the account (app id, secret and
 * user id) and a channel succeeds as an "alone" channel; one with any of them missing fails, as the server's does.
 * Answers come on the main thread.
 */
public class PLVSceneLoginManager implements IPLVSceneLoginManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void loginLiveNew(String appId, String appSecret, String userId, String channelId,
                             OnLoginListener<PLVLiveLoginResult> listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(channelId)) {
            main.post(() -> listener.onLoginFailed("账号或频道号为空", new IllegalArgumentException("empty account or channel")));
            return;
        }
        main.post(() -> listener.onLoginSuccess(new PLVLiveLoginResult("alone")));
    }
}
