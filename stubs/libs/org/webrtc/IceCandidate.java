// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

/** One ICE candidate of a media section. */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
