// Stand-in for the Polyv live-streaming SDK (PLV), written from this app's calls (own code).
package com.pelrinex.livescenes.feature.login;

/** A channel login's answer: the channel's type decides which live scene opens. */
public class PLVLiveLoginResult {
    private final String channelTypeNew;

    public PLVLiveLoginResult(String channelTypeNew) {
        this.channelTypeNew = channelTypeNew;
    }

    public String getChannelTypeNew() {
        return channelTypeNew;
    }
}
