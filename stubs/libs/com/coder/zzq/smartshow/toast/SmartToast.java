// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.coder.zzq.smartshow.core.SmartShow;

/** Shows plain android.widget.Toast messages; callable from any thread. */
public final class SmartToast {

    private SmartToast() {
    }

    public static void showAtTop(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static void showLongAtTop(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static void showInCenter(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * The six typed methods below all show the same plain short toast at the system position,
     * while SmartShow draws each of them as a typed toast with its own icon.
     */
    public static void info(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void success(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void error(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void warning(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void fail(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void complete(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    /** gravity 0 keeps the system position. */
    private static void show(final CharSequence msg, final int duration, final int gravity) {
        final Context context = SmartShow.getAppContext();
        if (context == null) {
            Log.w("SmartToast", "SmartShow.init was not called; toast dropped: " + msg);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 120);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
