/*
 * The badge text and a visibility flag are set through showBadge and hiddenBadge, and each call
 * invalidates the view. dispatchDraw then paints the pill after the children, so it lies on top of
 * them. All sizes are worked out in dp on every draw.
 */
package com.ixlavia.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a red badge with a short text (an unread count) at its top right
 * corner; LottieBottomNavbar holds one per menu item.
 */
public class BadgeLinearLayout extends LinearLayout implements BadgeDragable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private String badgeText;
    private boolean showBadge;

    public BadgeLinearLayout(Context context) {
        super(context);
    }

    public BadgeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBadge(String text) {
        badgeText = text;
        showBadge = true;
        invalidate();
    }

    public void hiddenBadge() {
        showBadge = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showBadge) return;
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        float height = 16 * dp;
        // The badge is at least as wide as it is tall, so short text gives a circle; at density 2,
        // a text 20 pixels wide gives max(32, 20 + 16) = 36 pixels.
        float width = Math.max(height, paint.measureText(badgeText == null ? "" : badgeText) + 8 * dp);
        // Right of the centre, so the badge sits on the item's icon corner rather than the bar's edge.
        float left = getWidth() / 2f + 4 * dp;
        badgeRect.set(left, 2 * dp, left + width, 2 * dp + height);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, paint);
        if (badgeText != null && !badgeText.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of descent plus ascent from the centre puts
            // the baseline where the text comes out vertically centred.
            canvas.drawText(badgeText, badgeRect.centerX(), badgeRect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
