// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The server's answer to a SentBody (e.g. key "client_bind", code "200"). */
public class ReplyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String code;
    private String message;
    private long timestamp;
    private final HashMap<String, String> data = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String get(String name) {
        return data.get(name);
    }

    public void put(String name, String value) {
        data.put(name, value);
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ReplyBody{key=" + key + ", code=" + code + ", message=" + message + ", data=" + data
                + ", timestamp=" + timestamp + "}";
    }
}
