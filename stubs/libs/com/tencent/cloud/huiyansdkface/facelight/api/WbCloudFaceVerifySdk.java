// Stand-in for the Tencent Cloud face check SDK (huiyansdkface), written from this app's calls (own code).
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * The face check session. Login needs the session's input data (face id, nonce, user id, sign and the licence); the
 * stand-in has no camera check, so a started check of a logged-in session finishes as passed, and one without a login
 * as failed. Callbacks come on the main thread, as the SDK's do.
 */
public class WbCloudFaceVerifySdk {
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode,
                         String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData session;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Login here only checks that the face id, nonce, user id, sign and licence are non-empty; the
     * real SDK sends these to its server for a network login, while this stub makes no request and
     * never reads the context, app id, app version, agreement number or mode.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        if (input instanceof InputData && complete((InputData) input)) {
            session = (InputData) input;
            main.post(listener::onLoginSuccess);
        } else {
            session = null;
            main.post(() -> listener.onLoginFailed(new WbFaceError("WBFaceErrorCodeInputParaNull", "incomplete input data")));
        }
    }

    private static boolean complete(InputData d) {
        return !TextUtils.isEmpty(d.faceId) && !TextUtils.isEmpty(d.openApiNonce) && !TextUtils.isEmpty(d.openApiUserId)
                && !TextUtils.isEmpty(d.openApiSign) && !TextUtils.isEmpty(d.keyLicence);
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        final boolean loggedIn = session != null;
        main.post(() -> listener.onFinish(loggedIn ? new WbFaceVerifyResult(true, null)
                : new WbFaceVerifyResult(false, new WbFaceError("WBFaceErrorCodeNoLogin", "not logged in"))));
    }

    public void release() {
        session = null;
    }
}
