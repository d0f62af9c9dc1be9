// Stand-in for JPush/JCore's JCollectionAuth (cn.jiguang.api.utils), written from this app's call
// in MyApplication.initJPush. Own code, not the library's.
package cn.jiguang.api.utils;

import android.content.Context;

/** Records whether the app allowed device-information collection. */
public class JCollectionAuth {
    private static volatile boolean auth;

    public static void setAuth(Context context, boolean auth) {
        // Only stores the flag, unlike JCore, where it governs data collection.
        JCollectionAuth.auth = auth;
    }

    /** For tests: the last value given to setAuth. */
    public static boolean getAuth() {
        return auth;
    }
}
