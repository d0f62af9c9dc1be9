/*
 * Implements the image-loading interface on Glide: it puts bitmaps into views with an optional
 * default image and rounded corners, shows video frames and GIFs, fetches images into callbacks
 * (plain, blurred or blocking), and clears the caches. The public loadAndApply overloads only turn
 * a File into a URI string and a resource id into a Drawable, or fill a missing radius and
 * listener with 0 and null. They all end in the private Drawable-based loadAndApply, which builds
 * the request options and listener. Every request starts from the application context, so it is
 * not bound to an Activity or Fragment lifecycle.
 */
package com.ixlavia.im.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixlavia.base.BaseApplication;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideImageLoader implements CloudImageLoader {

    /**
     * Bitmap transformation that redraws the image at its own size, with every corner rounded by
     * the same radius.
     */
    static class GlideCircleTransform extends BitmapTransformation {

        final float rounded;


        GlideCircleTransform(float rounded) {
            // Converts dp to pixels with the display density and adds 0.5 as a rounding offset,
            // but keeps the result as a float; 4 dp at density 2.0 gives a radius of 8.5 px.
            this.rounded = rounded * Resources.getSystem().getDisplayMetrics().density + 0.5f;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The output bitmap comes from Glide's pool at the source's own width and height, so
            // the result keeps the source size.
            Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // The CLAMP shader paints the source pixels straight into the rounded rectangle, so
            // the area outside the corners stays transparent in the ARGB_8888 output.
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, rounded, rounded, paint);
            return bitmap;
        }

        /**
         * The class name and radius are written to the cache key, so results with different
         * radii, or with no transform, are cached under separate keys.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((getClass().getName() + rounded).getBytes(Key.CHARSET));
        }
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, @DrawableRes int defRes, float roundDp, final CloudImageApplyListener listener) {
        Drawable defaultDrawable = null;
        if (defRes != 0) {
            defaultDrawable = ContextCompat.getDrawable(loadInto.getContext(), defRes);
        }
        loadAndApply(loadInto, uri, defaultDrawable, roundDp, listener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, @Nullable Bitmap defRes, final CloudImageApplyListener listener) {
        // The bitmap is always wrapped in a BitmapDrawable, so the placeholder and error image are
        // set even when defRes is null; corners are never rounded on this path.
        loadAndApply(loadInto, uri, new BitmapDrawable(loadInto.getResources(), defRes), 0f, listener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadVideoFrame(@NonNull ImageView loadInto, @NonNull String uri, @Nullable Drawable defRes, float roundDp, final CloudImageApplyListener listener) {
        // Glide reads the frame time in microseconds, so 1 * 1000 selects the frame 1 ms into the
        // video. Both the source data and the decoded result are cached on disk, decoding prefers
        // 16-bit RGB_565, and the image appears without a fade.
        RequestOptions options = new RequestOptions()
                .frame(1 * 1000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate();
        if (defRes != null) {
            options = options
                    .error(defRes)
                    .placeholder(defRes);
        }
        // A radius of zero or less leaves the image unrounded.
        if (roundDp > 0) {
            options = options.transform(new GlideCircleTransform(roundDp));
        }
        Glide.with(BaseApplication.Companion.getCONTEXT())
                .asBitmap()
                .load(uri)
                .apply(options)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false, here and in onResourceReady, lets Glide still apply the
                        // error image or the bitmap to the view after the listener has run.
                        if (listener == null) {
                            return false;
                        }
                        // An asBitmap request loaded into an ImageView uses a
                        // BitmapImageViewTarget, which is why this cast holds and returns the same
                        // view.
                        ImageView loadInto = ((BitmapImageViewTarget) target).getView();
                        listener.onImageApplyFailure(model, loadInto);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener == null) {
                            return false;
                        }
                        ImageView loadInto = ((BitmapImageViewTarget) target).getView();
                        // The listener gets its own BitmapDrawable wrapping the decoded bitmap,
                        // built with the application's resources.
                        listener.onImageApplySucceed(model, loadInto, new BitmapDrawable(BaseApplication.Companion.getCONTEXT().getResources(), resource));
                        return false;
                    }
                })
                .into(loadInto);
    }

    /**
     * Shared end point for the loadAndApply overloads; it builds the same request as
     * loadVideoFrame but decodes the whole image instead of one frame.
     */
    @SuppressLint("CheckResult")
    private void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, @Nullable Drawable defRes, float roundDp,
                              final CloudImageApplyListener listener) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate();
        if (defRes != null) {
            options = options
                    .error(defRes)
                    .placeholder(defRes);
        }
        if (roundDp > 0) {
            options = options.transform(new GlideCircleTransform(roundDp));
        }
        Glide.with(BaseApplication.Companion.getCONTEXT())
                .asBitmap()
                .load(uri)
                .apply(options)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener == null) {
                            return false;
                        }
                        // As in loadVideoFrame, the target is a BitmapImageViewTarget, and
                        // returning false still lets Glide update the view.
                        ImageView loadInto = ((BitmapImageViewTarget) target).getView();
                        listener.onImageApplyFailure(model, loadInto);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener == null) {
                            return false;
                        }
                        ImageView loadInto = ((BitmapImageViewTarget) target).getView();
                        listener.onImageApplySucceed(model, loadInto, new BitmapDrawable(BaseApplication.Companion.getCONTEXT().getResources(), resource));
                        return false;
                    }
                })
                .into(loadInto);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable File sourceFile, @DrawableRes int defRes, float roundDp, CloudImageApplyListener listener) {
        // The file is turned into a URI string by ChatUtils, and the String path takes over from
        // there.
        String uri = ChatUtils.INSTANCE.getUriFromFile(sourceFile).toString();
        loadAndApply(loadInto, uri, defRes, roundDp, listener);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable File sourceFile, @DrawableRes int defRes, float roundDp) {
        String uri = ChatUtils.INSTANCE.getUriFromFile(sourceFile).toString();
        loadAndApply(loadInto, uri, defRes, roundDp, null);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, @DrawableRes int defRes, float roundDp) {
        loadAndApply(loadInto, uri, defRes, roundDp, null);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable File sourceFile, @DrawableRes int defRes) {
        String uri = ChatUtils.INSTANCE.getUriFromFile(sourceFile).toString();
        // No rounding and no listener.
        loadAndApply(loadInto, uri, defRes, 0f, null);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, @DrawableRes int defRes) {
        loadAndApply(loadInto, uri, defRes, 0f, null);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable File sourceFile, CloudImageApplyListener listener) {
        String uri = ChatUtils.INSTANCE.getUriFromFile(sourceFile).toString();
        // No default image (id 0), no rounding.
        loadAndApply(loadInto, uri, 0, 0f, listener);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, CloudImageApplyListener listener) {
        loadAndApply(loadInto, uri, 0, 0f, listener);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable File sourceFile, @DrawableRes int defRes, CloudImageApplyListener listener) {
        String uri = ChatUtils.INSTANCE.getUriFromFile(sourceFile).toString();
        loadAndApply(loadInto, uri, defRes, 0f, listener);
    }

    @Override
    public void loadAndApply(@NonNull ImageView loadInto, @Nullable String uri, @DrawableRes int defRes, CloudImageApplyListener listener) {
        loadAndApply(loadInto, uri, defRes, 0f, listener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadGifAndApply(@NonNull ImageView loadInto, @NonNull String uri) {
        // Unlike the bitmap loads, there is no placeholder, rounding or listener; asGif decodes
        // the data as a GIF drawable for the view.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(BaseApplication.Companion.getCONTEXT())
                .asGif()
                .load(uri)
                .apply(options)
                .into(loadInto);
    }

    @Override
    public void downloadOnly(String url) {
        downloadOnly(url, null);
    }

    @Override
    public void downloadOnly(String url, CloudImageLoadListener listener) {
        Uri uri = null;
        // A null url stays a null Uri, which the sized downloadOnly reports as a failure.
        if (url != null) {
            uri = Uri.parse(url);
        }
        // SIZE_ORIGINAL asks Glide for the image at its full decoded size.
        downloadOnly(uri, Target.SIZE_ORIGINAL, listener);
    }

    @Override
    public void downloadOnly(File file, CloudImageLoadListener listener) {
        downloadOnly(ChatUtils.INSTANCE.getUriFromFile(file).toString(), listener);
    }

    @Override
    public void downloadOnly(Uri uri, CloudImageLoadListener listener) {
        downloadOnly(uri, Target.SIZE_ORIGINAL, listener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void downloadOnly(final Uri uri, int size, final CloudImageLoadListener listener) {
        // With no Uri, nothing is requested, and the listener, if present, gets a failure with a
        // null Uri.
        if (uri == null) {
            if (listener != null) {
                listener.onImageLoadFailure(null);
            }
            return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The bitmap goes to a CustomTarget of size by size instead of a view, so the result only
        // reaches the listener callbacks.
        Glide.with(BaseApplication.Companion.getCONTEXT())
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new CustomTarget<Bitmap>(size, size) {
                    // Nothing keeps a reference to the bitmap, so there is nothing to release when
                    // Glide clears the request.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // nop
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onImageLoadFailure(uri);
                        }
                    }

                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onImageLoadSucceed(uri, resource);
                        }
                    }
                });
    }

    @Override
    public void clearMemory() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(BaseApplication.Companion.getCONTEXT()).clearMemory();
    }

    @Override
    public void clearDiskCache() {
        // Glide requires clearDiskCache to be called off the main thread, because it deletes
        // files.
        Glide.get(BaseApplication.Companion.getCONTEXT()).clearDiskCache();
    }

    @Override
    public Bitmap get(String uri) {
        // A null or empty uri returns null without starting a request.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            // submit().get() blocks the calling thread until the bitmap is ready, so this must run
            // off the main thread; any exception, including an interruption, is printed and turns
            // into null.
            return Glide.with(BaseApplication.Companion.getCONTEXT())
                    .asBitmap()
                    .load(uri)
                    .apply(options)
                    .submit()
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void downloadBlur(final Uri uri, final CloudImageLoadListener listener) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The bitmap is blurred with BlurTransformation's default settings and delivered at
        // original size; this method calls the listener without a null check, so callers must pass
        // one.
        Glide.with(BaseApplication.Companion.getCONTEXT())
                .asBitmap()
                .transform(new BlurTransformation())
                .load(uri)
                .apply(options)
                .into(new CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // nop
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onImageLoadFailure(uri);
                    }

                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        listener.onImageLoadSucceed(uri, resource);
                    }
                });
    }

}
