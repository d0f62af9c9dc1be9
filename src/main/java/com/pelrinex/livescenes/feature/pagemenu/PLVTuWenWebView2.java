/*
 * Hosts the image-text page in a socket-backed web view and exchanges events with it through a
 * JavaScript bridge. loadWeb builds the page address from the skin and language settings, so
 * setUseBlackStyle and setLang take effect only if called before it. registerHandler answers two
 * kinds of page requests: image show and hide events flip isImageShow, which onTouchEvent reads,
 * and parameter requests get the JSON of appParams. The call methods push init data, a refresh
 * event and updated parameters to the page and log each reply.
 */
package com.pelrinex.livescenes.feature.pagemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;
import com.pelrinex.foundationsdk.utils.PLVGsonUtil;
import com.pelrinex.livescenes.feature.interact.vo.PLVInteractNativeAppParams;
import com.pelrinex.livescenes.webview.PLVSocketWebView;
import com.pelrinex.thirdpart.blankj.utilcode.util.LogUtils;

import net.plv.android.jsbridge.BridgeHandler;
import net.plv.android.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PLVTuWenWebView2 extends PLVSocketWebView {
    static final String TAG = "PLVTuWenWebView2";
    public static final String EVENT_CLICKIMAGE = "clickTuwenImage";
    public static final String EVENT_IMAGEHIDE = "tuwenImageHide";
    
    private static final String LOAD_URL = "https://websdk.videocc.net/interactions-receive-sdk-ui-webview/latest/tuwen.html";
    private static final String LOAD_URL_BLACK = "https://websdk.videocc.net/interactions-receive-sdk-ui-webview/latest/tuwen.html?skin=black";
    private static final String EVENT_APP_CALL_WEBVIEW_EVENT = "appCallWebViewEvent";

    private static final String CALLBACK_DATA = "successfully received web response data：";

    /**
     * Written only by the callAppEvent bridge handler and read on every touch.
     */
    boolean isImageShow;

    // region 设置项
    private String lang = LANG_ZH;
    /**
     * Sent unchanged as the lang query value in loadWeb.
     */
    public static final String LANG_ZH = "zh_CN";
    public static final String LANG_EN = "en";
    private boolean isUseBlackStyle = true; 

    public void setUseBlackStyle(boolean isUseBlackStyle) {
        this.isUseBlackStyle = isUseBlackStyle;
    }

    /**
     * While this is null, getNativeAppParamsInfo requests from the page get no reply.
     */
    PLVInteractNativeAppParams appParams;

    public void setAppParams(PLVInteractNativeAppParams appParams) {
        this.appParams = appParams;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
    // endregion

    // region 构造器
    public PLVTuWenWebView2(Context context) {
        this(context, null);
    }

    public PLVTuWenWebView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVTuWenWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // endregion


    @Override
    public void registerHandler() {
        registerHandler(J2N_CALLAPPEVENT, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                PLVCommonLog.d(TAG, "=== " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString yields an empty string when the key is missing, so such messages
                    // fall to default and leave isImageShow unchanged.
                    switch (jsonObject.optString("event")) {
                        case EVENT_CLICKIMAGE:
                            isImageShow = true;
                            break;
                        case EVENT_IMAGEHIDE:
                            isImageShow = false;
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the flag keeps its previous value.
                    e.printStackTrace();
                }
            }
        });
        registerHandler(V2_GET_NATIVE_APP_PARAMS_INFO, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is skipped rather than called with an empty value, so the page
                // receives no answer until parameters are set.
                if (appParams != null) {
                    function.onCallBack(PLVGsonUtil.toJsonSimple(appParams));
                }
            }
        });
    }

    @Override
    public void loadWeb() {
        // The black-skin URL already carries a query (?skin=black), so the signed path is joined
        // with & there and with ? on the plain URL. For example, with lang "en" and the black
        // skin, the result is LOAD_URL_BLACK, then getSecurePath("&"), then "&lang=en".
        String url = (isUseBlackStyle ? LOAD_URL_BLACK + PLVSignCreator.getSecurePath("&") : LOAD_URL + PLVSignCreator.getSecurePath("?")) + "&lang=" + lang;
        loadUrl(url);
    }

    public void callInit(String data) {
        callHandler(JSConst.INIT_TUWEN, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.dTag(TAG, CALLBACK_DATA + data);
            }
        });
    }

    public void callRefresh() {
        // The payload is a fixed JSON object whose event is REFRESH.
        callHandler(EVENT_APP_CALL_WEBVIEW_EVENT, "{\"event\" : \"REFRESH\"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.dTag(TAG, CALLBACK_DATA + data);
            }
        });
    }

    /**
     * Pushes the parameters straight to the page without storing them, so later
     * getNativeAppParamsInfo requests still answer with the field set by setAppParams.
     */
    public void updateNativeAppParamsInfo(PLVInteractNativeAppParams appParams) {
        callHandler(EVENT_UPDATE_NATIVE_APP_PARAMS_INFO, PLVGsonUtil.toJsonSimple(appParams), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                PLVCommonLog.d(TAG,"updateNativeAppParamsInfo callback: " + data);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While an enlarged image is shown, ancestor views are barred from intercepting the
        // gesture, so it reaches the page; once it hides, passing false lets them intercept again.
        requestDisallowInterceptTouchEvent(isImageShow);
        return super.onTouchEvent(ev);
    }

    private static class JSConst {

        private final static String INIT_TUWEN = "INIT_TUWEN";
    }

    private final static String EVENT_UPDATE_NATIVE_APP_PARAMS_INFO = "updateNativeAppParamsInfo";

    private final static String V2_GET_NATIVE_APP_PARAMS_INFO = "getNativeAppParamsInfo";
    private static final String J2N_CALLAPPEVENT = "callAppEvent";
}
