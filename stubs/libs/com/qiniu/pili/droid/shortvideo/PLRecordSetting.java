// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

/** Where and how long to record. */
public class PLRecordSetting {
    /**
     * Chained setters, each returning this, store recording settings; the maximum duration
     * defaults to 10,000 ms and the display mode to FULL.
     */
    private long maxRecordDuration = 10 * 1000;
    private PLDisplayMode displayMode = PLDisplayMode.FULL;
    private String videoCacheDir;
    private String videoFilepath;

    public PLRecordSetting setMaxRecordDuration(long durationMs) {
        maxRecordDuration = durationMs;
        return this;
    }

    public PLRecordSetting setDisplayMode(PLDisplayMode mode) {
        displayMode = mode;
        return this;
    }

    public PLRecordSetting setVideoCacheDir(String dir) {
        videoCacheDir = dir;
        return this;
    }

    public PLRecordSetting setVideoFilepath(String path) {
        videoFilepath = path;
        return this;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public String getVideoCacheDir() {
        return videoCacheDir;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }
}
