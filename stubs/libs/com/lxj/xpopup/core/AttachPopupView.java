// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A popup next to the builder's anchor view (atView): below it when it fits, else above it;
 * aligned to its start edge, or centred on it with isCenterHorizontal(true). Without an anchor it
 * sits at the top of the screen.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    void xpPlaceImpl(LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
    }

    @Override
    void xpAfterLayout() {
        View anchor = info().atView;
        if (anchor == null || !anchor.isAttachedToWindow()) {
            return;
        }
        int[] anchorPos = new int[2];
        int[] myPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        getLocationOnScreen(myPos);
        int ax = anchorPos[0] - myPos[0];
        int ay = anchorPos[1] - myPos[1];
        int w = xpImplFrame.getMeasuredWidth();
        int h = xpImplFrame.getMeasuredHeight();
        int gap = xpDp(4);
        int left = info().isCenterHorizontal ? ax + (anchor.getWidth() - w) / 2 : ax;
        left = Math.max(0, Math.min(left, getWidth() - w));
        int top = ay + anchor.getHeight() + gap;
        if (top + h > getHeight() && ay - gap - h >= 0) {
            top = ay - gap - h;
        }
        top = Math.max(0, top);
        xpImplFrame.layout(left, top, left + w, top + h);
    }
}
