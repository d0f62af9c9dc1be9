// Stand-in for the SuperTextView library (com.allen.library), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: a horizontal LinearLayout with a left text, a right text and a right image,
 * clickable as a whole. Only android: attributes are read from layout XML: {@code android:text}
 * is the left text, {@code android:hint} the first right text and {@code android:src} the right
 * image (hidden when not given). Without an exact height the row is at least 50dp high.
 */
public class SuperTextView extends LinearLayout {

    /** Click on the right text. */
    public interface OnRightTvClickListener {
        void onClick(TextView textView);
    }

    /** Click on the right image. */
    public interface OnRightImageViewClickListener {
        void onClick(ImageView imageView);
    }

    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setMinimumHeight(dp(50));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(15), getPaddingTop(), dp(15), getPaddingBottom());
        }
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }

        leftTextView = new TextView(context);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setTextColor(0xFF333333);
        leftTextView.setSingleLine(true);
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(0xFF999999);
        rightTextView.setSingleLine(true);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        rightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightImageView = new ImageView(context);
        rightImageView.setVisibility(GONE);
        LayoutParams imageLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLp.setMarginStart(dp(8));
        addView(rightImageView, imageLp);

        // The library's own attributes, such as sLeftTextString, sRightTextString and
        // sRightIconRes, are not read here, so a row set up only with them stays blank, while the
        // library fills its views from them.
        if (attrs != null) {
            CharSequence left = readText(context, attrs, android.R.attr.text);
            if (left != null) {
                leftTextView.setText(left);
            }
            CharSequence right = readText(context, attrs, android.R.attr.hint);
            if (right != null) {
                rightTextView.setText(right);
            }
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            Drawable image = a.getDrawable(0);
            a.recycle();
            if (image != null) {
                rightImageView.setImageDrawable(image);
                rightImageView.setVisibility(VISIBLE);
            }
        }
    }

    /** The right text. */
    public String getRightString() {
        return rightTextView.getText().toString();
    }

    public void setRightString(String text) {
        rightTextView.setText(text);
    }

    public SuperTextView setRightTvClickListener(final OnRightTvClickListener listener) {
        rightTextView.setClickable(listener != null);
        rightTextView.setOnClickListener(listener == null ? null : v -> listener.onClick(rightTextView));
        return this;
    }

    public SuperTextView setRightImageViewClickListener(final OnRightImageViewClickListener listener) {
        rightImageView.setClickable(listener != null);
        rightImageView.setOnClickListener(listener == null ? null : v -> listener.onClick(rightImageView));
        return this;
    }

    private static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
