// Stand-in for NetEase RTC (com.netease.lava.nertc.sdk), written from this app's calls (own code).
package com.netease.lava.nertc.sdk;

/** The engine's events: joining and leaving, remote users, their audio and video. */
public interface NERtcCallback {
    void onJoinChannel(int result, long channelId, long elapsed, long uid);
    void onLeaveChannel(int result);
    void onUserVideoStart(long uid, int maxProfile);
    void onUserVideoStop(long uid);
    void onDisconnect(int reason);
    void onClientRoleChange(int oldRole, int newRole);
    void onUserAudioStart(long uid);
    void onUserAudioStop(long uid);
    void onUserJoined(long uid);
    void onUserLeave(long uid, int reason);
}
