// Stand-in for the app's backend: accounts, SMS codes, passwords and tokens (kept in memory).
// SMS codes are not sent anywhere: the server prints each one, so a user can read it, and keeps the
// last one per phone in an inbox at GET /stub/sms/{phone}.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountApi implements Area {

    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    /** The message on which the app logs out and opens the login screen. */
    public static final String LOGIN_EXPIRED = "用户登录已过期，请重新登录!";

    static final long TOKEN_SECONDS = 12 * 3600;
    static final long CODE_MILLIS = 5 * 60 * 1000;

    public static final class Account {
        public final long id;
        public final String phone;
        String passwordHash;
        String unionid;
        String nickname;

        Account(long id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickname = "用户" + phone.substring(phone.length() - 4);
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Session {
        final Account account;
        final long expiresAt;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> inbox = new HashMap<>();
    private long nextId = 1;

    AccountApi() {
        create(DEMO_PHONE).passwordHash = hash(DEMO_PHONE, DEMO_PASSWORD);
    }

    @Override
    public void register(Router r) {
        // main host (HttpResult3 envelopes)
        r.get("/api/permission/sms/sendSingInLogin/{phone}", req -> sendCode("login", req.path("phone"), false, false));
        r.post("/api/permission/fuser/register/login", this::smsLogin);
        r.get("/api/permission/sms/sendVerifyCodeForRegister/{phoneNumber}", req -> sendCode("register", req.path("phoneNumber"), false, true));
        r.post("/api/permission/fuser/v1/register", this::register3);
        r.get("/api/permission/sms/sendVerifyCodeForResetPassword/{phoneNumber}", req -> sendCode("reset", req.path("phoneNumber"), true, false));
        r.post("/api/permission/fuser/resetPassword", this::resetPassword3);
        r.get("/api/permission/fuser/wechat/login/{code}", this::weChatLogin);
        r.get("/api/permission/sms/sendVerifyCodeForWechatRegister/{phoneNumber}", req -> sendCode("wechat", req.path("phoneNumber"), false, false));
        r.post("/api/permission/fuser/wechat/bind", this::weChatBind);
        r.get("/api/auth/account", req -> Reply.ok3(userInfo(user(req))));
        r.post("/oauth/token", this::oauthToken);

        // legacy screens: HTTP status codes, error bodies are codes E0000..E0017
        r.get("/api/register/sms/{phone}", req -> legacySendCode("register", req.path("phone")));
        r.post("/api/register", this::legacyRegister);
        r.get("/api/account/reset-password/sms/{phone}", req -> legacySendCode("reset", req.path("phone")));
        r.post("/api/account/reset-password", this::legacyResetPassword);
        r.get("/api/account", this::legacyAccount);

        // the phones' SMS inbox (stands in for the SMS gateway)
        r.get("/stub/sms/{phone}", this::inbox);
    }

    /** The account of the request's bearer token; an unknown or expired token answers "login expired". */
    public synchronized Account user(Request req) {
        Account account = accountOf(req.bearer());
        if (account == null) {
            throw new Reply.Failure(Reply.fail3("401", LOGIN_EXPIRED));
        }
        return account;
    }

    /** Like user(req), for the legacy hosts: without a valid token they answer HTTP 401. */
    public synchronized Account legacyUser(Request req) {
        Account account = accountOf(req.bearer());
        if (account == null) {
            throw new Reply.Failure(Reply.json(401, error("invalid_token", "Invalid access token")));
        }
        return account;
    }

    synchronized String nickname(Account account) {
        return account.nickname;
    }

    synchronized void setNickname(Account account, String nickname) {
        account.nickname = nickname;
    }

    /** The account with this id, or null. */
    synchronized Account byId(long id) {
        for (Account account : accounts.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    private synchronized Account accountOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return session.account;
    }

    // ---- main host -------------------------------------------------------------------------

    private synchronized Reply sendCode(String purpose, String phone, boolean mustExist, boolean mustBeNew) {
        if (!validPhone(phone)) {
            return Reply.fail3("E0000", "请输入正确的手机号码");
        }
        if (mustExist && !accounts.containsKey(phone)) {
            return Reply.fail3("E0003", "手机号码没有注册");
        }
        if (mustBeNew && accounts.containsKey(phone)) {
            return Reply.fail3("E0001", "手机号码已经注册");
        }
        issueCode(purpose, phone);
        return Reply.ok3(null);
    }

    private synchronized Reply smsLogin(Request req) {
        String phone = req.jsonString("login");
        if (!useCode("login", phone, req.jsonString("identifyingCode"))) {
            return Reply.fail3("E0002", "验证码不正确");
        }
        Account account = accounts.containsKey(phone) ? accounts.get(phone) : create(phone);
        return Reply.ok3(loginBean(account));
    }

    private synchronized Reply register3(Request req) {
        String phone = req.jsonString("login");
        String password = req.jsonString("password");
        if (accounts.containsKey(phone)) {
            return Reply.fail3("E0001", "手机号码已经注册");
        }
        if (!validPassword(password)) {
            return Reply.fail3("E0004", "密码不符合要求");
        }
        if (!useCode("register", phone, req.jsonString("identifyingCode"))) {
            return Reply.fail3("E0002", "验证码不正确");
        }
        Account account = create(phone);
        account.passwordHash = hash(phone, password);
        return Reply.ok3(loginBean(account));
    }

    private synchronized Reply resetPassword3(Request req) {
        String phone = req.jsonString("phoneNumber");
        String password = req.jsonString("password");
        if (!accounts.containsKey(phone)) {
            return Reply.fail3("E0003", "手机号码没有注册");
        }
        if (!validPassword(password)) {
            return Reply.fail3("E0004", "密码不符合要求");
        }
        if (!useCode("reset", phone, req.jsonString("identifyingCode"))) {
            return Reply.fail3("E0002", "验证码不正确");
        }
        accounts.get(phone).passwordHash = hash(phone, password);
        return Reply.ok3(null);
    }

    /**
     * WeChat's side is not here: the code that the WeChat app hands over stands for the WeChat
     * user (the same code, the same user). A user bound to a phone gets a token; otherwise the
     * answer is result false with the unionid as message, and the app asks to bind a phone.
     */
    private synchronized Reply weChatLogin(Request req) {
        String unionid = "wx_" + req.path("code");
        for (Account account : accounts.values()) {
            if (unionid.equals(account.unionid)) {
                return Reply.ok3(loginBean(account));
            }
        }
        return Reply.json(200, Reply.envelope3(false, "UNBOUND", unionid, null));
    }

    private synchronized Reply weChatBind(Request req) {
        String phone = req.jsonString("login");
        String unionid = req.jsonString("unoinid");
        if (unionid == null || unionid.isEmpty()) {
            return Reply.fail3("E0000", "未知错误");
        }
        if (!useCode("wechat", phone, req.jsonString("identifyingCode"))) {
            return Reply.fail3("E0002", "验证码不正确");
        }
        Account account = accounts.containsKey(phone) ? accounts.get(phone) : create(phone);
        account.unionid = unionid;
        return Reply.ok3(loginBean(account));
    }

    /** OAuth2 password grant, as Spring's /oauth/token answers it. */
    private synchronized Reply oauthToken(Request req) {
        // The client credentials after "Basic " are never decoded or checked, so any client
        // passes. Spring's token endpoint authenticates the client named in that header and
        // rejects one it does not know.
        String client = req.header("Authorization");
        if (client == null || !client.startsWith("Basic ")) {
            return Reply.json(401, error("unauthorized", "Full authentication is required"));
        }
        Map<String, String> form = req.form();
        if (!"password".equals(form.get("grant_type"))) {
            return Reply.json(400, error("unsupported_grant_type", "Unsupported grant type"));
        }
        Account account = accounts.get(form.get("username"));
        if (account == null || account.passwordHash == null
                || !account.passwordHash.equals(hash(account.phone, form.get("password")))) {
            return Reply.json(400, error("invalid_grant", "Bad credentials"));
        }
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", newToken(account));
        token.put("token_type", "bearer");
        // This refresh token is random and never stored, and only grant_type password is accepted
        // above, so the stub cannot redeem it. Spring's endpoint, with refresh tokens enabled,
        // takes grant_type refresh_token and exchanges an issued one for a new access token.
        token.put("refresh_token", randomHex(16));
        token.put("expires_in", TOKEN_SECONDS - 1);
        token.put("scope", form.get("scope") == null ? "read write" : form.get("scope"));
        return Reply.json(200, token);
    }

    // ---- legacy screens ----------------------------------------------------------------------

    private synchronized Reply legacySendCode(String purpose, String phone) {
        if (!validPhone(phone)) {
            return Reply.text(400, "E0000");
        }
        if ("register".equals(purpose) && accounts.containsKey(phone)) {
            return Reply.text(400, "E0001");
        }
        if ("reset".equals(purpose) && !accounts.containsKey(phone)) {
            return Reply.text(400, "E0003");
        }
        issueCode(purpose, phone);
        return Reply.empty(201);
    }

    private synchronized Reply legacyRegister(Request req) {
        String phone = req.jsonString("login");
        String password = req.jsonString("password");
        if (!validPhone(phone)) {
            return Reply.text(400, "E0000");
        }
        if (accounts.containsKey(phone)) {
            return Reply.text(400, "E0001");
        }
        if (!validPassword(password)) {
            return Reply.text(400, "E0004");
        }
        if (!useCode("register", phone, req.jsonString("identifyingCode"))) {
            return Reply.text(400, "E0002");
        }
        create(phone).passwordHash = hash(phone, password);
        return Reply.empty(201);
    }

    private synchronized Reply legacyResetPassword(Request req) {
        Map<String, String> form = req.form();
        String phone = form.get("phoneNumber");
        String password = form.get("password");
        if (!accounts.containsKey(phone)) {
            return Reply.text(400, "E0003");
        }
        if (!validPassword(password)) {
            return Reply.text(400, "E0004");
        }
        if (!useCode("reset", phone, form.get("identifyingCode"))) {
            return Reply.text(400, "E0002");
        }
        accounts.get(phone).passwordHash = hash(phone, password);
        return Reply.empty(200);
    }

    private synchronized Reply legacyAccount(Request req) {
        Account account = accountOf(req.bearer());
        if (account == null) {
            return Reply.json(401, error("invalid_token", "Invalid access token"));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", account.id);
        info.put("login", account.phone);
        info.put("nickName", account.nickname);
        info.put("activated", true);
        info.put("authorities", Arrays.asList("ROLE_USER"));
        return Reply.json(200, info);
    }

    private synchronized Reply inbox(Request req) {
        Map<String, String> last = inbox.get(req.path("phone"));
        return last == null ? Reply.json(404, error("not_found", "no SMS sent to this phone")) : Reply.json(200, last);
    }

    // ---- state -------------------------------------------------------------------------------

    private Account create(String phone) {
        Account account = new Account(nextId++, phone);
        accounts.put(phone, account);
        return account;
    }

    /** Sends (prints and keeps) a new code for this purpose to the phone; other areas send theirs here too. */
    synchronized void issueCode(String purpose, String phone) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(purpose + ":" + phone, new Code(code, System.currentTimeMillis() + CODE_MILLIS));
        Map<String, String> sms = new LinkedHashMap<>();
        sms.put("phone", phone);
        sms.put("purpose", purpose);
        sms.put("code", code);
        inbox.put(phone, sms);
        System.out.println("[stub-server] SMS to " + phone + " (" + purpose + "): verification code " + code);
    }

    /** True when the code is the one last sent for this purpose and phone, and not expired; it is used up. */
    synchronized boolean useCode(String purpose, String phone, String code) {
        Code sent = codes.get(purpose + ":" + phone);
        if (sent == null || code == null || sent.expiresAt < System.currentTimeMillis() || !sent.code.equals(code.trim())) {
            return false;
        }
        codes.remove(purpose + ":" + phone);
        return true;
    }

    private String newToken(Account account) {
        String token = randomHex(16);
        sessions.put(token, new Session(account, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        return token;
    }

    private Map<String, Object> loginBean(Account account) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("access_token", newToken(account));
        return bean;
    }

    static Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", account.id);
        info.put("login", account.phone);
        info.put("nickname", account.nickname);
        info.put("fullName", null);
        info.put("gender", null);
        info.put("avatarUrl", null);
        // the mine centres let only app customers in
        info.put("authorities", Arrays.asList("ROLE_USER", "ROLE_APP_CUSTOMER"));
        info.put("error", null);
        return info;
    }

    private static Map<String, Object> error(String error, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("error_description", description);
        return m;
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String hash(String phone, String password) {
        return sha256(phone + ":" + password);
    }

    /** The SHA-256 of the text, in hex (passwords are kept only so). */
    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : digest) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
