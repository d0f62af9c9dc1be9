// Stand-in for the smart_snackbar library (com.coder.vincent.smart_snackbar), written from this
// app's calls. Own code, not the library's: only the members the app uses.
package com.coder.vincent.smart_snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.coder.vincent.smart_snackbar.bean.SnackBarStyle;
import com.google.android.material.snackbar.Snackbar;

/**
 * A Material Snackbar shown at the top of an activity's content, with the configured colours and
 * an action button that calls the caller's callback. The icon settings are kept but not drawn.
 */
public final class SmartSnackBar {

    /** Action callback (the app passes a lambda without parameters). */
    public interface OnActionClickListener {
        void onActionClick();
    }

    private final AppCompatActivity mActivity;
    private Integer mBackgroundColor;
    private Integer mMessageColor;

    private SmartSnackBar(AppCompatActivity activity) {
        mActivity = activity;
    }

    public static SmartSnackBar top(AppCompatActivity activity) {
        return new SmartSnackBar(activity);
    }

    public Config config() {
        return new Config();
    }

    public void show(CharSequence message, CharSequence actionText, final OnActionClickListener listener) {
        View root = mActivity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        Snackbar bar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        if (actionText != null) {
            bar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick();
                    }
                }
            });
        }
        if (mBackgroundColor != null) {
            bar.setBackgroundTint(mBackgroundColor);
        }
        if (mMessageColor != null) {
            bar.setTextColor(mMessageColor);
        }
        ViewGroup.LayoutParams params = bar.getView().getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bar.getView().setLayoutParams(params);
        }
        bar.show();
    }

    /** Settings of the bar; apply() returns to it. */
    public final class Config {

        private Config() {
        }

        public Config themeStyle(SnackBarStyle style) {
            return this;
        }

        public Config backgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Config messageColor(int color) {
            mMessageColor = color;
            return this;
        }

        /**
         * The drawable is ignored here, like the icon size, position and padding below, while the
         * library shows the given icon beside the message.
         */
        public Config icon(int drawableRes) {
            return this;
        }

        public Config iconSizeDp(float size) {
            return this;
        }

        public Config iconPosition(int position) {
            return this;
        }

        public Config iconPaddingDp(float padding) {
            return this;
        }

        public SmartSnackBar apply() {
            return SmartSnackBar.this;
        }
    }
}
