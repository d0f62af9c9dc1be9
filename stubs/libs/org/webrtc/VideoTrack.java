// Stand-in for WebRTC (org.webrtc), written from this app's calls (own code): no media engine or network
// behind it; see PeerConnection for what it simulates.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A video track; frames go to every sink added while the track is enabled. */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new ArrayList<>();

    public VideoTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return VIDEO_TRACK_KIND;
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    /** Hands a frame to the sinks (the capturer or the remote side calls this). */
    void deliver(VideoFrame frame) {
        // A disabled track passes no frames here; in WebRTC its sinks get black frames instead.
        if (!enabled()) return;
        for (VideoSink sink : new ArrayList<>(sinks)) sink.onFrame(frame);
    }
}
