// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Base of the app's own dialogs: an AppCompatDialog showing the layout from
 * {@link #provideContentLayout()}; {@link #initView} is called with the dialog and the inflated
 * view each time it is built.
 */
public abstract class NormalDialog<D extends NormalDialog<D>> extends SmartDialogBase<D> {

    private int mWindowBackgroundRes;

    protected abstract int provideContentLayout();

    protected void initView(AppCompatDialog dialog, View contentView) {
    }

    public D windowBackground(int drawableRes) {
        mWindowBackgroundRes = drawableRes;
        applyWindowBackground();
        return self();
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(activity).inflate(provideContentLayout(), null, false);
        dialog.setContentView(contentView);
        mDialog = dialog;
        initView(dialog, contentView);
        applyWindowBackground();
        return dialog;
    }

    private void applyWindowBackground() {
        if (mDialog != null && mWindowBackgroundRes != 0 && mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawableResource(mWindowBackgroundRes);
        }
    }
}
