// Stand-in for the XXPermissions library (com.hjq.permissions), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.hjq.permissions;

import java.util.List;

/** The answer to a permission request. */
public interface OnPermissionCallback {
    /** The permissions granted; all is true when every requested one was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions refused; never is true when the user asked not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
