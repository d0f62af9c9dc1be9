// Stand-in for WebRTC's SessionDescription (org.webrtc), written from this app's use: the
// parameter type of RealtimeCallActivity's onOfferCreated/onAnswerCreated overrides in
// VoiceCallingActivity and VoiceIncomingCallActivity. Own code; no WebRTC engine behind it.
package org.webrtc;

/** An SDP offer or answer: its type and the SDP text. */
public class SessionDescription {

    public enum Type {
        OFFER,
        PRANSWER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
