// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

/** A camera capturer that can switch between the front and back camera. */
public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
