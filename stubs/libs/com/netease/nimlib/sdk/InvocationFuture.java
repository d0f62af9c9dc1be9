// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk;

/** A pending SDK request; the callback hears its outcome. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

