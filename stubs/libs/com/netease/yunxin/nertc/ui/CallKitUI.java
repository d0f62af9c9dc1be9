// Stand-in for NetEase call kit (com.netease.yunxin.nertc.ui), written from this app's calls (own code).
package com.netease.yunxin.nertc.ui;

import android.content.Context;

/** The call UI: remembers that it was set up; no RTC server stands behind it, so no call arrives. */
public final class CallKitUI {
    public static boolean init;

    private CallKitUI() {
    }

    public static void init(Context context, CallKitUIOptions options) {
        // The context and options are ignored here, whereas the call kit uses them to set itself
        // up for calls.
        init = true;
    }

    public static void destroy() {
        init = false;
    }
}
