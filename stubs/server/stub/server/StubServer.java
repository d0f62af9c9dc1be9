/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: the HTTP server (JDK com.sun.net.httpserver on 127.0.0.1), header checks, dispatch, test hooks, main().
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server. {@code StubServer.start()} listens on 127.0.0.1 on a free port; point the app's API base URL
 * at {@link #baseUrl()}. Every ApiService path is absolute ("/api/..."), and the app's base URL is a bare host
 * ("https://service.example"), so the paths resolve from the host root here too.
 *
 * <p>Headers, as HeaderInterceptor sends them: {@code Authorization} = Base64("YOUR_APP_KEY:YOUR_APP_SECRET")
 * (no "Basic " prefix; one is tolerated) on every call, else HTTP 401; {@code Token} = the bare user token (no
 * "Bearer") on calls that need a user, else HTTP 401 (safeApiCall maps it to 40001). TenantId, ApplicationId, siteId
 * and schoolId are read by the routes that need them.
 */
public final class StubServer {

    private final State state;
    private final Router router = new Router();
    private final HttpServer http;
    private final ExecutorService executor;
    final ChatSocket chat;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());

    private StubServer(State state, int port) throws IOException {
        this.state = state;
        AccountRoutes.register(router, state);
        SiteRoutes.register(router, state);
        StartRoutes.register(router, state);
        NoticeRoutes.register(router);

        AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.createContext("/", this::serve);
        CourseRoutes.register(router, state, http);
        ProfileRoutes.register(router, state, http);
        CompanyRoutes.register(router, state, http);
        this.http.setExecutor(executor);
        this.http.start();
        this.chat = new ChatSocket();
        ChatRoutes.register(router, state, chat, http);
    }

    /** Starts on a free port with the default seed (see {@link State#readSeed}). */
    public static StubServer start() {
        return start(0, null);
    }

    /** Starts on the given port (0 = a free one) with the default seed. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** Starts on the given port (0 = a free one) with the given seed file (null = the default seed). */
    public static StubServer start(int port, Path seed) {
        try {
            return new StubServer(new State(State.readSeed(seed)), port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": use it where the app uses "https://service.example". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The chat socket's port on 127.0.0.1: point ChatClientConfig's host and port at it. */
    public int chatPort() {
        return chat.port();
    }

    public void stop() {
        chat.close();
        http.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seed: all tokens and SMS codes dropped, users registered since start forgotten, log cleared. */
    public void reset() {
        state.reset();
        requestLog.clear();
    }

    // ---- test hooks ----

    /** The last SMS code sent to the mobile (also printed as "SMS code for PHONE: CODE"); null if none is pending. */
    public String lastSmsCode(String mobile) {
        State.SmsCode sms = state.lastSmsCode(mobile);
        return sms == null ? null : sms.code;
    }

    /** Whether an account exists for the mobile (seeded or registered by an SMS login). */
    public boolean hasUser(String mobile) {
        return state.accountByMobile(mobile) != null;
    }

    /** Whether the token is live (issued here, not logged out, not expired). */
    public boolean isTokenLive(String token) {
        return state.liveSession(token) != null;
    }

    /** Makes the token expired: protected calls get HTTP 401 with it, REFRESH_TOKEN still accepts it. */
    public boolean expireToken(String token) {
        return state.expire(token);
    }

    /** "METHOD /path?query" of every request received, oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** "METHOD /path" of every route served. */
    public List<String> routes() {
        return router.describe();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Router.Reply reply;
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requestLog.add(method + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Router.Match match = router.find(method, path);
            if (match == null) {
                System.err.println("stub server: no route for " + method + " " + path);
                reply = Router.Reply.http(404, 404, "stub server has no route for " + method + " " + path);
            } else {
                Map<String, String> headers = new HashMap<>();
                ex.getRequestHeaders().forEach((k, v) -> {
                    if (!v.isEmpty()) {
                        headers.put(k.toLowerCase(Locale.ROOT), v.get(0));
                    }
                });
                Router.Request req = new Router.Request(method, path, rawQuery, match.pathParams, headers, body);
                reply = dispatch(match.route, req);
            }
        } catch (Router.BadRequest e) {
            System.err.println("stub server: bad request: " + e.getMessage());
            reply = Router.Reply.http(400, 400, e.getMessage());
        } catch (Exception e) {
            System.err.println("stub server: handler failed for " + ex.getRequestURI());
            e.printStackTrace();
            reply = Router.Reply.http(500, 500, "系统繁忙~请稍后再试~");
        }
        byte[] out = Router.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Router.Reply dispatch(Router.Route route, Router.Request req) throws Exception {
        if (!state.isKnownClient(req.header("Authorization"))) {
            return Router.Reply.http(401, 40000, "客户端认证失败 (Authorization)");
        }
        if (route.access == Router.Access.USER) {
            State.Session s = state.liveSession(req.header("Token"));
            if (s == null) {
                return Router.Reply.http(401, 40001, "登录已失效，请重新登录");
            }
            req.session = s;
        }
        return route.handler.handle(req);
    }

    /**
     * For the launcher: {@code StubServer [port [seed.json]]} (port 0 or none = a free one). Prints the base URL as
     * its first line, then serves until the process ends.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : null;
        StubServer server = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
