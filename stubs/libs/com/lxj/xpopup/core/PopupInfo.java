// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

/** The options an {@link com.lxj.xpopup.XPopup.Builder} collects for one popup. */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** Shown inside the activity's own window (decor view) instead of a separate Dialog. */
    public boolean isViewMode = false;
    public boolean isDestroyOnDismiss = false;
    public boolean moveUpToKeyboard = true;
    public boolean enableDrag = true;
    public boolean isLightStatusBar = false;
    public boolean isCenterHorizontal = false;
    public int maxWidth = 0;
    public int maxHeight = 0;
    public View atView;
    public XPopupCallback xPopupCallback;
}
