// Stand-in for the willy rating bar library (com.willy.ratingbar), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * A star rating bar: a real RatingBar (android:numStars, android:rating, android:stepSize,
 * android:isIndicator apply; 5 stars in steps of 1 unless given) with a rating-change listener of
 * its own, told of user and code changes alike.
 */
public class BaseRatingBar extends AppCompatRatingBar {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Told of each rating change and whether the user made it. */
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    public BaseRatingBar(Context context) {
        super(context);
        init(null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The library reads its own srb_ attributes such as srb_numStars; this stub reads only
     * android: ones, so srb_ values in layouts have no effect.
     */
    private void init(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numStars") == null) {
            setNumStars(5);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "stepSize") == null) {
            setStepSize(1f);
        }
    }

    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        setOnRatingBarChangeListener(listener == null ? null
                : (bar, rating, fromUser) -> listener.onRatingChange(this, rating, fromUser));
    }
}
