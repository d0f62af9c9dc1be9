/*
 * Records up to 10 seconds of video with PLShortVideoRecorder into a UUID-named mp4 in the video
 * cache directory. Holding the record button records one section, and releasing or cancelling the
 * touch ends it. The progress bar tracks the total duration, and its 3-second minimum decides
 * whether the send button appears. Tapping send, or reaching the maximum duration, concatenates
 * the sections behind a progress dialog. On success, the shared SNSVideo is filled and
 * VideoPlayerActivity is opened for preview with request code 789. A RESULT_OK from that preview
 * returns the video to the caller; any other result deletes the files and clears the sections so
 * recording can start over. The recorder is paused, resumed and destroyed along with the activity.
 */
package com.ixlavia.im.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.ixlavia.base.BaseActivity;
import com.ixlavia.base.BaseConstants;
import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatConstant;
import com.ixlavia.im.data.bean.SNSVideo;
import com.ixlavia.im.util.BackgroundThreadHandler;
import com.ixlavia.im.util.ChatStringUtils;
import com.ixlavia.im.util.ChatUtils;
import com.ixlavia.im.view.LinearProgressView;
import com.gyf.immersionbar.ImmersionBar;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class VideoRecorderActivity extends BaseActivity implements PLRecordStateListener, PLVideoSaveListener, View.OnTouchListener, View.OnClickListener {

    // 录制状态：正在录制、未开始
    private boolean isRecordingMode;
    // 录制按钮
    private View mRecordController;
    // 录制进度
    private LinearProgressView mProgressView;
    /**
     * Shows the concatenation progress on a 0 to 100 scale; it is dismissed only by the save
     * callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Visible only after a stop that leaves a qualifying duration, and hidden again while merging
     * or after a rejected preview.
     */
    private View mSendButton;
    private GLSurfaceView mSurfaceView;

    /**
     * A single instance is filled in onSaveVideoSuccess, sent to the preview, returned to the
     * caller, and read again in onActivityResult to find the files to delete.
     */
    private final SNSVideo video = new SNSVideo();
    /**
     * 10,000 ms; initMediaRecorder passes the same literal to the recorder separately, so both
     * values must change together.
     */
    private final int RECORD_TIME_MAX = 10 * 1000;// 最多录制
    private PLShortVideoRecorder mShortVideoRecorder;
    /**
     * Each call to initMediaRecorder gives this a new UUID name, so re-initialising after a
     * permission result records to a fresh file.
     */
    private File videoFile;

    @Override
    public int setLayoutId() {
        return R.layout.activity_small_video_recorder;
    }

    @Override
    public void initView(Bundle bundle) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        ScreenUtils.setFullScreen(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕唤醒
        mSurfaceView = findViewById(R.id.record_preview);
        mProgressView = findViewById(R.id.record_progress);
        mRecordController = findViewById(R.id.recorder);
        mRecordController.setOnTouchListener(this);
        // The progress bar's maximum and its 3000 ms minimum set below together bound what counts
        // as a sendable clip.
        mProgressView.setMaxDuration(RECORD_TIME_MAX);
        mSendButton = findViewById(R.id.confirm);
        mProgressView.setMinDuration(3000);
        mSendButton.setOnClickListener(this);
        initProcessDialog();
        initMediaRecorder();
    }

    private void initProcessDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);// 设置进度条的最大值
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的样式
        progressDialog.setMessage(getString(R.string.tips_save_video));
        progressDialog.setTitle(null);
        progressDialog.setIndeterminate(false); // 是否是不明确的进度条
        // Since the dialog cannot be cancelled, the user waits until onSaveVideoSuccess,
        // onSaveVideoFailed or onSaveVideoCanceled dismisses it.
        progressDialog.setCancelable(false); // 设置是否可以通过点击对话框外区域或者返回按键关闭对话框
    }

    private void initMediaRecorder() {

        // Each call builds a new recorder whose state events come back to this activity.
        mShortVideoRecorder = new PLShortVideoRecorder();
        mShortVideoRecorder.setRecordStateListener(this);

        PLCameraSetting cameraSetting = new PLCameraSetting();
        cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9);
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P);

        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();

        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3);
        // 1024 * 1000 = 1,024,000 bits per second at 24 fps using the hardware encoder.
        videoEncodeSetting.setEncodingBitrate(1024 * 1000);
        videoEncodeSetting.setEncodingFps(24);
        videoEncodeSetting.setHWCodecEnabled(true);

        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        PLRecordSetting recordSetting = new PLRecordSetting();
        recordSetting.setMaxRecordDuration(10 * 1000);
        recordSetting.setDisplayMode(PLDisplayMode.FULL);

        // Sections are cached in the same directory, and the concatenated result is written to
        // this path.
        videoFile = new File(BaseConstants.INSTANCE.getCACHE_DIR_VIDEO(), ChatStringUtils.INSTANCE.getUUID() + ".mp4");
        recordSetting.setVideoCacheDir(BaseConstants.INSTANCE.getCACHE_DIR_VIDEO());
        recordSetting.setVideoFilepath(videoFile.getAbsolutePath());
        // Binds the camera preview to the surface view using all the settings above.
        mShortVideoRecorder.prepare(mSurfaceView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, recordSetting);

        mSurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts a section only when nothing is recording and the recorder exists, so
        // repeated DOWN events do not open extra sections.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isRecordingMode && mShortVideoRecorder != null) {
                mRecordController.setSelected(true);
                startRecord();
            }
        }
        // CANCEL is handled like UP, so a section still ends when the system takes over the
        // gesture.
        if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
            if (mShortVideoRecorder != null && isRecordingMode) {
                mRecordController.setSelected(false);
                stopRecord();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling also runs.
        return false;
    }

    private void startRecord() {
        mProgressView.start();
        mShortVideoRecorder.beginSection();
        isRecordingMode = true;
    }

    private void stopRecord() {
        // The flag is cleared before ending the section so that a second UP or CANCEL does
        // nothing.
        isRecordingMode = false;
        mShortVideoRecorder.endSection();
        mProgressView.stop();
        // The send button appears only when the progress view judges the recorded total to be long
        // enough.
        boolean isQualified = mProgressView.isDurationQualified();
        mSendButton.setVisibility(isQualified ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始录制...
     */
    @Override
    public void onRecordStarted() {
    }

    /**
     * 录制结束...
     */
    @Override
    public void onRecordStopped() {
    }

    /**
     * 录制片段增加...
     */
    @Override
    public void onSectionIncreased(long totalDuration, long sectionDuration, int sectionCount) {

    }

    /**
     * 录制片段减少...
     */
    @Override
    public void onSectionDecreased(long totalDuration, long sectionDuration, int sectionCount) {

    }

    /**
     * 录制片段...
     */
    @Override
    public void onSectionRecording(long totalDuration, long sectionDuration, int sectionCount) {

    }

    /**
     * 准备好...
     */
    @Override
    public void onReady() {
    }

    @Override
    public void onError(int errorCode) {
    }

    /**
     * 录制的视频保存成功...
     */
    @Override
    public void onSaveVideoSuccess(String filePath) {
        // Fills the shared video from the merged file: its size in bytes, its duration in seconds
        // from the progress view, its file name and its absolute path.
        video.setSize(videoFile.length());
        video.setDuration(mProgressView.getDurationSecond());
        video.setVideo(videoFile.getName());
        video.setFile(videoFile.getAbsolutePath());
        // Mode 0 marks a landscape recording and 1 any other orientation.
        if (VideoRecorderActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video.setMode((byte) 0);
        } else {
            video.setMode((byte) 1);
        }
        progressDialog.dismiss();
        // Only the thumbnail's name is stored; onActivityResult resolves it against the video
        // cache directory when deleting.
        video.setImage(ChatUtils.INSTANCE.getVideoThumbnailFile(videoFile).getName());
        Intent intent = new Intent(VideoRecorderActivity.this, VideoPlayerActivity.class);
        intent.setAction("com.ixlavia.app.ACTION_FROM_RECORD_VIDEO_PREVIEW");
        intent.putExtra(SNSVideo.class.getName(), video);
        // Request code 789 is matched in onActivityResult to tell the preview's answer apart from
        // other results.
        ActivityCompat.startActivityForResult(this, intent, 789, null);
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        progressDialog.dismiss();
    }

    @Override
    public void onSaveVideoCanceled() {
        progressDialog.dismiss();
    }

    @Override
    public void onProgressUpdate(float progress) {
        // Scales the fraction to a percentage, e.g. 0.37 becomes 37.
        progressDialog.setProgress((int) (100 * progress));
    }

    @Override
    public void onDurationTooShort() {
    }

    /**
     * 录制完成...
     */
    @Override
    public void onRecordCompleted() {
        // Reaching the maximum duration closes the open section and starts the merge; it is posted
        // to the UI thread because the merge shows the dialog and hides a view.
        mShortVideoRecorder.endSection();
        BackgroundThreadHandler.INSTANCE.postUIThread(this::onMerge2SendVideo);
    }

    @Override
    public void onClick(View view) {
        if (view == mSendButton) {
            onMerge2SendVideo();
        }
    }

    public void onMerge2SendVideo() {
        // Hiding the button first stops a second tap from starting another concatenation while one
        // is running.
        mSendButton.setVisibility(View.GONE);
        progressDialog.show();
        // The outcome arrives through onSaveVideoSuccess, onSaveVideoFailed, onSaveVideoCanceled
        // and onProgressUpdate.
        mShortVideoRecorder.concatSections(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 789) {
            Intent data = new Intent();
            data.putExtra(SNSVideo.class.getName(), video);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        // A preview returned without RESULT_OK discards the clip: its thumbnail and video files
        // are deleted, the progress bar is reset and all sections are dropped so the next hold
        // starts from zero.
        if (resultCode != Activity.RESULT_OK && requestCode == 789) {
            FileUtils.deleteQuietly(new File(BaseConstants.INSTANCE.getCACHE_DIR_VIDEO(), video.getImage()));
            FileUtils.deleteQuietly(new File(BaseConstants.INSTANCE.getCACHE_DIR_VIDEO(), video.getVideo()));
            mProgressView.reset();
            mShortVideoRecorder.deleteAllSections();
            mSendButton.setVisibility(View.GONE);
        }
        // Camera permission can also come back through an activity result; in that case the
        // recorder is set up again with a new output file.
        if (requestCode == ChatConstant.Permission.REQ_CODE_CAMERA && ChatUtils.INSTANCE.hasCameraPermissions(this)) {
            initMediaRecorder();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With the camera request code, a granted permission rebuilds the recorder, and a refused
        // one shows a toast and closes the screen.
        if (requestCode == ChatConstant.Permission.REQ_CODE_CAMERA && ChatUtils.INSTANCE.hasCameraPermissions(this)) {
            initMediaRecorder();
        }
        if (requestCode == ChatConstant.Permission.REQ_CODE_CAMERA && !ChatUtils.INSTANCE.hasCameraPermissions(this)) {
            showToast(R.string.tip_permission_camera_rejected);
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks keep these lifecycle calls from failing when no recorder has been
        // created.
        if (mShortVideoRecorder != null) {
            mShortVideoRecorder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShortVideoRecorder != null) {
            mShortVideoRecorder.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortVideoRecorder != null) {
            mShortVideoRecorder.destroy();
        }
    }

}
