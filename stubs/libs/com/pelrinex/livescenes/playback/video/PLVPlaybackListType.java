// Stand-in for the Polyv live-streaming SDK (PLV), written from this app's calls (own code).
package com.pelrinex.livescenes.playback.video;

/** Which list a replay comes from: the channel's replays or its temporary store. */
public enum PLVPlaybackListType {
    PLAYBACK, VOD, TEMP_STORE
}
