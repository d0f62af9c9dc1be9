// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A section recorder with no camera behind it: each beginSection/endSection pair records a section
 * as long as the real time between the two calls (capped at the maximum record duration, which
 * ends the recording with onRecordCompleted), and concatSections writes the recording to the
 * record setting's video file path and reports it saved. The file holds no picture (there is no
 * camera or encoder here): it stands for the video the device would have recorded.
 */
public class PLShortVideoRecorder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Long> sections = new ArrayList<>();
    private PLRecordStateListener listener;
    private PLRecordSetting recordSetting;
    private long sectionStart = -1;
    private boolean prepared;

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * The preview and the camera, microphone and encode settings are ignored here, whereas the
     * SDK's recorder uses them to open the camera and encoder.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLRecordSetting recordSetting) {
        this.recordSetting = recordSetting;
        prepared = true;
        if (listener != null) listener.onReady();
    }

    /**
     * Does nothing here, whereas the SDK's recorder starts the camera preview on resume.
     */
    public void resume() {
    }

    public void pause() {
        if (sectionStart >= 0) endSection();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
    }

    private long totalDuration() {
        long total = 0;
        for (long d : sections) total += d;
        return total;
    }

    private long maxDuration() {
        return recordSetting == null ? 10 * 1000 : recordSetting.getMaxRecordDuration();
    }

    /** Starts a section; false when not prepared, already recording or the recording is full. */
    public boolean beginSection() {
        if (!prepared || sectionStart >= 0 || totalDuration() >= maxDuration()) return false;
        sectionStart = SystemClock.elapsedRealtime();
        if (listener != null) listener.onRecordStarted();
        long left = maxDuration() - totalDuration();
        handler.postDelayed(() -> {
            if (sectionStart >= 0) {
                endSection();
                if (listener != null) listener.onRecordCompleted();
            }
        }, left);
        return true;
    }

    /** Ends the current section; false when none is being recorded. */
    public boolean endSection() {
        if (sectionStart < 0) return false;
        long section = Math.min(SystemClock.elapsedRealtime() - sectionStart, maxDuration() - totalDuration());
        sectionStart = -1;
        handler.removeCallbacksAndMessages(null);
        sections.add(section);
        if (listener != null) {
            listener.onRecordStopped();
            listener.onSectionIncreased(totalDuration(), section, sections.size());
        }
        return true;
    }

    public boolean deleteAllSections() {
        sections.clear();
        return true;
    }

    /** Joins the sections into the video file of the record setting. */
    public void concatSections(PLVideoSaveListener saveListener) {
        if (sectionStart >= 0) endSection();
        String path = recordSetting == null ? null : recordSetting.getVideoFilepath();
        if (path == null || sections.isEmpty()) {
            saveListener.onSaveVideoFailed(-1);
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.flush();
        } catch (IOException e) {
            saveListener.onSaveVideoFailed(-2);
            return;
        }
        saveListener.onProgressUpdate(1f);
        saveListener.onSaveVideoSuccess(path);
    }
}
