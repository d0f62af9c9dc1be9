/*
 * Shows messages through one shared Toast, swapping in new text when the message changes. A repeat
 * of the same text is held back until enough time has passed since the previous call.
 */
package com.ixlavia.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast = null;
    private static String oldMsg;
    private static long oneTime;

    public static void ShowMsg(Context context, String s, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, s, duration);
            mToast.show();
            oneTime = System.currentTimeMillis();
        } else {
            long twoTime = System.currentTimeMillis();

            if (s.equals(oldMsg)) {
                // oneTime is reset on every call, so a repeat is shown only when more than
                // duration has passed since the last call of any kind.
                if (twoTime - oneTime > duration) {
                    mToast.show();
                }
            } else {
                oldMsg = s;
                mToast.setText(s);
                mToast.show();
            }
            oneTime = twoTime;
        }
    }
}
