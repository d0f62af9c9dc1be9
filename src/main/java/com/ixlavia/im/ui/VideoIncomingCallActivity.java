/*
 * Runs the callee's side of a video call. The screen rings and shows the caller until the user
 * accepts or rejects. On accept it builds the peer connection with local audio and camera streams
 * and answers the caller's offer. The call record in chatCall and the chat message in message are
 * set up here and changed as the call moves on: accepted, rejected, cancelled by the caller, or
 * turned into a voice call. Remote streams that arrive later start the timer and show the remote
 * video.
 */
package com.ixlavia.im.ui;

import android.os.Bundle;
import android.view.View;

import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatGlobal;

import org.webrtc.VideoTrack;

/**
 * 接听视频通话: the voice answer's steps plus the camera, started when the call is accepted.
 */
public class VideoIncomingCallActivity extends RealtimeCallActivity {

    @Override
    public int setLayoutId() {
        return R.layout.activity_video_incoming;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        clearNotification();
        // Set first so the call record reads as type 1 until onSwitchToVoice sets it to 0.
        chatCall.setType((byte) 1);
        initSurfaceRenderers();
        playBackgroundSound();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initLocalMessage() {
        // The parent fills the common fields first; on this side the current account is the
        // receiver and the friend is the sender.
        super.initLocalMessage();
        message.setFormat("9");
        message.setState("1");
        message.setReceiver(ChatGlobal.INSTANCE.getCurrentAccount());
        message.setSender(friend.getAccount());
    }

    public void onSpeakerClicked(View view) {
        // The selected flag is flipped before it is read, so a tap that leaves the button selected
        // sends sound to the speaker and the next tap sends it back to the earpiece.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    public void onToggleCameraClicked(View view) {
        view.setSelected(!view.isSelected());
        cameraVideoCapturer.switchCamera(null);
    }

    public void onToggleSilentClicked(View view) {
        view.setSelected(!view.isSelected());
        // Selected means muted: the local audio track stays disabled while the button is selected.
        localAudioTrack.setEnabled(!view.isSelected());
    }

    /** 切换为语音通话 */
    public void onSwitchVoiceClicked(View view) {
        switchToVoice();
        onSwitchToVoice();
    }

    @Override
    public void onSwitchToVoice() {
        chatCall.setType((byte) 0);
        message.setFormat("10");
        // The camera stops and every video view and the switch button are hidden, leaving a voice
        // call screen; the message format changes together with the chatCall type.
        stopLocalVideo();
        findViewById(R.id.local_surface_renderer).setVisibility(View.GONE);
        findViewById(R.id.remote_surface_renderer).setVisibility(View.GONE);
        findViewById(R.id.menu_camera).setVisibility(View.GONE);
        findViewById(R.id.switchVoice).setVisibility(View.GONE);
    }

    @Override
    public void onCallGoingCanceled() {
        showToast(R.string.hint_calling_from_cancel);
        playEndSound();
        message.setState("0");
        chatCall.setState((byte) 1);
    }

    @Override
    public void onRealtimeCallHangup() {
        showToast(R.string.tips_calling_remote_hangup);
        playEndSound();
    }

    @Override
    public void onAddRemoteAudioStream() {
        // The call timer starts when remote audio arrives, not on accept, so it counts connected
        // time only; the caller info is hidden at the same moment.
        startConnectedTimer();
        findViewById(R.id.call_info).setVisibility(View.GONE);
    }

    @Override
    public void onAddRemoteVideoStream(VideoTrack track) {
        // The parent handles the track first; the remote view is made visible only once a remote
        // video track exists.
        super.onAddRemoteVideoStream(track);
        findViewById(R.id.remote_surface_renderer).setVisibility(View.VISIBLE);
    }

    public void onRejectButtonClicked(View view) {
        chatCall.setState((byte) 2);
        showToast(R.string.tips_calling_cancel);
        playEndSound();
    }

    @Override
    public void onAcceptCallClicked(View view) {
        // Ringing stops and the accept and reject buttons give way to the call controls before the
        // peer connection and the local audio and video streams are created.
        setHintText(R.string.tips_calling_connecting);
        stopBackgroundSound();
        message.setState("1");
        hideBottomDecideButton();
        showBottomControlButton();
        createPeerConnection();
        initLocalAudioMediaStream();
        initLocalVideoMediaStream();
    }

    @Override
    public void onReceivedOffer() {
        // On this side a received offer is answered at once.
        super.createAnswer();
    }
}
