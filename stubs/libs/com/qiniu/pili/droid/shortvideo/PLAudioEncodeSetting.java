// Stand-in for the Qiniu PLShortVideo SDK (com.qiniu.pili.droid.shortvideo), written from this app's calls (own code).
package com.qiniu.pili.droid.shortvideo;

/** Audio encoder settings. */
public class PLAudioEncodeSetting {
    private boolean hwCodecEnabled;

    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
        return this;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }
}
