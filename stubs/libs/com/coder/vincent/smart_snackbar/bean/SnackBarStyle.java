// Stand-in for the smart_snackbar library (com.coder.vincent.smart_snackbar), written from this
// app's calls. Own code, not the library's: only the members the app uses.
package com.coder.vincent.smart_snackbar.bean;

/** Theme choice of a SmartSnackBar; only AUTO is used. */
public enum SnackBarStyle {
    AUTO
}
