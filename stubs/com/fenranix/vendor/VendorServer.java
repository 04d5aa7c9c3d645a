/*
 * Stand-in for the vendor's SDK servers (login, binding, payment, product list, e-mail
 * validation), which cannot be had. A small HTTP server on 127.0.0.1 (free port) that answers the
 * SDK's form POSTs under /supersdk/, /mobile/ and /payment/ with JSON, keeping its state in memory.
 * Products and payment channels come from vendor-data.json beside this class.
 *
 * Every form POST is signed: `verify` must be md5 (lower-case hex of the UTF-8 bytes) of all other
 * fields sorted by key as key=value joined by '&', with the game key appended directly.
 *
 * Status codes (HTTP 200 with {status, message} in every case):
 *   0 成功
 *   1 缺少 verify        2 verify 不符          3 缺少必要欄位
 *   4 帳號不存在          5 密碼錯誤             6 帳號已被使用
 *   7 找不到遊客帳號      8 sid 不是帳號目前的登入 session
 *   9 簡訊驗證碼錯誤      10 手機已綁定其他帳號   11 不支援的國碼
 *   12 缺少購買資料或簽章  13 不是表單 POST
 * An unknown path answers HTTP 404, an unexpected server fault HTTP 500.
 */
package com.fenranix.vendor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each exchange runs on one of four daemon pool threads: handle serves the GET pay page directly,
 * and otherwise readForm parses and checks the signature before route dispatches to a handler. Any
 * Fail a handler throws becomes a status reply with HTTP 200. Because route is synchronized,
 * handlers change the shared account maps, SMS codes and outbox one request at a time. Only login
 * and a regbind without uuid issue a fresh session, and paymentVerify and sendLog accept only that
 * latest sid, so an older one gets status 8. Call start, then url or getPort for the client's base
 * address, and stop when done.
 */
public class VendorServer {

    private static final int E_NO_VERIFY = 1;
    private static final int E_BAD_VERIFY = 2;
    private static final int E_MISSING_FIELD = 3;
    private static final int E_NO_ACCOUNT = 4;
    private static final int E_BAD_PASSWORD = 5;
    private static final int E_ACCOUNT_TAKEN = 6;
    private static final int E_NO_GUEST = 7;
    private static final int E_BAD_SESSION = 8;
    private static final int E_BAD_CODE = 9;
    private static final int E_MOBILE_TAKEN = 10;
    private static final int E_BAD_COUNTRY = 11;
    private static final int E_NO_PURCHASE = 12;
    private static final int E_BAD_REQUEST = 13;

    /** Country codes the SDK sends (StringUtils.getCountryCode) and their dialling prefixes. */
    private static final Map<String, String> DIAL_CODES = new HashMap<>();

    static {
        DIAL_CODES.put("tw", "886");
        DIAL_CODES.put("hk", "852");
        DIAL_CODES.put("sg", "65");
        DIAL_CODES.put("mc", "853");
        DIAL_CODES.put("my", "60");
    }

    /** One member account. */
    private static class Account {
        String name;
        String password;
        String uuid;        // set while it is a guest account
        String mobile;
        String country;
        String email = "";  // validated e-mail
        String session;     // current login session
    }

    /** A failed request: status code and message. */
    private static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final String gameKey;
    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    /** Last number used per account-name prefix (guest_, google_, fb_, gpg_). */
    private final Map<String, Integer> nameCounts = new HashMap<>();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byUuid = new HashMap<>();
    private final Map<String, Account> byGoogle = new HashMap<>();
    private final Map<String, Account> byFacebook = new HashMap<>();
    private final Map<String, Account> byMid = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    /** Pending SMS codes by account|country|mobile. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();

    private VendorServer(String gameKey) throws IOException {
        this.gameKey = gameKey;
        InputStream in = VendorServer.class.getResourceAsStream("vendor-data.json");
        if (in == null) {
            throw new IOException("vendor-data.json not on the class path");
        }
        try {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final AtomicInteger threadNo = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "vendor-server-" + threadNo.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 that checks signatures against gameKey. */
    public static VendorServer start(String gameKey) throws IOException {
        final VendorServer vendor = new VendorServer(gameKey);
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(vendor.server::start, "vendor-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return vendor;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" + path, e.g. url("supersdk/") for BuildConfig.BASE_URL. */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The text messages sent so far (the outbox), oldest first. */
    public synchronized List<String> sentMessages() {
        return new ArrayList<>(outbox);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/payment/web/pay") && "GET".equals(exchange.getRequestMethod())) {
                payPage(exchange);
                return;
            }
            JsonObject reply;
            int httpCode = 200;
            try {
                Map<String, String> form = readForm(exchange);
                reply = route(path, form);
                if (reply == null) {
                    httpCode = 404;
                    reply = status(404, "找不到 " + path);
                }
            } catch (Fail fail) {
                reply = status(fail.status, fail.getMessage());
            } catch (RuntimeException e) {
                httpCode = 500;
                reply = status(500, e.toString());
            }
            send(exchange, httpCode, "application/json; charset=utf-8", gson.toJson(reply));
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject route(String path, Map<String, String> f) throws Fail {
        switch (path) {
            case "/supersdk/IcanUser/login": return login(f);
            case "/supersdk/IcanUser/regbind": return regBind(f);
            case "/supersdk/user/isauth": return isAuth(f);
            case "/supersdk/user/auth_send": return authSend(f);
            case "/supersdk/user/auth_code": return authCode(f);
            case "/supersdk/IcanPayment/verify": return paymentVerify(f);
            case "/supersdk/IcanPlatform/ProductLists": return productLists(f);
            case "/supersdk/IcanUser/sendlog": return sendLog(f);
            case "/mobile/SdkUser/ValidationStatus": return validationStatus(f);
            case "/mobile/SdkUser/DoValidation": return doValidation(f);
            case "/payment/mobile/PaymentList": return paymentList(f);
            default: return null;
        }
    }

    /** Parses the form body and checks its signature; the returned map no longer holds verify. */
    private Map<String, String> readForm(HttpExchange exchange) throws IOException, Fail {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null
                || !type.startsWith("application/x-www-form-urlencoded")) {
            throw new Fail(E_BAD_REQUEST, "請以表單 POST 傳送");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.US_ASCII).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        String verify = form.remove("verify");
        if (empty(verify)) {
            throw new Fail(E_NO_VERIFY, "缺少 verify");
        }
        if (!verify.equals(sign(form))) {
            throw new Fail(E_BAD_VERIFY, "verify 驗證失敗");
        }
        return form;
    }

    /** md5 of the fields (already sorted by key) as key=value joined by '&', plus the game key. */
    private String sign(Map<String, String> sortedFields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sortedFields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(gameKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The web payment page a channel link opens; it takes no payment and only lets the player go back. */
    private void payPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>付款</title></head><body>"
                + "<p>付款方式：" + html(query.get("channel")) + "</p>"
                + "<p>商品：" + html(query.get("product_id")) + "</p>"
                + "<p>此為測試頁面，不會實際付款。</p>"
                + "<button onclick=\"prompt('js://closeAndroidPayment?code=1')\">返回遊戲</button>"
                + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    // ---- handlers ----

    private JsonObject login(Map<String, String> f) throws Fail {
        require(f, "game_id");
        Account account;
        if (!empty(f.get("uuid"))) {
            account = byUuid.get(f.get("uuid"));
            if (account == null) {
                account = newAccount(nextName("guest_"));
                account.uuid = f.get("uuid");
                byUuid.put(account.uuid, account);
            }
        } else if (!empty(f.get("google_id"))) {
            require(f, "google_token");
            account = byGoogle.get(f.get("google_id"));
            if (account == null) {
                account = newAccount(nextName("google_"));
                byGoogle.put(f.get("google_id"), account);
            }
        } else if (!empty(f.get("fb_id"))) {
            require(f, "fb_token");
            account = byFacebook.get(f.get("fb_id"));
            if (account == null) {
                account = newAccount(nextName("fb_"));
                byFacebook.put(f.get("fb_id"), account);
            }
        } else if (!empty(f.get("mid"))) {
            account = byMid.get(f.get("mid"));
            if (account == null) {
                account = newAccount(nextName("gpg_"));
                byMid.put(f.get("mid"), account);
            }
        } else if (!empty(f.get("mobile"))) {
            require(f, "country", "password");
            account = byMobile.get(f.get("country") + "|" + f.get("mobile"));
            if (account == null) {
                throw new Fail(E_NO_ACCOUNT, "此手機未綁定帳號");
            }
            checkPassword(account, f.get("password"));
        } else {
            require(f, "account", "password");
            account = accounts.get(f.get("account"));
            if (account == null) {
                throw new Fail(E_NO_ACCOUNT, "帳號不存在");
            }
            checkPassword(account, f.get("password"));
        }
        return loginReply(account, "登入成功");
    }

    /**
     * Registers a new account, or with uuid gives that guest's account the new name and password; its guest
     * name, the uuid and its current session still reach it.
     */
    private JsonObject regBind(Map<String, String> f) throws Fail {
        require(f, "game_id", "account", "password");
        String name = f.get("account");
        if (accounts.containsKey(name)) {
            throw new Fail(E_ACCOUNT_TAKEN, "帳號已被使用");
        }
        Account account;
        if (!empty(f.get("uuid"))) {
            account = byUuid.get(f.get("uuid"));
            if (account == null) {
                throw new Fail(E_NO_GUEST, "找不到遊客帳號");
            }
            account.name = name;
            account.uuid = null;
            accounts.put(name, account);
        } else {
            account = newAccount(name);
        }
        account.password = f.get("password");
        return empty(f.get("uuid")) ? loginReply(account, "綁定成功") : reply(account, "綁定成功");
    }

    private JsonObject isAuth(Map<String, String> f) throws Fail {
        require(f, "game_id", "account");
        Account account = account(f);
        JsonObject reply = status(0, "");
        reply.addProperty("mobile", account.mobile == null ? "" : account.mobile);
        return reply;
    }

    private JsonObject authSend(Map<String, String> f) throws Fail {
        require(f, "game_id", "account", "country", "mobile");
        Account account = account(f);
        String dial = dialCode(f.get("country"));
        checkMobileFree(account, f);
        // The six-digit code is never texted to a phone: the message only goes to the in-memory
        // outbox, which sentMessages returns, and to standard output, unlike a real SMS service,
        // which would deliver it to the handset.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(account.name + "|" + f.get("country") + "|" + f.get("mobile"), code);
        String number = f.get("mobile").startsWith("0") ? f.get("mobile").substring(1) : f.get("mobile");
        String sms = "SMS to +" + dial + " " + number + ": 驗證碼 " + code;
        outbox.add(sms);
        System.out.println(sms);
        return status(0, "驗證碼已發送");
    }

    private JsonObject authCode(Map<String, String> f) throws Fail {
        require(f, "game_id", "account", "country", "mobile", "code");
        Account account = account(f);
        dialCode(f.get("country"));
        checkMobileFree(account, f);
        String key = account.name + "|" + f.get("country") + "|" + f.get("mobile");
        if (!f.get("code").equals(smsCodes.get(key))) {
            throw new Fail(E_BAD_CODE, "驗證碼錯誤");
        }
        smsCodes.remove(key);
        if (account.mobile != null) {
            byMobile.remove(account.country + "|" + account.mobile);
        }
        account.mobile = f.get("mobile");
        account.country = f.get("country");
        byMobile.put(account.country + "|" + account.mobile, account);
        return status(0, "手機綁定成功");
    }

    private JsonObject paymentVerify(Map<String, String> f) throws Fail {
        require(f, "game_id", "account", "sid", "product_id");
        checkSession(account(f), f.get("sid"));
        if (empty(f.get("inapp_purchase_data")) || empty(f.get("inapp_data_signature"))) {
            throw new Fail(E_NO_PURCHASE, "缺少購買資料或簽章");
        }
        return status(0, "訂單驗證成功");
    }

    private JsonObject productLists(Map<String, String> f) throws Fail {
        require(f, "game_id");
        JsonObject reply = status(0, "");
        reply.add("data", data.getAsJsonArray("products").deepCopy());
        return reply;
    }

    private JsonObject sendLog(Map<String, String> f) throws Fail {
        require(f, "game_id", "account", "sid");
        checkSession(account(f), f.get("sid"));
        return status(0, "");
    }

    private JsonObject validationStatus(Map<String, String> f) throws Fail {
        require(f, "game_id", "account");
        Account account = account(f);
        JsonObject email = new JsonObject();
        email.addProperty("info", account.email);
        email.addProperty("auth", account.email.isEmpty() ? 0 : 1);
        JsonObject content = new JsonObject();
        content.add("email", email);
        content.add("mobile", new JsonObject());
        JsonObject reply = status(0, "");
        reply.add("data", content);
        return reply;
    }

    private JsonObject doValidation(Map<String, String> f) throws Fail {
        require(f, "game_id", "account", "email");
        // No mail goes out and no link has to be clicked: the address counts as validated at once,
        // so validationStatus reports auth 1 straight away, unlike a real e-mail validation, which
        // waits for the user to confirm.
        account(f).email = f.get("email");
        return status(0, "已寄出驗證信");
    }

    /** Channels for products the data file lists them for; no paymentlist key for other products. */
    private JsonObject paymentList(Map<String, String> f) throws Fail {
        require(f, "game_id", "product_id");
        String productId = f.get("product_id");
        JsonObject reply = status(0, "");
        JsonElement channels = data.getAsJsonObject("payment_channels").get(productId);
        if (channels != null) {
            JsonArray list = new JsonArray();
            for (JsonElement element : channels.getAsJsonArray()) {
                JsonObject channel = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("name", channel.get("name").getAsString());
                item.addProperty("link", url("payment/web/pay?channel=" + enc(channel.get("channel").getAsString())
                        + "&product_id=" + enc(productId)));
                list.add(item);
            }
            reply.add("paymentlist", list);
        }
        return reply;
    }

    // ---- helpers ----

    private JsonObject loginReply(Account account, String message) {
        account.session = UUID.randomUUID().toString().replace("-", "");
        return reply(account, message);
    }

    /** The account's name, guest state and current session. */
    private JsonObject reply(Account account, String message) {
        JsonObject info = new JsonObject();
        info.addProperty("account", account.name);
        info.addProperty("guest", account.uuid != null ? 1 : 0);
        info.addProperty("guestid", account.uuid != null ? account.uuid : "");
        JsonObject reply = status(0, message);
        reply.addProperty("session", account.session);
        reply.add("info", info);
        return reply;
    }

    private static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private Account newAccount(String name) {
        Account account = new Account();
        account.name = name;
        accounts.put(name, account);
        return account;
    }

    /** prefix + the next free number, e.g. guest_1. */
    private String nextName(String prefix) {
        String name;
        do {
            int n = nameCounts.containsKey(prefix) ? nameCounts.get(prefix) + 1 : 1;
            nameCounts.put(prefix, n);
            name = prefix + n;
        } while (accounts.containsKey(name));
        return name;
    }

    private Account account(Map<String, String> f) throws Fail {
        Account account = accounts.get(f.get("account"));
        if (account == null) {
            throw new Fail(E_NO_ACCOUNT, "帳號不存在");
        }
        return account;
    }

    private static void checkPassword(Account account, String password) throws Fail {
        if (account.password == null || !account.password.equals(password)) {
            throw new Fail(E_BAD_PASSWORD, "密碼錯誤");
        }
    }

    private static void checkSession(Account account, String sid) throws Fail {
        if (account.session == null || !account.session.equals(sid)) {
            throw new Fail(E_BAD_SESSION, "登入已失效，請重新登入");
        }
    }

    private void checkMobileFree(Account account, Map<String, String> f) throws Fail {
        Account owner = byMobile.get(f.get("country") + "|" + f.get("mobile"));
        if (owner != null && owner != account) {
            throw new Fail(E_MOBILE_TAKEN, "此手機已綁定其他帳號");
        }
    }

    private static String dialCode(String country) throws Fail {
        String dial = DIAL_CODES.get(country);
        if (dial == null) {
            throw new Fail(E_BAD_COUNTRY, "不支援的國碼");
        }
        return dial;
    }

    private static void require(Map<String, String> f, String... keys) throws Fail {
        for (String key : keys) {
            if (empty(f.get(key))) {
                throw new Fail(E_MISSING_FIELD, "缺少欄位 " + key);
            }
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
