/*
 * Declares the abstract one-to-one call API and hands out one shared instance of it. The instance
 * is an NECallEngineImpl created lazily inside a nested holder class, so it is built on the first
 * sharedInstance call and class initialization makes that happen only once. Methods taking an
 * NEResultObserver return nothing and report their outcome through that observer, while the mute,
 * video and view methods return an int directly.
 */
package com.netease.yunxin.kit.call.p2p;

import android.content.Context;

import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineImpl;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;

public abstract class NECallEngine {
    /**
     * Loaded only when sharedInstance first reads INSTANCE, which defers creating the
     * implementation until that moment.
     */
    private static final class Holder {
        private static final NECallEngine INSTANCE = new NECallEngineImpl();
    }

    /**
     * Protected so that only subclasses, such as the implementation, can be constructed; callers
     * go through sharedInstance.
     */
    protected NECallEngine() {
    }

    public static synchronized NECallEngine sharedInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The same constant string is sent as the groupCallVer header by BaseRequest.
     */
    public static String getVersion() {
        return "2.2.0";
    }

    public abstract void setup(Context context, NESetupConfig config);

    public abstract void destroy();

    public abstract void addCallDelegate(NECallEngineDelegate delegate);

    public abstract void removeCallDelegate(NECallEngineDelegate delegate);

    public abstract NECallInfo getCallInfo();

    public abstract void call(NECallParam callParam, NEResultObserver<CommonResult<NECallInfo>> observer);

    public abstract void accept(NEResultObserver<CommonResult<NECallInfo>> observer);

    public abstract void hangup(NEHangupParam hangupParam, NEResultObserver<CommonResult<Void>> observer);

    public abstract void switchCallType(NESwitchParam switchParam, NEResultObserver<CommonResult<Void>> observer);

    public abstract int muteLocalAudio(boolean mute);

    public abstract int muteLocalVideo(boolean mute);

    public abstract int enableLocalVideo(boolean enable);

    public abstract NECallConfig getCallConfig();

    public abstract void setCallConfig(NECallConfig config);

    public abstract int setupLocalView(NERtcVideoView canvas);

    public abstract int setupRemoteView(NERtcVideoView canvas);

    public abstract void switchCamera();

    public abstract void setCallRecordProvider(NERecordProvider provider);

    /**
     * 设置超时时间。
     *
     * @param expired 超时时间
     */
    public abstract void setTimeout(long expired);
}
