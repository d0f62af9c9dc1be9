// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

/** Microphone settings; the defaults are the only ones the app uses. */
public class PLMicrophoneSetting {
}
