// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

/** Confirmation dialog: title, message, a confirm and a cancel button. */
public class EnsureDialog extends MessageDialogBase<EnsureDialog> {

    public EnsureDialog cancelBtn(CharSequence text, DialogBtnClickListener listener) {
        return setCancelBtn(text, listener);
    }
}
