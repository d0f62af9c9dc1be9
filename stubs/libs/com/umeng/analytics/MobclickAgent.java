// Stand-in for UMeng's MobclickAgent (com.umeng.analytics), written from this app's call in
// WelcomeActivity. Own code, not the library's.
package com.umeng.analytics;

/** No analytics: the page collection mode is only recorded. */
public class MobclickAgent {

    public enum PageMode {
        AUTO,
        MANUAL
    }

    private static volatile PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        // Only stored here; UMeng uses it to choose page tracking.
        pageMode = mode;
    }

    /** For tests: the last mode set, or null. */
    public static PageMode getPageCollectionMode() {
        return pageMode;
    }
}
