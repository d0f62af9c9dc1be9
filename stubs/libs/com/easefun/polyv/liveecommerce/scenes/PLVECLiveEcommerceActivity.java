// Stand-in for the Polyv live-streaming SDK (PLV), written from this app's calls (own code).
package com.easefun.polyv.liveecommerce.scenes;

import android.app.Activity;
import android.text.TextUtils;

import com.pelrinex.livescenes.playback.video.PLVPlaybackListType;

/**
 * The e-commerce live scene. The stand-in carries no live player: a launch checks its arguments as the SDK does and
 * then reports that the scene is not available in this build.
 */
public class PLVECLiveEcommerceActivity {
    /** What a launch answered. */
    public static class LaunchResult {
        private final boolean success;
        private final String errorMessage;

        LaunchResult(boolean success, String errorMessage) {
            this.success = success;
            this.errorMessage = errorMessage;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static LaunchResult launchLive(Activity activity, String channelId, String channelType, String viewerId,
                                          String viewerName, String viewerAvatar, String param) {
        if (activity == null || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(viewerId)) {
            return new LaunchResult(false, "参数为空");
        }
        // The Polyv SDK starts its live scene activity once the arguments pass its checks, but
        // this stub never opens a scene and always answers with failure.
        return new LaunchResult(false, "此版本不含直播播放器");
    }

    public static LaunchResult launchPlayback(Activity activity, String channelId, String videoId, String viewerId,
                                              String viewerName, String viewerAvatar, PLVPlaybackListType listType,
                                              String param) {
        if (activity == null || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(videoId) || TextUtils.isEmpty(viewerId)) {
            return new LaunchResult(false, "参数为空");
        }
        return new LaunchResult(false, "此版本不含直播播放器");
    }
}
