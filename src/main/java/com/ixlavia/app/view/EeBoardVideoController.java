/*
 * Changes nothing in the standard controller except its layout, which getLayoutId swaps for
 * layout_eeboard_video_controller.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.ixlavia.app.R;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The board replay's controller: the standard controller drawn from the board's own layout
 * (lock button and loading spinner).
 */
public class EeBoardVideoController extends StandardVideoController {

    public EeBoardVideoController(Context context) {
        super(context);
    }

    public EeBoardVideoController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eeboard_video_controller;
    }
}
