// Stand-in for NetEase call kit (com.netease.yunxin.nertc.ui), written from this app's calls (own code).
package com.netease.yunxin.nertc.ui;

import com.netease.lava.nertc.sdk.NERtcOption;

/** The call UI's settings. */
public final class CallKitUIOptions {
    /**
     * Immutable settings, copied once from a Builder by build(); any setter not called leaves its
     * field at Java's default of null, 0 or false.
     */
    public final String rtcAppKey;
    public final String currentUserAccId;
    public final long timeOutMillisecond;
    public final boolean resumeBGInvitation;
    public final NERtcOption rtcSdkOption;
    public final int initRtcMode;

    private CallKitUIOptions(Builder b) {
        rtcAppKey = b.rtcAppKey;
        currentUserAccId = b.currentUserAccId;
        timeOutMillisecond = b.timeOutMillisecond;
        resumeBGInvitation = b.resumeBGInvitation;
        rtcSdkOption = b.rtcSdkOption;
        initRtcMode = b.initRtcMode;
    }

    public static final class Builder {
        private String rtcAppKey;
        private String currentUserAccId;
        private long timeOutMillisecond;
        private boolean resumeBGInvitation;
        private NERtcOption rtcSdkOption;
        private int initRtcMode;

        public Builder rtcAppKey(String v) { rtcAppKey = v; return this; }

        public Builder currentUserAccId(String v) { currentUserAccId = v; return this; }

        public Builder timeOutMillisecond(long v) { timeOutMillisecond = v; return this; }

        public Builder resumeBGInvitation(boolean v) { resumeBGInvitation = v; return this; }

        public Builder rtcSdkOption(NERtcOption v) { rtcSdkOption = v; return this; }

        public Builder initRtcMode(int v) { initRtcMode = v; return this; }

        public CallKitUIOptions build() { return new CallKitUIOptions(this); }
    }
}
