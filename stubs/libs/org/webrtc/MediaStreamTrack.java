// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

/** A local or remote audio or video track that can be switched off. */
public abstract class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public abstract String kind();

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        // Always true here; WebRTC returns whether the native track accepted the change.
        return true;
    }

    public void dispose() {
    }
}
