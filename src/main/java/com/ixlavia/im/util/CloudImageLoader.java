/*
 * Declares the image operations used by the chat views. Images can be loaded from a URL string, a
 * File or a Uri into an ImageView, with an optional placeholder, corner radius and result
 * listener. There are also cache-only downloads, cache clearing and a blocking fetch. The
 * overloads that leave out defRes, roundDp or listener leave those choices to the implementation,
 * and any new operation must also be added to that implementation.
 */
package com.ixlavia.im.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * 图片加载：加载到 ImageView (defRes 为占位/失败图，roundDp 为圆角)、只下载到缓存、取位图。
 * 实现为 GlideImageLoader，由 CloudImageLoaderFactory.get() 取得。
 */
public interface CloudImageLoader {

    void loadAndApply(ImageView loadInto, String uri, int defRes, float roundDp, CloudImageApplyListener listener);

    /**
     * Here the placeholder is an already decoded Bitmap, and there is no corner radius argument.
     */
    void loadAndApply(ImageView loadInto, String uri, Bitmap defRes, CloudImageApplyListener listener);

    /**
     * Takes a video address instead of an image and a Drawable placeholder; ChatVideoView passes
     * 0f for roundDp and a null listener.
     */
    void loadVideoFrame(ImageView loadInto, String uri, Drawable defRes, float roundDp, CloudImageApplyListener listener);

    void loadAndApply(ImageView loadInto, File sourceFile, int defRes, float roundDp, CloudImageApplyListener listener);

    void loadAndApply(ImageView loadInto, File sourceFile, int defRes, float roundDp);

    void loadAndApply(ImageView loadInto, String uri, int defRes, float roundDp);

    void loadAndApply(ImageView loadInto, File sourceFile, int defRes);

    void loadAndApply(ImageView loadInto, String uri, int defRes);

    void loadAndApply(ImageView loadInto, File sourceFile, CloudImageApplyListener listener);

    void loadAndApply(ImageView loadInto, String uri, CloudImageApplyListener listener);

    void loadAndApply(ImageView loadInto, File sourceFile, int defRes, CloudImageApplyListener listener);

    void loadAndApply(ImageView loadInto, String uri, int defRes, CloudImageApplyListener listener);

    void loadGifAndApply(ImageView loadInto, String uri);

    /**
     * Fetches into the cache without any ImageView; the variants that take a listener report
     * through CloudImageLoadListener.
     */
    void downloadOnly(String url);

    void downloadOnly(String url, CloudImageLoadListener listener);

    void downloadOnly(File file, CloudImageLoadListener listener);

    void downloadOnly(Uri uri, CloudImageLoadListener listener);

    void downloadOnly(Uri uri, int size, CloudImageLoadListener listener);

    void clearMemory();

    void clearDiskCache();

    /**
     * 同步取位图，不能在主线程调用
     */
    Bitmap get(String uri);

    void downloadBlur(Uri uri, CloudImageLoadListener listener);
}
