// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * An android.app.AlertDialog with the title, message and buttons the caller set. A button click
 * calls the caller's listener and does not close the dialog by itself (the callers dismiss);
 * a button without a listener just closes it.
 */
public abstract class MessageDialogBase<D extends MessageDialogBase<D>> extends SmartDialogBase<D> {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mConfirmText = "确定";
    private Integer mConfirmColor;
    private DialogBtnClickListener mConfirmListener;
    private CharSequence mCancelText;
    private DialogBtnClickListener mCancelListener;

    public D title(CharSequence title) {
        mTitle = title;
        return self();
    }

    public D message(CharSequence message) {
        mMessage = message;
        return self();
    }

    public D confirmBtn(CharSequence text, DialogBtnClickListener listener) {
        mConfirmText = text;
        mConfirmListener = listener;
        return self();
    }

    public D confirmBtn(CharSequence text, int color, DialogBtnClickListener listener) {
        mConfirmColor = color;
        return confirmBtn(text, listener);
    }

    /** Only EnsureDialog exposes this publicly. */
    protected D setCancelBtn(CharSequence text, DialogBtnClickListener listener) {
        mCancelText = text;
        mCancelListener = listener;
        return self();
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }
        builder.setPositiveButton(mConfirmText, null);
        if (mCancelText != null) {
            builder.setNegativeButton(mCancelText, null);
        }
        return builder.create();
    }

    @Override
    protected void onDialogShown(Dialog dialog) {
        AlertDialog alert = (AlertDialog) dialog;
        wire(alert, DialogInterface.BUTTON_POSITIVE, mConfirmListener);
        if (mCancelText != null) {
            wire(alert, DialogInterface.BUTTON_NEGATIVE, mCancelListener);
        }
        Button confirm = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (confirm != null && mConfirmColor != null) {
            confirm.setTextColor(mConfirmColor);
        }
    }

    private static void wire(final AlertDialog dialog, final int which, final DialogBtnClickListener listener) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick(dialog, which, null);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
