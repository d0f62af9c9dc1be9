// Stand-in for UMeng's UMConfigure (com.umeng.commonsdk), written from this app's calls in
// MyApplication.initUMConfig and WelcomeActivity. Own code, not the library's.
package com.umeng.commonsdk;

import android.content.Context;

/** No analytics: pre-init and init only record their arguments, for tests to read. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean preInitDone;
    private static volatile boolean initDone;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile int deviceType;

    public static void preInit(Context context, String appkey, String channel) {
        preInitDone = true;
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }

    /**
     * Only records its arguments and ignores context and pushSecret; the real SDK starts its
     * analytics here.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initDone = true;
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }

    public static boolean isPreInitDone() {
        return preInitDone;
    }

    public static boolean isInitDone() {
        return initDone;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getDeviceType() {
        return deviceType;
    }
}
