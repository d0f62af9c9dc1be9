/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ChatApiService / ApiService (the /api/im/app/... and contact calls), CIMPushMessageReceiver, the Action*MessageHandlers.
 * Not the real server: it answers the calls the chat jobs make, computed from an in-memory state.
 *
 * This file: the chat routes. Sending goes over HTTP (message/send); the server stores the message and pushes it over
 * the chat socket (ChatSocket) to the receiver. A message stays in its receiver's offline list until the receiver
 * acknowledges it (received/{id} or received/batch). Groups: create, members (add, remove, quit), rename, dissolve,
 * each pushing the control action the app handles (103, 107, 112, 114, 104). Read receipts push 108 to the sender.
 * Call signals (900-909, RealtimeCallActivity) are relayed like messages but live only.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

final class ChatRoutes {

    private static final int FAIL = 500;

    /** One group: its fields (GroupBean) and members (account -> host, "1" = owner), in joining order. */
    private static final class Group {
        long id;
        String name;
        String founder;
        String category = "0";
        String summary = "";
        String createdTime;
        final Map<String, String> members = new LinkedHashMap<>();
    }

    private final State state;
    private final ChatSocket socket;
    /** Every message stored, by id (ChatMessage JSON as the offline list returns it). */
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    /** Per account: messages not yet acknowledged, by id, oldest first. */
    private final Map<String, Map<String, JsonObject>> pending = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final AtomicLong groupIds = new AtomicLong(60000);
    /** Uploaded chat files (image, voice, video, file, map snapshot) by id: name, content type, bytes. */
    private final Map<String, Object[]> files = new LinkedHashMap<>();
    private final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis() * 10);

    private ChatRoutes(State state, ChatSocket socket) {
        this.state = state;
        this.socket = socket;
    }

    static void register(Router router, State state, ChatSocket socket, HttpServer http) {
        ChatRoutes r = new ChatRoutes(state, socket);
        http.createContext("/im/files/", r::serveFile);
        router.add("POST", "/api/base/app/file/anyone/upload", Access.USER, r::upload)
                .add("POST", "/api/im/app/message/send", Access.USER, r::send)
                .add("GET", "/api/im/app/message/list/offline", Access.USER, r::offline)
                .add("GET", "/api/im/app/message/received/batch", Access.USER, r::receivedAll)
                .add("GET", "/api/im/app/message/received/{id}", Access.USER, r::received)
                .add("POST", "/api/im/app/message/readBatch", Access.USER, r::readBatch)
                .add("POST", "/api/im/app/session/apns/open", Access.USER, req -> Reply.ok(null))
                .add("POST", "/api/im/app/session/apns/close", Access.USER, req -> Reply.ok(null))
                .add("POST", "/api/im/app/group/create", Access.USER, r::createGroup)
                .add("POST", "/api/im/app/group/listPage", Access.USER, r::listGroups)
                .add("GET", "/api/im/app/group/member/list/{id}", Access.USER, r::members)
                .add("POST", "/api/im/app/group/member/addBatch", Access.USER, r::addMembers)
                .add("DELETE", "/api/im/app/group/member/batch/{groupId}/{account}", Access.USER, r::removeMembers)
                .add("DELETE", "/api/im/app/group/member/{groupId}", Access.USER, r::quit)
                .add("DELETE", "/api/im/app/group/{id}", Access.USER, r::dissolve)
                .add("POST", "/api/im/app/group/name", Access.USER, r::rename)
                .add("POST", "/api/contact/app/org/tree", Access.USER, r::orgTree);
    }

    // ---- messages ----

    /** POST message/send (SendMessageBody): action 0 to the receiver, action 1 to every other group member as 3. */
    private synchronized Reply send(Request req) {
        String me = req.session.account.id;
        JsonObject body = req.jsonObject();
        String action = req.field("action");
        String receiver = req.field("receiver");
        if (receiver == null || action == null) {
            return Reply.fail(FAIL, "接收者不能为空");
        }
        JsonObject m = message(req.field("id"), action, req.field("content"), me, receiver, req.field("format"),
                null, req.field("title"));
        if (body.has("timestamp") && body.get("timestamp").isJsonPrimitive()) {
            m.addProperty("timestamp", body.get("timestamp").getAsLong());
        }
        m.addProperty("senderName", req.field("senderName") != null ? req.field("senderName") : name(me));
        m.addProperty("receiverName", req.field("receiverName"));
        m.addProperty("tenantId", req.field("tenantId"));
        if ("1".equals(action)) {
            Group g = group(receiver);
            if (g == null || !g.members.containsKey(me)) {
                return Reply.fail(FAIL, "你不在该群组中");
            }
            messages.put(m.get("id").getAsString(), m);
            for (String member : g.members.keySet()) {
                if (!member.equals(me)) {
                    JsonObject copy = m.deepCopy();
                    copy.addProperty("action", "3");
                    copy.addProperty("sender", String.valueOf(g.id));
                    copy.addProperty("receiver", member);
                    copy.addProperty("extra", me);
                    deliver(member, copy);
                }
            }
            return Reply.ok(null);
        }
        if (state.accountById(receiver) == null) {
            return Reply.fail(FAIL, "接收者不存在");
        }
        messages.put(m.get("id").getAsString(), m);
        deliver(receiver, m);
        return Reply.ok(null);
    }

    /** GET message/list/offline: the caller's unacknowledged messages as ChatMessage, oldest first. */
    private synchronized Reply offline(Request req) {
        Map<String, JsonObject> mine = pending.get(req.session.account.id);
        JsonArray out = new JsonArray();
        if (mine != null) {
            mine.values().forEach(out::add);
        }
        return Reply.ok(out);
    }

    /** GET message/received/{id}: the caller got the message. */
    private synchronized Reply received(Request req) {
        Map<String, JsonObject> mine = pending.get(req.session.account.id);
        if (mine != null) {
            mine.remove(req.pathParam("id"));
        }
        return Reply.ok(null);
    }

    /** GET message/received/batch: the caller got all of them (after the offline catch-up). */
    private synchronized Reply receivedAll(Request req) {
        pending.remove(req.session.account.id);
        return Reply.ok(null);
    }

    /** POST message/readBatch?ids=a,b: the caller read these one-to-one messages; each sender gets a 108 receipt. */
    private synchronized Reply readBatch(Request req) {
        String me = req.session.account.id;
        String ids = req.query("ids");
        if (ids == null) {
            return Reply.ok(null);
        }
        for (String id : ids.split(",")) {
            JsonObject m = messages.get(id.trim());
            if (m == null || !"0".equals(str(m, "action")) || !me.equals(str(m, "receiver"))
                    || "9".equals(str(m, "state"))) {
                continue;
            }
            m.addProperty("state", "9");
            String sender = str(m, "sender");
            deliver(sender, message(null, "108", id.trim(), me, sender, "0", null, null));
        }
        return Reply.ok(null);
    }

    // ---- groups ----

    /** POST group/create (CreateGroupBody): the caller founds it and is its owner; data is {data: GroupBean}. */
    private synchronized Reply createGroup(Request req) {
        String me = req.session.account.id;
        Group g = new Group();
        g.id = groupIds.incrementAndGet();
        g.name = req.field("name") != null ? req.field("name") : name(me) + "的群组";
        g.founder = me;
        g.createdTime = now();
        g.members.put(me, "1");
        groups.put(g.id, g);
        JsonObject data = new JsonObject();
        data.add("data", groupBean(g));
        return Reply.ok(data);
    }

    /** POST group/listPage (MeGroupBody): the caller's groups, founded by model.founder when given. */
    private synchronized Reply listGroups(Request req) {
        String me = req.session.account.id;
        JsonObject model = req.jsonObject().has("model") && req.jsonObject().get("model").isJsonObject()
                ? req.jsonObject().getAsJsonObject("model") : new JsonObject();
        String founder = str(model, "founder");
        JsonArray records = new JsonArray();
        for (Group g : groups.values()) {
            if (g.members.containsKey(me) && (founder == null || founder.equals(g.founder))) {
                records.add(groupBean(g));
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("current", 1);
        page.addProperty("pages", 1);
        page.addProperty("size", records.size());
        page.addProperty("total", records.size());
        page.add("records", records);
        return Reply.ok(page);
    }

    /** GET group/member/list/{id}: GroupMemberBean list, owner first. */
    private synchronized Reply members(Request req) {
        Group g = group(req.pathParam("id"));
        if (g == null) {
            return Reply.fail(FAIL, "群组不存在");
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : g.members.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("account", e.getKey());
            o.addProperty("avatar", (String) null);
            o.addProperty("gender", sex(e.getKey()));
            o.addProperty("groupId", String.valueOf(g.id));
            o.addProperty("host", e.getValue());
            o.addProperty("id", g.id + "-" + e.getKey());
            o.addProperty("name", name(e.getKey()));
            o.addProperty("tenantId", (String) null);
            o.addProperty("timestamp", g.createdTime);
            o.addProperty("checked", false);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** POST group/member/addBatch (AddGroupMemberBody, accounts comma-joined): each listed member gets 103. */
    private synchronized Reply addMembers(Request req) {
        String me = req.session.account.id;
        Group g = group(req.field("groupId"));
        if (g == null || !g.members.containsKey(me)) {
            return Reply.fail(FAIL, "群组不存在");
        }
        String accounts = req.field("accounts");
        if (accounts == null) {
            return Reply.fail(FAIL, "请选择成员");
        }
        for (String a : accounts.split(",")) {
            String account = a.trim();
            if (account.isEmpty() || state.accountById(account) == null) {
                continue;
            }
            // the founder may be listed too (CreateGroupFragment sends everyone chosen, itself first): it stays owner
            g.members.putIfAbsent(account, "0");
            JsonObject content = new JsonObject();
            content.addProperty("id", g.id);
            content.addProperty("name", name(me));
            content.addProperty("groupName", g.name);
            content.addProperty("category", g.category);
            content.addProperty("founder", g.founder);
            content.addProperty("summary", g.summary);
            deliver(account, message(null, "103", content.toString(), String.valueOf(g.id), account, "0", null, null));
        }
        return Reply.ok(null);
    }

    /** DELETE group/member/batch/{groupId}/{account}: the owner removes members; they and the rest get 107. */
    private synchronized Reply removeMembers(Request req) {
        String me = req.session.account.id;
        Group g = group(req.pathParam("groupId"));
        if (g == null || !me.equals(g.founder)) {
            return Reply.fail(FAIL, "只有群主可以移除成员");
        }
        List<String> removed = new ArrayList<>();
        for (String a : req.pathParam("account").split(",")) {
            if (!a.equals(me) && g.members.containsKey(a)) {
                removed.add(a);
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("id", g.id);
        content.addProperty("name", name(me));
        content.addProperty("groupName", g.name);
        JsonArray accountList = new JsonArray();
        JsonArray nameList = new JsonArray();
        removed.forEach(a -> {
            accountList.add(a);
            nameList.add(name(a));
        });
        content.add("accountList", accountList);
        content.add("accountNameList", nameList);
        for (String member : new ArrayList<>(g.members.keySet())) {
            if (!member.equals(me)) {
                deliver(member, message(null, "107", content.toString(), String.valueOf(g.id), member, "0", null, null));
            }
        }
        removed.forEach(g.members::remove);
        return Reply.ok(null);
    }

    /** DELETE group/member/{groupId}: the caller quits (not the owner); the rest get 112. */
    private synchronized Reply quit(Request req) {
        String me = req.session.account.id;
        Group g = group(req.pathParam("groupId"));
        if (g == null || !g.members.containsKey(me)) {
            return Reply.fail(FAIL, "你不在该群组中");
        }
        if (me.equals(g.founder)) {
            return Reply.fail(FAIL, "群主不能退出群组，请解散群组");
        }
        g.members.remove(me);
        JsonObject content = new JsonObject();
        content.addProperty("id", g.id);
        content.addProperty("account", me);
        content.addProperty("name", name(me));
        content.addProperty("groupName", g.name);
        for (String member : g.members.keySet()) {
            deliver(member, message(null, "112", content.toString(), String.valueOf(g.id), member, "0", null, null));
        }
        return Reply.ok(null);
    }

    /** DELETE group/{id}: the owner dissolves it; the other members get 104. */
    private synchronized Reply dissolve(Request req) {
        String me = req.session.account.id;
        Group g = group(req.pathParam("id"));
        if (g == null || !me.equals(g.founder)) {
            return Reply.fail(FAIL, "只有群主可以解散群组");
        }
        groups.remove(g.id);
        JsonObject content = new JsonObject();
        content.addProperty("id", g.id);
        content.addProperty("name", g.name);
        for (String member : g.members.keySet()) {
            if (!member.equals(me)) {
                deliver(member, message(null, "104", content.toString(), String.valueOf(g.id), member, "0", null, null));
            }
        }
        return Reply.ok(null);
    }

    /** POST group/name?id=&name=: a member renames it; the other members get 114 (content = the new name). */
    private synchronized Reply rename(Request req) {
        String me = req.session.account.id;
        Group g = group(req.query("id"));
        String name = req.query("name");
        if (g == null || !g.members.containsKey(me)) {
            return Reply.fail(FAIL, "群组不存在");
        }
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail(FAIL, "群名称不能为空");
        }
        g.name = name.trim();
        for (String member : g.members.keySet()) {
            if (!member.equals(me)) {
                deliver(member, message(null, "114", g.name, String.valueOf(g.id), member, "0", me, null));
            }
        }
        return Reply.ok(null);
    }

    // ---- attachments ----

    /**
     * POST file/anyone/upload (multipart: part "file", bizType, storageType) -> FileBean; the file is kept and served
     * at its url (GET /im/files/{id}.{suffix}), which the sender writes into the message and the receiver downloads.
     */
    private synchronized Reply upload(Request req) {
        String ct = req.contentType == null ? "" : req.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return Reply.fail(FAIL, "请选择要上传的文件");
        }
        byte[] delim = ("--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        String latin = new String(req.body, StandardCharsets.ISO_8859_1);
        String d = new String(delim, StandardCharsets.ISO_8859_1);
        for (String part : latin.split(java.util.regex.Pattern.quote(d))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int fn = headers.indexOf("filename=\"");
            String name = fn >= 0 ? headers.substring(fn + 10, headers.indexOf('"', fn + 10)) : "file";
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(java.util.Locale.ROOT).startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String id = String.valueOf(messageIds.incrementAndGet());
            int dot = name.lastIndexOf('.');
            String suffix = dot >= 0 ? name.substring(dot + 1) : "";
            files.put(id, new Object[]{name, type, bytes});
            String unique = id + (suffix.isEmpty() ? "" : "." + suffix);
            String host = req.header("Host");
            JsonObject o = new JsonObject();
            o.addProperty("bizType", "IM_APP");
            o.addProperty("bucket", "stub");
            o.addProperty("contentType", type);
            o.addProperty("fileMd5", Integer.toHexString(Arrays.hashCode(bytes)));
            o.addProperty("id", id);
            o.addProperty("originalFileName", name);
            o.addProperty("path", "im/files/" + unique);
            o.addProperty("size", String.valueOf(bytes.length));
            o.addProperty("suffix", suffix);
            o.addProperty("uniqueFileName", unique);
            o.addProperty("url", "http://" + (host != null ? host : "127.0.0.1") + "/im/files/" + unique);
            return Reply.ok(o);
        }
        return Reply.fail(FAIL, "请选择要上传的文件");
    }

    /** GET /im/files/{id}.{suffix}: the bytes of an uploaded chat file, else 404. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        Object[] file;
        synchronized (this) {
            file = files.get(dot >= 0 ? name.substring(0, dot) : name);
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = (byte[]) file[2];
        ex.getResponseHeaders().set("Content-Type", (String) file[1]);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- org address book ----

    /**
     * POST contact/app/org/tree (OrgTreeBody): the tenant (body tenantId, else the TenantId header, else the caller's
     * approved company) as one root org; under it the seed's orgs of the tenant with no parentId, and the employees of
     * no such org; under an org its child orgs and the employees whose main org it is. Each org carries its pathList.
     */
    private synchronized Reply orgTree(Request req) {
        String tenantId = req.field("tenantId") != null ? req.field("tenantId") : req.header("TenantId");
        State.Employee mine = state.approvedEmployee(req.session.account);
        if ((tenantId == null || state.tenant(tenantId) == null) && mine != null) {
            tenantId = mine.tenantId;
        }
        State.Tenant tenant = tenantId == null ? null : state.tenant(tenantId);
        String parentId = req.field("parentId");
        JsonArray orgs = new JsonArray();
        JsonArray users = new JsonArray();
        if (tenant != null && (parentId == null || "0".equals(parentId))) {
            JsonObject org = new JsonObject();
            org.addProperty("childCount", 0);
            org.addProperty("hasChild", 0);
            org.addProperty("id", "org-" + tenant.id);
            org.addProperty("name", tenant.name);
            org.addProperty("parentId", "0");
            org.addProperty("shortName", tenant.name);
            org.addProperty("sortValue", 0);
            org.addProperty("state", 1);
            org.addProperty("treeGrade", 1);
            org.addProperty("treePath", ",0,");
            org.addProperty("type", "10");
            orgs.add(org);
        } else if (tenant != null) {
            Map<String, String> depts = new LinkedHashMap<>();
            Map<String, String> parents = new LinkedHashMap<>(); // a department's parent department, null under the tenant
            for (JsonElement o : seedJson().getAsJsonArray("orgs")) {
                if (tenant.id.equals(str(o.getAsJsonObject(), "tenantId"))) {
                    depts.put(str(o.getAsJsonObject(), "id"), str(o.getAsJsonObject(), "name"));
                    parents.put(str(o.getAsJsonObject(), "id"), str(o.getAsJsonObject(), "parentId"));
                }
            }
            boolean top = ("org-" + tenant.id).equals(parentId);
            for (Map.Entry<String, String> d : depts.entrySet()) {
                if (Objects.equals(parents.get(d.getKey()), top ? null : parentId)) {
                    JsonObject org = new JsonObject();
                    org.addProperty("hasChild", 0);
                    org.addProperty("id", d.getKey());
                    org.addProperty("name", d.getValue());
                    org.addProperty("parentId", parentId);
                    org.addProperty("shortName", d.getValue());
                    org.addProperty("state", 1);
                    org.addProperty("treeGrade", 2);
                    org.addProperty("type", "20");
                    // the breadcrumb: the tenant's root org, then each department down to this one
                    List<JsonObject> path = new ArrayList<>();
                    for (String at = d.getKey(); at != null; at = parents.get(at)) {
                        path.add(0, pathStep(at, depts.get(at)));
                    }
                    path.add(0, pathStep("org-" + tenant.id, tenant.name));
                    JsonArray pathList = new JsonArray();
                    path.forEach(pathList::add);
                    org.add("pathList", pathList);
                    orgs.add(org);
                }
            }
            for (State.Account a : seedAccounts()) {
                State.Employee e = state.employeeFor(a, tenant.id);
                if (e != null && tenant.id.equals(e.tenantId)
                        && (top ? !depts.containsKey(e.mainOrgId) : Objects.equals(parentId, e.mainOrgId))) {
                    JsonObject u = new JsonObject();
                    u.addProperty("avatar", a.avatar);
                    u.addProperty("id", e.id);
                    u.addProperty("positionId", e.positionId);
                    u.addProperty("positionName", "员工");
                    u.addProperty("realName", name(a.id));
                    u.addProperty("userId", a.id);
                    u.addProperty("isChecked", false);
                    u.addProperty("itemType", 0);
                    users.add(u);
                }
            }
        }
        JsonObject tree = new JsonObject();
        tree.add("orgList", orgs);
        tree.add("classList", new JsonArray());
        tree.add("userList", users);
        return Reply.ok(tree);
    }

    private static JsonObject seedJson() {
        try {
            return JsonParser.parseString(State.readSeed(null)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed's users as the state knows them now (State has no list of all accounts). */
    private List<State.Account> seedAccounts() {
        List<State.Account> out = new ArrayList<>();
        try {
            State.Seed seed = Router.GSON.fromJson(State.readSeed(null), State.Seed.class);
            for (State.Account s : seed.users) {
                State.Account a = state.accountById(s.id);
                if (a != null) {
                    out.add(a);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    // ---- helpers ----

    /**
     * Keeps the message for the account until acknowledged, and pushes it when the account is connected. Call signals
     * (900-909) are pushed only: a callee who is offline now must not ring at its next login.
     */
    private void deliver(String account, JsonObject message) {
        if (!String.valueOf(str(message, "action")).startsWith("90")) {
            pending.computeIfAbsent(account, k -> new LinkedHashMap<>()).put(str(message, "id"), message);
        }
        Map<String, Object> push = new LinkedHashMap<>();
        for (String k : new String[]{"id", "action", "content", "sender", "receiver", "format", "extra", "title", "timestamp", "senderName"}) {
            push.put(k, message.has(k) && !message.get(k).isJsonNull()
                    ? ("timestamp".equals(k) ? (Object) message.get(k).getAsLong() : message.get(k).getAsString()) : null);
        }
        socket.push(account, push);
    }

    private JsonObject message(String id, String action, String content, String sender, String receiver, String format,
                               String extra, String title) {
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("id", id != null ? id : String.valueOf(messageIds.incrementAndGet()));
        m.addProperty("action", action);
        m.addProperty("content", content);
        m.addProperty("sender", sender);
        m.addProperty("receiver", receiver);
        m.addProperty("format", format != null ? format : "0");
        m.addProperty("extra", extra);
        m.addProperty("title", title);
        m.addProperty("timestamp", now);
        m.addProperty("state", "0");
        m.addProperty("createdTime", now());
        return m;
    }

    private Group group(String id) {
        try {
            return id == null ? null : groups.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject groupBean(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("category", g.category);
        o.addProperty("count", g.members.size());
        o.addProperty("createdBy", g.founder);
        o.addProperty("createdTime", g.createdTime);
        o.addProperty("id", String.valueOf(g.id));
        o.addProperty("name", g.name);
        o.addProperty("founder", g.founder);
        o.addProperty("state", "0");
        o.addProperty("summary", g.summary);
        return o;
    }

    private String name(String account) {
        State.Account a = state.accountById(account);
        if (a == null) {
            return account;
        }
        return a.realName != null ? a.realName : a.nickName != null ? a.nickName : a.mobile;
    }

    private String sex(String account) {
        State.Account a = state.accountById(account);
        return a == null ? null : a.sex;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject pathStep(String id, String name) {
        JsonObject step = new JsonObject();
        step.addProperty("id", id);
        step.addProperty("name", name);
        return step;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
