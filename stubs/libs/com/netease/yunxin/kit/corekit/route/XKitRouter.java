// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.corekit.route;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes to UIKit pages by key ("imkit://chat/p2pChat.fun.page" ...). No UIKit page is registered
 * in this app, so navigate() finds no route and returns false.
 */
public final class XKitRouter {
    private static final Map<String, Class<?>> ROUTES = new HashMap<>();

    private XKitRouter() {
    }

    public static Navigation withKey(String key) {
        return new Navigation(key);
    }

    public static final class Navigation {
        private final String key;
        private final Map<String, Object> params = new HashMap<>();
        private Context context;

        Navigation(String key) {
            this.key = key;
        }

        public Navigation withParam(String name, Object value) {
            params.put(name, value);
            return this;
        }

        public Navigation withContext(Context context) {
            this.context = context;
            return this;
        }

        public boolean navigate() {
            return context != null && ROUTES.containsKey(key);
        }

        public static boolean navigate(Navigation navigation) {
            return navigation.navigate();
        }
    }
}

