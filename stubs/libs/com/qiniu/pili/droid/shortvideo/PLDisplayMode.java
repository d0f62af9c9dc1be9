// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

/** How the camera preview fills the preview view. */
public enum PLDisplayMode {
    FULL, FIT
}
