/*
 * Packs a passthrough proxy request into PassthroughProxyData by calling overridable hooks for
 * host, path, method type, headers and body. Headers and body are built as maps and serialized to
 * JSON through GsonUtils, a null map giving a null string. The static fields are shared by all
 * requests and read each time headers are built.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseRequest {
    /**
     * Read into the "user" header on every build, so it must be set before toProxyData runs or
     * that header carries null.
     */
    public static String currentUserAccId;

    public static String appKey;

    /**
     * The hooks run in this fixed order; a subclass overriding one of them changes only that part
     * of the request.
     */
    public PassthroughProxyData toProxyData() {
        String host = prepareForZone();
        String path = prepareForPath();
        int methodType = prepareForMethod();
        String headers = prepareForHeader();
        String body = prepareForBody();
        return new PassthroughProxyData(host, path, methodType, headers, body);
    }

    public String prepareForZone() {
        return null;
    }

    public int prepareForMethod() {
        return 2;
    }

    public String prepareForPath() {
        return null;
    }

    public String prepareForHeader() {
        // 添加定制化 Header
        Map<String, String> headerMap = prepareForHeaderWithMap();
        String headers = null;
        if (headerMap != null) {
            headers = GsonUtils.toJson(headerMap);
        }
        return headers;
    }

    public Map<String, String> prepareForHeaderWithMap() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("user", currentUserAccId);
        headerMap.put("clientType", "aos");
        headerMap.put("rtcVer", NERtcEx.version().versionName);
        headerMap.put("imVer", NIMClient.getSDKVersion());
        headerMap.put("Accept-Language", getLanguageCode());
        headerMap.put("groupCallVer", "2.2.0");
        headerMap.put("Content-Type", "application/json;charset=utf-8");
        return headerMap;
    }

    public String prepareForBody() {
        String body = null;
        Map<String, Object> bodyMap = prepareForBodyWithMap();
        if (bodyMap != null) {
            body = GsonUtils.toJson(bodyMap);
        }
        return body;
    }

    /**
     * Joins language and country with an underscore, so a US English locale gives "en_US"; a
     * locale with no country gives "en_".
     */
    private String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + "_" + country;
    }

    /**
     * Returns null by default, so a request that does not override this hook sends no body.
     */
    public Map<String, Object> prepareForBodyWithMap() {
        return null;
    }

}
