// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Hooks into a popup's life: created, shown, dismissed, back pressed, outside clicked. */
public interface XPopupCallback {
    /** After the content is built and onCreate() ran (once per creation). */
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    /** Back was pressed while showing; true means handled, so the popup does nothing more. */
    boolean onBackPressed(BasePopupView popupView);

    /** Not called by the stand-in (it does not track the soft keyboard). */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    /** Not called by the stand-in (popups are not dragged). */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    void onClickOutside(BasePopupView popupView);
}
