// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

/** The microphone, for the audio tracks made from it. */
public class AudioSource {
    /**
     * Does nothing here, unlike WebRTC, where dispose frees the native audio source.
     */
    public void dispose() {
    }
}
