// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

/** Frames from a capturer, for the video tracks made from it. */
public class VideoSource {
    private VideoTrack track;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (track != null) track.deliver(frame);
        }
    };

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    /**
     * Only the latest track is kept here, unlike WebRTC, where every track made from the source
     * receives its frames.
     */
    void attach(VideoTrack track) {
        this.track = track;
    }

    public void dispose() {
        track = null;
    }
}
