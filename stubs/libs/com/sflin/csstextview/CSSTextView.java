// Stand-in for CSSTextView (com.sflin.csstextview), written from this app's calls (own code).
package com.sflin.csstextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A text whose marked phrases are coloured and tappable. */
public class CSSTextView extends TextView {
    public interface OnColorClickListener {
        void onClick();
    }

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colours every occurrence of the phrase in the current text. */
    public CSSTextView setTextArrColor(String phrase, int color) {
        return setTextArrColor(phrase, color, null);
    }

    /** Colours every occurrence of the phrase in the current text; a tap on one calls the listener. */
    public CSSTextView setTextArrColor(String phrase, int color, OnColorClickListener listener) {
        CharSequence current = getText();
        SpannableString spannable = current instanceof SpannableString ? (SpannableString) current : new SpannableString(current);
        String text = spannable.toString();
        int from = text.indexOf(phrase);
        while (phrase.length() > 0 && from >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) listener.onClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, from, from + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(phrase, from + phrase.length());
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
        return this;
    }
}
