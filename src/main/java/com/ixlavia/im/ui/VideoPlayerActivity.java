/*
 * Plays a short video described by an SNSVideo passed in the intent extras. It first looks for a
 * cached copy in the video cache directory whose length matches the recorded size; if there is
 * none, it downloads the file through CloudFileDownloader, shows progress in the circle view and
 * starts playback when the download completes. Once the player is prepared, the thumbnail is
 * hidden after a short delay. Going back stops playback and any download that was started, then
 * finishes with the shared-element transition. The right title text is shown only when the
 * activity was opened with the recorder's preview action.
 */
package com.ixlavia.im.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;

import com.ixlavia.base.BaseActivity;
import com.ixlavia.base.BaseConstants;
import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.SNSVideo;
import com.ixlavia.im.util.ChatUtils;
import com.ixlavia.im.util.CloudFileDownloader;
import com.ixlavia.im.util.OSSFileDownloadListener;
import com.ixlavia.im.util.OnItemClickedListener;
import com.ixlavia.im.view.CircleProgressView;
import com.ixlavia.im.view.TextureVideoView;
import com.ixlavia.im.view.WebImageView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;

/**
 * 小视频预览和播放
 */
public class VideoPlayerActivity extends BaseActivity implements OnItemClickedListener, OSSFileDownloadListener, MediaPlayer.OnPreparedListener {

    /**
     * Cache path named after the last segment of the video's remote path; initVideo sets it and
     * startPlayVideo plays from it, including after a download.
     */
    private File videoFile;
    private SNSVideo video;
    private TextureVideoView videoView;
    private WebImageView thumbnailView;
    private CircleProgressView progressView;
    /**
     * Set only when a download is started, so it stays null when a cached copy is played and
     * onBackPressed then skips stopping a download.
     */
    private String url;

    @Override
    public int setLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public void initView(Bundle bundle) {
        // The enter transition is held here and released at the start of initVideo, after the
        // views and the video extra are in place.
        supportPostponeEnterTransition();
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        CommonTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 closes without setting a result; action 3 sets RESULT_OK first and goes
                // through onBackPressed so playback and any download are stopped before leaving.
                if (action == 2) {
                    finish();
                } else if (action == 3) {
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            }
        });
        videoView = findViewById(R.id.videoView);
        thumbnailView = findViewById(R.id.thumbnailView);
        progressView = findViewById(R.id.progressView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this);
        // initVideo dereferences this without a check, so callers must always supply the extra.
        video = (SNSVideo) getIntent().getSerializableExtra(SNSVideo.class.getName());
        initVideo();
        if (isFromRecorder()) {
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightTextView().setVisibility(View.GONE);
        }
    }

    private void initVideo() {
        supportStartPostponedEnterTransition();
        // Takes the text after the last slash, e.g. "dir/sub/clip.mp4" gives "clip.mp4"; with no
        // slash, lastIndexOf returns -1, +1 gives 0 and the whole string is kept.
        String videoName = video.getFile().substring(video.getFile().lastIndexOf("/") + 1);
        videoFile = new File(BaseConstants.INSTANCE.getCACHE_DIR_VIDEO(), videoName);
        // Matching the expected size rejects a partial file left by an interrupted download; such
        // a file is deleted and fetched again.
        if (videoFile.exists() && videoFile.length() == video.getSize()) {
            startPlayVideo();
        } else {
            if (videoFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                videoFile.delete();
            }
            downloadVideoFile(video.getFile());
        }
    }

    private void downloadVideoFile(String fileUrl) {
        url = fileUrl;
        progressView.setVisibility(View.VISIBLE);
        // Progress, completion and failure come back through this activity's
        // OSSFileDownloadListener methods.
        CloudFileDownloader.INSTANCE.asyncDownload(fileUrl, BaseConstants.INSTANCE.getCACHE_DIR_VIDEO(), this);
    }

    @Override
    public void initData() {

    }

    /**
     * 开始播放视频
     */
    private void startPlayVideo() {
        videoView.setVideoURI(ChatUtils.INSTANCE.getUriFromFile(videoFile));
        progressView.setVisibility(View.GONE);
        videoView.start();
    }

    @Override
    public void onItemClicked(Object item, View emitter) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        if (url != null && url.length() != 0) {
            CloudFileDownloader.INSTANCE.downloadStop(url);
        }
        supportFinishAfterTransition();
    }

    @Override
    public void onDownloadCompleted(File localFile, String serverKey) {
        // The localFile argument is not used; playback reads videoFile, so this relies on the
        // downloader writing to that same name in the cache directory.
        startPlayVideo();
    }

    @Override
    public void onDownloadFailed(File localFile, String serverKey) {
        progressView.loadError();
    }

    @Override
    public void onDownloadProgress(String serverKey, float progress) {
        progressView.setVisibility(View.VISIBLE);
        // The float progress is truncated, e.g. 42.9 becomes 42.
        progressView.setProgress((int) progress);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The 300 ms delay gives the video surface time to show a frame before the thumbnail on
        // top is hidden.
        thumbnailView.postDelayed(this::toggleThumbVideoView, 300);
    }

    private void toggleThumbVideoView() {
        videoView.setAlpha(1.0f);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
        // A zero duration with fill-after applies the animation's end state at once and keeps it,
        // so the thumbnail stays hidden.
        animation.setFillAfter(true);
        animation.setDuration(0);
        thumbnailView.startAnimation(animation);
    }

    private boolean isFromRecorder() {
        return "com.ixlavia.app.ACTION_FROM_RECORD_VIDEO_PREVIEW".equals(getIntent().getAction());
    }

}
