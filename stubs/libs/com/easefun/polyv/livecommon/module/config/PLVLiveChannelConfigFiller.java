// Stand-in for the Polyv live-streaming SDK (PLV), written from this app's calls (own code).
package com.easefun.polyv.livecommon.module.config;

/** Holds the account the live scenes use. */
public class PLVLiveChannelConfigFiller {
    private static String userId;
    private static String appId;
    private static String appSecret;

    public static void setupAccount(String userId, String appId, String appSecret) {
        PLVLiveChannelConfigFiller.userId = userId;
        PLVLiveChannelConfigFiller.appId = appId;
        PLVLiveChannelConfigFiller.appSecret = appSecret;
    }

    static boolean hasAccount() {
        return userId != null && !userId.isEmpty() && appId != null && !appId.isEmpty()
                && appSecret != null && !appSecret.isEmpty();
    }
}
