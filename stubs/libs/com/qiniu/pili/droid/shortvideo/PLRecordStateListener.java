// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

/** Recording events of a {@link PLShortVideoRecorder}. */
public interface PLRecordStateListener {
    void onReady();

    void onError(int errorCode);

    void onDurationTooShort();

    void onRecordStarted();

    void onSectionRecording(long totalDuration, long sectionDuration, int sectionCount);

    void onRecordStopped();

    void onSectionIncreased(long totalDuration, long sectionDuration, int sectionCount);

    void onSectionDecreased(long totalDuration, long sectionDuration, int sectionCount);

    void onRecordCompleted();
}
