// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/** An attached popup drawn on a rounded "bubble" background (white unless set). */
public class BubbleAttachPopupView extends AttachPopupView {

    private final GradientDrawable bubble = new GradientDrawable();

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
        bubble.setColor(0xFFFFFFFF);
        // The bubble here is only a rounded rectangle. XPopup's bubble also draws an arrow
        // pointing at the anchor view.
        bubble.setCornerRadius(xpDp(6));
        xpImplFrame.setBackground(bubble);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        bubble.setColor(color);
        xpImplFrame.invalidate();
        return this;
    }
}
