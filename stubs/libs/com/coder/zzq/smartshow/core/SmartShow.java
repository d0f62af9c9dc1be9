// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.core;

import android.app.Application;
import android.content.Context;

/** Holds the application context that SmartToast uses. */
public final class SmartShow {

    private static Application sApplication;

    private SmartShow() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** The application given to {@link #init}, or null before it. */
    public static Context getAppContext() {
        return sApplication;
    }
}
