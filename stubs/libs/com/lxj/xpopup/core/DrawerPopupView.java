// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

/** A full-height panel along the start edge, at most getMaxWidth() wide. */
public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    void xpPlaceImpl(LayoutParams lp) {
        // This panel is always on the start edge and cannot be dragged. XPopup's drawer can be
        // dragged closed.
        lp.gravity = Gravity.START;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.MATCH_PARENT;
    }
}
