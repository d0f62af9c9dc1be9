/*
 * Shows a fixed number of input cells and draws the EditText's own text into them; onDraw never
 * calls super, so the normal text rendering does not appear. The caret is pinned to the end of the
 * text. The constructor reads the styled attributes once into fields and paints, onMeasure sizes
 * the cells, onDraw paints them from the current text, and onTextChanged redraws and notifies the
 * InputListener. The ready flag keeps the overrides idle until the fields they read have been set.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixlavia.app.R;

/**
 * 验证码/密码输入框：把输入画成 pwv_maxLength 个格子（box）或下划线（line），每格一个字符，按 pwv_pwdStyle
 * 画成圆点、pwv_asterisk 或明文。文字由外部 setText 写入（PhoneCode/BindPhoneCode 的数字键盘、粘贴），
 * 超出 pwv_maxLength 的部分截掉。每次内容变化先回调 onInputChange()，填满时再回调
 * onInputCompleted(内容)。
 */
public class PasswordInputView extends AppCompatEditText {

    /** pwv_borderStyle */
    public static final int BORDER_BOX = 0;
    /**
     * The line style draws only a bottom edge under each cell; any other value falls back to the
     * rounded box.
     */
    public static final int BORDER_LINE = 1;
    /** pwv_pwdStyle */
    public static final int PWD_CIRCLE = 0;
    /**
     * Every style other than PWD_CIRCLE draws text: the asterisk string for PWD_ASTERISK,
     * otherwise the actual character.
     */
    public static final int PWD_ASTERISK = 1;
    public static final int PWD_PLAINTEXT = 2;

    public interface InputListener {
        /** 输入满 maxLength 位 */
        void onInputCompleted(String text);

        /** 内容有变化 */
        void onInputChange();
    }

    private int maxLength;
    private int borderColor;
    private int haveInputBorderColor;
    private int pwdColor;
    private float strokeWidth;
    private float radius;
    private float spacing;
    private String asterisk;
    private int borderStyle;
    private int pwdStyle;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private InputListener inputListener;
    /**
     * Stays false while the super constructor runs, because TextView's construction can already
     * set text and selection and so call the overrides below before maxLength and the paints
     * exist.
     */
    private boolean ready;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read only here; no method changes these fields or the length filter afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView);
        maxLength = a.getInt(R.styleable.PasswordInputView_pwv_maxLength, 6);
        borderColor = a.getColor(R.styleable.PasswordInputView_pwv_borderColor, Color.parseColor("#DDDDDD"));
        haveInputBorderColor = a.getColor(R.styleable.PasswordInputView_pwv_haveInputBorderColor, Color.parseColor("#1E88E5"));
        pwdColor = a.getColor(R.styleable.PasswordInputView_pwv_pwdColor, Color.parseColor("#333333"));
        strokeWidth = a.getDimension(R.styleable.PasswordInputView_pwv_strokeWidth, dp(1));
        radius = a.getDimension(R.styleable.PasswordInputView_pwv_radius, dp(4));
        spacing = a.getDimension(R.styleable.PasswordInputView_pwv_spacing, dp(10));
        asterisk = a.getString(R.styleable.PasswordInputView_pwv_asterisk);
        // A null or empty pwv_asterisk falls back to "*", so the asterisk style always has
        // something to draw.
        if (asterisk == null || asterisk.isEmpty()) {
            asterisk = "*";
        }
        borderStyle = a.getInt(R.styleable.PasswordInputView_pwv_borderStyle, BORDER_BOX);
        pwdStyle = a.getInt(R.styleable.PasswordInputView_pwv_pwdStyle, PWD_CIRCLE);
        a.recycle();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        pwdPaint.setStyle(Paint.Style.FILL);
        pwdPaint.setColor(pwdColor);
        pwdPaint.setTextAlign(Paint.Align.CENTER);

        // The LengthFilter caps later keyboard, paste and setText input at maxLength; text the
        // super constructor set before this line was never filtered, which the check after ready
        // handles.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setCursorVisible(false);
        // onDraw draws its own cells, so the EditText background is dropped.
        setBackground(null);
        setSingleLine(true);
        ready = true;
        // Runs with ready already true, so the truncating setText also goes through onTextChanged
        // and moves the caret to the end; no listener can be set yet at this point.
        if (length() > maxLength) {
            setText(getText().subSequence(0, maxLength));
        }
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!ready) {
            return;
        }
        // 光标始终在末尾，删除与追加都在最后一位
        if (getSelectionEnd() != length()) {
            setSelection(length());
        }
        invalidate();
        if (inputListener != null) {
            inputListener.onInputChange();
            // Completion fires every time the text reaches exactly maxLength, e.g. with maxLength
            // 6 the sixth digit gives onInputChange then onInputCompleted("123456"); deleting one
            // digit and typing it again fires it again.
            if (text != null && text.length() == maxLength) {
                inputListener.onInputCompleted(text.toString());
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // setSelection(length()) re-enters this method with both ends at length(), which fails
        // this check and ends the recursion.
        if (ready && (selStart != length() || selEnd != length())) {
            setSelection(length());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 没有给定高度时格子为正方形
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && maxLength > 0) {
            int width = getMeasuredWidth();
            // Same cell formula as onDraw: width 360 px, no padding, spacing 10 and 6 cells give
            // (360 - 50) / 6 ≈ 51.7 px. After the int cast the height is at least 51 px plus the
            // vertical padding.
            float cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (maxLength - 1)) / maxLength;
            int height = (int) Math.max(getMeasuredHeight(), cell + getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no cells there is nothing to draw, and the cell width below divides by maxLength.
        if (maxLength <= 0) {
            return;
        }
        CharSequence text = getText();
        int count = text == null ? 0 : text.length();
        float left = getPaddingLeft();
        // Half the stroke is inset on every side because a stroke is centred on its path; without
        // it the outer half of each border would be clipped at the padding edge.
        float top = getPaddingTop() + strokeWidth / 2;
        float bottom = getHeight() - getPaddingBottom() - strokeWidth / 2;
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight() - spacing * (maxLength - 1)) / maxLength;
        pwdPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = pwdPaint.getFontMetrics();
        for (int i = 0; i < maxLength; i++) {
            // E.g. cell 50, spacing 10, stroke 2: cell 0 spans l = 1 to r = 49 and cell 1 starts
            // at l = 61, so each drawn border covers exactly its 50 px slot.
            float l = left + i * (cell + spacing) + strokeWidth / 2;
            float r = l + cell - strokeWidth;
            // Filled cells get haveInputBorderColor, so the coloured borders grow with the text
            // length.
            borderPaint.setColor(i < count ? haveInputBorderColor : borderColor);
            if (borderStyle == BORDER_LINE) {
                canvas.drawLine(l, bottom, r, bottom, borderPaint);
            } else {
                rect.set(l, top, r, bottom);
                canvas.drawRoundRect(rect, radius, radius, borderPaint);
            }
            if (i >= count) {
                continue;
            }
            float cx = (l + r) / 2;
            float cy = (top + bottom) / 2;
            if (pwdStyle == PWD_CIRCLE) {
                // The dot radius is an eighth of the smaller cell dimension, e.g. 6.25 px for a 50
                // px cell.
                canvas.drawCircle(cx, cy, Math.min(cell, bottom - top) / 8, pwdPaint);
            } else {
                String c = pwdStyle == PWD_ASTERISK ? asterisk : String.valueOf(text.charAt(i));
                // ascent is negative and descent positive, so subtracting their mean from the
                // centre puts the glyph's vertical middle on cy.
                canvas.drawText(c, cx, cy - (fm.ascent + fm.descent) / 2, pwdPaint);
            }
        }
    }

    /**
     * Converts dp to pixels for the attribute defaults, using the current display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
