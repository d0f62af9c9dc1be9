// Stand-in for CoCo's dispose step (com.qw.photo), written from this app's chains
// ...dispose()[.fileToSaveResult(file)].start(CoCoAdapter<DisposeResult>). Own code, not the library's.
package com.qw.photo.functions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.qw.photo.CoCo;
import com.qw.photo.callback.CoCoCallBack;
import com.qw.photo.callback.PickCallBack;
import com.qw.photo.pojo.DisposeResult;
import com.qw.photo.pojo.PickResult;

import java.io.File;

/**
 * Runs the chain on the main looper: take writes the picture into the take file; pick tells the
 * PickCallBack onStart, then onFinish (or onCancel, and stops); the picture is then saved to
 * fileToSaveResult (default: the take file, or a new file in the cache dir for a pick) and the
 * callback gets onSuccess(DisposeResult), or onFailed on an I/O error.
 */
public class DisposeBuilder {
    private final Activity activity;
    private final File takeFile;
    private final PickCallBack pickCallBack;
    private final boolean pick;
    private File saveFile;

    DisposeBuilder(Activity activity, File takeFile, PickCallBack pickCallBack, boolean pick) {
        this.activity = activity;
        this.takeFile = takeFile;
        this.pickCallBack = pickCallBack;
        this.pick = pick;
    }

    public DisposeBuilder fileToSaveResult(File file) {
        this.saveFile = file;
        return this;
    }

    public void start(final CoCoCallBack<DisposeResult> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute(callBack);
            }
        });
    }

    private void execute(CoCoCallBack<DisposeResult> callBack) {
        try {
            File source;
            if (pick) {
                if (pickCallBack != null) {
                    pickCallBack.onStart();
                }
                if (CoCo.consumeCancel()) {
                    if (pickCallBack != null) {
                        pickCallBack.onCancel();
                    }
                    return;
                }
                source = new File(activity.getCacheDir(), "coco_pick_" + System.currentTimeMillis() + ".png");
                CoCo.writeImage(source);
                if (pickCallBack != null) {
                    pickCallBack.onFinish(new PickResult(source));
                }
            } else {
                if (takeFile == null) {
                    throw new IllegalStateException("take(file) needs a file");
                }
                CoCo.writeImage(takeFile);
                source = takeFile;
            }
            File target = saveFile != null ? saveFile : source;
            if (!target.getAbsoluteFile().equals(source.getAbsoluteFile())) {
                CoCo.copy(source, target);
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(target.getPath());
            } catch (RuntimeException ignored) {
                // no bitmap then
            }
            if (callBack != null) {
                callBack.onSuccess(new DisposeResult(target, bitmap));
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailed(e);
            }
        }
    }
}
