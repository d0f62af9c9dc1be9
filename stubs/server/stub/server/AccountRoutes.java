/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: login and account calls (jobs B1 SMS login, B2 password login, B3 WeChat login, D4 token refresh, H1 log out).
 */
package stub.server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/** Calls of ApiService under /api/oauth. Field names are those of the app's beans (User, UserInfo2, EmployeeInfo, UserStatus). */
final class AccountRoutes {

    /** Business error code of a refused request answered with HTTP 200 (the app shows msg). */
    static final int FAIL = -1;

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    private final State state;

    AccountRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        AccountRoutes r = new AccountRoutes(state);
        router.add("GET", "/api/oauth/anyTenant/sendSmsCode", Access.OPEN, r::sendSmsCode)
                .add("POST", "/api/oauth/anyTenant/login", Access.OPEN, r::login)
                .add("GET", "/api/oauth/anyTenant/checkMobile", Access.OPEN, r::checkMobile)
                .add("POST", "/api/oauth/appUser/getUserInfo", Access.USER, r::getUserInfo)
                .add("POST", "/api/oauth/anyUser/logout", Access.USER, r::logout);
    }

    /** GET sendSmsCode?mobile=&templateCode= -> AppResponse<Any>: a new 6-digit code, printed to System.out. */
    private Reply sendSmsCode(Request req) {
        String mobile = trim(req.query("mobile"));
        String template = trim(req.query("templateCode"));
        if (mobile == null) {
            return Reply.fail(FAIL, "手机号不能为空");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail(FAIL, "手机号格式不正确");
        }
        if (template == null) {
            return Reply.fail(FAIL, "短信模板不能为空");
        }
        State.SmsCode sms = state.issueSmsCode(mobile, template);
        System.out.println("SMS code for " + mobile + ": " + sms.code);
        System.out.flush();
        return Reply.ok(true);
    }

    /**
     * POST login, body by grantType (RemoteDataSource builds them positionally):
     * PASSWORD {username = mobile, password}; MOBILE_LOGIN_REGISTER {mobile, code = the SMS code};
     * REFRESH_TOKEN {refreshToken = the current token}. Answers AppResponse<User>.
     * A wrong password is a business error (HTTP 200, code -1, the password screens toast msg); a wrong or missing
     * SMS code is HTTP 400 (safeApiCall -> 40002, the code screens show "验证码不正确"); a dead refresh token is HTTP 401
     * (-> 40001, the app logs out).
     */
    private Reply login(Request req) {
        String grantType = req.field("grantType");
        if (grantType == null) {
            return Reply.fail(FAIL, "grantType不能为空");
        }
        switch (grantType) {
            case "PASSWORD":
                return passwordLogin(req);
            case "MOBILE_LOGIN_REGISTER":
                return smsLogin(req);
            case "REFRESH_TOKEN":
                return refreshLogin(req);
            case "WXOPEN_OAUTH2":
                return weChatLogin(req);
            default:
                System.err.println("stub server: login grantType " + grantType + " is not implemented");
                return Reply.fail(FAIL, "不支持的登录方式: " + grantType);
        }
    }

    private Reply passwordLogin(Request req) {
        String mobile = req.field("username");
        if (mobile == null) {
            mobile = req.field("mobile");
        }
        String password = req.field("password");
        if (mobile == null || password == null) {
            return Reply.fail(FAIL, "账号和密码不能为空");
        }
        State.Account a = state.accountByMobile(mobile);
        if (a == null) {
            return Reply.fail(FAIL, "用户名或密码错误");
        }
        if (a.password == null) {
            return Reply.fail(FAIL, "该账号尚未设置密码，请使用验证码登录");
        }
        if (!a.password.equals(password)) {
            return Reply.fail(FAIL, "用户名或密码错误");
        }
        if (a.state != 1) {
            return Reply.fail(FAIL, "账号已被禁用");
        }
        return Reply.ok(userJson(state.issueSession(a)));
    }

    private Reply smsLogin(Request req) {
        String mobile = req.field("mobile");
        if (mobile == null) {
            mobile = req.field("username");
        }
        String code = req.field("code");
        if (code == null) {
            code = req.field("sms");
        }
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return Reply.fail(FAIL, "手机号格式不正确");
        }
        State.SmsCheck check = state.checkSmsCode(mobile, code, true);
        if (check == State.SmsCheck.EXPIRED) {
            return Reply.http(400, 40002, "验证码已过期");
        }
        if (check != State.SmsCheck.OK) {
            return Reply.http(400, 40002, "验证码不正确");
        }
        State.Account a = state.accountByMobile(mobile);
        if (a == null) {
            a = state.register(mobile);
            System.out.println("stub server: registered new user " + a.id + " for " + mobile);
        }
        if (a.state != 1) {
            return Reply.fail(FAIL, "账号已被禁用");
        }
        return Reply.ok(userJson(state.issueSession(a)));
    }

    private Reply refreshLogin(Request req) {
        State.Session s = state.refresh(req.field("refreshToken"));
        if (s == null) {
            return Reply.http(401, 40001, "登录已失效，请重新登录");
        }
        return Reply.ok(userJson(s));
    }

    /**
     * WXOPEN_OAUTH2 {key = appId, code = the WeChat auth code WXEntryActivity stored}: the code names the WeChat user
     * (ProfileRoutes.wxOpenId). A WeChat bound to an account logs it in; an unbound one is HTTP 400 (-> 40002, the
     * login screens open BindPhoneActivity, whose SMS login then binds it with oauthWxBinding).
     */
    private Reply weChatLogin(Request req) {
        String openId = ProfileRoutes.wxOpenId(req.field("code"));
        if (openId == null) {
            return Reply.fail(FAIL, "微信授权码不能为空");
        }
        State.Account a = state.accountByWxOpenId(openId);
        if (a == null) {
            return Reply.http(400, 40002, "该微信尚未绑定手机号");
        }
        if (a.state != 1) {
            return Reply.fail(FAIL, "账号已被禁用");
        }
        return Reply.ok(userJson(state.issueSession(a)));
    }

    /** GET checkMobile?mobile= -> AppResponse<Int>: 1 when the mobile has an account, else 0 (PassWordLoginActivity). */
    private Reply checkMobile(Request req) {
        String mobile = trim(req.query("mobile"));
        if (mobile == null) {
            return Reply.fail(FAIL, "手机号不能为空");
        }
        return Reply.ok(state.accountByMobile(mobile) != null ? 1 : 0);
    }

    /** POST appUser/getUserInfo -> AppResponse<UserInfo2> of the token's user. */
    private Reply getUserInfo(Request req) {
        return Reply.ok(userInfo2Json(req.session));
    }

    /** POST anyUser/logout -> AppResponse<Any>: the token stops working. */
    private Reply logout(Request req) {
        state.revoke(req.session.token);
        return Reply.ok(true);
    }

    // ---- beans ----

    /** com.ixlavia.base.User (key is the app's Room key and is not sent). */
    JsonObject userJson(State.Session s) {
        State.Account a = s.account;
        State.Employee e = state.employeeFor(a, s.tenantId);
        boolean employeeHere = e != null && "1".equals(e.authStatus) && s.tenantId.equals(e.tenantId);
        JsonObject status = new JsonObject();
        status.addProperty("code", a.state == 1 ? "NORMAL" : "DISABLED");
        status.addProperty("desc", a.state == 1 ? "正常" : "禁用");

        JsonObject o = new JsonObject();
        o.addProperty("applicationId", state.settings().applicationId);
        o.addProperty("employeeId", employeeHere ? e.id : null);
        o.addProperty("expiration", TIME.format(Instant.ofEpochMilli(s.expiresAt)));
        o.addProperty("expire", String.valueOf((s.expiresAt - s.issuedAt) / 1000));
        o.addProperty("tenantId", s.tenantId);
        o.addProperty("token", s.token);
        o.addProperty("userId", a.id);
        o.add("userStatus", status);
        o.addProperty("uuid", s.uuid);
        o.addProperty("hasSetPassword", a.password != null ? 1 : 0);
        return o;
    }

    /** com.ixlavia.base.UserInfo2 with employeeInfo (com.ixlavia.base.EmployeeInfo) for the session's tenant. */
    JsonObject userInfo2Json(State.Session s) {
        State.Account a = s.account;
        JsonObject o = new JsonObject();
        o.addProperty("avatar", a.avatar);
        o.addProperty("email", a.email);
        o.addProperty("id", a.id);
        o.addProperty("isEmployee", state.approvedEmployee(a) != null ? 1 : 0);
        o.addProperty("mobile", a.mobile);
        o.addProperty("nickName", a.nickName);
        o.addProperty("sex", a.sex);
        o.addProperty("state", a.state);
        o.addProperty("ucenterId", a.ucenterId != null ? a.ucenterId : a.id);
        o.addProperty("birthday", a.birthday);
        o.addProperty("ancestral", a.ancestral);
        o.addProperty("education", a.education);
        o.addProperty("nation", a.nation);
        o.addProperty("idCard", a.idCard);
        o.addProperty("isCertificated", a.isCertificated);
        o.addProperty("realName", a.realName);

        State.Employee e = state.employeeFor(a, s.tenantId);
        if (e == null) {
            o.add("employeeInfo", null);
        } else {
            State.Tenant t = state.tenant(e.tenantId);
            JsonObject ei = new JsonObject();
            ei.addProperty("tenantId", e.tenantId);
            ei.addProperty("tenantName", t != null ? t.name : null);
            ei.addProperty("authStatus", e.authStatus);
            ei.addProperty("authTime", e.authTime);
            ei.addProperty("companyTenantId", e.tenantId);
            ei.addProperty("id", e.id);
            ei.addProperty("realName", a.realName);
            ei.addProperty("state", e.state);
            ei.addProperty("userId", a.id);
            ei.addProperty("mainOrgId", e.mainOrgId);
            ei.addProperty("positionId", e.positionId);
            ei.addProperty("positionStatus", e.positionStatus);
            o.add("employeeInfo", ei);
        }
        return o;
    }

    private static String trim(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
