// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.interfaces;

/** Told which row of a list popup was chosen: its index and its text. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
