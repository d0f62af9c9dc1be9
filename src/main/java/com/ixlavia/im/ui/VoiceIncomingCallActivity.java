/*
 * Runs the callee side of a voice call on top of RealtimeCallActivity. On view setup it clears the
 * notification, marks the call as voice (type 0) and plays the background sound. Accepting the
 * call stops that sound, swaps the bottom buttons, and builds the peer connection and local audio.
 * The answer is created only when the remote offer arrives. Cancel, reject and hangup each show a
 * toast and play the end sound; cancel and reject also write a state code to chatCall.
 */
package com.ixlavia.im.ui;

import android.os.Bundle;
import android.view.View;

import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatGlobal;
import com.ixlavia.im.util.CloudImageLoadListener;

import org.webrtc.SessionDescription;

/**
 * 接听语音通话
 */
public class VoiceIncomingCallActivity extends RealtimeCallActivity implements CloudImageLoadListener {


    @Override
    public int setLayoutId() {
        return R.layout.activity_voice_incoming;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        clearNotification();

        chatCall.setType((byte) 0);
        playBackgroundSound();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initLocalMessage() {
        super.initLocalMessage();
        message.setFormat("10");
        message.setState("1");
        // The roles are the reverse of an outgoing call: the current account is the receiver and
        // the friend is the sender.
        message.setReceiver(ChatGlobal.INSTANCE.getCurrentAccount());
        message.setSender(friend.getAccount());
    }


    @Override
    public void onAnswerCreated(SessionDescription sessionDescription) {


    }

    public void onSpeakerClicked(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    public void onToggleCameraClicked(View view) {
        view.setSelected(!view.isSelected());
        // Passing null registers no handler for the switch result; the selected flag only mirrors
        // the taps.
        cameraVideoCapturer.switchCamera(null);

    }

    public void onToggleSilentClicked(View view) {
        view.setSelected(!view.isSelected());
        localAudioTrack.setEnabled(!view.isSelected());
    }

    @Override
    public void onCallGoingCanceled() {
        showToast(R.string.hint_calling_from_cancel);
        playEndSound();
        // A call cancelled by the caller stores message state "0", where initLocalMessage stored
        // "1".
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
        startConnectedTimer();
    }

    public void onRejectButtonClicked(View view) {
        chatCall.setState((byte) 2);
        showToast(R.string.tips_calling_cancel);
        playEndSound();
    }

    @Override
    public void onAcceptCallClicked(View view) {
        setHintText(R.string.tips_calling_connecting);
        stopBackgroundSound();

        // Sets state "1" again, the same value initLocalMessage sets.
        message.setState("1");
        hideBottomDecideButton();
        showBottomControlButton();
        // Only the connection and local audio are prepared here; the answer waits for
        // onReceivedOffer.
        createPeerConnection();
        initLocalAudioMediaStream();
    }

    @Override
    public void onReceivedOffer() {
        // The answer is created in response to the remote offer, so it needs the peer connection
        // built in onAcceptCallClicked.
        super.createAnswer();
    }



}
