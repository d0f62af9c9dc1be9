// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

/** Result of {@link PLShortVideoRecorder#concatSections}. */
public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float progress);
}
