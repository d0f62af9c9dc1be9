// Stand-in for the SuperTextView library (com.allen.library), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A clickable TextView used as a button: text centred unless android:gravity says otherwise, and
 * drawn half transparent while disabled.
 */
public class SuperButton extends AppCompatTextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public SuperButton(Context context) {
        super(context);
        init(null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * sCornersRadius, sSolidColor and the other shape attributes are ignored here, while the
     * library draws its background shape from them.
     */
    private void init(AttributeSet attrs) {
        setClickable(true);
        setFocusable(true);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
