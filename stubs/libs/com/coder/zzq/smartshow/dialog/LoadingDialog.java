// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A plain Dialog with a spinning ProgressBar and, with withMsg(true), the message under it. */
public class LoadingDialog extends SmartDialogBase<LoadingDialog> {

    private boolean mLarge;
    private boolean mWithMsg = true;
    private CharSequence mMessage;

    public LoadingDialog large() {
        mLarge = true;
        return this;
    }

    public LoadingDialog withMsg(boolean withMsg) {
        mWithMsg = withMsg;
        return this;
    }

    public LoadingDialog message(CharSequence message) {
        mMessage = message;
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(activity, mLarge ? 24 : 16);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(activity, null,
                mLarge ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle);
        bar.setIndeterminate(true);
        box.addView(bar);
        if (mWithMsg && mMessage != null && mMessage.length() > 0) {
            TextView text = new TextView(activity);
            text.setText(mMessage);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        dialog.setContentView(box);
        return dialog;
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
