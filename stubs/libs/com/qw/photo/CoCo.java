// Stand-in for CoCo, the photo take/pick library (com.qw.photo.CoCo), written from this app's calls
// (PictureSelectionDialog, CustomWebActivity):
//   CoCo.with(activity).take(file).then().dispose().start(adapter)
//   CoCo.with(activity).pick()[.callBack(pickCallBack)].then().dispose().fileToSaveResult(file).start(adapter)
// Own code, not the library's; there is no camera or album behind it.
package com.qw.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.qw.photo.functions.PickBuilder;
import com.qw.photo.functions.TakeBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entry point. The "camera" and the "album" both give the picture a test set with
 * {@link #setNextImage} (copied), or else a generated 64x64 PNG. {@link #setCancelNext} makes the
 * next pick end in PickCallBack.onCancel (no result). Everything is delivered on the main looper.
 */
public class CoCo {
    private static volatile File nextImage;
    private static volatile boolean cancelNext;

    private CoCo() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** What with(activity) returns: choose take or pick. */
    public static final class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Takes a photo into file. */
        public TakeBuilder take(File file) {
            return new TakeBuilder(activity, file);
        }

        /** Picks a picture from the album. */
        public PickBuilder pick() {
            return new PickBuilder(activity);
        }
    }

    // ---- set by tests and the launcher

    /** The picture every take/pick gives (null = a generated one). */
    public static void setNextImage(File image) {
        nextImage = image;
    }

    /** Makes the next pick a cancel. */
    public static void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }

    // ---- used by the builders

    public static boolean consumeCancel() {
        boolean c = cancelNext;
        cancelNext = false;
        return c;
    }

    /** Writes the picture (the test's image, or a generated one) into target. */
    public static void writeImage(File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File source = nextImage;
        if (source != null && source.isFile()) {
            if (!source.getCanonicalFile().equals(target.getCanonicalFile())) {
                copy(source, target);
            }
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(0x4A, 0x90, 0xE2));
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
