/*
 * Stand-in for the game's server (the com.game.sdk API: /user/*, /order/* and the pages its config links)
 * and for the U8 anti-addiction server (/antiaddiction/*). A small HTTP server on 127.0.0.1 that answers
 * from its own in-memory state. Tests start it in-process with start(port); main() starts it alone.
 * Nothing is sent anywhere: SMS codes go to the log, orders stay unpaid until markPaid is called.
 */
package standin;

import com.game.sdk.common.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request goes through handle, which merges query and body parameters and then routes by path
 * prefix. Paths under /page/ get HTML pages, paths under /antiaddiction/ get the anti-addiction
 * endpoints, and every other path goes to the signed API. All state lives in the maps below and
 * changes only under this instance's lock, which the test helpers share.
 */
public class ServerStandIn implements HttpHandler {

    public static final int DEFAULT_PORT = 28741;
    /**
     * Day and month boundaries for the online-time and pay limits use this fixed offset, and so
     * does the "today" used to work out ages from ID numbers.
     */
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    /**
     * Returned as the time left for adults: 365 × 86400 = 31,536,000 seconds.
     */
    private static final long UNLIMITED_SECS = 365L * 86400;
    /**
     * Returned by /antiaddiction as the single and monthly pay allowance of a verified adult.
     */
    private static final long UNLIMITED_FEN = 100000000L;
    /**
     * initData sends these config values as JSON numbers, so each value must parse with
     * Integer.parseInt.
     */
    private static final String[] INT_KEYS = {"showFloatingView", "onlineReportState", "onlineReportIntervalMinutes",
            "rnState", "rnLimitState", "rnLoginState", "rnPayState", "loginNormalState", "bindState", "coinSupport"};
    // pay methods offered by /order/payInfo: {id (= payType), method, name}
    private static final String[][] METHODS = {{"3", "weixin", "微信支付"}, {"1", "alipay", "支付宝"},
            {"6", "weixin_h5", "微信H5支付"}, {"7", "alipay_h5", "支付宝H5支付"}, {"10", "xcoin", "平台币"},
            {"8", "yinlian", "银联支付"}};

    /** Server settings a test may change; the defaults are set in the constructor. */
    public final Map<String, String> config = new ConcurrentHashMap<>();

    /**
     * Made only by newAccount, so uid comes from the shared nextId counter and is the key in
     * accounts. phone stays null until the account registers with or binds a phone. idCard stays
     * null until idCardVerify. password is null for accounts made by phone code or by device.
     */
    public static class Account {
        public String uid, name, password, phone, token, idCard, realName;
        public int accountType, age; // accountType: 1 name, 2 phone, 3 device (silent)
        public boolean activated;
        /**
         * Platform-coin balance: createOrder only checks it, markPaid subtracts from it, and tests
         * may set it directly.
         */
        public long coin;
    }

    /**
     * Made by /order/create with status 1; only markPaid sets status 3 and paidAt (epoch seconds).
     */
    public static class Order {
        public String orderID, uid;
        public int payType, price, status = 1; // 3 = paid
        public long costCoinNum, paidAt;
        /**
         * A copy of every parameter of the create request.
         */
        public Map<String, String> params;
    }

    /**
     * start and stop are epoch seconds, and a stop of 0 means the session is still open.
     */
    private static class Session {
        String uid;
        long start, stop;
    }

    /**
     * Thrown by the handlers; api turns it into the reply's code and msg. The code is 1 everywhere
     * except autoLogin's token failure, which uses 2.
     */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Maps appID to signing key. Only the app put here in the constructor exists, so any other
     * appID is refused before the signature is checked.
     */
    private final Map<String, String> apps = new HashMap<>();
    /**
     * Keyed by uid in creation order, so account() returns the oldest match.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Maps deviceID to the uid of the guest account that silentLogin made for that device.
     */
    private final Map<String, String> deviceAccounts = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    /**
     * Holds one pending code per phone: a new smsCode replaces the old one, and checkCode removes
     * it once it matches.
     */
    private final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, expiry ms}
    /**
     * Each code works once, because /user/activeCode removes it.
     */
    private final Set<String> activeCodes = new HashSet<>();
    /**
     * Keyed by posType as a string.
     */
    private final Map<String, String[]> messages = new HashMap<>();
    /**
     * Maps session id to session, in creation order.
     */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    /**
     * Keyed by the user_name sent to updateUserAuthType, which need not be a uid in accounts.
     */
    private final Map<String, int[]> antiUsers = new HashMap<>(); // uid -> {authType, age}
    private String lastAntiUser;
    private final Random random = new Random();
    /**
     * One counter serves uids, session ids ("S" prefix) and order ids ("O" prefix). On a fresh
     * server the first account is 10001, and a session opened next is S10002.
     */
    private int nextId = 10001;
    private HttpServer server;
    /**
     * Set by start; every page link in API replies is built from it.
     */
    private String base;

    /**
     * All INT_KEYS are set to 1 first, and the three puts after the loop then lower bindState,
     * coinSupport and the interval. Running the loop after them would reset those values to 1.
     */
    private ServerStandIn() {
        apps.put("1001", "7c1f3e9a2b5d4c60");
        for (String k : INT_KEYS) {
            config.put(k, "1");
        }
        config.put("bindState", "0");
        config.put("coinSupport", "0");
        config.put("onlineReportIntervalMinutes", "5");
        config.put("loginType", "normal");
        config.put("kefuQQ", "800001001");
        config.put("kefuWX", "game_kefu");
        config.put("kefuPhone", "400-000-1001");
        config.put("versionCode", "1");
        config.put("forceUpdate", "0");
        config.put("activeState", "0");
        config.put("minorDailyMinutes", "90");
        config.put("smsCodeSeconds", "300");
    }

    public static ServerStandIn start(int port) throws IOException {
        ServerStandIn s = new ServerStandIn();
        // Bound to loopback only. A port of 0 lets the system choose one, which is why base is
        // read back from the bound address.
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context catches every path, and handle does its own routing.
        s.server.createContext("/", s);
        s.server.start();
        s.base = "http://127.0.0.1:" + s.server.getAddress().getPort();
        log("listening on " + s.base);
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    // ---- for tests ----

    /** The SMS code issued for the phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        // This returns the code even after it has expired; expiry is checked only in checkCode.
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    /** The account with this uid, name or phone, or null. Fields may be changed (e.g. coin). */
    public synchronized Account account(String key) {
        // Compares uid, name and phone of each account, oldest first; key must not be null.
        for (Account a : accounts.values()) {
            if (key.equals(a.uid) || key.equals(a.name) || key.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void addActiveCode(String code) {
        activeCodes.add(code);
    }

    /** The notice /user/message returns for posType (2 after login, 3 before pay); a null title removes it. */
    public synchronized void setMessage(int posType, String title, String content) {
        if (title == null) {
            messages.remove("" + posType);
        } else {
            messages.put("" + posType, new String[]{title, content});
        }
    }

    /** Marks an unpaid order paid and takes its coins from the account. */
    public synchronized boolean markPaid(String orderID) {
        // Returns false for an unknown or already paid order, so an order's coins are taken at
        // most once.
        Order o = orders.get(orderID);
        if (o == null || o.status == 3) {
            return false;
        }
        o.status = 3;
        o.paidAt = now();
        // The coins named at create time are subtracted only now; the balance is not checked again
        // at this point.
        accounts.get(o.uid).coin -= o.costCoinNum;
        return true;
    }

    public synchronized List<Order> orders() {
        // The list is a copy, but the Order objects in it are the live ones.
        return new ArrayList<>(orders.values());
    }

    /** Every /user/role/upload, in order, as the params sent (without appID, timestamp, sign). */
    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    /**
     * Returns the ids of the user's sessions with stop 0, in creation order. /user/online/stop
     * also uses it when no sessionID is given.
     */
    public synchronized List<String> openSessions(String uid) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().uid.equals(uid) && e.getValue().stop == 0) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** The params of the last /user/device/init or updateForAndroid of this device, or null. */
    public synchronized Map<String, String> device(String deviceID) {
        return devices.get(deviceID);
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        // handle is synchronized, so requests run one at a time and the test helpers wait for
        // them.
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        // The query is parsed first and the form body second, so a key present in both takes the
        // body's value.
        parse(read(ex.getRequestBody()), p);
        String body;
        String type = "application/json; charset=utf-8";
        // "/page/" is 6 characters and "/antiaddiction/" is 15, so "/page/pay" becomes "pay".
        if (path.startsWith("/page/")) {
            body = page(path.substring(6), p);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/antiaddiction/")) {
            Map<String, Object> r = anti(path.substring(15), p);
            // anti returns null for an unknown endpoint, which ends up as a 404.
            body = r == null ? null : json(r);
        } else {
            body = json(api(path, p));
        }
        // Page bodies are logged as the word "page", and a missing page or endpoint logs null.
        log(ex.getRequestMethod() + " " + path + " " + p + " -> " + (type.startsWith("text") && body != null ? "page" : body));
        byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body gives 404 with length -1, which tells HttpServer that no body follows. Any
        // other body gives 200 with its exact UTF-8 byte length.
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A failed appID or sign check returns code 1 without calling the handler. Success returns
     * code 0 and adds data only when the handler returned something.
     */
    private Map<String, Object> api(String path, Map<String, String> p) {
        String key = apps.get(p.get("appID"));
        if (key == null) {
            return m("code", 1, "msg", "unknown appID");
        }
        // SignUtils gets the full parameter map, including sign itself.
        if (!SignUtils.sign(p, key).equals(p.get("sign"))) {
            return m("code", 1, "msg", "sign error");
        }
        try {
            Object data = call(path, p);
            Map<String, Object> r = m("code", 0, "msg", "success");
            if (data != null) {
                r.put("data", data);
            }
            return r;
        } catch (Fail f) {
            return m("code", f.code, "msg", f.getMessage());
        }
    }

    private Object call(String path, Map<String, String> p) {
        Account a;
        switch (path) {
            case "/user/device/protocolUrls":
                return protocolUrls();
            case "/user/device/init":
                device(p);
                return initData();
            case "/user/device/updateForAndroid":
                device(p);
                return null;
            case "/user/registerWithName": {
                String n = need(p, "username");
                // The checks run in order (leading letter, free name, then password), and the
                // first one that fails is reported before any account is created.
                check(Character.isLetter(n.charAt(0)), "user name must start with a letter");
                check(account(n) == null, "user name already registered");
                String pw = password(p);
                a = newAccount(n, 1);
                a.password = pw;
                return user(a, true);
            }
            case "/user/registerWithPhone": {
                String ph = phone(p);
                String pw = password(p);
                check(account(ph) == null, "phone already registered");
                // The code is checked last, so it is used up only when phone, password and
                // availability are all acceptable.
                checkCode(ph, p);
                a = newAccount(ph, 2);
                a.phone = ph;
                a.password = pw;
                return user(a, true);
            }
            case "/user/smsCode":
                smsCode(p);
                return null;
            case "/user/login":
                a = account(need(p, "username"));
                // Accounts without a password always fail here.
                check(a != null && a.password != null && a.password.equals(p.get("password")), "wrong account or password");
                return user(a, false);
            case "/user/silentLogin": {
                String d = need(p, "deviceID");
                // For an unknown device, deviceAccounts.get returns null and accounts.get(null)
                // also returns null, so a guest is created and tied to the device. Later calls
                // with the same deviceID return that guest with newAccount 0.
                a = accounts.get(deviceAccounts.get(d));
                if (a != null) {
                    return user(a, false);
                }
                a = newAccount(null, 3);
                deviceAccounts.put(d, a.uid);
                return user(a, true);
            }
            case "/user/loginWithPhone": {
                String ph = phone(p);
                checkCode(ph, p);
                a = account(ph);
                if (a != null) {
                    return user(a, false);
                }
                // A phone with no account is registered on the spot, named by the phone and with
                // no password.
                a = newAccount(ph, 2);
                a.phone = ph;
                return user(a, true);
            }
            case "/user/autoLogin":
                a = accounts.get(p.get("uid"));
                // user() issues a new token on every login, so only the token from the latest
                // login passes; resetPassword clears it.
                if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
                    throw new Fail(2, "token invalid, please login again");
                }
                return user(a, false);
            case "/user/resetPassword": {
                String ph = phone(p);
                a = account(ph);
                check(a != null, "phone not registered");
                String pw = password(p);
                // The password is checked before the code, so a bad password does not use up the
                // SMS code.
                checkCode(ph, p);
                a.password = pw;
                a.token = null;
                return null;
            }
            case "/user/bind": {
                a = acct(p);
                String ph = phone(p);
                // The phone must not belong to any account, this one included.
                check(account(ph) == null, "phone already registered");
                checkCode(ph, p);
                a.phone = ph;
                return null;
            }
            case "/user/idCardVerify": {
                a = acct(p);
                check(a.idCard == null, "already verified");
                // Upper-casing lets a trailing lowercase x match the pattern in age(). age()
                // throws before any field is set, so a bad number leaves the account unverified
                // and free to retry.
                String id = need(p, "idCard").toUpperCase();
                String name = need(p, "name");
                a.age = age(id);
                a.idCard = id;
                a.realName = name;
                // limitState is 1 only for a minor with no time left today. With 90 minutes
                // allowed and 95 minutes already online, leftSecs is 0, giving 1.
                return m("limitState", a.age < 18 && leftSecs(a.uid, false) <= 0 ? 1 : 0);
            }
            case "/user/activeCode":
                a = acct(p);
                // remove returns false for a code that is unknown or already used.
                check(activeCodes.remove(p.get("activeCode")), "invalid activation code");
                a.activated = true;
                return null;
            case "/user/message": {
                String[] msg = messages.get(p.get("posType"));
                check(msg != null, "no message");
                return m("title", msg[0], "content", msg[1]);
            }
            case "/user/online/start": {
                a = acct(p);
                Session s = new Session();
                s.uid = a.uid;
                s.start = now();
                String id = "S" + nextId++;
                sessions.put(id, s);
                return m("sessionID", id);
            }
            case "/user/online/update":
            case "/user/online/query":
                // Neither path changes state; each fails with "unknown session" unless the id
                // names an open session of this user.
                openSession(acct(p), p.get("sessionID"));
                return m("sessionID", p.get("sessionID"));
            case "/user/online/stop": {
                a = acct(p);
                String id = p.get("sessionID");
                if (id != null) {
                    openSession(a, id).stop = now();
                } else {
                    // Without a sessionID, every open session of the user is closed and the
                    // reply's sessionID is empty. With a sessionID, an id that is closed or
                    // belongs to another user fails.
                    for (String open : openSessions(a.uid)) {
                        sessions.get(open).stop = now();
                    }
                }
                return m("sessionID", id == null ? "" : id);
            }
            case "/user/limit/query": {
                a = acct(p);
                // Only a verified adult is unlimited; unverified users are limited like minors.
                // monthTotalPay is in fen.
                long left = leftSecs(a.uid, a.idCard != null && a.age >= 18);
                return m("limitState", left <= 0 ? 1 : 0, "limitLeftTimeSecs", left, "monthTotalPay", monthPaid(a.uid));
            }
            case "/user/kefu":
                return m("kefuQQ", config.get("kefuQQ"), "kefuWX", config.get("kefuWX"), "kefuPhone", config.get("kefuPhone"));
            case "/user/role/upload": {
                acct(p);
                // num fails when type is missing or not a number, and type must also be positive.
                check(num(p, "type") > 0 && p.containsKey("serverID") && p.containsKey("roleID"), "invalid role data");
                Map<String, String> role = new HashMap<>(p);
                role.keySet().removeAll(Arrays.asList("appID", "timestamp", "sign"));
                roles.add(role);
                return null;
            }
            case "/order/payInfo": {
                a = acct(p);
                List<Object> list = new ArrayList<>();
                for (String[] me : METHODS) {
                    // balance is the account's coins for the xcoin method and 0 for every other
                    // method.
                    list.add(m("id", Integer.parseInt(me[0]), "name", me[2], "method", me[1], "discount", 0,
                            "balance", "xcoin".equals(me[1]) ? a.coin : 0));
                }
                return m("coin", a.coin, "methods", list);
            }
            case "/order/create":
                return createOrder(acct(p), p);
            case "/order/query":
            case "/user/center/coin/status": {
                a = acct(p);
                Order o = orders.get(p.get("orderID"));
                check(o != null && o.uid.equals(a.uid), "unknown order");
                // Another user's order reads as unknown. A paid O10003 gets platformOrderID
                // "PO10003", and an unpaid order gets an empty string.
                return m("orderID", o.orderID, "platformOrderID", o.status == 3 ? "P" + o.orderID : "", "status", o.status);
            }
            default:
                throw new Fail(1, "unknown api " + path);
        }
    }

    private Map<String, Object> protocolUrls() {
        return m("userProtocolURL", base + "/page/user_protocol", "privacyProtocolURL", base + "/page/privacy",
                "childrenPrivacyUrl", base + "/page/children_privacy", "thirdInventoryUrl", base + "/page/third_inventory");
    }

    private Map<String, Object> initData() {
        Map<String, Object> d = protocolUrls();
        d.put("loginType", config.get("loginType"));
        for (String k : INT_KEYS) {
            // A value that is not an integer makes parseInt throw NumberFormatException, which is
            // not a Fail. versionName is built from versionCode, so 3 gives "1.0.3".
            d.put(k, Integer.parseInt(config.get(k)));
        }
        d.put("userCenterURL", base + "/page/usercenter");
        d.put("personalInfoCollListUrl", base + "/page/personal_info");
        d.put("kefuQQ", config.get("kefuQQ"));
        d.put("version", m("versionCode", Integer.parseInt(config.get("versionCode")), "versionName",
                "1.0." + config.get("versionCode"), "url", base + "/page/download",
                "forceUpdate", Integer.parseInt(config.get("forceUpdate")), "versionDesc", "new version"));
        return d;
    }

    private void device(Map<String, String> p) {
        // Stores a copy of every parameter, appID, timestamp and sign included; a later call for
        // the same device replaces it.
        devices.put(need(p, "deviceID"), new HashMap<>(p));
    }

    private void smsCode(Map<String, String> p) {
        String ph = phone(p);
        String t = p.get("validType");
        // validType 0 accepts any phone, 1 only a registered phone, and 2 only an unregistered
        // one.
        check("0".equals(t) || "1".equals(t) || "2".equals(t), "invalid validType");
        check(!"1".equals(t) || account(ph) != null, "phone not registered");
        check(!"2".equals(t) || account(ph) == null, "phone already registered");
        // nextInt gives 0 to 999999, and %06d pads it to six digits, so 4321 becomes "004321".
        String code = String.format("%06d", random.nextInt(1000000));
        // Expiry is in milliseconds: the default 300 seconds gives now + 300000.
        long expiry = System.currentTimeMillis() + Long.parseLong(config.get("smsCodeSeconds")) * 1000;
        sms.put(ph, new String[]{code, "" + expiry});
        log("SMS code for " + ph + ": " + code);
    }

    private void checkCode(String phone, Map<String, String> p) {
        String[] s = sms.get(phone);
        // A wrong code leaves the stored code in place for another try.
        check(s != null && s[0].equals(p.get("code")), "wrong sms code");
        // The code is removed once it matches and before the expiry check, so an expired code
        // fails once as expired and afterwards as wrong.
        sms.remove(phone);
        check(System.currentTimeMillis() <= Long.parseLong(s[1]), "sms code expired");
    }

    private Account newAccount(String name, int type) {
        Account a = new Account();
        a.uid = "" + nextId++;
        a.name = name == null ? "guest" + a.uid : name;
        a.accountType = type;
        accounts.put(a.uid, a);
        return a;
    }

    /** The UUser object; every login issues a new token. */
    private Map<String, Object> user(Account a, boolean newAccount) {
        // 128 random bits in hex; BigInteger drops leading zeros, so a token can be shorter than
        // 32 digits.
        a.token = new BigInteger(128, random).toString(16);
        // needActive is set only when activeState is "1" and the account has not redeemed an
        // activation code.
        boolean needActive = "1".equals(config.get("activeState")) && !a.activated;
        // needBind drops to 0 after /user/bind, and needRealName drops to 0 after idCardVerify.
        return m("uid", a.uid, "name", a.name, "loginName", a.name, "newAccount", newAccount ? 1 : 0,
                "needBind", a.phone == null ? 1 : 0, "needRealName", a.idCard == null ? 1 : 0,
                "needActive", needActive ? 1 : 0, "accountType", a.accountType, "token", a.token, "age", a.age);
    }

    private Session openSession(Account a, String id) {
        Session s = sessions.get(id);
        // The session must exist, belong to this user and still be open.
        check(s != null && s.uid.equals(a.uid) && s.stop == 0, "unknown session");
        return s;
    }

    private Object createOrder(Account a, Map<String, String> p) {
        int type = (int) num(p, "payType");
        int price = (int) num(p, "price");
        long coins = num(p, "costCoinNum");
        check(price > 0, "invalid price");
        // Coins are compared with the balance here but subtracted only by markPaid.
        check(coins >= 0 && coins <= a.coin, "not enough coins");
        String product = need(p, "productID");
        String method = null;
        for (String[] me : METHODS) {
            // Compares the id as a string; a payType not listed in METHODS leaves method null.
            if (me[0].equals("" + type)) {
                method = me[1];
            }
        }
        check(method != null, "unsupported pay type");
        Order o = new Order();
        o.orderID = "O" + nextId++;
        o.uid = a.uid;
        o.payType = type;
        o.price = price;
        o.costCoinNum = coins;
        o.params = new HashMap<>(p);
        orders.put(o.orderID, o);
        String page = base + "/page/pay?method=" + method + "&orderID=" + o.orderID;
        String data = "";
        if (type == 1) {
            // Price is in fen and divided by 100.0, so 600 gives total_amount 6.0 and 650 gives
            // 6.5. The product id is not URL-encoded.
            data = "app_id=1001&out_trade_no=" + o.orderID + "&total_amount=" + price / 100.0 + "&subject=" + product;
        } else if (type == 3) {
            // nonceStr and sign are fresh random values, and timestamp is epoch seconds as a
            // string.
            data = json(m("appId", "wx1001", "partnerId", "1001", "prepayId", "wx" + o.orderID, "packageValue", "Sign=WXPay",
                    "nonceStr", Integer.toHexString(random.nextInt()), "timestamp", "" + now(), "sign", new BigInteger(128, random).toString(16)));
        } else if (type == 6) {
            data = json(m("webUrl", page, "referUrl", base, "redirectUrl", page));
        } else if (type == 7) {
            // payType 7 gets the bare page URL, while 8 and 10 keep an empty orderData.
            data = page;
        }
        return m("orderID", o.orderID, "productID", product, "realProductID", product, "orderData", data, "payType", type);
    }

    // ---- anti-addiction ----

    /** Minors and unverified users get minorDailyMinutes a day (GMT+8) less today's online time. */
    private long leftSecs(String uid, boolean adult) {
        if (adult) {
            return UNLIMITED_SECS;
        }
        // Only online time after the start of today (GMT+8, in epoch seconds) counts.
        long dayStart = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
        long online = 0;
        for (Session s : sessions.values()) {
            if (s.uid.equals(uid)) {
                // Each session adds its seconds from dayStart, or from its start if later, up to
                // its stop, or up to now if still open. A session that ended before today adds 0.
                // A session opened 10 minutes before midnight and still open 20 minutes after adds
                // 1200.
                online += Math.max(0, (s.stop == 0 ? now() : s.stop) - Math.max(s.start, dayStart));
            }
        }
        // With the default of 90 minutes the allowance is 5400 s; after 1200 s online, 4200 s are
        // left, and the result never goes below 0.
        return Math.max(0, Long.parseLong(config.get("minorDailyMinutes")) * 60 - online);
    }

    /** Paid orders of this month (GMT+8), in fen. */
    private long monthPaid(String uid) {
        long monthStart = LocalDate.now(ZONE).withDayOfMonth(1).atStartOfDay(ZONE).toEpochSecond();
        long sum = 0;
        for (Order o : orders.values()) {
            // Orders count by paidAt, not by creation time, so an order created last month and
            // paid this month counts.
            if (o.uid.equals(uid) && o.status == 3 && o.paidAt >= monthStart) {
                sum += o.price;
            }
        }
        return sum;
    }

    private Map<String, Object> anti(String path, Map<String, String> p) {
        String uid;
        if (path.equals("updateUserAuthType")) {
            // Missing or non-numeric auth_type and age are stored as 0 by toInt.
            uid = p.get("user_name");
            if (uid == null) {
                return m("code", 1, "msg", "user_name missing");
            }
            antiUsers.put(uid, new int[]{toInt(p.get("auth_type")), toInt(p.get("age"))});
            lastAntiUser = uid;
        } else if (path.equals("getAntiAddictionData")) {
            // the client always sends user_id 0: then the last user reported is meant
            uid = antiUsers.containsKey(p.get("user_id")) ? p.get("user_id") : lastAntiUser;
        } else {
            // Any other anti path gives null, which becomes a 404.
            return null;
        }
        int[] u = antiUsers.get(uid);
        // Also reached when getAntiAddictionData comes before any updateUserAuthType, because
        // lastAntiUser is then null.
        if (u == null) {
            return m("code", 1, "msg", "unknown user");
        }
        int authType = u[0], age = u[1];
        // Only authType 2 counts as verified; anyone else gets a zero pay allowance and the minor
        // time limit.
        boolean verified = authType == 2;
        // For verified users: under 8 gets 0; 8 to 15 gets 5000 single and 20000 monthly; 16 and
        // 17 get 10000 and 40000; 18 and over get UNLIMITED_FEN.
        long single = !verified || age < 8 ? 0 : age < 16 ? 5000 : age < 18 ? 10000 : UNLIMITED_FEN;
        long month = !verified || age < 8 ? 0 : age < 16 ? 20000 : age < 18 ? 40000 : UNLIMITED_FEN;
        // leftSecs and monthPaid match sessions and orders whose uid equals this user_name, so
        // they only find data when a uid was reported.
        long left = leftSecs(uid, verified && age >= 18);
        long now = now();
        // A verified 15-year-old who paid 12000 fen this month gets leftRecharge 8000 and
        // singleRecharge 5000. offlineTimestamp is now plus the seconds left.
        return m("code", 0, "msg", "success", "antiData", m("age", age, "authType", authType, "leftOnlineTime", left,
                "nowTimestamp", now, "offlineTimestamp", now + left, "leftRecharge", Math.max(0, month - monthPaid(uid)),
                "singleRecharge", single, "isPlayingTime", left > 0, "recharge", 0));
    }

    /** Age from the birth date in an 18-character ID number (17 digits + digit or X). */
    private static int age(String id) {
        check(id.matches("\\d{17}[\\dX]"), "invalid id card number");
        try {
            // Characters 6 to 13 are the birth date as yyyyMMdd. An impossible date throws
            // DateTimeParseException, which becomes a Fail.
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = LocalDate.now(ZONE);
            check(birth.getYear() >= 1900 && !birth.isAfter(today), "invalid id card number");
            // Counts completed years, so someone whose 18th birthday is tomorrow is 17.
            return Period.between(birth, today).getYears();
        } catch (DateTimeParseException e) {
            throw new Fail(1, "invalid id card number");
        }
    }

    // ---- pages ----

    private String page(String name, Map<String, String> p) {
        // Each even index holds a path name, and the entry after it holds that page's title.
        String[] titles = {"usercenter", "用户中心", "user_protocol", "用户协议", "privacy", "隐私政策",
                "children_privacy", "儿童个人信息保护规则", "third_inventory", "第三方信息共享清单",
                "personal_info", "个人信息收集清单", "download", "下载新版本", "pay", "支付"};
        for (int i = 0; i < titles.length; i += 2) {
            if (titles[i].equals(name)) {
                String body = "<h1>" + titles[i + 1] + "</h1>";
                if (name.equals("usercenter")) {
                    body += "<p>" + esc(p.get("loginName")) + " (uid " + esc(p.get("uid")) + ")</p>";
                } else if (name.equals("pay")) {
                    Order o = orders.get(p.get("orderID"));
                    // An unknown order still gets a page rather than a 404. The price is shown in
                    // yuan, and the method comes from the query, escaped.
                    body += o == null ? "<p>unknown order</p>" : "<p>" + esc(p.get("method")) + " order " + o.orderID + ": ¥"
                            + o.price / 100.0 + "</p><button onclick=\"platform.payResult()\">完成</button>";
                }
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titles[i + 1]
                        + "</title></head><body>" + body + "</body></html>";
            }
        }
        // An unknown page name returns null, which becomes a 404.
        return null;
    }

    // ---- helpers ----

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(1, msg);
        }
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        // Both null and an empty string fail with "<key> missing".
        check(v != null && !v.isEmpty(), k + " missing");
        return v;
    }

    private static long num(Map<String, String> p, String k) {
        try {
            // A missing key fails as "missing"; a value that is not a number fails as "invalid
            // <key>".
            return Long.parseLong(need(p, k));
        } catch (NumberFormatException e) {
            throw new Fail(1, "invalid " + k);
        }
    }

    private static int toInt(String s) {
        try {
            // null also lands here, since parseInt(null) throws NumberFormatException, and the
            // result is 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String phone(Map<String, String> p) {
        String ph = p.get("phoneNum");
        // Eleven digits, the first of them 1.
        check(ph != null && ph.matches("1\\d{10}"), "invalid phone number");
        return ph;
    }

    private static String password(Map<String, String> p) {
        String pw = p.get("password");
        // Length 6 to 20, both ends included.
        check(pw != null && pw.length() >= 6 && pw.length() <= 20, "password must be 6-20 characters");
        return pw;
    }

    private Account acct(Map<String, String> p) {
        // A missing or unknown uid parameter fails with "unknown user".
        Account a = accounts.get(p.get("uid"));
        check(a != null, "unknown user");
        return a;
    }

    private static long now() {
        // Epoch seconds, the same unit as Session, paidAt and the anti timestamps.
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments alternate key and value, and their order is the JSON field order. Keys
            // must be Strings and the count must be even, or the cast or the index throws.
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            // null is written as the JSON null literal, and numbers and booleans are written
            // unquoted.
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Keys also go through json, so they come out as quoted strings.
                b.append(b.length() > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return "{" + b + "}";
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) {
                b.append(b.length() > 0 ? "," : "").append(json(e));
            }
            return "[" + b + "]";
        }
        for (char c : o.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return "\"" + b + "\"";
    }

    private static String esc(String s) {
        // The ampersand is replaced first so the entities added after it are not escaped again;
        // null gives "".
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // Pairs with no '=' or an empty name are skipped. URLDecoder turns '+' into a space,
            // and a repeated key keeps its last value.
            if (i > 0) {
                into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream returns -1 at its end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void log(String msg) {
        System.out.println("[ServerStandIn] " + msg);
    }
}
