// Stand-in for Luban, the image compressor (top.zibin.luban), written from this app's calls:
// Luban.with(context).load(file).setTargetDir(dir).setCompressListener(listener).launch().
// Own code, not the library's.
package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Does not compress: launch() calls onStart at once, then posts to the main looper onSuccess with
 * the very file it was given ("compressed"), or onError(FileNotFoundException) if that file does
 * not exist.
 */
public class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private File file;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        /**
         * Only stored here; Luban writes its compressed file into this folder.
         */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final OnCompressListener l = listener;
            final File f = file;
            if (l == null) {
                return;
            }
            l.onStart();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (f != null && f.isFile()) {
                        l.onSuccess(f);
                    } else {
                        l.onError(new FileNotFoundException(String.valueOf(f)));
                    }
                }
            });
        }

        public String getTargetDir() {
            return targetDir;
        }
    }
}
