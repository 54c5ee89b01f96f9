/*
 * Stand-in for the publisher's account and pay server, which cannot be had here. It is a test and
 * start stand-in, not the real service: a plain JDK HTTP server on 127.0.0.1 that serves every path
 * the SDK posts to (under "/apiv2/"), keeps accounts, tokens, SMS codes, real-name data, received
 * gifts and orders in memory, and computes each answer from the request. Its content (init settings,
 * gifts, pay channels, H5 pop, subscription, latest app version) is the data file stub-data.json
 * beside this class. Answers are plain JSON in the envelope {"code":20000,"msg":...,"data":...}.
 * As a billing stand-in, an order stays unpaid unless markOrderPaid is called for it.
 */
package com.garvefen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    private static final int OK = 20000, BAD = 50001, BAD_LOGIN = 50002, BAD_CODE = 50003,
            NO_PATH = 50004, OFFLINE = 50005, REAL_NAME = 50078, TOKEN_INVALID = 50017, ORDER_FAILED = 50040, NO_BALANCE = 50041;
    private static volatile StubServer last;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String root;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    // The store; every access holds the server's lock.
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // uid -> account
    private final Map<String, String> tokens = new HashMap<>();          // live token -> uid
    private final Map<String, String> linked = new HashMap<>();          // WeChat/third/one-key id -> uid
    private final Map<String, String> sms = new HashMap<>();             // phone -> last code sent
    private final Map<String, Integer> orders = new HashMap<>();         // cp_order_id -> 0 unpaid (waiting), 1 failed, 2 paid
    private final Map<String, Map<String, String>> received = new HashMap<>(); // path -> last params sent
    private final Map<String, JsonObject> overrides = new HashMap<>(); // "init"/"user" -> fields a test set
    private int nextUid = 100001;

    private static final class Account {
        String uid, account, password, phone = "", realName = "", identity = "", source;
        long createTime = System.currentTimeMillis() / 1000;
        int age;
        final Map<Integer, String> giftCodes = new HashMap<>();
    }

    private static final class Fail extends Exception {
        final int code;
        Fail(int code, String text) { super(text); this.code = code; }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        data = JsonParser.parseString(new String(resource("stub-data.json"), StandardCharsets.UTF_8)
                .replace("${server}", root)).getAsJsonObject();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            last = s;
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The API base to set as System property "garvefen.api.base". */
    public String baseUrl() { return root + "/apiv2/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (last == this) last = null;
    }

    /** The last SMS code "sent" to this phone by the last started server, or null. */
    public static String lastSmsCode(String phone) {
        StubServer s = last;
        if (s == null) return null;
        synchronized (s) { return s.sms.get(phone); }
    }

    /** Marks an order of the last started server as paid (before or after it is placed). */
    public static void markOrderPaid(String cpOrderId) {
        StubServer s = last;
        if (s == null) throw new IllegalStateException("no stub server started");
        synchronized (s) { s.orders.put(cpOrderId, 2); }
    }

    /**
     * Test use: sets the last started server's latest app version, its force flag and the file under
     * /files/ it is downloaded from (stub-data.json's values: "1.0", false, "update.apk").
     */
    public static void setLatestVersion(String appVersion, boolean force, String file) {
        StubServer s = last;
        if (s == null) throw new IllegalStateException("no stub server started");
        synchronized (s) {
            JsonObject latest = s.data.getAsJsonObject("latest_version");
            latest.addProperty("app_version", appVersion);
            latest.addProperty("is_force", force);
            latest.addProperty("download_url", s.root + "/files/" + file);
        }
    }

    /** The parameters of the last call to this path (e.g. "appinit") on the last started server, or null. */
    public static Map<String, String> lastParams(String path) {
        StubServer s = last;
        if (s == null) return null;
        synchronized (s) { return s.received.get(path); }
    }

    /** Test-only: fields merged into every "init" or "user" answer of the last started server; null clears all. */
    public static void override(String kind, String json) {
        StubServer s = last;
        synchronized (s) {
            if (json == null) s.overrides.clear();
            else s.overrides.put(kind, JsonParser.parseString(json).getAsJsonObject());
        }
    }

    private JsonObject merged(String kind, JsonObject o) {
        if (overrides.containsKey(kind)) overrides.get(kind).entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        return o;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else if (path.startsWith("/pages/")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                String text = path.substring(7) + (q.containsKey("cp_order_id")
                        ? ": order " + q.get("cp_order_id") + ", amount " + q.get("amount") + ", " + statusText(q.get("cp_order_id")) : "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + text.replace("<", "&lt;")
                        + "</p><p>(stand-in page)</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apiv2/")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                JsonObject env = new JsonObject();
                try {
                    JsonElement d;
                    synchronized (this) { received.put(path.substring(7), p); d = api(path.substring(7), p); }
                    env.addProperty("code", OK);
                    env.addProperty("msg", "success");
                    env.add("data", d);
                } catch (Fail f) {
                    env.addProperty("code", f.code);
                    env.addProperty("msg", f.getMessage());
                    env.addProperty("error", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        if (name.equals("placeholder.png")) {
            send(ex, 200, "image/png", resource("placeholder.png"));
        } else if (name.equals("update.apk")) {
            // A small zip archive made here, standing in for an update package.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("stub-update.txt"));
                zip.write(("stand-in update " + data.getAsJsonObject("latest_version").get("app_version").getAsString()
                        + " from " + root + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name + " beside StubServer");
            return readAll(in);
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    // ---- API ----

    private JsonElement api(String path, Map<String, String> p) throws Fail {
        switch (path) {
            case "appinit":
                need(p, "game_id", "缺少游戏ID");
                return merged("init", data.getAsJsonObject("init").deepCopy());
            case "register":
                if ("GUEST".equals(p.get("source"))) {
                    String name;
                    do { name = "g" + (10000000 + rnd.nextInt(90000000)); } while (byLogin(name) != null);
                    return user(newAccount(name, randomPassword(), "", "GUEST"), null, true, true);
                } else {
                    String phone = need(p, "phone", "手机号不能为空");
                    checkCode(phone, p.get("code"));
                    String pwd = need(p, "password", "密码不能为空");
                    if (pwd.length() < 6) throw new Fail(BAD, "密码长度不能低于6位");
                    if (byLogin(phone) != null) throw new Fail(BAD, "该手机号已注册");
                    Account a = newAccount(phone, pwd, phone, "MOBILE");
                    return user(a, null, true, false);
                }
            case "login":
            case "affirmAccount": {
                String source = path.equals("login") ? String.valueOf(p.get("source")) : "DEFAULT";
                if (source.equals("TOKEN")) {
                    String token = p.get("token");
                    Account a = byToken(token);
                    if (a == null) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
                    return user(a, token, false, false);
                }
                if (source.equals("MOBILE")) {
                    String phone = need(p, "phone", "手机号不能为空");
                    checkCode(phone, p.get("code"));
                    Account a = byLogin(phone);
                    boolean created = a == null;
                    if (created) a = newAccount(phone, randomPassword(), phone, "MOBILE");
                    return user(a, null, created, false);
                }
                Account a = byLogin(need(p, "account", "账号不能为空"));
                if (a == null || !a.password.equals(p.get("password"))) throw new Fail(BAD_LOGIN, "账号或密码错误");
                return user(a, null, false, false);
            }
            case "wxLogin":
                return linkedLogin("wx:" + need(p, "code", "缺少微信授权码"), "WECHAT");
            case "logout":
                requireUser(p);
                tokens.remove(p.get("token"));
                return new JsonPrimitive("");
            case "userProfile": {
                Account a = requireUser(p);
                String name = need(p, "real_name", "姓名不能为空");
                String id = need(p, "identity", "身份证不能为空").toUpperCase();
                if (!id.matches("\\d{17}[\\dX]")) throw new Fail(BAD, "身份证号格式错误");
                LocalDate birth;
                try {
                    birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    throw new Fail(BAD, "身份证号格式错误");
                }
                a.realName = name;
                a.identity = id;
                a.age = Period.between(birth, LocalDate.now()).getYears();
                return user(a, p.get("token"), false, false);
            }
            case "phone/getCode": {
                String phone = need(p, "phone", "手机号不能为空");
                if (!phone.matches("1\\d{10}")) throw new Fail(BAD, "手机号格式错误");
                String action = String.valueOf(p.get("action"));
                if (action.equals("resetPassword") && byLogin(phone) == null) throw new Fail(BAD, "该手机号未注册");
                sms.put(phone, String.format("%06d", rnd.nextInt(1000000)));
                return new JsonPrimitive("");
            }
            case "phone/isCheck":
                checkCode(need(p, "phone", "手机号不能为空"), p.get("code"));
                return new JsonPrimitive("");
            case "bindPhone": {
                Account a = requireUser(p);
                String phone = need(p, "bind_phone", "手机号不能为空");
                checkCode(phone, p.get("code"));
                Account other = byLogin(phone);
                if (other != null && other != a) throw new Fail(BAD, "该手机号已绑定其他账号");
                a.phone = phone;
                return user(a, p.get("token"), false, false);
            }
            case "forgetPassword": {
                Account a = byLogin(need(p, "account", "账号不能为空"));
                if (a == null) throw new Fail(BAD, "账号不存在");
                return obj("phone", a.phone); // empty where no phone is bound
            }
            case "updatePassword": {
                Account a = byLogin(need(p, "account", "账号不能为空"));
                if (a == null) throw new Fail(BAD, "账号不存在");
                String phone = need(p, "phone", "手机号不能为空");
                checkCode(phone, p.get("code"));
                if (!a.phone.isEmpty() && !a.phone.equals(phone)) throw new Fail(BAD, "手机号与账号不匹配");
                String pwd = need(p, "new_password", "密码不能为空");
                if (pwd.length() < 6) throw new Fail(BAD, "密码长度不能低于6位");
                a.password = pwd;
                String token = p.get("token");
                return user(a, a == byToken(token) ? token : null, false, false);
            }
            case "getPayConfig": {
                requireUser(p);
                String amount = amount(p);
                int charge = data.getAsJsonObject("init").get("enable_charge").getAsInt();
                JsonObject o = obj("is_enable_charge", charge == 1, "enable_charge", charge, "amount", amount);
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("pay_channels")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.remove("order_url");
                    c.remove("referer");
                    list.add(c);
                }
                o.add("config_info", list);
                return o;
            }
            case "order": {
                requireUser(p);
                String cp = need(p, "cp_order_id", "订单号不能为空");
                String amount = amount(p);
                JsonObject ch = null;
                for (JsonElement e : data.getAsJsonArray("pay_channels"))
                    if (e.getAsJsonObject().get("pay_channel").getAsString().equals(p.get("pay_channel"))) ch = e.getAsJsonObject();
                if (ch == null) throw new Fail(ORDER_FAILED, "此支付方式下单失败");
                String type = ch.get("type").getAsString();
                Integer status = orders.get(cp);
                // The platform-coin channel pays at once, which only an order already marked paid can.
                if (type.equals("close") && (status == null || status != 2)) throw new Fail(NO_BALANCE, "平台币余额不足");
                if (status == null) orders.put(cp, 0);
                return obj("type", type, "referer", ch.get("referer").getAsString(), "url",
                        ch.get("order_url").getAsString().replace("{cp_order_id}", enc(cp)).replace("{amount}", enc(amount)));
            }
            case "orderStatus": {
                requireUser(p);
                Integer status = orders.get(need(p, "cp_order_id", "订单号不能为空"));
                if (status == null) throw new Fail(BAD, "订单不存在");
                return obj("status", status);
            }
            case "gift": {
                Account a = requireUser(p);
                JsonArray all = data.getAsJsonArray("gifts"), page = new JsonArray();
                int limit = Math.max(1, num(p.get("limit"), 99)), from = (Math.max(1, num(p.get("page"), 1)) - 1) * limit;
                for (int i = from; i < all.size() && i < from + limit; i++) page.add(gift(a, all.get(i).getAsJsonObject()));
                return page;
            }
            case "receiveGift": {
                Account a = requireUser(p);
                int id = num(p.get("gift_id"), -1);
                for (JsonElement e : data.getAsJsonArray("gifts")) {
                    if (e.getAsJsonObject().get("gift_id").getAsInt() == id) {
                        if (!a.giftCodes.containsKey(id)) a.giftCodes.put(id, "G" + id + "-" + Long.toString(rnd.nextLong() >>> 1, 36).toUpperCase());
                        return gift(a, e.getAsJsonObject());
                    }
                }
                throw new Fail(BAD, "礼包不存在");
            }
            case "getH5Pop":
                requireUser(p);
                return data.has("h5_pop") && data.get("h5_pop").isJsonObject() ? data.get("h5_pop").deepCopy() : new JsonPrimitive("");
            case "WeChatSubscription":
                requireUser(p);
                return data.get("subscription").deepCopy();
            case "checkappupdate": {
                JsonObject latest = data.getAsJsonObject("latest_version");
                boolean isNew = compareVersions(latest.get("app_version").getAsString(), String.valueOf(p.get("app_version"))) > 0;
                JsonObject o = latest.deepCopy();
                o.addProperty("is_new", isNew);
                o.addProperty("is_force", isNew && latest.get("is_force").getAsBoolean());
                return o;
            }
            case "report":
                if ("heartbeat".equals(p.get("action"))) {
                    Account a = byToken(p.get("token"));
                    if (a == null) throw new Fail(OFFLINE, "您已下线，请重新登录");
                    // Real name is required of a player without one where the init answer turns it on.
                    if (a.identity.isEmpty() && merged("init", data.getAsJsonObject("init").deepCopy()).get("real_name_auth").getAsInt() == 1)
                        throw new Fail(REAL_NAME, "请先完成实名认证后继续游戏");
                    // A minor's play time is limited where the init info turns anti-addiction on.
                    if (!a.identity.isEmpty() && a.age < 18 && data.getAsJsonObject("init").get("prevention_of_addiction").getAsInt() == 1)
                        throw new Fail(50080, "未成年人本时段不可游戏");
                }
                return new JsonPrimitive("");
            case "submitToken":
                return new JsonPrimitive("");
            case "AdData/confirmReportData":
                return obj("is_switch", 0, "tt_report_type", 0);
            case "native":
                return obj("package_url", "");
            default:
                // thirdLogin, the aipName alias path and the one-key login path (the plug-in's token as path).
                if (p.containsKey("open_id"))
                    return linkedLogin("open:" + p.get("sdk_type") + ":" + need(p, "open_id", "缺少open_id"), "THIRD");
                if ("MOBILE".equals(p.get("source"))) {
                    // The one-key token stands for the device's carrier number: bound to the stored
                    // uid (is_one_bind), else the login of the account with that phone, made if none.
                    String phone = need(p, "phone_token", "缺少一键登录令牌");
                    Account a = "1".equals(p.get("is_one_bind")) ? accounts.get(p.get("uid")) : byLogin(phone);
                    if (a == null) return user(newAccount("u" + phone, randomPassword(), phone, "MOBILE"), null, true, false);
                    a.phone = phone;
                    return user(a, null, false, false);
                }
                throw new Fail(NO_PATH, "unknown path: " + path);
        }
    }

    private Account newAccount(String name, String password, String phone, String source) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = name;
        a.password = password;
        a.phone = phone;
        a.source = source;
        accounts.put(a.uid, a);
        return a;
    }

    private JsonElement linkedLogin(String key, String source) {
        Account a = accounts.get(linked.get(key));
        boolean created = a == null;
        if (created) {
            String name;
            do { name = "u" + (10000000 + rnd.nextInt(90000000)); } while (byLogin(name) != null);
            a = newAccount(name, randomPassword(), "", source);
            linked.put(key, a.uid);
        }
        return user(a, null, created, false);
    }

    /** UserInfo of an account; a null token issues a new one. */
    private JsonObject user(Account a, String token, boolean isNew, boolean withPassword) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a.uid);
        }
        return merged("user", obj("uid", a.uid, "token", token, "account", a.account, "password", withPassword ? a.password : "",
                "create_time", a.createTime, "age", a.age, "identity", a.identity, "is_new_account", isNew ? 1 : 0,
                "is_force_phone", "0", "binded_phone", a.phone.isEmpty() ? 0 : 1, "bind_phone", a.phone,
                "headimgurl", "", "is_un_read_mail", 0, "is_auto_pop_up", "", "report_requite", new JsonArray(),
                "real_name_config", new JsonArray(), "real_name_config_desc", "",
                "action", isNew ? "register" : "login", "source", a.source));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private JsonObject gift(Account a, JsonObject g) {
        JsonObject o = g.deepCopy();
        String code = a.giftCodes.get(g.get("gift_id").getAsInt());
        o.addProperty("code", code == null ? "" : code);
        o.addProperty("clickState", code != null);
        return o;
    }

    private Account byLogin(String nameOrPhone) {
        for (Account a : accounts.values())
            if (a.account.equalsIgnoreCase(nameOrPhone) || (!a.phone.isEmpty() && a.phone.equals(nameOrPhone))) return a;
        return null;
    }

    private Account byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    private Account requireUser(Map<String, String> p) throws Fail {
        Account a = byToken(p.get("token"));
        if (a == null) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        return a;
    }

    private void checkCode(String phone, String code) throws Fail {
        if (code == null || code.isEmpty()) throw new Fail(BAD_CODE, "验证码不能为空");
        if (!code.equals(sms.get(phone))) throw new Fail(BAD_CODE, "验证码错误");
    }

    private String statusText(String cpOrderId) {
        synchronized (this) {
            Integer s = orders.get(cpOrderId);
            return s == null ? "unknown order" : s == 2 ? "paid" : "unpaid";
        }
    }

    private static String need(Map<String, String> p, String key, String text) throws Fail {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty() || v.equals("null")) throw new Fail(BAD, text); // the SDK's client sends null as "null"
        return v.trim();
    }

    private static String amount(Map<String, String> p) throws Fail {
        String amount = need(p, "amount", "金额不能为空");
        try {
            if (Double.parseDouble(amount) > 0) return amount;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(BAD, "金额错误");
    }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private String randomPassword() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(rnd.nextInt(32)));
        return b.toString();
    }

    private static String enc(String s) {
        try { return java.net.URLEncoder.encode(s, "UTF-8"); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Dotted numeric versions: positive when a is newer; an unreadable or empty b counts as not older. */
    private static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty() || b.equals("null")) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i].replaceAll("\\D", "") : "0", 0) - num(i < y.length ? y[i].replaceAll("\\D", "") : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
