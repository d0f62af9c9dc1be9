/*
 * Lazily creates one shared instance and loads the picker's images through Glide, either straight
 * into an ImageView or as a blocking bitmap fetch.
 */
package com.ixlavia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The photo picker's image loading, done with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // get() blocks until Glide has decoded the bitmap at width by height, and load failures
        // are thrown to the caller.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
