// Stand-in for JPush (cn.jpush.android.api.JPushInterface), written from this app's calls
// (MyApplication.initJPush, Main2Activity/Main3Activity.initAlias). Own code, not the library's.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No push service: init, the debug flag and the alias are recorded so a test can read them. The
 * app registers no JPush result receiver, so an alias result goes only to the listener a test may
 * set with {@link #setAliasResultListener}. The Xiaomi and Huawei plug-ins
 * (cn.jpush.android.service) record what the app forwards to them through {@link #recordPluginEvent}.
 */
public class JPushInterface {

    /** Test hook: told about each setAlias call (code 0 once init ran, else 1). */
    public interface AliasResultListener {
        void onAliasResult(int sequence, String alias, int errorCode);
    }

    private static volatile boolean initialized;
    private static volatile boolean debugMode;
    private static volatile String alias;
    private static volatile int aliasSequence = -1;
    private static volatile AliasResultListener aliasResultListener;
    private static final List<String> pluginEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void setDebugMode(boolean debug) {
        // Only stored here, unlike JPush, where it turns on the library's logging.
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only sets a flag, unlike JPush, whose init starts its push service and registration.
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        JPushInterface.aliasSequence = sequence;
        AliasResultListener listener = aliasResultListener;
        if (listener != null) {
            // The result is given at once on the caller's thread, unlike JPush, which reports
            // alias results asynchronously.
            listener.onAliasResult(sequence, alias, initialized ? 0 : 1);
        }
    }

    // ---- read and set by tests and the launcher

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** The last alias set, or null. */
    public static String getAlias() {
        return alias;
    }

    /** The sequence number of the last setAlias, or -1. */
    public static int getAliasSequence() {
        return aliasSequence;
    }

    public static void setAliasResultListener(AliasResultListener listener) {
        aliasResultListener = listener;
    }

    /** Entries such as "xiaomi/passThrough/&lt;content&gt;" or "huawei/newToken/&lt;token&gt;", oldest first. */
    public static List<String> getPluginEvents() {
        synchronized (pluginEvents) {
            return new ArrayList<>(pluginEvents);
        }
    }

    public static void recordPluginEvent(String channel, String kind, String payload) {
        pluginEvents.add(channel + "/" + kind + "/" + payload);
    }

    /** Clears everything recorded (for tests). */
    public static void reset() {
        initialized = false;
        debugMode = false;
        alias = null;
        aliasSequence = -1;
        aliasResultListener = null;
        pluginEvents.clear();
    }
}
