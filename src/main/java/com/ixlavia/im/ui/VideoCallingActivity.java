/*
 * The caller's side of a video call, built on the base class's signalling and media steps.
 * initView marks the call as video, prepares the renderers and starts the ringing tone. When the
 * callee accepts, the connection, the audio track, the video track and then the offer are created
 * in that order. Each ending event writes its state into chatCall before playEndSound, which saves
 * the record later. A switch to voice, from either side, hides the video views and changes the
 * record's format.
 */
package com.ixlavia.im.ui;

import android.os.Bundle;
import android.view.View;

import com.ixlavia.im.R;

import org.webrtc.VideoTrack;

/**
 * 发起视频通话: the voice call's steps plus the camera; while waiting the own picture fills the
 * screen, once connected the other side's picture does and the own one shrinks into the corner.
 */
public class VideoCallingActivity extends RealtimeCallActivity {

    @Override
    public int setLayoutId() {
        return R.layout.activity_video_calling;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Type 1 is video, and the base class sends chatCall.type as the request content.
        chatCall.setType((byte) 1);
        initSurfaceRenderers();
        outGoingCalling();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLocalMessage() {
        super.initLocalMessage();
        message.setFormat("9");
        message.setState("1");
    }

    public void outGoingCalling() {
        playBackgroundSound();
    }

    public void onSpeakerClicked(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    public void onToggleSilentClicked(View view) {
        view.setSelected(!view.isSelected());
        // Selected means muted, so the microphone track is disabled.
        localAudioTrack.setEnabled(!view.isSelected());
    }

    public void onToggleCameraClicked(View view) {
        view.setSelected(!view.isSelected());
        cameraVideoCapturer.switchCamera(null);
    }

    /** 切换为语音通话 */
    public void onSwitchVoiceClicked(View view) {
        // switchToVoice tells the other side, and onSwitchToVoice makes the same changes on this
        // screen that a received 909 would.
        switchToVoice();
        onSwitchToVoice();
    }

    @Override
    public void onSwitchToVoice() {
        chatCall.setType((byte) 0);
        // The record is now saved with the voice format "10" instead of "9".
        message.setFormat("10");
        stopLocalVideo();
        findViewById(R.id.local_surface_renderer).setVisibility(View.GONE);
        findViewById(R.id.remote_surface_renderer).setVisibility(View.GONE);
        findViewById(R.id.menu_camera).setVisibility(View.GONE);
        findViewById(R.id.switchVoice).setVisibility(View.GONE);
    }

    @Override
    public void onOutGoingTimeout() {
        chatCall.setState((byte) 4);
        setHintText(R.string.hint_calling_no_response);
        playEndSound();
    }

    @Override
    public void onCallGoingRejected() {
        setHintText(R.string.tips_calling_other_reject);
        showToast(R.string.tips_calling_other_reject);
        chatCall.setState((byte) 2);
        playEndSound();
    }

    @Override
    public void onCallGoingAccepted() {
        setHintText(R.string.tips_calling_other_agree);
        stopBackgroundSound();
        timeoutHandler.removeMessages(0);
        createPeerConnection();
        initLocalAudioMediaStream();
        // Both tracks join the connection before createOffer, so the offer covers audio and video.
        initLocalVideoMediaStream();
        showBottomControlButton();
        hideBottomDecideButton();
        super.createOffer();
    }

    @Override
    public void onRealtimeCallHangup() {
        showToast(R.string.tips_calling_remote_hangup);
        playEndSound();
    }

    @Override
    public void onCallCancelClicked(View view) {
        chatCall.setState((byte) 1);
        showToast(R.string.tips_calling_cancel);
        playEndSound();
    }

    @Override
    public void onRealtimeCallBusy() {
        chatCall.setState((byte) 3);
        setHintText(R.string.tips_calling_other_busy);
        playEndSound();
    }

    @Override
    public void onAddRemoteAudioStream() {
        // The first remote audio marks the call as connected and starts the duration;
        // startConnectedTimer ignores later calls.
        startConnectedTimer();
        findViewById(R.id.call_info).setVisibility(View.GONE);
    }

    @Override
    public void onAddRemoteVideoStream(VideoTrack track) {
        super.onAddRemoteVideoStream(track);
        // The remote renderer stays hidden until a remote video track arrives.
        findViewById(R.id.remote_surface_renderer).setVisibility(View.VISIBLE);
    }
}
