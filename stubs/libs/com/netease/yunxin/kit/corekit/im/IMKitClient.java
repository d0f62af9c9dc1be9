// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.corekit.im;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.yunxin.kit.corekit.im.login.LoginCallback;

/** The UIKit's IM client. Never initialised here: no IM server stands behind the stand-in. */
public final class IMKitClient {
    private IMKitClient() {
    }

    public static boolean hasInit() {
        return false;
    }

    public static boolean hasLogin() {
        return false;
    }

    public static void loginIM(LoginInfo info, LoginCallback<LoginInfo> callback) {
        // Always reports error 1000 here, unlike the UIKit's loginIM, which logs in to the IM
        // server.
        if (callback != null) callback.onError(1000, "IM not initialised");
    }
}

