// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.enums;

/** The direction a draggable popup is dragged away in. */
public enum DragOrientation {
    DragToUp
}
