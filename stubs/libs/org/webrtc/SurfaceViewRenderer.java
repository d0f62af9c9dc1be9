// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows the frames of the video tracks it is added to. Without a video decoder it
 * paints a plain dark panel once frames arrive (black before any), which tells a live video area
 * from an idle one.
 */
public class SurfaceViewRenderer extends View implements VideoSink {
    private boolean initialized;
    private boolean hasFrame;
    private boolean mirror;
    private RendererCommon.RendererEvents events;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
        events = rendererEvents;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Ignored here, as are the next two settings; WebRTC fits or fills each frame to the view by
     * this scaling type.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void release() {
        initialized = false;
        hasFrame = false;
        postInvalidate();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!initialized) return;
        if (!hasFrame) {
            hasFrame = true;
            if (events != null) {
                events.onFirstFrameRendered();
                // Rotation is always reported as 0 here, and later size changes are never
                // reported; WebRTC reports each frame's real rotation and every change in
                // resolution.
                events.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), 0);
            }
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(hasFrame ? Color.rgb(0x37, 0x47, 0x4F) : Color.BLACK);
    }
}
