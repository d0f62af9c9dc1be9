// Stand-in for the XEditText library (com.xw.repo), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.xw.repo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a "text ex" accessor pair and a text-change listener of its own. The stand-in
 * keeps no separators, so the text ex is the plain text.
 */
public class XEditText extends AppCompatEditText {

    /** Told of every text change, like a TextWatcher. */
    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private OnXTextChangeListener xTextChangeListener;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    public OnXTextChangeListener getOnXTextChangeListener() {
        return xTextChangeListener;
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        xTextChangeListener = listener;
    }

    /** The text as a String (never null). */
    public String getTextEx() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }

    /** Replaces the text and puts the cursor at its end. */
    public void setTextEx(String text) {
        setText(text);
        CharSequence now = getText();
        if (now != null) {
            setSelection(now.length());
        }
    }
}
