// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.DragOrientation;

/**
 * A popup at the top of the screen, centred horizontally. The stand-in keeps the drag direction
 * for subclasses to report but does not drag.
 */
public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    /** The direction the popup is dragged away in. */
    protected DragOrientation getDragOrientation() {
        return DragOrientation.DragToUp;
    }

    @Override
    void xpPlaceImpl(LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
    }
}
