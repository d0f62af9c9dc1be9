// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Common part of the stand-in dialogs: the cancel flags, showing in an activity or fragment and
 * dismissing. A new android.app.Dialog is built by {@link #createDialog} on each show, on the
 * main thread (calls from other threads are posted to it).
 */
public abstract class SmartDialogBase<D extends SmartDialogBase<D>> {

    protected Dialog mDialog;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;

    /** Builds the dialog for this activity; the cancel flags are applied afterwards. */
    protected abstract Dialog createDialog(Activity activity);

    /** Called right after the dialog is shown (buttons of an AlertDialog exist from then on). */
    protected void onDialogShown(Dialog dialog) {
    }

    @SuppressWarnings("unchecked")
    protected final D self() {
        return (D) this;
    }

    public D cancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
        return self();
    }

    public D cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancelable);
        }
        return self();
    }

    public void showInActivity(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || isShowing()) {
                    return;
                }
                Dialog dialog = createDialog(activity);
                mDialog = dialog;
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
                dialog.show();
                onDialogShown(dialog);
            }
        });
    }

    public void showInFragment(Fragment fragment) {
        if (fragment != null) {
            showInActivity(fragment.getActivity());
        }
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
