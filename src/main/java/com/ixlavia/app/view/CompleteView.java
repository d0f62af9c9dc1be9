/*
 * Overlay shown when a video finishes, plugged into the player's controller as a control
 * component. It stays hidden until onPlayStateChanged reports playback completed, then raises
 * itself above its siblings; any other play state hides it again. Its replay button restarts
 * playback through the ControlWrapper given to attach. Its next button hides the overlay and posts
 * true on the "video_next" event-bus channel. The three constructors run identical setup.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavia.app.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class CompleteView extends RelativeLayout implements IControlComponent {

    private RelativeLayout rlRePlay, rlNext;
    /**
     * These are public, found in the inflated layout, and not otherwise used in this class.
     */
    public ImageView ivPlayArrow2;
    public TextView tvCourseName2;

    /**
     * This stays null until attach runs, so the replay handler needs attach to have been called
     * before the user can tap it.
     */
    private ControlWrapper mControlWrapper;

    public CompleteView(Context context) {
        super(context);
        setVisibility(GONE);

        // Inflating with attachToRoot true makes this RelativeLayout the parent of the layout's
        // views, which is why findViewById on this view finds the buttons next.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_complete, this, true);

        rlRePlay = findViewById(R.id.rlRePlay);
        rlRePlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mControlWrapper.replay(true);
            }
        });

        rlNext = findViewById(R.id.rlNext);
        rlNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The overlay hides itself before posting, so it is gone whether or not a new play
                // state ever arrives.
                setVisibility(GONE);
                // The posted value is always true; the channel name is the only link to
                // subscribers.
                LiveEventBus.get("video_next", boolean.class).post(true);
            }
        });

        ivPlayArrow2 = findViewById(R.id.ivPlayArrow2);
        tvCourseName2 = findViewById(R.id.tvCourseName2);
    }

    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the one-argument constructor; this is the form used when the view is
        // inflated from XML.
        setVisibility(GONE);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_complete, this, true);

        rlRePlay = findViewById(R.id.rlRePlay);
        rlRePlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mControlWrapper.replay(true);
            }
        });

        rlNext = findViewById(R.id.rlNext);
        rlNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                LiveEventBus.get("video_next", boolean.class).post(true);
            }
        });

        ivPlayArrow2 = findViewById(R.id.ivPlayArrow2);
        tvCourseName2 = findViewById(R.id.tvCourseName2);
    }

    public CompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same setup again; defStyleAttr is only passed on to the parent.
        setVisibility(GONE);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_complete, this, true);

        rlRePlay = findViewById(R.id.rlRePlay);
        rlRePlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mControlWrapper.replay(true);
            }
        });

        rlNext = findViewById(R.id.rlNext);
        rlNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                LiveEventBus.get("video_next", boolean.class).post(true);
            }
        });

        ivPlayArrow2 = findViewById(R.id.ivPlayArrow2);
        tvCourseName2 = findViewById(R.id.tvCourseName2);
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

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // When replay moves the player out of the completed state, the else branch hides the
        // overlay, so the replay handler need not do it.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
            // bringToFront places the overlay above the other children of the same parent so its
            // buttons receive taps.
            bringToFront();
        } else {
            setVisibility(GONE);
        }
    }


    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
