/*
 * Converts the call state held in a P2PInfoRecorder into the parameter objects that the signalling
 * and call layers take, and into the public NECallInfo, NEInviteInfo and ChannelType models. Most
 * builders first check that the recorder and the identifiers they copy are non-empty: the
 * signalling channel id, peer account id, request id and RTC channel name. If a check fails they
 * log an error and return null, so callers must handle a null result. Each custom-info JSON built
 * here through P2PCustomInfo or P2PControlInfo carries the recorder's global extra copy. The class
 * keeps no state, and all input comes from the recorder and the arguments.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.CallExParam;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NERtcInfo;
import com.netease.yunxin.kit.call.p2p.model.NESignalInfo;
import com.netease.yunxin.kit.call.p2p.model.NEUserInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.CloseParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.ControlParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.JoinParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;

import java.util.ArrayList;

/**
 * Package-private helper with only static methods; no instance is ever needed.
 */
final class TypeConvertor {
    private static final String TAG = "TypeConvertor";

    /**
     * Builds the call-out parameter for the caller side. It returns null unless the peer account
     * id, request id and RTC channel name are all non-empty. pushConfig is handed to
     * withPushConfig as given.
     */
    static CallExParam toCallExParam(P2PInfoRecorder recorder, SignallingPushConfig pushConfig) {
        if (recorder == null) {
            ALog.e(TAG, "toCallExParam, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            ALog.e(TAG, "toCallExParam, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            ALog.e(TAG, "toCallExParam, error imInfo.requestId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.rtcInfo.channelName)) {
            ALog.e(TAG, "toCallExParam, error rtcInfo.channelName is null.");
            return null;
        }

        // The JSON packs the call id, RTC channel name, a version tag, the recorder's extra info,
        // a fixed callType of 0 and the global extra.
        String customInfo = P2PCustomInfo.instance()
                .callId(recorder.callId)
                .channelName(recorder.rtcInfo.channelName)
                .version("2.2.0")
                .extraInfo(recorder.imInfo.extraInfo)
                .callType(0)
                .globalExtra(recorder.imInfo.globalExtraCopy)
                .toJson();

        // The global extra is set twice, once inside the custom-info JSON and once as the channel
        // extension. The RTC channel name is also set both in the JSON and on the builder.
        return new CallExParam.CallExParamBuilder(
                recorder.channelType(),
                recorder.otherUser.accId,
                recorder.imInfo.requestId)
                .withSelfUid(recorder.currentUserRtcUid())
                .withPushConfig(pushConfig)
                .withOfflineEnable(recorder.configInfo.enableSignalOffline)
                .withNertcChannelName(recorder.rtcInfo.channelName)
                .withCustomInfo(customInfo)
                .withChannelExt(recorder.imInfo.globalExtraCopy)
                .withNertcJoinRoomQueryParamMap(recorder.rtcInfo.requestForChannelInfo)
                .build();
    }

    /**
     * Builds the legacy InvitedInfo. Unlike the other builders it performs no precondition checks
     * and logs every argument first. The invitee list is always a fresh empty list. The first
     * argument is the current user when the recorder is the caller, and the peer otherwise.
     */
    static InvitedInfo toInviteInfo(
            P2PInfoRecorder recorder,
            int type,
            String groupId,
            String customInfo) {
        ALog.d(TAG, new ParameterMap("toInviteInfo")
                .append("recorder", recorder)
                .append("callType", type)
                .append("groupId", groupId)
                .append("extra", customInfo)
                .toValue());
        // A missing channel type becomes 0 rather than a ChannelType value; for example, a
        // recorder with no type set yields channelType 0.
        int channelType = recorder.imInfo.channelType != null ?
                recorder.imInfo.channelType.getValue() : 0;
        InvitedInfo result = null;
        if (recorder.isCaller) {
            result = new InvitedInfo(
                    recorder.currentUserAccId(),
                    recorder.otherUser.accId,
                    recorder.imInfo.requestId,
                    recorder.imInfo.channelId,
                    new ArrayList<>(),
                    type,
                    groupId,
                    channelType,
                    customInfo,
                    "2.2.0",
                    recorder.rtcInfo.channelName
            );
        } else {
            result = new InvitedInfo(
                    recorder.otherUser.accId,
                    recorder.otherUser.accId,
                    recorder.imInfo.requestId,
                    recorder.imInfo.channelId,
                    new ArrayList<>(),
                    type,
                    groupId,
                    channelType,
                    customInfo,
                    "2.2.0",
                    recorder.rtcInfo.channelName
            );
        }
        return result;
    }

    /**
     * The peer account id and request id are checked as preconditions, but only the signalling
     * channel id and RTC data go into the JoinParam. The RTC data include the channel name, token
     * TTL and join query map.
     */
    static JoinParam toJoinParam(P2PInfoRecorder recorder) {
        if (recorder == null) {
            ALog.e(TAG, "toJoinParam, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            ALog.e(TAG, "toJoinParam, error imInfo.channelId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            ALog.e(TAG, "toJoinParam, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            ALog.e(TAG, "toJoinParam, error imInfo.requestId is null.");
            return null;
        }

        // This JSON is lighter than the call-out one: it holds only the global extra and the
        // version tag, with no call id or channel name.
        String customInfo = P2PCustomInfo.instance()
                .globalExtra(recorder.imInfo.globalExtraCopy)
                .version("2.2.0")
                .toJson();

        return new JoinParam(
                recorder.imInfo.channelId,
                recorder.currentUserRtcUid(),
                customInfo,
                recorder.configInfo.enableSignalOffline,
                recorder.rtcInfo.channelName,
                recorder.rtcInfo.tokenTTL,
                recorder.rtcInfo.requestForChannelInfo);
    }

    /**
     * Builds a control message addressed to the peer on the signalling channel, with cid, the
     * channel type's value and state serialized as P2PControlInfo JSON. channelType must be
     * non-null, because getValue() is called on it once the recorder checks pass.
     */
    static ControlParam toControlParam(
            P2PInfoRecorder recorder,
            Integer cid,
            ChannelType channelType,
            Integer state) {
        if (recorder == null) {
            ALog.e(TAG, "toControlParam, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            ALog.e(TAG, "toControlParam, error imInfo.channelId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            ALog.e(TAG, "toControlParam, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            ALog.e(TAG, "toControlParam, error imInfo.requestId is null.");
            return null;
        }

        String customInfo = P2PControlInfo.instance()
                .cid(cid)
                .type(channelType.getValue())
                .state(state)
                .globalExtra(recorder.imInfo.globalExtraCopy)
                .toJson();

        return new ControlParam(
                recorder.imInfo.channelId,
                recorder.otherUser.accId,
                customInfo);
    }

    /**
     * Only the recorder and its signalling channel id are checked. msgId is passed as given, and
     * the id comes from imChannelId() rather than from the field that was checked.
     */
    static CloseParam toCloseParam(P2PInfoRecorder recorder, String msgId) {
        if (recorder == null) {
            ALog.e(TAG, "toCloseParam, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            ALog.e(TAG, "toCloseParam, error imInfo.channelId is null.");
            return null;
        }
        return new CloseParam(recorder.imChannelId(), msgId, recorder.configInfo.enableSignalOffline);
    }

    /**
     * Requires everything toCallExParam does, plus the signalling channel id. The builder's three
     * required arguments are the signalling channel id, the peer account and the request id.
     */
    static JoinAndAcceptParam toJoinAndAcceptParam(P2PInfoRecorder recorder) {
        if (recorder == null) {
            ALog.e(TAG, "toJoinAndAcceptParam, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            ALog.e(TAG, "toJoinAndAcceptParam, error imInfo.channelId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            ALog.e(TAG, "toJoinAndAcceptParam, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            ALog.e(TAG, "toJoinAndAcceptParam, error imInfo.requestId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.rtcInfo.channelName)) {
            ALog.e(TAG, "toJoinAndAcceptParam, error rtcInfo.channelName is null.");
            return null;
        }

        // The JSON has the same shape as in toJoinParam: global extra and version tag only.
        String customInfo = P2PCustomInfo.instance()
                .globalExtra(recorder.imInfo.globalExtraCopy)
                .version("2.2.0")
                .toJson();

        return new JoinAndAcceptParam.JoinAndAcceptParamBuilder(
                recorder.imChannelId(), recorder.otherUser.accId, recorder.imInfo.requestId)
                .withNertcChannelName(recorder.rtcInfo.channelName)
                .withSelfUid(recorder.currentUserRtcUid())
                .withOfflineEnable(recorder.configInfo.enableSignalOffline)
                .withNertcJoinRoomQueryParamMap(recorder.rtcInfo.requestForChannelInfo)
                .withCustomInfo(customInfo)
                .build();
    }

    /**
     * Overload without reject data: the JSON carries the version tag but no hangup reason or extra
     * info.
     */
    static InviteParamBuilder toInviteParamBuilder(P2PInfoRecorder recorder) {
        ALog.d(TAG, new ParameterMap("toInviteParamBuilder")
                .append("recorder", recorder)
                .toValue());

        return toInviteParamBuilder(recorder, "2.2.0", null, null);
    }

    /**
     * Overload for a reject: the JSON carries the reason code and extra info, and the version is
     * passed as null.
     */
    static InviteParamBuilder toInviteParamBuilder(P2PInfoRecorder recorder, int rejectReason, String customInfo) {
        ALog.d(TAG, new ParameterMap("toInviteParamBuilder")
                .append("recorder", recorder)
                .append("reason", rejectReason)
                .append("extraInfo", customInfo)
                .toValue());

        return toInviteParamBuilder(recorder, null, rejectReason, customInfo);
    }

    /**
     * Shared body of both public overloads. The P2PCustomInfo JSON goes into the builder's
     * customInfo, and offline delivery follows the configured enableSignalOffline flag. The
     * builder is returned unbuilt.
     */
    private static InviteParamBuilder toInviteParamBuilder(
            P2PInfoRecorder recorder,
            String version,
            Integer rejectReason,
            String customInfo) {
        if (recorder == null) {
            ALog.e(TAG, "toInviteParamBuilder, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            ALog.e(TAG, "toInviteParamBuilder, error imInfo.channelId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            ALog.e(TAG, "toInviteParamBuilder, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            ALog.e(TAG, "toInviteParamBuilder, error imInfo.requestId is null.");
            return null;
        }

        String globalExtra = P2PCustomInfo.instance()
                .globalExtra(recorder.imInfo.globalExtraCopy)
                .version(version)
                .extraInfo(customInfo)
                .hangupReasonCode(rejectReason)
                .toJson();

        return new InviteParamBuilder(
                recorder.imInfo.channelId,
                recorder.otherUser.accId,
                recorder.imInfo.requestId)
                .offlineEnabled(recorder.configInfo.enableSignalOffline)
                .customInfo(globalExtra);
    }

    /**
     * Rather than returning null, this returns a placeholder with null ids, zero uids, channel
     * type 0 and status 0 when the recorder is null or its status is 0. Callers can therefore read
     * fields such as callStatus without a null check.
     */
    static NECallInfo toNECallInfo(P2PInfoRecorder recorder) {
        if (recorder == null || recorder.currentState.getStatus() == 0) {
            ALog.e(TAG, "toNECallInfo, error recorder is null.");
            return new NECallInfo(
                    null, null,
                    new NEUserInfo(null, 0L),
                    new NEUserInfo(null, 0L),
                    0,
                    new NESignalInfo(null, null, null, null, null),
                    new NERtcInfo(0L, null, null),
                    0);
        }

        NEUserInfo callerInfo, calleeInfo;
        // Roles decide the pairing: as caller, the current user is the caller and the peer the
        // callee; otherwise the two swap.
        if (recorder.isCaller) {
            callerInfo = new NEUserInfo(recorder.currentUserAccId(), recorder.currentUserRtcUid());
            calleeInfo = new NEUserInfo(recorder.otherUser.accId, recorder.otherUser.rtcUid);
        } else {
            calleeInfo = new NEUserInfo(recorder.currentUserAccId(), recorder.currentUserRtcUid());
            callerInfo = new NEUserInfo(recorder.otherUser.accId, recorder.otherUser.rtcUid);
        }
        int channelType = recorder.imInfo.channelType != null ? recorder.imInfo.channelType.getValue() : 0;
        // The signal info takes the signalling channel id through imChannelId(), while the RTC
        // info takes the RTC channel id, name and token.
        return new NECallInfo(
                recorder.callId,
                recorder.currentUserAccId(),
                callerInfo,
                calleeInfo,
                channelType,
                new NESignalInfo(
                        recorder.imChannelId(),
                        recorder.imInfo.requestId,
                        recorder.imInfo.channelName,
                        recorder.imInfo.extraInfo,
                        recorder.imInfo.globalExtraCopy
                ),
                new NERtcInfo(
                        recorder.rtcInfo.channelId,
                        recorder.rtcInfo.channelName,
                        recorder.rtcInfo.token
                ),
                recorder.getCurrentState().getStatus());
    }

    /**
     * Maps the public push config field by field. needPush goes to the builder constructor, and
     * content, payload and title go through the with-methods.
     */
    static SignallingPushConfig toPushConfig(NECallPushConfig pushConfig) {
        if (pushConfig == null) {
            ALog.e(TAG, "toPushConfig, error config is null.");
            return null;
        }
        return new SignallingPushConfig.SignallingPushConfigBuilder(pushConfig.needPush)
                .withPushContent(pushConfig.pushContent)
                .withPushPayload(pushConfig.pushPayload)
                .withPushTitle(pushConfig.pushTitle)
                .build();
    }

    /**
     * Builds the public invite model from the peer account, the channel type (0 when unset), the
     * extra info and the signalling channel id.
     */
    static NEInviteInfo toInviteInfo(P2PInfoRecorder recorder) {
        ALog.d(TAG, new ParameterMap("toInviteInfo")
                .append("recorder", recorder)
                .toValue());
        int channelType = recorder.imInfo.channelType != null ?
                recorder.imInfo.channelType.getValue() : 0;
        return new NEInviteInfo(
                recorder.otherUser.accId,
                channelType,
                recorder.imInfo.extraInfo,
                recorder.imInfo.channelId);
    }

    /**
     * Looks up the ChannelType for a numeric call type and falls back to AUDIO when retrieveType
     * finds no match, so the result is never null.
     */
    static ChannelType toChannelType(int callType) {
        ALog.i(TAG, new ParameterMap("convertCallTypeToChannelType")
                .append("callType", callType)
                .toValue());

        ChannelType channelType = ChannelType.retrieveType(callType);
        if (channelType == null) {
            channelType = ChannelType.AUDIO;
        }

        return channelType;
    }

}
