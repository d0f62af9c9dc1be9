// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Entry to the IM services. No IM server stands behind this stand-in: every service request that
 * returns an InvocationFuture fails with code 1000 ("not logged in") when its callback is set,
 * observers are accepted and never called, and other calls return nothing.
 */
public final class NIMClient {
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private NIMClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == InvocationFuture.class) {
                return (InvocationFuture<Object>) callback -> {
                    if (callback != null) callback.onFailed(CODE_NOT_LOGGED_IN);
                };
            }
            // Object methods are answered here so that the proxy works in hash maps; toString
            // returns the service interface's name.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    default: return service.getName();
                }
            }
            if (r == java.util.List.class) return Collections.emptyList();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            return null;
        });
    }
}

