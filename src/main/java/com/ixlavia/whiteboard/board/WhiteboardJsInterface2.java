/*
 * Drives a replay page inside a WebView by exchanging JSON messages with its JavaScript. The page
 * reports events through NativeFunction, and a page-loaded event triggers player setup. An
 * assets-loaded event then enables zoom, starts playback and optionally seeks to startTime. Every
 * outgoing command is built as an action/param object and sent through runJs, which escapes it and
 * posts a javascript: URL to the view. A separate synchronized pair of methods stores and fires a
 * file-chooser callback.
 */
package com.ixlavia.whiteboard.board;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixlavia.whiteboard.app.WhiteBoardConstant;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardJsInterface2 {
    /**
     * Held weakly so this bridge does not keep the screen alive; once it is collected, every
     * command silently does nothing.
     */
    private final WeakReference<WhiteboardContractView2> contractReference;
    private ArrayList<String> urls;
    /**
     * Zero means "no seek"; it must be set before the assets-loaded event to take effect.
     */
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private ValueCallback<Uri[]> fileValueCallback;

    public WhiteboardJsInterface2(WhiteboardContractView2 contractView2, ArrayList<String> urls) {
        contractReference = new WeakReference<>(contractView2);
        this.urls = urls;
    }

    /**
     * Parse failures, a missing "action" and exceptions from the handlers are all printed and
     * swallowed, so one bad message cannot break the bridge. Unknown actions fall through the
     * switch and are ignored.
     */
    @JavascriptInterface
    public void NativeFunction(String json) {
        try {
            String action = new JSONObject(json).getString("action");
            switch (action) {
                case "webPageLoaded":
                    initPlayer();//准备
                    break;
                case "webAssetsLoaded":
                    enableDraw();
                    play();
                    // For example, startTime 5000 sends jsSeekTo with time 5000 right after
                    // jsPlay.
                    if (startTime != 0) {
                        seekTo(startTime);
                    }
                    break;
                case "webPlayTick":
                    break;
                case "webPlayFinish":
                    break;
                case "webJsError":
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends
     * {"action":"jsInitPlayer","param":{"urls":[...],"drawPluginParams":{"appConfig":{"nosAntiLeech":false,"presetId":0}}}}.
     */
    private void initPlayer() throws JSONException {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        jsonObject.put("action", "jsInitPlayer");
        // param is attached before it is filled; later puts still appear because the JSONObject
        // holds the same instance.
        jsonObject.put("param", param);
        JSONArray urlsJsonArray = new JSONArray();
        // Copies the URLs in list order; an empty list sends an empty array.
        for (int i = 0; i < urls.size(); i++) {
            urlsJsonArray.put(urls.get(i));
        }

        param.put("urls", urlsJsonArray);

        JSONObject drawPluginParams = new JSONObject();
        JSONObject appConfig = new JSONObject();
        appConfig.put("nosAntiLeech", false);
        appConfig.put("presetId", WhiteBoardConstant.PRESET_ID);
        drawPluginParams.put("appConfig", appConfig);
        param.put("drawPluginParams", drawPluginParams);
        runJs(jsonObject.toString());
    }

    /**
     * Has no contract check of its own; runJs returns early when the screen is gone.
     */
    private void enableDraw() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("action", "jsDirectCall");
        param.put("target", "drawPlugin");
        param.put("action", "zoomTo");

        // Passed to the page's zoomTo as the positional array [0.3, true].
        array.put(0.3);
        array.put(true);

        param.put("params", array);
        jsonObject.put("param", param);
        runJs(jsonObject.toString());
    }

    public void play() throws JSONException {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        jsonObject.put("action", "jsPlay");
        jsonObject.put("param", param);
        runJs(jsonObject.toString());
    }

    public void pause() throws JSONException {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        jsonObject.put("action", "jsPause");
        jsonObject.put("param", param);
        runJs(jsonObject.toString());
    }

    public void seekTo(long millis) throws JSONException {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        jsonObject.put("action", "jsSeekTo");
        jsonObject.put("param", param);
        param.put("time", millis);
        runJs(jsonObject.toString());
    }

    /**
     * Unlike seekTo, this sends jsSetTimeRange with a "startTime" key rather than moving the
     * playhead.
     */
    public void seekStartTime(long time) throws JSONException {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        jsonObject.put("action", "jsSetTimeRange");
        jsonObject.put("param", param);
        param.put("startTime", time);
        runJs(jsonObject.toString());
    }

    public void destroy() throws JSONException {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        jsonObject.put("action", "jsDestroy");
        jsonObject.put("param", param);
        runJs(jsonObject.toString());
    }

    private void runJs(String obj) {
        WhiteboardContractView2 contractView = contractReference.get();
        if (contractView == null) {
            return;
        }
        WebView whiteboardView = contractView.getWhiteboardView();
        // escape backslashes first so the JSON survives inside the JS string literal
        obj = obj.replace("\\", "\\\\");
        // Each quote becomes \" so the JSON fits inside a double-quoted JS argument; e.g. {"a":1}
        // becomes {\"a\":1}.
        obj = obj.replaceAll("\"", "\\\\\"");
        final String finalObj = obj;
        // Posting to the view runs loadUrl on the view's own thread, even when the call starts
        // from a JavaScript callback.
        whiteboardView.post(() -> whiteboardView.loadUrl("javascript:WebJSBridge(\"" + finalObj + "\")"));
    }

    /**
     * Synchronized with the setter so a callback being replaced is not fired at the same moment. A
     * null uri forwards null instead of a one-element array.
     */
    public synchronized void transferFile(Uri uri) {
        if(fileValueCallback == null) {
            return;
        }
        fileValueCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
    }

    public synchronized void setFileValueCallback(ValueCallback<Uri[]> fileValueCallback) {
        this.fileValueCallback = fileValueCallback;
    }
}
