// Stand-in for the CommonTitleBar library (com.wuhenzhizao.titlebar), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A title bar: a real FrameLayout holding a left ImageButton (a back arrow), a centre title
 * TextView (with a sub title below it and, in search mode, a search EditText) and, on the right, a
 * TextView and an ImageButton. Every part is clickable and reports to the {@link OnTitleBarListener}
 * with the ACTION_* constants below.
 *
 * <p>Only {@code android:} attributes are read from layout XML (no custom attributes exist):
 * <ul>
 * <li>{@code android:text} - the title; {@code android:textColor} - its colour;</li>
 * <li>{@code android:hint} - turns the centre into a search field with this hint (its IME search
 * or Enter key reports {@link #ACTION_SEARCH_SUBMIT} with the typed text);</li>
 * <li>child views written inside the bar are placed by their {@code android:layout_gravity}:
 * start/left and end/right children replace the built-in parts of that side - an ImageButton
 * becomes that side's button, any other TextView that side's text, anything else that side's
 * custom view ({@link #getLeftCustomView()}, {@link #getRightCustomView()}; a left custom view
 * hides the back button); a centred EditText becomes the search field, a centred TextView the
 * title, anything else a centre custom view.</li>
 * </ul>
 * The right text shows itself once it has text; the right button shows only if given in XML or
 * made visible by code. Without a background the bar is white; without an exact height it is 48dp.
 */
public class CommonTitleBar extends FrameLayout {

    /** A left TextView child was clicked. */
    public static final int ACTION_LEFT_TEXT = 1;
    /** The left (back) button was clicked. */
    public static final int ACTION_LEFT_BUTTON = 2;
    /** The right text was clicked. */
    public static final int ACTION_RIGHT_TEXT = 3;
    /** The right image button was clicked. */
    public static final int ACTION_RIGHT_BUTTON = 4;
    /** The search field was submitted (IME search or Enter); extra is the typed text. */
    public static final int ACTION_SEARCH_SUBMIT = 6;

    /** Receives the clicks: the view clicked, one of the ACTION_* constants and an extra text. */
    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private ImageButton leftImageButton;
    private TextView leftTextView;
    private View leftCustomView;
    private final LinearLayout centerLayout;
    private TextView centerTextView;
    private final TextView centerSubTextView;
    private EditText centerSearchEditText;
    private View centerCustomView;
    private TextView rightTextView;
    private ImageButton rightImageButton;
    private View rightCustomView;
    private final List<View> builtIns = new ArrayList<>();
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        leftImageButton = new ImageButton(context);
        leftImageButton.setBackground(null);
        leftImageButton.setImageDrawable(new BackArrowDrawable(dp(24), dp(2), 0xFF333333));
        leftImageButton.setPadding(dp(12), 0, dp(12), 0);
        leftImageButton.setMinimumWidth(dp(48));
        addBuiltIn(leftImageButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTextView.setTextColor(0xFF333333);
        centerTextView.setTypeface(Typeface.DEFAULT_BOLD);
        centerTextView.setSingleLine(true);
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.6f));
        centerLayout.addView(centerTextView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        centerSubTextView = new TextView(context);
        centerSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        centerSubTextView.setTextColor(0xFF666666);
        centerSubTextView.setSingleLine(true);
        centerSubTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerSubTextView.setGravity(Gravity.CENTER);
        centerSubTextView.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.6f));
        centerSubTextView.setVisibility(GONE);
        showWhenText(centerSubTextView);
        centerLayout.addView(centerSubTextView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addBuiltIn(centerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        centerSearchEditText = new EditText(context);
        centerSearchEditText.setSingleLine(true);
        centerSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        centerSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        centerSearchEditText.setPadding(dp(12), 0, dp(12), 0);
        GradientDrawable searchBg = new GradientDrawable();
        searchBg.setColor(0xFFF2F2F2);
        searchBg.setCornerRadius(dp(17));
        centerSearchEditText.setBackground(searchBg);
        centerSearchEditText.setVisibility(GONE);
        LayoutParams searchLp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(34),
                Gravity.CENTER_VERTICAL);
        searchLp.leftMargin = dp(52);
        searchLp.rightMargin = dp(52);
        addBuiltIn(centerSearchEditText, searchLp);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setTextColor(0xFF333333);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setPadding(dp(12), 0, dp(12), 0);
        rightTextView.setVisibility(GONE);
        showWhenText(rightTextView);
        addBuiltIn(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        rightImageButton = new ImageButton(context);
        rightImageButton.setBackground(null);
        rightImageButton.setPadding(dp(12), 0, dp(12), 0);
        rightImageButton.setMinimumWidth(dp(48));
        rightImageButton.setVisibility(GONE);
        addBuiltIn(rightImageButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        wireClick(leftImageButton, ACTION_LEFT_BUTTON);
        wireClick(rightTextView, ACTION_RIGHT_TEXT);
        wireClick(rightImageButton, ACTION_RIGHT_BUTTON);
        wireSearch(centerSearchEditText);

        // Only android:text, android:textColor and android:hint are read; the library is
        // configured through its own attributes such as centerText, leftType and rightType, which
        // have no effect here.
        if (attrs != null) {
            CharSequence title = readText(context, attrs, android.R.attr.text);
            if (title != null) {
                centerTextView.setText(title);
            }
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
            ColorStateList color = a.getColorStateList(0);
            a.recycle();
            if (color != null) {
                centerTextView.setTextColor(color);
            }
            CharSequence hint = readText(context, attrs, android.R.attr.hint);
            if (hint != null) {
                centerSearchEditText.setHint(hint);
                centerSearchEditText.setVisibility(VISIBLE);
                centerLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> fromXml = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!builtIns.contains(child)) {
                fromXml.add(child);
            }
        }
        for (View child : fromXml) {
            placeXmlChild(child);
        }
    }

    private void placeXmlChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int gravity = lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY ? Gravity.CENTER : lp.gravity;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        lp.gravity = gravity;
        child.setLayoutParams(lp);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            if (child instanceof ImageButton) {
                removeView(leftImageButton);
                leftImageButton = (ImageButton) child;
                wireClick(child, ACTION_LEFT_BUTTON);
            } else if (child instanceof TextView && !(child instanceof EditText)) {
                leftTextView = (TextView) child;
                leftImageButton.setVisibility(GONE);
                wireClick(child, ACTION_LEFT_TEXT);
            } else {
                leftCustomView = child;
                leftImageButton.setVisibility(GONE);
            }
        } else if (horizontal == Gravity.RIGHT) {
            if (child instanceof ImageButton) {
                removeView(rightImageButton);
                rightImageButton = (ImageButton) child;
                wireClick(child, ACTION_RIGHT_BUTTON);
            } else if (child instanceof TextView && !(child instanceof EditText)) {
                removeView(rightTextView);
                rightTextView = (TextView) child;
                wireClick(child, ACTION_RIGHT_TEXT);
            } else {
                rightCustomView = child;
            }
        } else {
            if (child instanceof EditText) {
                removeView(centerSearchEditText);
                centerSearchEditText = (EditText) child;
                wireSearch(centerSearchEditText);
                centerLayout.setVisibility(GONE);
            } else if (child instanceof TextView) {
                CharSequence title = centerTextView.getText();
                removeView(centerLayout);
                centerTextView = (TextView) child;
                if (TextUtils.isEmpty(centerTextView.getText()) && !TextUtils.isEmpty(title)) {
                    centerTextView.setText(title);
                }
            } else {
                centerCustomView = child;
                centerLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    /** The left custom view given in the layout, or null when there is none. */
    public View getLeftCustomView() {
        return leftCustomView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getCenterSubTextView() {
        return centerSubTextView;
    }

    public EditText getCenterSearchEditText() {
        return centerSearchEditText;
    }

    /** The text typed in the search field. */
    public String getSearchKey() {
        return centerSearchEditText.getText().toString();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    /** The right custom view given in the layout, or null when there is none. */
    public View getRightCustomView() {
        return rightCustomView;
    }

    private void addBuiltIn(View view, LayoutParams lp) {
        builtIns.add(view);
        addView(view, lp);
    }

    private void wireClick(View view, final int action) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                // Never null: some callers declare the extra as a non-null String.
                listener.onClicked(v, action, "");
            }
        });
    }

    private void wireSearch(final EditText editText) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (listener != null) {
                    listener.onClicked(v, ACTION_SEARCH_SUBMIT, editText.getText().toString());
                }
                return true;
            }
            return false;
        });
    }

    private static void showWhenText(final TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textView.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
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

    /** A "<" chevron for the default back button. */
    private static final class BackArrowDrawable extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BackArrowDrawable(int size, int stroke, int color) {
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            path.reset();
            path.moveTo(b.left + w * 0.62f, b.top + h * 0.2f);
            path.lineTo(b.left + w * 0.32f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.62f, b.top + h * 0.8f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
