/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: company, school, main-screen and app-store calls (jobs C1 join a company, C2 my join request, C3 bind a
 * company and switch personal/company, F1 join a school, D1 the login log, D3 a file to download, D4 the update check).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/**
 * Calls of ApiService for companies (selectGList, verifyInviteCode, getApplyAddCompany, getMyApply, invitationUser,
 * switchPersonOrCompany), schools (getDefTenantByQrCode, getDefTenants, updateStudent), the home page's loginLog and
 * the app store's getnewapp.do. Field names are those of the app's beans and bodies (SearchCompanyBean,
 * InviteCodeBean, CompanyApplyBean, SwitchBean, SchoolBean, AppUpdateBean; ApplyCompanyBody, BindCompanyBody,
 * SwitchBody, SearchCompanyBody, UpdateStudentSchoolBody).
 *
 * <p>A join request is an employee record of the account (State.Employee, which getUserInfo reports as employeeInfo):
 * by search it waits for the company (authStatus "2", getMyApply WAIT); by a company's invite code it is approved at
 * once (authStatus "1"). A company's invite code is "INV" + its tenant id (the text of its invite QR code after
 * "inviteCode="). A school's code is its qrCode below.
 */
final class CompanyRoutes {

    private static final int FAIL = AccountRoutes.FAIL;
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /** Prefix of a company's invite code. */
    static final String INVITE_PREFIX = "INV";

    /** One school of the CE college edition (SchoolBean), joined with its code. */
    static final class School {
        final String tenantId;
        final String name;
        final String abbreviation;
        final String universityName;
        final String projectName;
        final String tags;
        final String description;
        final String qrCode;

        School(String tenantId, String name, String abbreviation, String universityName, String projectName,
               String tags, String description, String qrCode) {
            this.tenantId = tenantId;
            this.name = name;
            this.abbreviation = abbreviation;
            this.universityName = universityName;
            this.projectName = projectName;
            this.tags = tags;
            this.description = description;
            this.qrCode = qrCode;
        }
    }

    static final List<School> SCHOOLS = new ArrayList<>();

    static {
        SCHOOLS.add(new School("3001", "江苏开放大学继续教育学院", "江开", "江苏开放大学", "学历继续教育", "学历提升",
                "成人学历与继续教育", "SCH3001"));
        SCHOOLS.add(new School("3002", "浙江工商职业技术学院继续教育学院", "浙工商", "浙江工商职业技术学院", "职业技能培训",
                "技能证书", "职业技能与岗位培训", "SCH3002"));
    }

    /** One release in the app store: the newest version of an app code. */
    static final class Release {
        final String appCode;
        final String version;
        final String log;
        final String mustUpdate;
        final String sizeMb;

        Release(String appCode, String version, String log, String mustUpdate, String sizeMb) {
            this.appCode = appCode;
            this.version = version;
            this.log = log;
            this.mustUpdate = mustUpdate;
            this.sizeMb = sizeMb;
        }
    }

    /** The store's newest release per app code (the manifest's APP_CODE is "easyjourney", versionName "1.0"). */
    static final Map<String, Release> RELEASES = new LinkedHashMap<>();

    static {
        RELEASES.put("easyjourney", new Release("easyjourney", "1.0", "1. 首页与学习体验优化\n2. 修复已知问题", "N", "12"));
    }

    // ---- state of this file (keyed by account object, as in ProfileRoutes) ----

    /** The account's latest join request (getMyApply), with its reason. */
    private final Map<State.Account, State.Employee> latestApply = new IdentityHashMap<>();
    private final Map<State.Employee, String> applyReason = new IdentityHashMap<>();
    /** The schools a user joined (getDefTenants), first = default, by user id. */
    private final Map<String, List<String>> schoolsByUser = new HashMap<>();
    private final AtomicLong employeeIds = new AtomicLong(20100);

    private final State state;
    private final AccountRoutes accounts;

    private CompanyRoutes(State state) {
        this.state = state;
        this.accounts = new AccountRoutes(state);
    }

    static void register(Router router, State state, HttpServer http) {
        CompanyRoutes r = new CompanyRoutes(state);
        http.createContext("/appstore/apk/", r::serveApk);
        http.createContext("/downloads/", r::serveDownload);
        router.add("POST", "/api/system/tenant/app/defTenant/selectGList", Access.USER, r::selectGList)
                .add("GET", "/api/company/app/employeeInvite/anyTenant/verifyInviteCode", Access.OPEN, r::verifyInviteCode)
                .add("POST", "/api/company/app/employeeInvite/getApplyAddCompany", Access.USER, r::applyAddCompany)
                .add("GET", "/api/company/app/employeeInvite/getMyApply", Access.USER, r::getMyApply)
                .add("POST", "/api/base/app/baseEmployee/invitationUser", Access.USER, r::invitationUser)
                .add("POST", "/api/oauth/anyone/switchPersonOrCompany", Access.USER, r::switchPersonOrCompany)
                .add("GET", "/api/userCenter/anyTenant/qrCodeUser/getDefTenantByQrCode", Access.OPEN, r::schoolByQrCode)
                .add("GET", "/api/userCenter/anyTenant/qrCodeUser/getDefTenants", Access.OPEN, r::getDefTenants)
                .add("POST", "/api/userCenter/app/baseStudent/updateStudent", Access.USER, r::updateStudent)
                .add("GET", "/api/personal/anyBiz/perUser/save/user/loginLog", Access.OPEN, r::loginLog)
                .add("POST", "/appstore/getnewapp.do", Access.OPEN, r::checkUpdate);
    }

    // ---- companies ----

    /** POST selectGList {name} -> List<SearchCompanyBean>: the companies whose name contains the text. */
    private Reply selectGList(Request req) {
        String name = req.field("name");
        JsonArray list = new JsonArray();
        for (State.Tenant t : state.tenants()) {
            if (!"COMPANY".equals(t.type) || t.name == null) {
                continue;
            }
            if (name == null || t.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                JsonObject echo = new JsonObject();
                echo.add("DEF__TENANT__FLASH", new JsonArray());
                echo.add("DEF__TENANT__LOGO", new JsonArray());
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("platformTenantName", "");
                o.add("echoMap", echo);
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** The company an invite code names, else null. */
    private State.Tenant inviteTenant(String code) {
        if (code == null || !code.trim().startsWith(INVITE_PREFIX)) {
            return null;
        }
        State.Tenant t = state.tenant(code.trim().substring(INVITE_PREFIX.length()));
        return t != null && "COMPANY".equals(t.type) ? t : null;
    }

    /** GET verifyInviteCode?code -> InviteCodeBean of the company, or a business error for an unknown code. */
    private Reply verifyInviteCode(Request req) {
        State.Tenant t = inviteTenant(req.query("code"));
        if (t == null) {
            return Reply.fail(FAIL, "邀请码无效或已过期");
        }
        JsonObject o = new JsonObject();
        o.addProperty("tenantId", t.id);
        o.addProperty("tenantLogo", (String) null);
        o.addProperty("tenantName", t.name);
        return Reply.ok(o);
    }

    /** The account's record for a tenant (exactly that tenant), else null. */
    private static State.Employee recordAt(State.Account a, String tenantId) {
        for (State.Employee e : a.employees) {
            if (tenantId != null && tenantId.equals(e.tenantId)) {
                return e;
            }
        }
        return null;
    }

    /**
     * POST getApplyAddCompany {reason, inviteCode, realName, tenantId}: with an invite code the account joins its
     * company at once; without one a request waits for the company (authStatus "2").
     */
    private Reply applyAddCompany(Request req) {
        State.Account a = req.session.account;
        String inviteCode = req.field("inviteCode");
        String tenantId = req.field("tenantId");
        String realName = req.field("realName");
        if (realName == null) {
            return Reply.fail(FAIL, "请输入姓名");
        }
        synchronized (state) {
            State.Tenant t;
            if (inviteCode != null) {
                t = inviteTenant(inviteCode);
                if (t == null || (tenantId != null && !tenantId.equals(t.id))) {
                    return Reply.fail(FAIL, "邀请码无效或已过期");
                }
            } else {
                t = state.tenant(tenantId);
                if (t == null || !"COMPANY".equals(t.type)) {
                    return Reply.fail(FAIL, "企业不存在");
                }
            }
            State.Employee e = recordAt(a, t.id);
            if (e != null && "1".equals(e.authStatus) && e.state == 1) {
                return Reply.fail(FAIL, "您已是该企业员工");
            }
            if (e != null && "2".equals(e.authStatus) && inviteCode == null) {
                return Reply.fail(FAIL, "已提交申请，请等待企业审核");
            }
            if (e == null) {
                e = new State.Employee();
                e.id = String.valueOf(employeeIds.incrementAndGet());
                e.tenantId = t.id;
                a.employees.add(e);
            }
            e.state = 1;
            if (inviteCode != null) {
                e.authStatus = "1";
                e.authTime = TIME.format(Instant.now());
            } else {
                e.authStatus = "2";
            }
            if (a.realName == null) {
                a.realName = realName;
            }
            latestApply.put(a, e);
            applyReason.put(e, req.field("reason"));
        }
        return Reply.ok(true);
    }

    /**
     * GET getMyApply -> CompanyApplyBean of the account's latest join request (null when it never asked):
     * applyStatus.code WAIT, PASS, REFUSE, CANCEL, or LEAVE for a member who left.
     */
    private Reply getMyApply(Request req) {
        State.Account a = req.session.account;
        synchronized (state) {
            State.Employee e = latestApply.get(a);
            if (e == null || !a.employees.contains(e)) {
                e = a.employees.isEmpty() ? null : a.employees.get(a.employees.size() - 1);
            }
            if (e == null) {
                return Reply.ok(null);
            }
            String code;
            String desc;
            if (e.state != 1) {
                code = "LEAVE";
                desc = "已离职";
            } else if ("1".equals(e.authStatus)) {
                code = "PASS";
                desc = "已通过";
            } else if ("3".equals(e.authStatus)) {
                code = "REFUSE";
                desc = "未通过";
            } else if ("4".equals(e.authStatus)) {
                code = "CANCEL";
                desc = "已取消";
            } else {
                code = "WAIT";
                desc = "待审核";
            }
            State.Tenant t = state.tenant(e.tenantId);
            JsonObject status = new JsonObject();
            status.addProperty("code", code);
            status.addProperty("desc", desc);
            JsonObject o = new JsonObject();
            o.add("applyStatus", status);
            o.addProperty("auditRemark", "REFUSE".equals(code) ? "信息不符" : null);
            o.addProperty("id", e.id);
            o.addProperty("tenantId", e.tenantId);
            o.addProperty("tenantName", t != null ? t.name : null);
            o.addProperty("remark", applyReason.get(e));
            return Reply.ok(o);
        }
    }

    /**
     * POST invitationUser {isBind, tenantId, realName, userIdList}: binds each user to the company as a request
     * waiting for it (authStatus "2"); a user already bound there is HTTP 400 (-> 40002, "不能重复绑定"). isBind
     * false removes the users' records at that company.
     */
    private Reply invitationUser(Request req) {
        String tenantId = req.field("tenantId");
        State.Tenant t = state.tenant(tenantId);
        if (t == null || !"COMPANY".equals(t.type)) {
            return Reply.fail(FAIL, "企业不存在");
        }
        boolean bind = !req.jsonObject().has("isBind") || req.jsonObject().get("isBind").getAsBoolean();
        List<String> userIds = new ArrayList<>();
        if (req.jsonObject().has("userIdList") && req.jsonObject().get("userIdList").isJsonArray()) {
            req.jsonObject().getAsJsonArray("userIdList").forEach(x -> userIds.add(x.getAsString()));
        }
        if (userIds.isEmpty()) {
            userIds.add(req.session.account.id);
        }
        synchronized (state) {
            List<State.Account> users = new ArrayList<>();
            for (String id : userIds) {
                State.Account a = state.accountById(id);
                if (a == null) {
                    return Reply.fail(FAIL, "用户不存在");
                }
                State.Employee e = recordAt(a, tenantId);
                if (bind && e != null && e.state == 1 && ("1".equals(e.authStatus) || "2".equals(e.authStatus))) {
                    return Reply.http(400, 40002, "不能重复绑定同一家企业");
                }
                users.add(a);
            }
            for (State.Account a : users) {
                State.Employee e = recordAt(a, tenantId);
                if (!bind) {
                    if (e != null) {
                        a.employees.remove(e);
                    }
                    continue;
                }
                if (e == null) {
                    e = new State.Employee();
                    e.id = String.valueOf(employeeIds.incrementAndGet());
                    e.tenantId = tenantId;
                    a.employees.add(e);
                }
                e.state = 1;
                e.authStatus = "2";
                String realName = req.field("realName");
                if (a.realName == null && realName != null) {
                    a.realName = realName;
                }
                latestApply.put(a, e);
            }
        }
        return Reply.ok(true);
    }

    /**
     * POST switchPersonOrCompany {isPersonalVersion, tenantId} -> SwitchBean: a new token in the personal tenant, or
     * in the company the account is an approved member of (the one asked for, else its first); the old token ends.
     */
    private Reply switchPersonOrCompany(Request req) {
        State.Account a = req.session.account;
        boolean personal = req.jsonObject().has("isPersonalVersion")
                && req.jsonObject().get("isPersonalVersion").getAsBoolean();
        String tenantId;
        String employeeId = null;
        synchronized (state) {
            if (personal) {
                tenantId = state.settings().personalTenantId;
            } else {
                State.Employee e = recordAt(a, req.field("tenantId"));
                if (e == null || !"1".equals(e.authStatus) || e.state != 1) {
                    e = state.approvedEmployee(a);
                }
                if (e == null) {
                    return Reply.fail(FAIL, "您还没有加入企业");
                }
                tenantId = e.tenantId;
                employeeId = e.id;
            }
        }
        State.Session s = state.issueSession(a, tenantId);
        state.revoke(req.session.token);
        JsonObject o = new JsonObject();
        o.addProperty("hasSetPassword", a.password != null ? 1 : 0);
        o.addProperty("applicationId", state.settings().applicationId);
        o.addProperty("tenantId", s.tenantId);
        o.addProperty("token", s.token);
        o.addProperty("userId", a.id);
        o.addProperty("employeeId", employeeId);
        return Reply.ok(o);
    }

    // ---- schools ----

    private static School schoolById(String tenantId) {
        for (School s : SCHOOLS) {
            if (s.tenantId.equals(tenantId)) {
                return s;
            }
        }
        return null;
    }

    /** The school of a code: the code itself, or a QR text that ends with it ("...qrCode=SCH3001"). */
    private static School schoolByCode(String code) {
        if (code == null) {
            return null;
        }
        String c = code.trim();
        for (School s : SCHOOLS) {
            if (c.equalsIgnoreCase(s.qrCode) || c.endsWith("=" + s.qrCode)) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject schoolJson(School s) {
        JsonObject o = new JsonObject();
        o.addProperty("tenantId", s.tenantId);
        o.addProperty("abbreviation", s.abbreviation);
        o.addProperty("universityName", s.universityName);
        o.addProperty("projectName", s.projectName);
        o.addProperty("logo", (String) null);
        o.addProperty("tags", s.tags);
        o.addProperty("name", s.name);
        o.addProperty("description", s.description);
        return o;
    }

    /** GET getDefTenantByQrCode?qrCode&userId -> SchoolBean; an unknown code is HTTP 400 (-> 40002, the empty view). */
    private Reply schoolByQrCode(Request req) {
        School s = schoolByCode(req.query("qrCode"));
        if (s == null) {
            return Reply.http(400, 40002, "未找到该学校");
        }
        return Reply.ok(schoolJson(s));
    }

    /** GET getDefTenants?userId -> List<SchoolBean>: the schools the user joined, the default first. */
    private Reply getDefTenants(Request req) {
        JsonArray list = new JsonArray();
        synchronized (schoolsByUser) {
            for (String id : schoolsByUser.getOrDefault(req.query("userId"), new ArrayList<>())) {
                School s = schoolById(id);
                if (s != null) {
                    list.add(schoolJson(s));
                }
            }
        }
        return Reply.ok(list);
    }

    /** POST updateStudent {qrCode, tenantId, userId}: the user joins the school the code names; it becomes the default. */
    private Reply updateStudent(Request req) {
        School s = schoolById(req.field("tenantId"));
        School byCode = schoolByCode(req.field("qrCode"));
        if (s == null || byCode != s) {
            return Reply.fail(FAIL, "学校邀请码无效");
        }
        String userId = req.field("userId");
        if (userId == null || !userId.equals(req.session.account.id)) {
            userId = req.session.account.id;
        }
        synchronized (schoolsByUser) {
            List<String> mine = schoolsByUser.computeIfAbsent(userId, k -> new ArrayList<>());
            mine.remove(s.tenantId);
            mine.add(0, s.tenantId);
        }
        return Reply.ok(true);
    }

    // ---- main screen ----

    /** GET loginLog?tenantId: the home page's login record (edition 1, once per install). */
    private Reply loginLog(Request req) {
        State.Session s = state.liveSession(req.header("Token"));
        System.out.println("stub server: login log for site " + req.query("tenantId")
                + (s != null ? " by user " + s.account.id : " (not logged in)"));
        return Reply.ok(true);
    }

    /** "1.10" > "1.9"; missing parts count as 0; non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    /**
     * POST http://appstore.example/appstore/getnewapp.do (form formMap.appcode, formMap.version) -> AppUpdateBean, no
     * envelope. userVersion is the store's release when it is newer than the version sent, else the version sent
     * (Main2Activity offers an update only when userVersion differs from the installed version).
     */
    private Reply checkUpdate(Request req) {
        Map<String, String> form = req.form();
        String appCode = form.get("formMap.appcode");
        String version = form.get("formMap.version");
        Release r = appCode == null ? null : RELEASES.get(appCode);
        JsonObject o = new JsonObject();
        if (r == null) {
            o.addProperty("code", "-1");
            o.addProperty("msg", "应用不存在");
            o.addProperty("userVersion", version);
            return Reply.raw(200, o);
        }
        boolean newer = compareVersions(r.version, version) > 0;
        String host = req.header("Host") != null ? req.header("Host") : "appstore.example";
        o.addProperty("code", "0");
        o.addProperty("msg", newer ? "有新版本" : "已是最新版本");
        o.addProperty("userVersion", newer ? r.version : version);
        o.addProperty("version", r.version);
        o.addProperty("upDataLog", newer ? r.log : "");
        o.addProperty("mustUpdate", newer ? r.mustUpdate : "N");
        o.addProperty("url", newer ? "http://" + host + "/appstore/apk/" + r.appCode + "-" + r.version + ".apk" : "");
        o.addProperty("size", newer ? r.sizeMb : "0");
        return Reply.raw(200, o);
    }

    // ---- files ----

    private void serveApk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/appstore/apk/".length());
        byte[] body = ("stand-in APK " + name + "\n").getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/vnd.android.package-archive", body);
    }

    /** GET /downloads/NAME: a small text file named NAME (the web pages' downLoadFile). */
    private void serveDownload(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/downloads/".length());
        if (name.isEmpty() || name.contains("/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", ("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
