/*
 * Connects a whiteboard web page to native code in both directions. The page calls NativeFunction
 * with a JSON action: webPageLoaded triggers login(), which sends the channel, app key, uid and
 * auth fields back, and webJoinWBSucceed triggers enableDraw(). Every outgoing command is built as
 * JSON and passed to runJs, which escapes it and posts a javascript: call to the view the contract
 * returns. Separately, a file-chooser callback is stored by setFileValueCallback and answered by
 * transferFile, both under this object's lock.
 */
package com.ixlavia.whiteboard.board;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixlavia.whiteboard.app.WhiteBoardConstant;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the live whiteboard page and native code, the live counterpart of
 * WhiteboardJsInterface2. The page sends {"action": ...} JSON to NativeFunction; once it has
 * loaded, native code logs in with the session's checksum and joins the board of the channel;
 * commands go back through WebJSBridge.
 */
public class WhiteboardJsInterface {
    /**
     * Weak, so the bridge does not keep the view alive. Once the view is collected, every command
     * silently does nothing.
     */
    private final WeakReference<WhiteboardContractView> contractReference;
    /**
     * Auth values from the constructor, put unchanged into authInfo by login().
     */
    private final String checkSum;
    private final String curTime;
    private final String nonce;

    /**
     * Set through setFileValueCallback and read by transferFile; both are synchronized on this
     * object, so a callback replaced on one thread is seen by the other. While it is null,
     * transferFile does nothing.
     */
    private ValueCallback<Uri[]> fileValueCallback;

    public WhiteboardJsInterface(WhiteboardContractView contractView, String checkSum, String curTime, String nonce) {
        contractReference = new WeakReference<>(contractView);
        this.checkSum = checkSum;
        this.curTime = curTime;
        this.nonce = nonce;
    }

    /**
     * Exposed to the page's script by the annotation; the page calls it by this exact name, so
     * renaming it cuts the page off.
     */
    @JavascriptInterface
    public void NativeFunction(String json) {
        try {
            // Malformed JSON or a missing "action" throws and is only logged below. Unknown
            // actions are ignored.
            String action = new JSONObject(json).getString("action");
            switch (action) {
                case "webPageLoaded":
                    login();
                    break;
                case "webJoinWBSucceed":
                    enableDraw();
                    break;
                case "webLoginIMFailed":
                case "webCreateWBFailed":
                case "webJoinWBFailed":
                    // Without a board there is nothing to show: the screen closes.
                    WhiteboardContractView contractView = contractReference.get();
                    if (contractView != null) {
                        contractView.finish();
                    }
                    break;
                // These actions are known but need no native step.
                case "webLoginIMSucceed":
                case "webLeaveWB":
                case "webError":
                case "webJsError":
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on webPageLoaded: logs in with the checksum from the server and joins the board named
     * by the channel.
     */
    private void login() throws JSONException {
        WhiteboardContractView contractView = contractReference.get();
        if (contractView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        // param is put before it is filled; JSONObject.put keeps the reference, so fields added to
        // param afterwards still appear in the final string.
        jsonObject.put("action", "jsLoginIMAndJoinWB");
        jsonObject.put("param", param);
        param.put("channelName", contractView.getChannel());
        param.put("appKey", contractView.getAppKey());
        param.put("uid", contractView.getUid());
        // The nickname is sent as the uid as well.
        param.put("nickname", contractView.getUid());
        param.put("platform", "android");
        param.put("record", true);

        JSONObject authInfo = new JSONObject();
        authInfo.put("appKey", contractView.getAppKey());
        authInfo.put("checksum", checkSum);
        authInfo.put("nonce", nonce);
        authInfo.put("curTime", curTime);
        param.put("authInfo", authInfo);

        JSONObject drawPluginParams = new JSONObject();
        JSONObject appConfig = new JSONObject();
        appConfig.put("nosAntiLeech", false);
        appConfig.put("presetId", WhiteBoardConstant.PRESET_ID);
        drawPluginParams.put("appConfig", appConfig);
        param.put("drawPluginParams", drawPluginParams);
        runJs(jsonObject.toString());
    }

    /**
     * Runs once the board is joined: the board is shown fitted, as in the replay.
     */
    private void enableDraw() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("action", "jsDirectCall");
        param.put("target", "drawPlugin");
        param.put("action", "zoomTo");

        // The two values go positionally as the arguments of the zoomTo call on the drawPlugin
        // target.
        array.put(0.3);
        array.put(true);

        param.put("params", array);
        jsonObject.put("param", param);
        runJs(jsonObject.toString());
    }

    /**
     * Leaves the board and logs out; called when the screen closes.
     */
    public void logout() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "jsLogoutIMAndLeaveWB");
            jsonObject.put("param", new JSONObject());
            runJs(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void runJs(String obj) {
        WhiteboardContractView contractView = contractReference.get();
        if (contractView == null) {
            return;
        }
        WebView whiteboardView = contractView.getWhiteboardView();
        // escape backslashes first so the JSON survives inside the JS string literal
        obj = obj.replace("\\", "\\\\");
        // In the replacement string, two backslashes give one, so each quote becomes
        // backslash-quote: {"action":"jsLogoutIMAndLeaveWB","param":{}} turns into
        // {\"action\":\"jsLogoutIMAndLeaveWB\",\"param\":{}}, which the JS string literal below
        // reads back as the original JSON.
        obj = obj.replaceAll("\"", "\\\\\"");
        // A copy is needed because the lambda may only capture an effectively final variable.
        final String finalObj = obj;
        // Posting to the view lets this be called from any thread.
        whiteboardView.post(() -> whiteboardView.loadUrl("javascript:WebJSBridge(\"" + finalObj + "\")"));
    }

    /**
     * Shares its lock with the setter. A null uri hands null to the callback instead of an array.
     */
    public synchronized void transferFile(Uri uri) {
        if (fileValueCallback == null) {
            return;
        }
        // Each call passes at most one uri. The callback is kept after use, so a later call hands
        // it another value.
        fileValueCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
    }

    public synchronized void setFileValueCallback(ValueCallback<Uri[]> fileValueCallback) {
        this.fileValueCallback = fileValueCallback;
    }
}
