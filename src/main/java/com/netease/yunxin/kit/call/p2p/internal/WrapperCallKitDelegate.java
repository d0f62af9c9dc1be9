/*
 * Adapts NECallEngine callbacks to a NERTCCallingDelegate, translating call info, end reason codes
 * and RTC events into that delegate's methods. init() registers three observers on shared managers
 * (RTC callbacks, network quality and local actions), and destroy() removes them, so the two calls
 * must be paired. A cached NECallInfo lets events arriving later still see the call's data:
 * getCallInfo() returns the cache when it is set and otherwise asks the engine. The cache is
 * filled on an invite, on connect and on local action 1. It is cleared on destroy, on an RTC
 * disconnect and on every call end except reason 10.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionMgr;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionObserver;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcNetworkObserver;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcStatsObserverProxyMgr;

import java.util.ArrayList;
import java.util.Collections;

class WrapperCallKitDelegate implements NECallEngineDelegate {

    private static final String TAG = "WrapperCallKitDelegate";

    /**
     * Target of all forwarded events; each callback returns early when it is null.
     */
    private final NERTCCallingDelegate delegate;
    /**
     * Cached call snapshot read by getCallInfo(); null means the live engine info is read instead.
     */
    private NECallInfo tempCallInfo;

    WrapperCallKitDelegate(NERTCCallingDelegate delegate) {
        this.delegate = delegate;
    }

    public void init() {
        NERtcCallbackProxyMgr.getInstance().addCallback(neRtcCallbackExTemp);
        NERtcStatsObserverProxyMgr.getInstance().addNetworkObserver(neRtcNetworkObserver);
        NECallLocalActionMgr.getInstance().addCallback(localActionObserver);
    }

    public void destroy() {
        NERtcCallbackProxyMgr.getInstance().removeCallback(neRtcCallbackExTemp);
        NERtcStatsObserverProxyMgr.getInstance().removeNetworkObserver(neRtcNetworkObserver);
        NECallLocalActionMgr.getInstance().removeCallback(localActionObserver);
        tempCallInfo = null;
    }

    @Override
    public void onReceiveInvited(NEInviteInfo neInviteInfo) {
        // The cache is filled before the check below, so it is set even when nothing is forwarded.
        tempCallInfo = NECallEngine.sharedInstance().getCallInfo();
        NECallInfo info = getCallInfo();
        // When the call info has status 0, no invite is forwarded.
        if (delegate == null || info.callStatus == 0) {
            return;
        }
        // The invitee list holds only the current account, the type argument is fixed at 0 and the
        // group id at null. The channel type comes from the call info's callType.
        delegate.onInvited(
                new InvitedInfo(
                        neInviteInfo.callerAccId,
                        info.currentAccId,
                        info.signalInfo.requestId,
                        info.signalInfo.channelId,
                        new ArrayList<>(Collections.singletonList(info.currentAccId)),
                        0,
                        null,
                        info.callType,
                        info.signalInfo.extraInfo,
                        "2.2.0",
                        info.rtcInfo.channelName
                )
        );
    }

    @Override
    public void onCallConnected(NECallInfo info) {
        // Caching the connected info lets later callbacks read it instead of querying the engine.
        tempCallInfo = info;
        if (delegate == null) {
            return;
        }
        delegate.onUserEnter(info.otherUserInfo().accId);
    }

    @Override
    public void onCallTypeChange(NECallTypeChangeInfo info) {
        if (delegate == null) {
            return;
        }
        // retrieveType may yield null for an unknown callType, and that null is passed on as is.
        delegate.onCallTypeChange(ChannelType.retrieveType(info.callType), info.state);
    }

    @Override
    public void onCallEnd(NECallEndInfo endInfo) {
        if (delegate == null) {
            return;
        }
        NECallInfo info = getCallInfo();
        ALog.d(TAG, new ParameterMap("onCallEnd")
                .append("callInfo", info)
                .append("info", endInfo)
                .append("this", this)
                .toValue());
        // Codes 0, 1, 4 to 9 and 16 become onCallEnd. Code 2 becomes timeOut for the caller and a
        // cancel for the callee. Codes 3, 12, 14, 19 and 20 map to busy, cancel, reject,
        // disconnect and leave, and 17 and 18 become errors 2002 and 2001. Any other code, for
        // example 10, forwards nothing.
        switch (endInfo.reasonCode) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 16:
                delegate.onCallEnd(info.otherUserInfo().accId);
                break;
            case 2:
                if (info.isCaller()) {
                    delegate.timeOut();
                } else {
                    delegate.onCancelByUserId(info.otherUserInfo().accId);
                }
                break;
            case 3:
                delegate.onUserBusy(info.otherUserInfo().accId);
                break;
            case 12:
                delegate.onCancelByUserId(info.otherUserInfo().accId);
                break;
            case 14:
                delegate.onRejectByUserId(info.otherUserInfo().accId);
                break;
            case 17:
                delegate.onError(2002, "other client had rejected.", true);
                break;
            case 18:
                delegate.onError(2001, "other client had accepted.", true);
                break;
            case 19:
                delegate.onUserDisconnect(info.otherUserInfo().accId);
                break;
            case 20:
                delegate.onUserLeave(info.otherUserInfo().accId);
                break;
            default:
                break;
        }

        // reason 10 keeps the cached call info
        if (endInfo.reasonCode != 10) {
            tempCallInfo = null;
        }
    }

    @Override
    public void onVideoAvailable(String userId, boolean available) {
        if (delegate == null) {
            return;
        }
        delegate.onCameraAvailable(userId, available);
    }

    @Override
    public void onVideoMuted(String userId, boolean mute) {
        if (delegate == null) {
            return;
        }
        delegate.onVideoMuted(userId, mute);
    }

    @Override
    public void onAudioMuted(String userId, boolean mute) {
        if (delegate == null) {
            return;
        }
        delegate.onAudioMuted(userId, mute);
    }

    /**
     * RTC callbacks are forwarded only when a delegate exists and the call status is non-zero.
     * Audio and first-frame events report the peer's account from the call info and ignore the uid
     * they receive; onJoinChannel reports the current account with the given uid.
     */
    private final NERtcCallbackExTemp neRtcCallbackExTemp = new NERtcCallbackExTemp() {

        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
            NECallInfo info = getCallInfo();
            if (delegate != null && info.callStatus != 0) {
                delegate.onJoinChannel(info.currentAccId, uid, info.rtcInfo.channelName, channelId);
            }
        }

        @Override
        public void onDisconnect(int reason) {
            NECallInfo info = getCallInfo();
            if (delegate != null && info.callStatus != 0) {
                delegate.onDisconnect(reason);
                // After a disconnect the cache is dropped, so later reads go back to the engine.
                tempCallInfo = null;
            }
        }

        @Override
        public void onUserAudioStart(long uid) {
            NECallInfo info = getCallInfo();
            if (delegate != null && info.callStatus != 0) {
                delegate.onAudioAvailable(info.otherUserInfo().accId, true);
            }
        }

        @Override
        public void onUserAudioStop(long uid) {
            NECallInfo info = getCallInfo();
            if (delegate != null && info.callStatus != 0) {
                delegate.onAudioAvailable(info.otherUserInfo().accId, false);
            }
        }

        @Override
        public void onFirstVideoFrameDecoded(long uid, int width, int height) {
            NECallInfo info = getCallInfo();
            if (delegate != null && info.callStatus != 0) {
                delegate.onFirstVideoFrameDecoded(info.otherUserInfo().accId,width,height);
            }
        }
    };

    private final NERtcNetworkObserver neRtcNetworkObserver = new NERtcNetworkObserver() {

        @Override
        public void onNetworkQuality(NERtcNetworkQualityInfo[] userQualities) {
            NECallInfo info = getCallInfo();
            if (delegate == null || info.callStatus == 0) {
                return;
            }
            // Builds one Entry per quality report, keyed by the account looked up for its RTC uid
            // and valued by its upstream status. An empty input yields an empty array, which is
            // still forwarded.
            Entry[] qualities = new Entry[userQualities.length];
            for (int i = 0; i < userQualities.length; i++) {
                qualities[i] = new Entry<>(info.getAccIdByUid(userQualities[i].userId), userQualities[i].upStatus);
            }
            delegate.onUserNetworkQuality(qualities);
        }
    };

    private final NECallLocalActionObserver localActionObserver = new NECallLocalActionObserver() {

        @Override
        public void onLocalAction(int actionId, int callType, Object object) {
            // Action id 1 refreshes the cache from the engine; any other action id is ignored.
            if (1 == actionId) {
                tempCallInfo = NECallEngine.sharedInstance().getCallInfo();
            }
        }
    };

    /**
     * Prefers the cached snapshot and falls back to the engine's live call info.
     */
    private NECallInfo getCallInfo() {
        if (tempCallInfo == null) {
            return NECallEngine.sharedInstance().getCallInfo();
        } else {
            return tempCallInfo;
        }
    }
}
