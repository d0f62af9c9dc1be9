/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: the route table (method + path template -> handler) and the request / reply types.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Route table: each job adds its calls with {@link #add}. Paths are the ApiService paths; "{name}" is a path parameter. */
final class Router {

    /** Gson used for every reply: nulls are written, so the envelope always has code, msg and data. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Who may call a route. Every route needs the client credential (Authorization header). */
    enum Access {
        /** "anyTenant" paths: no user token needed. */
        OPEN,
        /** "anyone", "anyUser", "appUser", "app" paths: a live Token header is needed, else HTTP 401. */
        USER
    }

    @FunctionalInterface
    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final class Route {
        final String method;
        final String template;
        final String[] segments;
        final Access access;
        final Handler handler;

        Route(String method, String template, Access access, Handler handler) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.template = template;
            this.segments = split(template);
            this.access = access;
            this.handler = handler;
        }

        /** Path parameters when the path matches, else null. */
        Map<String, String> match(String[] pathSegments) {
            if (pathSegments.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    if (pathSegments[i].isEmpty()) {
                        return null;
                    }
                    params.put(s.substring(1, s.length() - 1), pathSegments[i]);
                } else if (!s.equals(pathSegments[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    static final class Match {
        final Route route;
        final Map<String, String> pathParams;

        Match(Route route, Map<String, String> pathParams) {
            this.route = route;
            this.pathParams = pathParams;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    Router add(String method, String pathTemplate, Access access, Handler handler) {
        routes.add(new Route(method, pathTemplate, access, handler));
        return this;
    }

    /** The first route whose method and path match; null if none. */
    Match find(String method, String path) {
        String[] segs = split(path);
        for (Route r : routes) {
            if (!r.method.equalsIgnoreCase(method)) {
                continue;
            }
            Map<String, String> params = r.match(segs);
            if (params != null) {
                return new Match(r, params);
            }
        }
        return null;
    }

    /** "METHOD template" of every route, in the order they were added. */
    List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Route r : routes) {
            out.add(r.method + " " + r.template + (r.access == Access.USER ? "  [token]" : ""));
        }
        return out;
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    /** One HTTP request as a handler sees it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> pathParams;
        final Map<String, String> headers;
        final byte[] body;
        final String contentType;
        /** Set by the server for USER routes: the session of the Token header. */
        State.Session session;
        private JsonElement json;

        Request(String method, String path, String rawQuery, Map<String, String> pathParams,
                Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(parseForm(rawQuery));
            this.pathParams = pathParams;
            this.headers = headers;
            this.body = body;
            this.contentType = header("Content-Type");
        }

        /** A header by name, any case; null if absent. */
        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String query(String name) {
            return query.get(name);
        }

        String pathParam(String name) {
            return pathParams.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON (JsonNull when empty). A malformed body throws BadRequest. */
        JsonElement json() {
            if (json == null) {
                String text = bodyText().trim();
                if (text.isEmpty()) {
                    json = JsonNull.INSTANCE;
                } else {
                    try {
                        json = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        throw new BadRequest("body is not JSON: " + e.getMessage());
                    }
                }
            }
            return json;
        }

        /** The body as a JSON object (empty object when the body is empty). */
        JsonObject jsonObject() {
            JsonElement e = json();
            if (e.isJsonNull()) {
                return new JsonObject();
            }
            if (!e.isJsonObject()) {
                throw new BadRequest("body is not a JSON object");
            }
            return e.getAsJsonObject();
        }

        /** A string field of the JSON body; null when absent, null or blank. */
        String field(String name) {
            JsonElement e = jsonObject().get(name);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return s.trim().isEmpty() ? null : s.trim();
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        Map<String, String> form() {
            return parseForm(bodyText());
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return out;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return out;
        }
    }

    /** Thrown by handlers for a request the server cannot read; answered with HTTP 400. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    /** One HTTP reply: a status and a JSON body (normally the AppResponse envelope). */
    static final class Reply {
        final int status;
        final JsonElement body;

        private Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        /** HTTP 200, {code: 0, msg: "ok", data}. data may be a JsonElement, a bean, a list, a number, ... */
        static Reply ok(Object data) {
            return new Reply(200, envelope(0, "ok", data));
        }

        /** HTTP 200 with a business error: {code, msg, data: null}. The app turns it into ResultData.ErrorMessage(code, msg). */
        static Reply fail(int code, String msg) {
            return new Reply(200, envelope(code, msg, null));
        }

        /**
         * An HTTP error status with the envelope as body. Retrofit throws HttpException and safeApiCall maps the
         * status: 401 -> 40001 (log out), 400 -> 40002 (wrong code), 409 -> 40008 (logged in elsewhere).
         */
        static Reply http(int status, int code, String msg) {
            return new Reply(status, envelope(code, msg, null));
        }

        /** Any JSON body without the envelope (e.g. checkUpdate's AppUpdateBean). */
        static Reply raw(int status, Object body) {
            return new Reply(status, toJson(body));
        }

        static JsonObject envelope(int code, String msg, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", toJson(data));
            return o;
        }

        static JsonElement toJson(Object data) {
            if (data == null) {
                return JsonNull.INSTANCE;
            }
            if (data instanceof JsonElement) {
                return (JsonElement) data;
            }
            if (data instanceof String) {
                return new JsonPrimitive((String) data);
            }
            return GSON.toJsonTree(data);
        }
    }
}
