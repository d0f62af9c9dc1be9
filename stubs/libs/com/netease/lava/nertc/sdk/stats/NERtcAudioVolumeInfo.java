// Stand-in for NetEase RTC (com.netease.lava.nertc.sdk), written from this app's calls (own code).
package com.netease.lava.nertc.sdk.stats;

/** One remote user's audio volume. */
public class NERtcAudioVolumeInfo {
    public long uid;
    public int volume;
}
