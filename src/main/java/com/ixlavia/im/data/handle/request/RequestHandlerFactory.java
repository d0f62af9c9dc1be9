/*
 * Maps an action string to a RequestHandler whose class name is read from
 * properties/request.properties in the app assets. Each handler is created by reflection the first
 * time its action is asked for, then cached so that later calls return the same instance.
 * getFactory creates the single factory lazily.
 */
package com.ixlavia.im.data.handle.request;

import com.ixlavia.base.BaseApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * <p>
 * 处理请求
 */
public class RequestHandlerFactory {
    private static RequestHandlerFactory factory;
    private final HashMap<String, RequestHandler> parsers;
    private final Properties properties;

    private RequestHandlerFactory() {
        parsers = new HashMap<>();
        properties = new Properties();
        try {
            // If loading fails, the stack trace is printed and the properties stay empty, so
            // lookups return null.
            properties.load(BaseApplication.Companion.getCONTEXT().getAssets().open("properties/request.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static RequestHandlerFactory getFactory() {
        if (factory == null) {
            factory = new RequestHandlerFactory();
        }
        return factory;
    }

    public RequestHandler getMessageHandler(String action) {
        if (parsers.get(action) == null) {
            try {
                // Needs a public no-arg constructor. An unknown action makes forName throw; the
                // exception is caught, null is returned, and the next call tries again.
                parsers.put(action, (RequestHandler) Class.forName(properties.getProperty(action)).newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsers.get(action);
    }
}
