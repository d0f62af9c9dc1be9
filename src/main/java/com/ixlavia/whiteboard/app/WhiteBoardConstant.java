/*
 * Shared configuration: key names, page addresses, a preset id and the app key. APP_KEY is the
 * only non-final field, so it stays null until some caller assigns it.
 */
package com.ixlavia.whiteboard.app;

public class WhiteBoardConstant {
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_WEBVIEW_URL = "webview_url";

    public static final String WEBVIEW_URL = "https://board-host.example/webview/g2/webview.html";
    public static final String WEBVIEW_RECORD_URL = "https://board-host.example/webview/g2/webview.record.html";
    public static final String WS_SECRET_URL = "https://yiyong.netease.im/getWsSecret";

    public static final int PRESET_ID = 0;
    public static String APP_KEY;
}
