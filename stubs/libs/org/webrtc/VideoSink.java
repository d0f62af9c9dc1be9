// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

/** Receives the frames of a video track, e.g. a SurfaceViewRenderer. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
