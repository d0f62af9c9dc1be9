// Stand-in for the Tencent map SDK's TencentMapInitializer (com.tencent.tencentmap.mapsdk.maps),
// written from this app's call in MyApplication.initTencentMap. Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    /**
     * Only stored; no map in this stub checks it, whereas the SDK's map needs it set to true
     * before it works.
     */
    private static volatile boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
