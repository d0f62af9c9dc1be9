/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: the in-memory state (accounts, tenants, sites, SMS codes, sessions), seeded from seed.json.
 */
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** All server state. Every public-to-the-package method is synchronized: handlers run on several threads. */
final class State {

    /** Classpath name of the seed (when stubs/server is also a test resource directory). */
    static final String SEED_RESOURCE = "stub/server/seed.json";
    /** Path of the seed from the project root. */
    static final String SEED_FILE = "stubs/server/stub/server/seed.json";
    /** System property naming another seed file. */
    static final String SEED_PROPERTY = "stub.server.seed";

    // ---- seed shapes (field names are the seed file's keys) ----

    static final class Seed {
        Settings settings = new Settings();
        List<Client> clients = new ArrayList<>();
        List<Tenant> tenants = new ArrayList<>();
        List<Account> users = new ArrayList<>();
        List<Province> provinces = new ArrayList<>();
    }

    static final class Settings {
        long tokenTtlSeconds = 7200;
        long refreshTtlSeconds = 7 * 24 * 3600;
        long smsCodeTtlSeconds = 300;
        /** Tenant of a user who is not (yet) an approved employee of a company. */
        String personalTenantId = "1";
        String applicationId = "1";
    }

    /** A client credential: HeaderInterceptor sends Base64("key:secret") as Authorization. */
    static final class Client {
        String key;
        String secret;
    }

    static final class Tenant {
        String id;
        String name;
        /** PERSONAL, COMPANY, SITE or SCHOOL. */
        String type;
    }

    /** A user's membership of a company tenant (UserInfo2.employeeInfo). */
    static final class Employee {
        String id;
        String tenantId;
        /** "0"/"" none, "1" approved, "2".."4" pending or refused (EditionPopupDialog). */
        String authStatus;
        String authTime;
        String mainOrgId;
        String positionId;
        String positionStatus;
        int state = 1;
    }

    static final class Account {
        String id;
        String mobile;
        /** Null: no password set yet (User.hasSetPassword = 0). */
        String password;
        String nickName;
        String realName;
        /** "1" male, "2" female (UserDataActivity). */
        String sex;
        String avatar;
        String email;
        String birthday;
        String ancestral;
        String education;
        String nation;
        String idCard;
        int isCertificated;
        /** 1 enabled, 0 disabled. */
        int state = 1;
        String ucenterId;
        List<Employee> employees = new ArrayList<>();
        /** The bound WeChat user (openid, nickname); null when no WeChat is bound. */
        String wxOpenId;
        String wxNickname;
    }

    /** One operating province with its site tenant (ProvinceBean). */
    static final class Province {
        String areaCode;
        String areaId;
        String areaName;
        String tenantId;
    }

    // ---- runtime shapes ----

    static final class SmsCode {
        final String mobile;
        final String code;
        final String templateCode;
        final long expiresAt;

        SmsCode(String mobile, String code, String templateCode, long expiresAt) {
            this.mobile = mobile;
            this.code = code;
            this.templateCode = templateCode;
            this.expiresAt = expiresAt;
        }
    }

    static final class Session {
        final String token;
        final String uuid;
        final Account account;
        final String tenantId;
        final long issuedAt;
        long expiresAt;
        long refreshExpiresAt;
        boolean revoked;

        Session(String token, String uuid, Account account, String tenantId, long issuedAt, long expiresAt,
                long refreshExpiresAt) {
            this.token = token;
            this.uuid = uuid;
            this.account = account;
            this.tenantId = tenantId;
            this.issuedAt = issuedAt;
            this.expiresAt = expiresAt;
            this.refreshExpiresAt = refreshExpiresAt;
        }
    }

    enum SmsCheck { OK, NONE, EXPIRED, WRONG }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String seedText;

    private Settings settings;
    private List<Client> clients;
    private final Map<String, Tenant> tenants = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Province> provinces = new ArrayList<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    State(String seedText) {
        this.seedText = seedText;
        reset();
    }

    /** Back to the seed: sessions and SMS codes dropped, registered users forgotten. */
    synchronized void reset() {
        Seed seed = GSON.fromJson(seedText, Seed.class);
        if (seed == null) {
            throw new IllegalStateException("empty seed");
        }
        settings = seed.settings != null ? seed.settings : new Settings();
        clients = seed.clients != null ? seed.clients : new ArrayList<>();
        tenants.clear();
        accounts.clear();
        provinces.clear();
        smsCodes.clear();
        sessions.clear();
        if (seed.tenants != null) {
            for (Tenant t : seed.tenants) {
                tenants.put(t.id, t);
            }
        }
        if (seed.users != null) {
            for (Account a : seed.users) {
                if (a.employees == null) {
                    a.employees = new ArrayList<>();
                }
                accounts.add(a);
            }
        }
        if (seed.provinces != null) {
            provinces.addAll(seed.provinces);
        }
    }

    /** The seed text: the given file, else -Dstub.server.seed, else the classpath resource, else the file under the project root. */
    static String readSeed(Path explicit) throws IOException {
        if (explicit != null) {
            return Files.readString(explicit, StandardCharsets.UTF_8);
        }
        String prop = System.getProperty(SEED_PROPERTY);
        if (prop != null && !prop.isBlank()) {
            return Files.readString(Paths.get(prop), StandardCharsets.UTF_8);
        }
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(SEED_RESOURCE)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve(SEED_FILE);
            if (Files.isRegularFile(p)) {
                return Files.readString(p, StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed not found: pass a path, set -D" + SEED_PROPERTY + ", put " + SEED_RESOURCE
                + " on the class path, or run from the project root (" + SEED_FILE + ")");
    }

    synchronized Settings settings() {
        return settings;
    }

    // ---- client credential ----

    /** True when the Authorization header is Base64("key:secret") of a seeded client (a "Basic " prefix is allowed). */
    synchronized boolean isKnownClient(String authorization) {
        if (authorization == null) {
            return false;
        }
        String v = authorization.trim();
        if (v.regionMatches(true, 0, "Basic ", 0, 6)) {
            v = v.substring(6).trim();
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (Client c : clients) {
            if (decoded.equals(c.key + ":" + c.secret)) {
                return true;
            }
        }
        return false;
    }

    // ---- tenants, sites ----

    synchronized Tenant tenant(String id) {
        return id == null ? null : tenants.get(id);
    }

    synchronized List<Province> provinces() {
        return new ArrayList<>(provinces);
    }

    /** Every tenant (company search, invite codes). */
    synchronized List<Tenant> tenants() {
        return new ArrayList<>(tenants.values());
    }

    // ---- accounts ----

    synchronized Account accountByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (Account a : accounts) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountById(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The account bound to a WeChat openid, else null. */
    synchronized Account accountByWxOpenId(String openId) {
        if (openId == null) {
            return null;
        }
        for (Account a : accounts) {
            if (openId.equals(a.wxOpenId)) {
                return a;
            }
        }
        return null;
    }

    /** A new account for a mobile that logs in by SMS for the first time: no password, no company. */
    synchronized Account register(String mobile) {
        long max = 0;
        for (Account a : accounts) {
            try {
                max = Math.max(max, Long.parseLong(a.id));
            } catch (NumberFormatException ignored) {
                // non-numeric seed ids do not take part in numbering
            }
        }
        Account a = new Account();
        a.id = String.valueOf(max + 1);
        a.mobile = mobile;
        a.nickName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        a.ucenterId = a.id;
        a.state = 1;
        accounts.add(a);
        return a;
    }

    /** The employee record for a tenant, else the first one (a pending application), else null. */
    synchronized Employee employeeFor(Account a, String tenantId) {
        for (Employee e : a.employees) {
            if (e.tenantId != null && e.tenantId.equals(tenantId)) {
                return e;
            }
        }
        return a.employees.isEmpty() ? null : a.employees.get(0);
    }

    /** The first company whose membership is approved, else null. */
    synchronized Employee approvedEmployee(Account a) {
        for (Employee e : a.employees) {
            if ("1".equals(e.authStatus)) {
                return e;
            }
        }
        return null;
    }

    // ---- SMS codes ----

    /** A fresh random 6-digit code for the mobile; it replaces the earlier one. */
    synchronized SmsCode issueSmsCode(String mobile, String templateCode) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        SmsCode sms = new SmsCode(mobile, code, templateCode,
                System.currentTimeMillis() + settings.smsCodeTtlSeconds * 1000);
        smsCodes.put(mobile, sms);
        return sms;
    }

    synchronized SmsCode lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks a code against the last one sent to the mobile; consume removes it when it matches. */
    synchronized SmsCheck checkSmsCode(String mobile, String code, boolean consume) {
        SmsCode sms = mobile == null ? null : smsCodes.get(mobile);
        if (sms == null) {
            return SmsCheck.NONE;
        }
        if (System.currentTimeMillis() > sms.expiresAt) {
            return SmsCheck.EXPIRED;
        }
        if (code == null || !sms.code.equals(code.trim())) {
            return SmsCheck.WRONG;
        }
        if (consume) {
            smsCodes.remove(mobile);
        }
        return SmsCheck.OK;
    }

    // ---- sessions ----

    /** A new token for the account, in its approved company's tenant or else its personal tenant. */
    synchronized Session issueSession(Account a) {
        Employee e = approvedEmployee(a);
        return newSession(a, e != null ? e.tenantId : settings.personalTenantId);
    }

    /** A new token for the account in the given tenant (switching personal / company). */
    synchronized Session issueSession(Account a, String tenantId) {
        return newSession(a, tenantId);
    }

    private Session newSession(Account a, String tenantId) {
        long now = System.currentTimeMillis();
        Session s = new Session(randomHex(32), randomHex(16), a, tenantId, now,
                now + settings.tokenTtlSeconds * 1000, now + settings.refreshTtlSeconds * 1000);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of a token; null when unknown, logged out or expired. */
    synchronized Session liveSession(String token) {
        Session s = token == null ? null : sessions.get(token.trim());
        if (s == null || s.revoked || System.currentTimeMillis() > s.expiresAt) {
            return null;
        }
        return s;
    }

    /**
     * REFRESH_TOKEN: the app sends its current token as the refresh token (User has no separate one). A token this
     * server issued, not logged out, within the refresh period (even past its expiry) gives a new session in the same
     * tenant; the old token stops working. Null otherwise.
     */
    synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : sessions.get(refreshToken.trim());
        if (old == null || old.revoked || System.currentTimeMillis() > old.refreshExpiresAt) {
            return null;
        }
        old.revoked = true;
        return newSession(old.account, old.tenantId);
    }

    /** Logout: the token stops working (also for refresh). */
    synchronized boolean revoke(String token) {
        Session s = token == null ? null : sessions.get(token.trim());
        if (s == null) {
            return false;
        }
        s.revoked = true;
        return true;
    }

    /** For tests of session expiry: the token is now past its expiry (it can still be refreshed). */
    synchronized boolean expire(String token) {
        Session s = token == null ? null : sessions.get(token.trim());
        if (s == null) {
            return false;
        }
        s.expiresAt = System.currentTimeMillis() - 1;
        return true;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
