// Stand-in for the XPopupExt library (com.lxj.xpopupext), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopupext.listener;

import android.view.View;

import java.util.Date;

/** Told about the time picker: each change, the confirmed date, or a cancel. */
public interface TimePickerListener {
    void onTimeChanged(Date date);

    void onTimeConfirm(Date date, View view);

    void onCancel();
}
