/*
 * Swaps in layout_course_vod_control for the bottom bar and adds setSeekAble, which enables or
 * disables the bar's seek bar.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.ixlavia.app.R;

import xyz.doikki.videocontroller.component.VodControlView;

/**
 * The course player's bottom bar: the player's bar with speed and definition labels, whose seek
 * bar can be locked so that an unfinished course video cannot be skipped.
 */
public class CourseVodControlView extends VodControlView {

    public CourseVodControlView(Context context) {
        super(context);
    }

    public CourseVodControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // setSeekAble finds the seek bar through this layout's R.id.seekBar.
        return R.layout.layout_course_vod_control;
    }

    /**
     * Whether the user may drag the progress; a locked bar still shows the progress.
     */
    public void setSeekAble(boolean seekAble) {
        SeekBar seekBar = findViewById(R.id.seekBar);
        // If the layout has no view with that id, the call has no effect.
        if (seekBar != null) {
            seekBar.setEnabled(seekAble);
        }
    }
}
