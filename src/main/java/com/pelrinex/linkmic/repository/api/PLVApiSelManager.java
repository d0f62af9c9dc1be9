/*
 * Fetches the link-mic join status for a channel and session as an Observable. When high-secure
 * API mode is off, it calls an unsigned endpoint directly. Otherwise it builds a timestamped
 * parameter map, signs it with the app secret using a nonce, and sends the signature fields to a
 * second endpoint. The response then passes through an encrypted-data mapping step before its
 * status payload is unwrapped.
 */
package com.pelrinex.linkmic.repository.api;

import com.pelrinex.foundationsdk.rx.PLVRxEncryptDataFunction;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;
import com.pelrinex.linkmic.model.PLVLinkMicJoinStatus;
import com.pelrinex.linkmic.model.PLVLinkMicJoinStatusVO;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * 连麦api管理
 */
public class PLVApiSelManager {
    /**
     * 获取连麦状态
     */
    public static Observable<PLVLinkMicJoinStatus> getInteractStatus(String appId, String appSecret, final String channelId, String sessionId, boolean getSubRoomInfo) {

        if (!PLVSignCreator.isHighSecureApiEnabled()) {
            // The unsigned path sends the same channel, session, flag and fixed "1", but no appId,
            // timestamp or signature.
            return PLVLinkMicApiManager.getTorlevoLinkMicChatApi()
                    .getInteractStatus(channelId, sessionId, getSubRoomInfo, "1");
        }
        // 构建需要签名的参数
        long timestamp = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        // The same timestamp value is sent in the request below, so the signed value matches the
        // sent one.
        params.put("timestamp", timestamp + "");
        params.put("appId", appId);
        params.put("channelId", channelId);
        // The getSubRoomInfo flag is signed under the key "getStatus", while "toGetSubRooms" is
        // always "1".
        params.put("getStatus", getSubRoomInfo + "");
        params.put("sessionId", sessionId);
        params.put("toGetSubRooms", "1");

        // 使用 SignatureNonce加密 签名逻辑
        String[] signResults = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, params);
        // The signing call returns an array ordered as signature, nonce, then encrypted nonce.
        String signature = signResults[0];
        String signatureNonce = signResults[1];
        String signatureNonceEncrypt = signResults[2];

        return PLVLinkMicApiManager.getApiLiveApi()
                .getInteractStatus2(channelId, sessionId, getSubRoomInfo, "1",
                        appId, timestamp + "", signature, PLVSignCreator.getSignatureMethod(),
                        signatureNonce, signatureNonceEncrypt)
                .map(new PLVRxEncryptDataFunction<PLVLinkMicJoinStatusVO>(PLVLinkMicJoinStatus.class) {
                    @Override
                    public Pair<Object, Boolean> accept(PLVLinkMicJoinStatusVO plvLinkMicJoinStatusVO) {
                        // Gives the data object and its encryption flag to
                        // PLVRxEncryptDataFunction, which is typed to PLVLinkMicJoinStatus.
                        return new Pair<>(plvLinkMicJoinStatusVO.getDataObj(), plvLinkMicJoinStatusVO.isEncryption());
                    }
                })
                .map(new Function<PLVLinkMicJoinStatusVO, PLVLinkMicJoinStatus>() {
                    @Override
                    public PLVLinkMicJoinStatus apply(PLVLinkMicJoinStatusVO plvLinkMicJoinStatusVO) {
                        // Unwraps the typed status from the value object left by the previous
                        // step.
                        return plvLinkMicJoinStatusVO.getData();
                    }
                });
    }
}
