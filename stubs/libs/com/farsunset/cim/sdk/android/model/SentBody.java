// Stand-in for the CIM Android client (com.farsunset.cim.sdk.android), written from this app's
// calls. Own code, not the library's; it speaks this project's own line-JSON socket format.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A request the client sends to the server (e.g. key "client_bind" with the account). */
public class SentBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private long timestamp = System.currentTimeMillis();
    private final HashMap<String, String> data = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
        if (value != null) {
            data.put(name, value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SentBody{key=" + key + ", data=" + data + ", timestamp=" + timestamp + "}";
    }
}
