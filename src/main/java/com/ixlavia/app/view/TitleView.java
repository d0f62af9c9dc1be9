/*
 * Acts as a player controller component: the controller calls attach once, then reports
 * visibility, play state, player state and lock changes, and each handler decides whether the bar
 * is shown. mPlayState remembers the last play state, so the visibility, player-state and lock
 * handlers never bring the bar back after playback completed. The public views are looked up once
 * in init, for the screen to wire up and fill.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavia.app.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The title bar laid over the course player: a back arrow, the course name, and the note, like and
 * collect buttons, whose clicks the screen sets. Unlike DKPlayer's own title view it shows in
 * portrait too, since the course screens have no other title bar. It shows and hides with the
 * controller, hides while the controller is locked, and gives way to CompleteView once playback
 * completes.
 */
public class TitleView extends FrameLayout implements IControlComponent {

    /**
     * Assigned in init, which every constructor calls, so they are set before the view is used.
     */
    public ImageView ivPlayArrow, ivPlayNote, ivPlayHeart, ivPlayCollect;
    public TextView tvCourseName;

    /**
     * Stays null until attach; the handlers that read it check for null first.
     */
    private ControlWrapper mControlWrapper;
    /**
     * Starts at STATE_IDLE, so isCompleted is false before the first state report.
     */
    private int mPlayState = VideoView.STATE_IDLE;

    public TitleView(Context context) {
        super(context);
        init();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot true adds the layout's views directly under this FrameLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_title, this, true);
        ivPlayArrow = findViewById(R.id.ivPlayArrow);
        ivPlayNote = findViewById(R.id.ivPlayNote);
        ivPlayHeart = findViewById(R.id.ivPlayHeart);
        ivPlayCollect = findViewById(R.id.ivPlayCollect);
        tvCourseName = findViewById(R.id.tvCourseName);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (isVisible) {
            // Shows only from GONE and never after completion, so the animation runs only on a
            // real change.
            if (getVisibility() == GONE && !isCompleted()) {
                setVisibility(VISIBLE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        } else {
            // Hides only when currently VISIBLE, so an already hidden bar does not replay the hide
            // animation.
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Stored first because isCompleted, used by the other handlers, reads it.
        mPlayState = playState;
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            // CompleteView has its own back arrow and name.
            setVisibility(GONE);
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_ERROR) {
            // Nothing plays yet (or any more): the back arrow stays reachable.
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Switching between normal and full screen brings the bar back only when the controller is
        // showing, not locked, and playback has not completed.
        if (mControlWrapper != null && mControlWrapper.isShowing() && !mControlWrapper.isLocked()
                && !isCompleted()) {
            setVisibility(VISIBLE);
        }
        // The name scrolls (marquee) only in full screen, where there is room for it.
        tvCourseName.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking always hides the bar; unlocking restores it only if the controller is currently
        // showing and playback has not completed.
        if (isLocked) {
            setVisibility(GONE);
        } else if (mControlWrapper != null && mControlWrapper.isShowing() && !isCompleted()) {
            setVisibility(VISIBLE);
        }
    }

    private boolean isCompleted() {
        return mPlayState == VideoView.STATE_PLAYBACK_COMPLETED;
    }
}
