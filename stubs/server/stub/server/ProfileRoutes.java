/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: account and profile calls of the login, register and settings screens (jobs B3 binding WeChat to a
 * phone, B4 set a password, B5 reset a forgotten password, B6 register a company and request a trial, H1 WeChat
 * bind/unbind, H3 change password, H4 edit profile and avatar).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/**
 * Calls of ApiService for passwords, registration, the company trial request, WeChat binding and the user profile.
 * Field names are those of the app's beans and bodies (RegisterBody, PasswordResetBody, SetPasswordBody,
 * ChangePasswordBody, CustomerApplyBody, BindWeChatBody, BindWxBody, UnBindWxBody, EditUserInfoBody, ExcludesBody;
 * AreaBean, IndustryBean, ScaleBean, DictDataBean/DictDetailBean, UploadFileBean, WxUserBean).
 *
 * <p>Wrong SMS codes and the "already bound" / "wrong old password" answers the screens test for (errorCode 40002)
 * are HTTP 400, as in AccountRoutes (safeApiCall maps 400 to 40002); other refusals are business errors (HTTP 200,
 * code -1, the screens toast msg).
 */
final class ProfileRoutes {

    private static final int FAIL = AccountRoutes.FAIL;
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** The rule the password screens state: 8-18 characters with upper and lower case letters, digits and others. */
    private static final Pattern PASSWORD = Pattern.compile(
            "^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,18}$");
    private static final String PASSWORD_RULE = "密码须为8-18位，同时包含大写字母、小写字母、数字和特殊字符";

    static final String SMS_REGISTER = "REGISTER_SMS";
    static final String SMS_FORGET = "FORGET_PASSWORD";

    // ---- reference data (dictionaries, industries, scales, areas) ----

    static final String[] EDUCATION = {"小学", "初中", "高中", "中专", "大专", "本科", "硕士", "博士"};
    static final String[] NATION = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族",
            "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族",
            "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族",
            "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族",
            "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};
    /** Dictionary parent key -> item values (a DictDetailBean's label, text and value are the name). */
    static final Map<String, String[]> DICTS = new LinkedHashMap<>();
    static final String[] SCALE = {"1-49人", "50-99人", "100-499人", "500-999人", "1000人以上"};
    static final String[] INDUSTRY = {"信息技术", "教育培训", "制造业", "金融", "医疗健康", "批发零售", "建筑地产", "其他"};

    /** One area of the province / city / district tree (AreaBean); the id is the division code. */
    static final class Area {
        final String id;
        final String name;
        final String parentId;
        final int level;

        Area(String id, String name, String parentId, int level) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.level = level;
        }
    }

    static final List<Area> AREAS = new ArrayList<>();

    static {
        DICTS.put("GLOBAL_EDUCATION", EDUCATION);
        DICTS.put("GLOBAL_NATION", NATION);
        String[][] tree = {
                // province, city, districts...
                {"110000:北京市", "110100:北京市", "110101:东城区", "110102:西城区", "110108:海淀区"},
                {"320000:江苏省", "320100:南京市", "320102:玄武区", "320104:秦淮区", "320106:鼓楼区"},
                {"320000:江苏省", "320500:苏州市", "320506:吴中区", "320508:姑苏区"},
                {"330000:浙江省", "330100:杭州市", "330102:上城区", "330106:西湖区"},
                {"330000:浙江省", "330200:宁波市", "330203:海曙区", "330212:鄞州区"},
                {"440000:广东省", "440100:广州市", "440104:越秀区", "440106:天河区"},
                {"440000:广东省", "440300:深圳市", "440304:福田区", "440305:南山区"},
        };
        for (String[] row : tree) {
            String[] p = row[0].split(":");
            String[] c = row[1].split(":");
            addArea(new Area(p[0], p[1], "0", 1));
            addArea(new Area(c[0], c[1], p[0], 2));
            for (int i = 2; i < row.length; i++) {
                String[] d = row[i].split(":");
                addArea(new Area(d[0], d[1], c[0], 3));
            }
        }
    }

    private static void addArea(Area a) {
        for (Area x : AREAS) {
            if (x.id.equals(a.id)) {
                return;
            }
        }
        AREAS.add(a);
    }

    // ---- state of this file (keyed by account object, so StubServer.reset() leaves it behind with the old accounts) ----

    /** Trial requests (CustomerApplyBody) by the account that sent them. */
    private final Map<State.Account, List<JsonObject>> applies = new IdentityHashMap<>();
    /** Uploaded files by id. */
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final AtomicLong fileIds = new AtomicLong(50000);

    private static final class Upload {
        final String id;
        final String name;
        final String contentType;
        final byte[] bytes;

        Upload(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final State state;
    /** AccountRoutes' bean writers (User) over the same state. */
    private final AccountRoutes accounts;

    private ProfileRoutes(State state) {
        this.state = state;
        this.accounts = new AccountRoutes(state);
    }

    static void register(Router router, State state, HttpServer http) {
        ProfileRoutes r = new ProfileRoutes(state);
        http.createContext("/files/", r::serveFile);
        router.add("POST", "/api/oauth/anyTenant/register", Access.OPEN, r::register)
                .add("GET", "/api/oauth/anyTenant/notClearKeyCheckCaptcha", Access.OPEN, r::checkCaptcha)
                .add("POST", "/api/oauth/anyTenant/forgetPasswordReset", Access.OPEN, r::resetPassword)
                .add("POST", "/api/system/anyone/setPassword", Access.USER, r::setPassword)
                .add("PUT", "/api/system/anyone/password", Access.USER, r::changePassword)
                .add("GET", "/api/system/anyTenant/baseInfo/getIndustry", Access.OPEN, r::getIndustry)
                .add("GET", "/api/system/anyTenant/baseInfo/findByDictParentKey", Access.OPEN, r::findByDictParentKey)
                .add("GET", "/api/system/anyTenant/baseInfo/getArea", Access.OPEN, r::getArea)
                .add("POST", "/api/oauth/appUser/customerApply", Access.USER, r::customerApply)
                .add("POST", "/api/oauth/app/oauthWxBinding", Access.USER, r::oauthWxBinding)
                .add("POST", "/api/oauth/app/directOauthWxBinding", Access.USER, r::directOauthWxBinding)
                .add("POST", "/api/wxmp/app/wxUser/unbindUser", Access.USER, r::unbindWx)
                .add("GET", "/api/wxmp/app/wxUser/getUser", Access.USER, r::getWxUser)
                .add("POST", "/api/system/app/defUser/editUserInfo", Access.USER, r::editUserInfo)
                .add("POST", "/api/base/file/anyTenant/upload", Access.OPEN, r::upload)
                .add("POST", "/api/oauth/anyUser/dict/findDictMapItemListByKey", Access.USER, r::findDictMapItemListByKey);
    }

    /**
     * The WeChat user an auth code stands for. The stand-in has no WeChat: the code WXEntryActivity stores (or a test
     * sets with setWeChatCode) names the WeChat user, so the same code is the same user at every login and binding.
     */
    static String wxOpenId(String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        try {
            // The open id is a hash of the trimmed code alone, so the same code can be sent again
            // for any number of logins and bindings and always names the same user. WeChat instead
            // accepts an auth code only once, and the open id it returns belongs to the user, not
            // to the code.
            byte[] d = MessageDigest.getInstance("SHA-256").digest(code.trim().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("oWx");
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", d[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SMS code checks ----

    /** OK when code is the last code sent to mobile with the template; consume removes it. */
    private State.SmsCheck checkSms(String mobile, String code, String template, boolean consume) {
        synchronized (state) {
            State.SmsCode sms = mobile == null ? null : state.lastSmsCode(mobile);
            if (sms == null || template == null || !template.equals(sms.templateCode)) {
                return State.SmsCheck.NONE;
            }
            return state.checkSmsCode(mobile, code, consume);
        }
    }

    private static Reply smsRefusal(State.SmsCheck check) {
        return check == State.SmsCheck.EXPIRED
                ? Reply.http(400, 40002, "验证码已过期")
                : Reply.http(400, 40002, "验证码不正确");
    }

    /** Null when the two passwords are given, equal and follow the rule; else the refusal. */
    private static Reply passwordRefusal(String password, String confirm) {
        if (password == null) {
            return Reply.fail(FAIL, "密码不能为空");
        }
        if (confirm != null && !confirm.equals(password)) {
            return Reply.fail(FAIL, "两次输入密码不一致");
        }
        if (!PASSWORD.matcher(password).matches()) {
            return Reply.fail(FAIL, PASSWORD_RULE);
        }
        return null;
    }

    // ---- register, captcha, passwords ----

    /**
     * POST register {mobile, sms, password, confirmPassword} -> AppResponse<User>: the code sent with REGISTER_SMS
     * (PhoneCodeActivity type 2) creates the account with that password and logs it in.
     */
    private Reply register(Request req) {
        String mobile = req.field("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return Reply.fail(FAIL, "手机号格式不正确");
        }
        String password = req.field("password");
        Reply refusal = passwordRefusal(password, req.field("confirmPassword"));
        if (refusal != null) {
            return refusal;
        }
        if (state.accountByMobile(mobile) != null) {
            return Reply.fail(FAIL, "该手机号已注册，请直接登录");
        }
        State.SmsCheck check = checkSms(mobile, req.field("sms"), SMS_REGISTER, true);
        if (check != State.SmsCheck.OK) {
            return smsRefusal(check);
        }
        State.Account a;
        synchronized (state) {
            a = state.register(mobile);
            a.password = password;
        }
        System.out.println("stub server: registered user " + a.id + " for " + mobile + " with a password");
        return Reply.ok(accounts.userJson(state.issueSession(a)));
    }

    /**
     * GET notClearKeyCheckCaptcha?code=&key=mobile&templateCode= -> AppResponse<Any>: checks the code without using it
     * up (the reset that follows sends it again).
     */
    private Reply checkCaptcha(Request req) {
        String template = req.query("templateCode");
        State.SmsCheck check = checkSms(req.query("key"), req.query("code"), template, false);
        if (check != State.SmsCheck.OK) {
            return smsRefusal(check);
        }
        return Reply.ok(true);
    }

    /** POST forgetPasswordReset {mobile, code, password, confirmPassword} -> AppResponse<Any>. */
    private Reply resetPassword(Request req) {
        String mobile = req.field("mobile");
        State.Account a = state.accountByMobile(mobile);
        if (a == null) {
            return Reply.fail(FAIL, "该手机号尚未注册");
        }
        String password = req.field("password");
        Reply refusal = passwordRefusal(password, req.field("confirmPassword"));
        if (refusal != null) {
            return refusal;
        }
        State.SmsCheck check = checkSms(mobile, req.field("code"), SMS_FORGET, true);
        if (check != State.SmsCheck.OK) {
            return smsRefusal(check);
        }
        synchronized (state) {
            a.password = password;
        }
        return Reply.ok(true);
    }

    /** POST setPassword {password, confirmPassword} -> AppResponse<Any>: the first password of an SMS-registered user. */
    private Reply setPassword(Request req) {
        String password = req.field("password");
        Reply refusal = passwordRefusal(password, req.field("confirmPassword"));
        if (refusal != null) {
            return refusal;
        }
        synchronized (state) {
            req.session.account.password = password;
        }
        return Reply.ok(true);
    }

    /**
     * PUT password {oldPassword, password, confirmPassword, id} -> AppResponse<Any>. A wrong old password is HTTP 400
     * (-> 40002, "原密码有误"). The token used stops working: the screen logs out to sign in again.
     */
    private Reply changePassword(Request req) {
        State.Account a = req.session.account;
        String id = req.field("id");
        if (id != null && !id.equals(a.id)) {
            return Reply.fail(FAIL, "只能修改自己的密码");
        }
        String password = req.field("password");
        Reply refusal = passwordRefusal(password, req.field("confirmPassword"));
        if (refusal != null) {
            return refusal;
        }
        synchronized (state) {
            if (a.password == null || !a.password.equals(req.field("oldPassword"))) {
                return Reply.http(400, 40002, "原密码有误");
            }
            a.password = password;
        }
        state.revoke(req.session.token);
        return Reply.ok(true);
    }

    // ---- company trial (CompanyTrialActivity, SelectCityFragment) ----

    /** GET getIndustry -> AppResponse<List<IndustryBean>>. */
    private Reply getIndustry(Request req) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < INDUSTRY.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(60001 + i));
            o.addProperty("code", String.format("I%02d", i + 1));
            o.addProperty("name", INDUSTRY[i]);
            o.addProperty("hasChild", "0");
            o.addProperty("parentCode", (String) null);
            o.addProperty("parentId", "0");
            o.addProperty("remark", (String) null);
            o.addProperty("sortValue", String.valueOf(i + 1));
            o.addProperty("treeGrade", "1");
            o.addProperty("treePath", ",");
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** GET findByDictParentKey?key= -> AppResponse<List<ScaleBean>>: CUSTOMER_SCALE, else an empty list. */
    private Reply findByDictParentKey(Request req) {
        String key = req.query("key");
        JsonArray list = new JsonArray();
        if ("CUSTOMER_SCALE".equals(key)) {
            for (int i = 0; i < SCALE.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(70001 + i));
                o.addProperty("parentId", "70000");
                o.addProperty("parentKey", key);
                o.addProperty("classify", "BUSINESS");
                o.addProperty("key", String.valueOf(i + 1));
                o.addProperty("name", SCALE[i]);
                o.addProperty("state", "1");
                o.addProperty("sortValue", String.valueOf(i + 1));
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** GET getArea?parentId= -> AppResponse<List<AreaBean>>: the children of an area; "0" gives the provinces. */
    private Reply getArea(Request req) {
        String parentId = req.query("parentId");
        if (parentId == null || parentId.isEmpty()) {
            parentId = "0";
        }
        JsonArray list = new JsonArray();
        int sort = 0;
        for (Area a : AREAS) {
            if (!a.parentId.equals(parentId)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("code", a.id);
            o.addProperty("name", a.name);
            o.addProperty("fullName", fullName(a));
            o.addProperty("isFather", a.level < 3 ? "1" : "0");
            o.addProperty("level", String.valueOf(a.level));
            o.addProperty("parentId", a.parentId);
            o.addProperty("sortValue", String.valueOf(++sort));
            list.add(o);
        }
        return Reply.ok(list);
    }

    private static Area area(String id) {
        for (Area a : AREAS) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static String fullName(Area a) {
        Area p = area(a.parentId);
        return p == null ? a.name : fullName(p) + a.name;
    }

    /**
     * POST customerApply (CustomerApplyBody) -> AppResponse<Any>: a trial request for a company. The district must be
     * one of getArea's, the scale a 1-based position in the CUSTOMER_SCALE list; a second request of the same user for
     * the same company is refused.
     */
    private Reply customerApply(Request req) {
        State.Account a = req.session.account;
        String userId = req.field("userId");
        if (userId != null && !userId.equals(a.id)) {
            return Reply.fail(FAIL, "用户信息不一致，请重新登录");
        }
        String person = req.field("contactPerson");
        String mobile = req.field("contactMobile");
        String company = req.field("customerName");
        if (person == null) {
            return Reply.fail(FAIL, "请输入姓名");
        }
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return Reply.fail(FAIL, "联系手机号格式不正确");
        }
        if (company == null) {
            return Reply.fail(FAIL, "请输入企业名称");
        }
        Area district = area(req.field("regionId"));
        if (district == null || district.level != 3) {
            return Reply.fail(FAIL, "请选择所属城市");
        }
        int scale;
        try {
            scale = Integer.parseInt(req.field("scale"));
        } catch (NumberFormatException | NullPointerException e) {
            scale = 0;
        }
        if (scale < 1 || scale > SCALE.length) {
            return Reply.fail(FAIL, "请选择企业规模");
        }
        String trade = req.field("trade");
        if (trade == null || !Arrays.asList(INDUSTRY).contains(trade)) {
            return Reply.fail(FAIL, "请选择所属行业");
        }
        synchronized (applies) {
            List<JsonObject> mine = applies.computeIfAbsent(a, k -> new ArrayList<>());
            for (JsonObject o : mine) {
                if (company.equals(o.get("customerName").getAsString())) {
                    return Reply.fail(FAIL, "您已提交过该企业的试用申请，请耐心等待");
                }
            }
            JsonObject o = req.jsonObject().deepCopy();
            o.addProperty("userId", a.id);
            o.addProperty("regionName", fullName(district));
            o.addProperty("scaleName", SCALE[scale - 1]);
            mine.add(o);
        }
        System.out.println("stub server: trial request of user " + a.id + " for " + company);
        return Reply.ok(true);
    }

    // ---- WeChat binding ----

    /**
     * POST oauthWxBinding {appId, code} -> AppResponse<Any>: after a WeChat login found no account, the account just
     * logged in by SMS (BindPhoneCodeActivity) takes that WeChat. An account with another WeChat already is HTTP 400
     * (-> 40002, "此手机号已绑定微信").
     */
    private Reply oauthWxBinding(Request req) {
        return bind(req, true);
    }

    /**
     * POST directOauthWxBinding {appId, code, oauthType} -> AppResponse<Any>: SettingActivity binds a WeChat to the
     * logged-in account. A WeChat bound to another account is HTTP 400 (-> 40002, "此微信账号已绑定").
     */
    private Reply directOauthWxBinding(Request req) {
        return bind(req, false);
    }

    private Reply bind(Request req, boolean afterLogin) {
        String openId = wxOpenId(req.field("code"));
        if (openId == null) {
            return Reply.fail(FAIL, "微信授权码不能为空");
        }
        State.Account a = req.session.account;
        synchronized (state) {
            State.Account owner = state.accountByWxOpenId(openId);
            if (owner == a) {
                return Reply.ok(true);
            }
            if (afterLogin) {
                if (a.wxOpenId != null) {
                    return Reply.http(400, 40002, "此手机号已绑定微信");
                }
                if (owner != null) {
                    return Reply.fail(FAIL, "该微信已绑定其他账号");
                }
            } else {
                if (owner != null) {
                    return Reply.http(400, 40002, "此微信账号已绑定");
                }
                if (a.wxOpenId != null) {
                    return Reply.fail(FAIL, "当前账号已绑定微信，请先解绑");
                }
            }
            a.wxOpenId = openId;
            a.wxNickname = "微信用户" + openId.substring(openId.length() - 4).toUpperCase(Locale.ROOT);
        }
        return Reply.ok(true);
    }

    /** POST unbindUser {appid, userId} -> AppResponse<Any>: the WeChat of the logged-in account is released. */
    private Reply unbindWx(Request req) {
        State.Account a = req.session.account;
        String userId = req.field("userId");
        if (userId != null && !userId.equals(a.id)) {
            return Reply.fail(FAIL, "只能解绑自己的微信");
        }
        synchronized (state) {
            if (a.wxOpenId == null) {
                return Reply.fail(FAIL, "当前账号未绑定微信");
            }
            a.wxOpenId = null;
            a.wxNickname = null;
        }
        return Reply.ok(true);
    }

    /**
     * GET getUser with headers appid, userId -> AppResponse<WxUserBean>: the WeChat bound to that user, data null when
     * none (SettingActivity shows "未绑定").
     */
    private Reply getWxUser(Request req) {
        String userId = req.header("userId");
        State.Account a = userId == null ? req.session.account : state.accountById(userId);
        if (a == null) {
            return Reply.fail(FAIL, "用户不存在");
        }
        JsonObject o;
        synchronized (state) {
            if (a.wxOpenId == null) {
                return Reply.ok(null);
            }
            o = new JsonObject();
            o.addProperty("appid", req.header("appid"));
            o.addProperty("id", a.wxOpenId.substring(3, 15));
            o.addProperty("nickname", a.wxNickname);
            o.addProperty("openid", a.wxOpenId);
            o.addProperty("unionid", "u" + a.wxOpenId.substring(3));
            o.addProperty("phone", a.mobile);
            o.addProperty("sex", a.sex);
            o.addProperty("userId", a.id);
        }
        return Reply.ok(o);
    }

    // ---- profile (UserDataActivity, UserHeadActivity) ----

    /**
     * POST editUserInfo (EditUserInfoBody) -> AppResponse<Any>: the fields given (not null) replace the user's; sex is
     * "1" or "2", education and nation values of their dictionaries. getUserInfo answers the new values.
     */
    private Reply editUserInfo(Request req) {
        String nickName = req.field("nickName");
        String sex = req.field("sex");
        String education = req.field("education");
        String nation = req.field("nation");
        if (req.jsonObject().has("nickName") && !req.jsonObject().get("nickName").isJsonNull() && nickName == null) {
            return Reply.fail(FAIL, "姓名不能为空");
        }
        if (nickName != null && nickName.length() > 20) {
            return Reply.fail(FAIL, "姓名不能超过20个字");
        }
        if (sex != null && !sex.equals("1") && !sex.equals("2")) {
            return Reply.fail(FAIL, "性别不正确");
        }
        if (education != null && !Arrays.asList(EDUCATION).contains(education)) {
            return Reply.fail(FAIL, "学历不正确");
        }
        if (nation != null && !Arrays.asList(NATION).contains(nation)) {
            return Reply.fail(FAIL, "民族不正确");
        }
        State.Account a = req.session.account;
        synchronized (state) {
            if (nickName != null) {
                a.nickName = nickName;
            }
            if (sex != null) {
                a.sex = sex;
            }
            if (education != null) {
                a.education = education;
            }
            if (nation != null) {
                a.nation = nation;
            }
            String v;
            if ((v = req.field("avatar")) != null) {
                a.avatar = v;
            }
            if ((v = req.field("birthday")) != null) {
                a.birthday = v;
            }
            if ((v = req.field("email")) != null) {
                a.email = v;
            }
            if ((v = req.field("idCard")) != null) {
                a.idCard = v;
            }
            if ((v = req.field("ancestral")) != null) {
                a.ancestral = v;
            }
        }
        return Reply.ok(true);
    }

    /**
     * POST upload?bizType= (multipart, part "file") -> AppResponse<UploadFileBean>. The file is kept in memory and
     * served at its url (GET /files/{bizType}/{id}.{suffix}), which editUserInfo then stores as the avatar.
     */
    private Reply upload(Request req) {
        String bizType = req.query("bizType");
        String ct = req.contentType;
        String boundary = null;
        if (ct != null) {
            for (String p : ct.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
        }
        if (boundary == null) {
            return Reply.fail(FAIL, "请选择要上传的文件");
        }
        Upload file = null;
        for (byte[] part : splitMultipart(req.body, boundary)) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
            if (!headers.contains("name=\"file\"")) {
                continue;
            }
            String name = "file";
            int fn = headers.indexOf("filename=\"");
            if (fn >= 0) {
                name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            }
            String partType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            byte[] bytes = Arrays.copyOfRange(part, headerEnd + 4, part.length);
            file = new Upload(String.valueOf(fileIds.incrementAndGet()), name, partType, bytes);
        }
        if (file == null) {
            return Reply.fail(FAIL, "请选择要上传的文件");
        }
        if (file.bytes.length == 0) {
            return Reply.fail(FAIL, "文件内容为空");
        }
        synchronized (uploads) {
            uploads.put(file.id, file);
        }
        int dot = file.name.lastIndexOf('.');
        String suffix = dot >= 0 ? file.name.substring(dot + 1) : "";
        String unique = file.id + (suffix.isEmpty() ? "" : "." + suffix);
        String path = (bizType != null ? bizType : "DEFAULT") + "/" + unique;
        String host = req.header("Host");
        JsonObject o = new JsonObject();
        o.addProperty("bizType", bizType);
        o.addProperty("bucket", "stub");
        o.addProperty("contentType", file.contentType);
        o.addProperty("fileMd5", md5(file.bytes));
        o.addProperty("id", file.id);
        o.addProperty("originalFileName", file.name);
        o.addProperty("path", path);
        o.addProperty("size", String.valueOf(file.bytes.length));
        o.addProperty("suffix", suffix);
        o.addProperty("uniqueFileName", unique);
        o.addProperty("url", "http://" + (host != null ? host : "127.0.0.1") + "/files/" + path);
        return Reply.ok(o);
    }

    /** GET /files/{path}: the bytes of an uploaded file (the avatar Glide loads), else 404. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        Upload file;
        synchronized (uploads) {
            file = uploads.get(dot >= 0 ? name.substring(0, dot) : name);
        }
        if (file == null || !"GET".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.contentType);
        ex.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file.bytes);
        }
    }

    /** POST findDictMapItemListByKey [{parentKey}] -> AppResponse<DictDataBean>: each key's items under that key. */
    private Reply findDictMapItemListByKey(Request req) {
        JsonElement body = req.json();
        if (!body.isJsonArray()) {
            return Reply.fail(FAIL, "参数格式不正确");
        }
        JsonObject out = new JsonObject();
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("parentKey")) {
                continue;
            }
            String key = e.getAsJsonObject().get("parentKey").getAsString();
            String[] values = DICTS.get(key);
            JsonArray items = new JsonArray();
            if (values != null) {
                for (String v : values) {
                    JsonObject item = new JsonObject();
                    item.addProperty("label", v);
                    item.addProperty("text", v);
                    item.addProperty("value", v);
                    item.addProperty("parent", key);
                    items.add(item);
                }
            }
            out.add(key, items);
        }
        return Reply.ok(out);
    }

    // ---- helpers ----

    private static List<byte[]> splitMultipart(byte[] body, String boundary) {
        List<byte[]> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int from = start + delim.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break;
            }
            if (from + 1 < body.length && body[from] == '\r' && body[from + 1] == '\n') {
                from += 2;
            }
            int next = indexOf(body, delim, from);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            parts.add(Arrays.copyOfRange(body, from, Math.max(from, end)));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
