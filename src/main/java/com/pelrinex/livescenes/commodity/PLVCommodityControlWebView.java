/*
 * Gives the commodity-control web page a two-way JS bridge. Outbound, updateNativeAppParamsInfo
 * serializes native app parameters to JSON and sends them to the page. Inbound, the page's request
 * for those parameters is passed to a BridgeHandler that the app stores through the setter. If no
 * handler has been set, the request is only logged. loadWeb opens a fixed product page with a
 * security token in its query string.
 */
package com.pelrinex.livescenes.commodity;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;
import com.pelrinex.foundationsdk.utils.PLVGsonUtil;
import com.pelrinex.livescenes.feature.interact.vo.PLVInteractNativeAppParams;
import com.pelrinex.livescenes.webview.PLVSocketWebView;

import net.plv.android.jsbridge.BridgeHandler;
import net.plv.android.jsbridge.CallBackFunction;

/**
 * 商品控制WebView
 * <p>
 * 该WebView主要提供商品控制相关接口调用
 */
public class PLVCommodityControlWebView extends PLVSocketWebView {
    // <editor-fold defaultstate="collapsed" desc="变量">

    final static String TAG = PLVCommodityControlWebView.class.getSimpleName();

    // <editor-fold defaultstate="collapsed" desc="APP > WebView">
    /**
     * WebView更新APP交互类原生应用参数信息事件
     */
    private static final String EVENT_UPDATE_NATIVE_APP_PARAMS_INFO = "updateNativeAppParamsInfo";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="WebView > APP">
    /**
     * WebView事件：WebView需要更新交互类原生服务信息
     */
    private static final String EVENT_ON_NEED_UPDATE_NATIVE_APP_PARAMS_INFO = "getNativeAppParamsInfo";
    // </editor-fold>

    private static final String LOAD_URL = "https://websdk.webview-host.example/interactions-launch-sdk-ui-webview/latest/product.html";

    /**
     * Null until setOnNeedUpdateNativeAppParamsInfoHandler is called. It is read on every inbound
     * request, so replacing it takes effect for the next request.
     */
    private BridgeHandler onNeedUpdateNativeAppParamsInfoHandler;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造方法">
    public PLVCommodityControlWebView(Context context) {
        super(context);
    }

    public PLVCommodityControlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVCommodityControlWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="对外API">
    /**
     * APP > WebView：更新交互类原生服务信息
     *
     * @param interactNativeAppParams 原生应用参数信息
     */
    public void updateNativeAppParamsInfo(PLVInteractNativeAppParams interactNativeAppParams) {
        // The params object becomes one JSON string, and the page receives it as the data for the
        // update event.
        String jsonInteractNativeAppParams = PLVGsonUtil.toJsonSimple(interactNativeAppParams);
        callHandler(EVENT_UPDATE_NATIVE_APP_PARAMS_INFO, jsonInteractNativeAppParams, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // The page's reply is only logged here, so the caller of updateNativeAppParamsInfo
                // gets no result or failure signal.
                PLVCommonLog.d(TAG, EVENT_UPDATE_NATIVE_APP_PARAMS_INFO + " callback: " + data);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="工具方法">
    @Override
    public void registerHandler() {
        // The bridge handler does not capture the stored handler directly. It forwards to
        // onNeedUpdateNativeAppParamsInfo, so the handler is looked up when the page asks, not
        // when the bridge event is registered.
        registerHandler(EVENT_ON_NEED_UPDATE_NATIVE_APP_PARAMS_INFO, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                onNeedUpdateNativeAppParamsInfo(data, function);
            }
        });
    }

    /**
     * WebView > APP：WebView需要更新交互类原生服务信息
     *
     * @param data     请求参数
     * @param function 回调方法
     */
    final void onNeedUpdateNativeAppParamsInfo(String data, CallBackFunction function) {
        // When no handler is set, the CallBackFunction is never invoked, so the page gets no
        // answer to its request.
        if (onNeedUpdateNativeAppParamsInfoHandler != null) {
            onNeedUpdateNativeAppParamsInfoHandler.handler(data, function);
        } else {
            PLVCommonLog.w(TAG, "onNeedUpdateNativeAppParamsInfoHandler is null");
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="设置监听">
    @Override
    public void loadWeb() {
        // The security token is fetched again on each load and appended as the only query
        // parameter of the fixed URL.
        loadUrl(LOAD_URL + "?security=" + PLVSignCreator.getSecurity());
    }

    /**
     * 设置WebView事件监听：WebView需要更新交互类原生服务信息
     *
     * @param handler 回调方法
     * @return 当前控制类
     */
    public PLVCommodityControlWebView setOnNeedUpdateNativeAppParamsInfoHandler(BridgeHandler handler) {
        // Returns this so calls can be chained. Passing null clears the handler, and later page
        // requests are then only logged.
        this.onNeedUpdateNativeAppParamsInfoHandler = handler;
        return this;
    }
    // </editor-fold>
}
