/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: the notice calls (job G11, edition 1's message tab: the notice pages by platform, a notice's detail,
 * marking notices read, the not-read count). Seeded from notice-seed.json beside this file.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/**
 * Calls of ApiService / ChatApiService under /api/base/extendNotice/anyone (all need a live Token). Field names are
 * those of the app's beans (SystemMessageDataBean, SystemMessageRecordsBean, NotReadNoticeCountBean) and bodies
 * (SystemMessageBody{current, size, model{allNotice, platformCode or platformCodeList, recipientId}},
 * ReadSystemMessageBody / MarkNoticeBody{recipientId, noticeIds}).
 *
 * <p>Every seeded notice goes to every user; each user's read marks (with their time) are kept here, so isRead,
 * readTime and the not-read counts are the caller's own.
 */
final class NoticeRoutes {

    /** Business error code of a refused request answered with HTTP 200 (the app shows msg). */
    static final int FAIL = -1;
    /** Classpath name and project-root path of the seed. */
    static final String SEED_RESOURCE = "stub/server/notice-seed.json";
    static final String SEED_FILE = "stubs/server/stub/server/notice-seed.json";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Seed {
        List<Notice> notices = new ArrayList<>();
        /** userId -> ids of the notices that user has read. */
        Map<String, List<String>> read = new HashMap<>();
    }

    static final class Notice {
        String id;
        /** school, activity or system (the message tab's platforms). */
        String platformCode;
        String bizType;
        String author;
        String title;
        String content;
        String createdTime;
        /** A web page to open instead of the detail screen; null for most. */
        String url;
    }

    private final Map<String, Notice> notices = new LinkedHashMap<>();
    /** userId -> (noticeId -> read time). */
    private final Map<String, Map<String, String>> read = new HashMap<>();

    private NoticeRoutes(String seedText) {
        Seed seed = new Gson().fromJson(seedText, Seed.class);
        seed.notices.forEach(n -> notices.put(n.id, n));
        seed.read.forEach((user, ids) -> ids.forEach(id -> readBy(user).put(id, "")));
    }

    static void register(Router router) {
        NoticeRoutes r;
        try {
            r = new NoticeRoutes(readSeed());
        } catch (IOException e) {
            throw new IllegalStateException("notice seed: " + e.getMessage(), e);
        }
        // The count before {id}: the first matching route answers.
        router.add("GET", "/api/base/extendNotice/anyone/getMyNotReadNoticeCount", Access.USER, r::notReadCount)
                .add("POST", "/api/base/extendNotice/anyone/page", Access.USER, r::page)
                .add("POST", "/api/base/extendNotice/anyone/markNotice", Access.USER, r::markNotice)
                .add("GET", "/api/base/extendNotice/anyone/{id}", Access.USER, r::detail);
    }

    /** The seed text: the classpath resource, else the file under the project root or a folder above. */
    static String readSeed() throws IOException {
        byte[] b = CourseRoutes.readFile(SEED_RESOURCE, SEED_FILE);
        if (b == null) {
            throw new IOException("not found: put " + SEED_RESOURCE + " on the class path or run from the project root");
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    private Map<String, String> readBy(String userId) {
        return read.computeIfAbsent(userId, k -> new HashMap<>());
    }

    /**
     * POST page {current, size, model} -> SystemMessageDataBean of the caller's notices, newest first: allNotice "1"
     * (or no platform) gives all, else those of platformCode (ChatApiService) or of platformCodeList (ApiService).
     */
    private synchronized Reply page(Request req) {
        JsonObject body = req.jsonObject();
        JsonElement m = body.get("model");
        JsonObject model = m != null && m.isJsonObject() ? m.getAsJsonObject() : new JsonObject();
        List<String> platforms = new ArrayList<>();
        if (has(model, "platformCode")) {
            platforms.add(model.get("platformCode").getAsString());
        }
        if (model.has("platformCodeList") && model.get("platformCodeList").isJsonArray()) {
            model.getAsJsonArray("platformCodeList").forEach(e -> platforms.add(e.getAsString()));
        }
        boolean all = has(model, "allNotice") && "1".equals(model.get("allNotice").getAsString()) || platforms.isEmpty();
        List<Notice> found = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (all || platforms.contains(n.platformCode)) {
                found.add(n);
            }
        }
        found.sort(Comparator.comparing((Notice n) -> n.createdTime).reversed());
        int current = Math.max(1, number(body, "current", 1));
        int size = Math.max(1, number(body, "size", 10));
        String me = req.session.account.id;
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(found.size(), current * size); i++) {
            records.add(json(found.get(i), me));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("pages", (found.size() + size - 1) / size);
        o.addProperty("size", size);
        o.addProperty("total", found.size());
        o.add("records", records);
        return Reply.ok(o);
    }

    /** GET {id} -> SystemMessageRecordsBean, with the caller's read mark. */
    private synchronized Reply detail(Request req) {
        Notice n = notices.get(req.pathParam("id"));
        if (n == null) {
            return Reply.fail(FAIL, "消息不存在");
        }
        return Reply.ok(json(n, req.session.account.id));
    }

    /** POST markNotice {recipientId, noticeIds} -> the caller's notices among noticeIds are read from now on. */
    private synchronized Reply markNotice(Request req) {
        JsonElement ids = req.jsonObject().get("noticeIds");
        if (ids == null || !ids.isJsonArray()) {
            return Reply.fail(FAIL, "请选择消息");
        }
        Map<String, String> mine = readBy(req.session.account.id);
        String now = LocalDateTime.now().format(TIME);
        for (JsonElement e : ids.getAsJsonArray()) {
            if (!e.isJsonNull() && notices.containsKey(e.getAsString())) {
                mine.putIfAbsent(e.getAsString(), now);
            }
        }
        return Reply.ok(true);
    }

    /** GET getMyNotReadNoticeCount -> NotReadNoticeCountBean: the caller's notices not read, per platform (strings). */
    private synchronized Reply notReadCount(Request req) {
        Map<String, String> mine = readBy(req.session.account.id);
        Map<String, Integer> count = new HashMap<>();
        for (Notice n : notices.values()) {
            if (!mine.containsKey(n.id)) {
                count.merge(n.platformCode, 1, Integer::sum);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("activityCount", String.valueOf(count.getOrDefault("activity", 0)));
        o.addProperty("schoolCount", String.valueOf(count.getOrDefault("school", 0)));
        o.addProperty("systemCount", String.valueOf(count.getOrDefault("system", 0)));
        return Reply.ok(o);
    }

    private JsonObject json(Notice n, String userId) {
        String readTime = readBy(userId).get(n.id);
        JsonObject o = new JsonObject();
        o.addProperty("author", n.author);
        o.addProperty("autoRead", 0);
        o.addProperty("bizId", (String) null);
        o.addProperty("bizType", n.bizType);
        o.addProperty("content", n.content);
        o.addProperty("createdTime", n.createdTime);
        o.addProperty("handleTime", (String) null);
        o.addProperty("id", n.id);
        o.addProperty("isHandle", 0);
        o.addProperty("isRead", readTime != null ? 1 : 0);
        o.addProperty("msgId", n.id);
        o.addProperty("platformCode", n.platformCode);
        o.addProperty("readTime", readTime == null || readTime.isEmpty() ? null : readTime);
        o.addProperty("recipientId", userId);
        o.addProperty("remindMode", (String) null);
        o.addProperty("target", (String) null);
        o.addProperty("title", n.title);
        o.addProperty("url", n.url);
        o.addProperty("updatedTime", n.createdTime);
        return o;
    }

    private static boolean has(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && !e.getAsString().trim().isEmpty();
    }

    private static int number(JsonObject o, String name, int fallback) {
        try {
            return has(o, name) ? Integer.parseInt(o.get(name).getAsString().trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
