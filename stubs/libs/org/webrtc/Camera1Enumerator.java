// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

/**
 * A front and a back camera. Their capturers send a 640x480 frame (size only) to the source at the
 * requested frame rate while capturing, so what a renderer shows follows start, stop and switch.
 */
public class Camera1Enumerator implements CameraEnumerator {
    private static final String FRONT = "Camera 1, Facing front";
    private static final String BACK = "Camera 0, Facing back";

    public Camera1Enumerator() {
        this(true);
    }

    /**
     * The flag is ignored here; in WebRTC it chooses between texture frames and byte-buffer
     * frames.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{BACK, FRONT};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return BACK.equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    private static final class Capturer implements CameraVideoCapturer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean front;
        private CapturerObserver observer;
        private long frameIntervalMs = 1000 / 15;
        private boolean capturing;

        Capturer(boolean front) {
            this.front = front;
        }

        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                if (!capturing) return;
                if (observer != null) observer.onFrameCaptured(new VideoFrame(640, 480));
                handler.postDelayed(this, frameIntervalMs);
            }
        };

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context context, CapturerObserver observer) {
            this.observer = observer;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            // Width and height are ignored here and every frame is 640x480, while WebRTC's
            // capturer picks the camera format closest to the requested size.
            frameIntervalMs = 1000 / Math.max(framerate, 1);
            capturing = true;
            if (observer != null) observer.onCapturerStarted(true);
            handler.post(frame);
        }

        @Override
        public void stopCapture() {
            capturing = false;
            handler.removeCallbacks(frame);
            if (observer != null) observer.onCapturerStopped();
        }

        @Override
        public void dispose() {
            stopCapture();
            observer = null;
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            front = !front;
            // The switch finishes at once on the caller's thread here; WebRTC reopens the camera
            // and reports the result later from its camera thread.
            if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(front);
        }
    }
}
