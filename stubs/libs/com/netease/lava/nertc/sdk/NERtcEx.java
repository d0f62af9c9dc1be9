// Stand-in for NetEase RTC (com.netease.lava.nertc.sdk), written from this app's calls (own code).
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * The RTC engine. The stand-in has no media server: joining a channel succeeds at once (the callback's onJoinChannel
 * with result 0, on the main thread), no remote user ever arrives, and leaving reports onLeaveChannel. Calls before
 * init (or after release) fail with -1, as the engine's do.
 */
public class NERtcEx {
    private static final NERtcEx INSTANCE = new NERtcEx();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Long, NERtcVideoView> canvases = new HashMap<>();
    private NERtcCallback callback;
    private NERtcParameters parameters;
    private String channelName;
    private boolean localAudio = true;
    private boolean speakerphoneOn;
    private boolean dualStream = true;
    private int channelProfile;
    private int audioProfile;
    private int audioScenario;
    private int playbackVolume = 100;

    public static NERtcEx getInstance() {
        return INSTANCE;
    }

    public void setParameters(NERtcParameters parameters) {
        this.parameters = parameters;
    }

    public void init(Context context, String appKey, NERtcCallback callback, NERtcOption option) throws Exception {
        if (TextUtils.isEmpty(appKey) || callback == null) throw new IllegalArgumentException("appKey and callback are required");
        if (this.callback != null) throw new IllegalStateException("already initialised");
        this.callback = callback;
    }

    public void release() {
        callback = null;
        channelName = null;
        canvases.clear();
    }

    public int joinChannel(String token, String channelName, long uid) {
        final NERtcCallback cb = callback;
        if (cb == null || TextUtils.isEmpty(channelName)) return -1;
        this.channelName = channelName;
        // The channel id given to onJoinChannel is the name's hashCode read as an unsigned 32-bit
        // number, so a name whose hashCode is -1 gives 4294967295; the real engine gets this id
        // from its server.
        final long channelId = channelName.hashCode() & 0xffffffffL;
        main.post(() -> cb.onJoinChannel(0, channelId, 0, uid));
        return 0;
    }

    public int leaveChannel() {
        final NERtcCallback cb = callback;
        if (cb == null || channelName == null) return -1;
        channelName = null;
        main.post(() -> cb.onLeaveChannel(0));
        return 0;
    }

    public int setupRemoteVideoCanvas(NERtcVideoView view, long uid) {
        if (callback == null) return -1;
        if (view == null) {
            NERtcVideoView old = canvases.remove(uid);
            if (old != null) old.setUid(-1);
        } else {
            view.setUid(uid);
            canvases.put(uid, view);
        }
        return 0;
    }

    /**
     * This only checks init: no remote stream ever arrives, so the stream type and the subscribe
     * flag change nothing.
     */
    public int subscribeRemoteVideoStream(long uid, NERtcRemoteVideoStreamType streamType, boolean subscribe) {
        return callback == null ? -1 : 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -1;
        playbackVolume = volume;
        return 0;
    }

    public int enableLocalAudio(boolean enable) {
        localAudio = enable;
        return 0;
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public void setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableDualStreamMode(boolean enable) {
        dualStream = enable;
        return 0;
    }
}
