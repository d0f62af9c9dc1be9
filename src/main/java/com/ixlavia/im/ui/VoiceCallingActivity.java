/*
 * Runs the caller side of a voice call on top of RealtimeCallActivity. On view setup it marks the
 * call as voice (type 0) and starts the background sound. The timeout, rejection, busy and cancel
 * callbacks each write a state code to chatCall, show a hint or toast, and play the end sound; a
 * remote hangup only shows a toast and plays that sound. Only acceptance stops the background
 * sound, builds the peer connection and local audio, swaps the bottom buttons and creates the
 * offer. The connected timer starts later, once remote audio arrives.
 */
package com.ixlavia.im.ui;

import android.os.Bundle;
import android.view.View;

import com.ixlavia.im.R;

import org.webrtc.SessionDescription;

/**
 * 发起通话
 */
public class VoiceCallingActivity extends RealtimeCallActivity {


    @Override
    public int setLayoutId() {
        return R.layout.activity_voice_calling;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        chatCall.setType((byte) 0);
        outGoingCalling();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLocalMessage() {
        super.initLocalMessage();
        // This runs after the superclass setup, so these format and state values replace whatever
        // it assigned.
        message.setFormat("10");
        message.setState("1");
    }

    @Override
    public void onOfferCreated(SessionDescription sessionDescription) {

    }

    public void outGoingCalling() {
        playBackgroundSound();
    }

    public void onSpeakerClicked(View view) {
        // The selected flag flips on every tap: selected routes audio to the speaker, unselected
        // routes it back to the earpiece.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    public void onToggleSilentClicked(View view) {
        view.setSelected(!view.isSelected());
        // Selected means muted, so the local audio track is disabled while the button is selected.
        localAudioTrack.setEnabled(!view.isSelected());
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
        // Drops pending messages with what 0 from timeoutHandler before the call is connected.
        timeoutHandler.removeMessages(0);
        // The peer connection is created before the local audio stream and the offer, which are
        // built on it.
        createPeerConnection();
        initLocalAudioMediaStream();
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
        // The connected timer starts when remote audio is added, not when the call is accepted.
        startConnectedTimer();
    }

}
