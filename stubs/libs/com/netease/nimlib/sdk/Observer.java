// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk;

/** Receives events pushed by the IM SDK. */
public interface Observer<T> extends java.io.Serializable {
    void onEvent(T t);
}

