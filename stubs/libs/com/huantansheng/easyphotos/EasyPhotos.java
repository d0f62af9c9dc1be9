// Stand-in for EasyPhotos (com.huantansheng.easyphotos), written from this app's calls (own code).
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    /** An album for picking photos; the camera and gif options are not offered by the stand-in. */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean isShowGif, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }
}
