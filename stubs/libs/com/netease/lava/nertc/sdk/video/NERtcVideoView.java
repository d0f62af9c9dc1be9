// Stand-in for NetEase RTC (com.netease.lava.nertc.sdk), written from this app's calls (own code).
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where a user's video shows; the stand-in engine renders no frames, so it stays a black pane. */
public class NERtcVideoView extends FrameLayout {
    private int scalingType;
    private long uid = -1;

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** 0 fit, 1 fill with cropping, 2 stretch. */
    public void setScalingType(int scalingType) {
        // The value is only stored: the view draws no frames, so the scaling type changes nothing
        // on screen.
        this.scalingType = scalingType;
    }

    public int getScalingType() {
        return scalingType;
    }

    /** The user whose video this view shows (-1: none); set by the engine. */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
