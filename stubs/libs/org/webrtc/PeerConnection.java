// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One side of a call. What is real: the offer/answer exchange (the SDP lists an audio section, and a
 * video section when a video track was added) and the callbacks' order and thread (a signalling
 * thread, as in WebRTC). What is simulated: after setLocalDescription one host candidate is
 * gathered (onIceCandidate); once both the local and the remote description are set the connection
 * reports CHECKING then CONNECTED and hands over the remote stream (onAddStream) with an audio
 * track, and a video track when the remote SDP has a video section; the remote video track then
 * receives a 640x480 frame (size only) 15 times a second until close().
 */
public class PeerConnection {

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    /** Events of the connection; every method has an empty default. */
    public interface Observer {
        default void onIceCandidate(IceCandidate candidate) {
        }

        default void onIceConnectionChange(IceConnectionState newState) {
        }

        default void onIceGatheringChange(IceGatheringState newState) {
        }

        default void onAddStream(MediaStream stream) {
        }

        default void onRemoveStream(MediaStream stream) {
        }

        default void onRenegotiationNeeded() {
        }
    }

    /** A STUN or TURN server. */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final List<String> urls = new ArrayList<>();
            private String username = "";
            private String password = "";

            Builder(String url) {
                urls.add(url);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "signaling_thread"));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MediaStreamTrack> localTracks = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState state = IceConnectionState.NEW;
    private VideoTrack remoteVideoTrack;
    private boolean closed;

    /**
     * The configuration is ignored, so no STUN or TURN server is ever contacted, unlike WebRTC,
     * which gathers candidates through them.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    /**
     * The stream ids are ignored and nothing is returned here, while WebRTC returns an RtpSender
     * and uses the ids to group tracks on the remote side.
     */
    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        localTracks.add(track);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public IceConnectionState iceConnectionState() {
        return state;
    }

    private boolean hasLocalVideo() {
        for (MediaStreamTrack track : localTracks) {
            if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())) return true;
        }
        return false;
    }

    /**
     * The SDP made here carries no ICE credentials, DTLS fingerprint or direction attributes,
     * which WebRTC's offers and answers always have.
     */
    private String makeSdp() {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("a=rtpmap:111 opus/48000/2\r\n");
        if (hasLocalVideo()) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }

    /**
     * The constraints are ignored here; in WebRTC they can ask to receive audio or video without a
     * local track.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("closed");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, makeSdp()));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, makeSdp()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            if (closed) {
                sdpObserver.onSetFailure("closed");
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            if (closed) {
                sdpObserver.onSetFailure("closed");
                return;
            }
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    /**
     * The candidate is not used here; WebRTC hands it to the ICE transport, and the simulated
     * connection never depends on it.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed && candidate != null;
    }

    private void connectIfReady() {
        if (closed || state != IceConnectionState.NEW || localDescription == null || remoteDescription == null) return;
        state = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(state);
        state = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(state);
        MediaStream remote = new MediaStream("ARDAMS");
        remote.audioTracks.add(new AudioTrack("ARDAMSa0"));
        if (remoteDescription.description.contains("m=video")) {
            remoteVideoTrack = new VideoTrack("ARDAMSv0");
            remote.videoTracks.add(remoteVideoTrack);
            mainHandler.post(remoteFrame);
        }
        observer.onAddStream(remote);
    }

    private final Runnable remoteFrame = new Runnable() {
        @Override
        public void run() {
            if (closed || remoteVideoTrack == null) return;
            remoteVideoTrack.deliver(new VideoFrame(640, 480));
            mainHandler.postDelayed(this, 1000 / 15);
        }
    };

    public void close() {
        if (closed) return;
        closed = true;
        mainHandler.removeCallbacks(remoteFrame);
        state = IceConnectionState.CLOSED;
        signalingThread.execute(() -> observer.onIceConnectionChange(IceConnectionState.CLOSED));
        signalingThread.shutdown();
    }

    public void dispose() {
        close();
    }
}
