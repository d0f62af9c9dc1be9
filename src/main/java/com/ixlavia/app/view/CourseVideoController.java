/*
 * Extends the standard controller only to hide the lock button outside full screen after each
 * change of player state.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The course player's controller in portrait: the standard controller, whose components (title,
 * bottom bar, complete, error and prepare views) the screen adds; the lock button only shows in
 * full screen.
 */
public class CourseVideoController extends StandardVideoController {

    public CourseVideoController(Context context) {
        super(context);
    }

    public CourseVideoController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // The base class runs first, so this hide overrides whatever it set. Before a player is
        // attached, mControlWrapper is null and nothing changes.
        if (mControlWrapper != null && !mControlWrapper.isFullScreen()) {
            mLockButton.setVisibility(GONE);
        }
    }
}
