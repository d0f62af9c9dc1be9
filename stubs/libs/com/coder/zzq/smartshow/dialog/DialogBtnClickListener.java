// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

import android.app.Dialog;

/**
 * Button callback of EnsureDialog and NotificationDialog (the app passes three-parameter lambdas).
 * which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; data is always null.
 */
public interface DialogBtnClickListener {
    void onBtnClick(Dialog dialog, int which, Object data);
}
