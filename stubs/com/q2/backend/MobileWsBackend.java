/*
 * Stand-in for the bank's web service (the "mobilews" API of ServiceCalls), which can't be had here:
 * a small HTTP server on a port of this machine. The app's settings, runs and tests point at
 * getBaseUrl(). Each endpoint is a route, a method and a path ("{name}" matches one segment), so a
 * route is added with one route(...) call. It keeps push targets in memory, and records the answers
 * to sign-in requests sent by push (accessCode/push/validate). It signs in the users it is started
 * with (logonUser), and can be set to answer a sign-in as the bank's service does when it refuses
 * or blocks one. It serves the app's configuration (q2config), SSO vendors' content and the
 * pre-logon (system notification; guard state).
 */
package com.q2.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.q2.app.ws.models.PushResponseEntity;
import com.talradex.APIGuard;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MobileWsBackend {

    private static final String PUSH = "/mobilews/push";
    private static final String VALIDATE_PUSH_SAC = "/mobilews/accessCode/push/validate";

    /** One call as a route sees it. */
    public static class Request {
        public final Map<String, String> pathParams;
        public final Headers headers;
        public final String body;

        Request(Map<String, String> pathParams, Headers headers, String body) {
            this.pathParams = pathParams;
            this.headers = headers;
            this.body = body;
        }

        public JsonObject jsonBody() {
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** A route's answer: status, JSON body and any further headers. */
    public static class Reply {
        public final int status;
        public final String body;
        public final Headers headers = new Headers();

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Push targets by device string, in the server's JSON shape. */
    private final Map<String, JsonObject> pushTargets = new LinkedHashMap<>();
    /** The signed-in user, whose id the push targets carry; the logon route sets it. */
    private volatile int userId;
    /** Each answer to a push sign-in request, as the app sent it, in the order they came. */
    private final BlockingQueue<JsonObject> pushSacAnswers = new LinkedBlockingQueue<>();

    /** A server on the given port of this machine (0 for a free one); start() starts it. */
    public MobileWsBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        route("GET", PUSH, request -> pushReply(new ArrayList<>(pushTargets.values())));
        route("POST", PUSH, this::createPushTarget);
        route("GET", PUSH + "/{deviceString}", request -> pushReply(existing(request)));
        route("PUT", PUSH + "/{deviceString}", request -> changePushTarget(request, null));
        route("DELETE", PUSH + "/{deviceString}", request -> changePushTarget(request, true));
        route("POST", PUSH + "/{deviceString}/restore", request -> changePushTarget(request, false));
        route("POST", VALIDATE_PUSH_SAC, this::validatePushSac);
        route("POST", LOGON_USER, this::logonUser);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://localhost:PORT", the base URL the app's settings take (ServiceBuilder adds "/mobilews/"). */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The next recorded answer to a push sign-in request, waiting up to the timeout; null if none came. */
    public JsonObject takePushSacAnswer(long timeoutMillis) throws InterruptedException {
        return pushSacAnswers.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Records the answer; one without the request's session is refused. */
    private Reply validatePushSac(Request request) {
        JsonObject answer = request.jsonBody();
        if (!answer.has("sessionGuid") || !answer.has("authorized")) {
            return new Reply(400, "{\"message\":\"No session or answer\"}");
        }
        pushSacAnswers.add(answer);
        return new Reply(200, "{}");
    }

    // The app's configuration, SSO content and pre-logon (Q2SdkUtils, SystemUtils).

    private static final String PRE_LOGON = "/mobilews/preLogonUser";
    /** What q2config serves: the configuration the UUX keeps as window.Q2_CONFIG. */
    private final JsonObject q2Config = new JsonParser()
            .parse("{\"maintenance\":{\"SYSTEM_MAINTENANCE\":false}}").getAsJsonObject();
    /** Each SSO vendor's site, by vendor id. */
    private final Map<Integer, String> ssoVendors = new ConcurrentHashMap<>();
    /** The text preLogonUser gives as the system notification; null for none. */
    private volatile String systemNotification;
    /** Each user's pre-logon: the guard state handed out and the device it came from. */
    private final Map<String, JsonObject> preLogons = new ConcurrentHashMap<>();

    {
        // q2config sits at the site's root: the app asks for it on its base URL, not under mobilews.
        route("GET", "/q2config", request -> new Reply(200, q2Config.toString()));
        route("GET", "/mobilews/sso/vendor/{id}", this::ssoContent);
        route("GET", PRE_LOGON, request -> {
            JsonObject data = new JsonObject();
            data.addProperty("systemNotification", systemNotification);
            return new Reply(200, wrap(data));
        });
        route("POST", PRE_LOGON, this::preLogon);
    }

    /** The configuration q2config serves, to change in place. */
    public JsonObject getQ2Config() {
        return q2Config;
    }

    public void addSsoVendor(int vendorId, String site) {
        ssoVendors.put(vendorId, site);
    }

    public void setSystemNotification(String text) {
        systemNotification = text;
    }

    /** The user's last pre-logon ("state", "deviceId"); null if none came. */
    public JsonObject getPreLogon(String userId) {
        return preLogons.get(userId);
    }

    /** A vendor's SSO content: its site and a one-time token for it; an unknown vendor is refused. */
    private Reply ssoContent(Request request) {
        int vendorId = Integer.parseInt(request.pathParams.get("id"));
        String site = ssoVendors.get(vendorId);
        if (site == null) {
            return new Reply(404, "{\"message\":\"No such vendor\"}");
        }
        JsonObject data = new JsonObject();
        data.addProperty("vendorId", vendorId);
        data.addProperty("url", site);
        data.addProperty("token", UUID.randomUUID().toString());
        return new Reply(200, wrap(data));
    }

    /** Hands a guarded pre-logon a new guard state for the logon after it; an unguarded one is refused. */
    private Reply preLogon(Request request) {
        JsonObject body = request.jsonBody();
        if (!body.has("userId")) {
            return new Reply(400, "{\"message\":\"No user\"}");
        }
        if (request.headers.getFirst(APIGuard.SIGNATURE_HEADER) == null) {
            return new Reply(403, "{\"message\":\"Not guarded\"}");
        }
        JsonObject preLogon = new JsonObject();
        preLogon.addProperty("state", UUID.randomUUID().toString());
        preLogon.addProperty("deviceId", request.headers.getFirst("Device-Id"));
        preLogons.put(body.get("userId").getAsString(), preLogon);
        Reply reply = new Reply(200, "{}");
        reply.headers.set(APIGuard.STATE_HEADER, preLogon.get("state").getAsString());
        return reply;
    }

    private static String wrap(JsonObject data) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", data);
        return wrapper.toString();
    }

    private synchronized Reply createPushTarget(Request request) {
        JsonObject body = request.jsonBody();
        JsonObject target = new JsonObject();
        target.addProperty("deviceString", body.get("deviceString").getAsString());
        target.addProperty("deleted", false);
        pushTargets.put(body.get("deviceString").getAsString(), target);
        return pushReply(List.of(update(target, body)));
    }

    /** Updates the device's target from the body; a non-null deleted also marks or restores it. */
    private synchronized Reply changePushTarget(Request request, Boolean deleted) {
        List<JsonObject> existing = existing(request);
        if (existing.isEmpty()) {
            return new Reply(404, "{\"message\":\"No push target for this device\"}");
        }
        JsonObject target = existing.get(0);
        if (deleted != null) {
            target.addProperty("deleted", deleted);
        }
        return pushReply(List.of(request.body.isEmpty() ? stamp(target) : update(target, request.jsonBody())));
    }

    private synchronized List<JsonObject> existing(Request request) {
        JsonObject target = pushTargets.get(request.pathParams.get("deviceString"));
        return target == null ? List.of() : List.of(target);
    }

    private JsonObject update(JsonObject target, JsonObject body) {
        target.addProperty("gcmToken", body.get("gcmToken").getAsString());
        target.addProperty("nickName", body.get("nickname").getAsString());
        for (String flag : new String[]{"enabled", "useForAlerts", "useForSecAlerts", "useForSAC"}) {
            target.addProperty(flag, body.get(flag).getAsBoolean());
        }
        return stamp(target);
    }

    private JsonObject stamp(JsonObject target) {
        SimpleDateFormat format = new SimpleDateFormat(PushResponseEntity.SERVER_SYNC_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        target.addProperty("userId", userId);
        target.addProperty("serverSyncTime", format.format(new Date()));
        return target;
    }

    private synchronized Reply pushReply(List<JsonObject> targets) {
        JsonArray data = new JsonArray();
        targets.forEach(target -> data.add(target.deepCopy()));
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", data);
        return new Reply(200, wrapper.toString());
    }

    // Mobile deposit (rdc/new): the accounts that take deposits, the limits a deposit is held to, and
    // the deposits taken, in memory. The stand-in's day is its run: every deposit taken counts.
    private static final String RDC_NEW = "/mobilews/rdc/new";
    private static final double RDC_AMOUNT_LIMIT = 5000;
    private static final int RDC_COUNT_LIMIT = 3;
    private static final int RDC_ITEM_LIMIT = 1;
    private final Map<Integer, JsonObject> rdcAccounts = new LinkedHashMap<>();
    private final List<JsonObject> deposits = new ArrayList<>();

    {
        route("GET", RDC_NEW, request -> rdcInfo());
        route("POST", RDC_NEW, this::takeDeposit);
    }

    /** Adds an account that takes mobile deposits. */
    public synchronized void addRdcAccount(int accountId, String accountName, double availableBalance) {
        JsonObject account = new JsonObject();
        account.addProperty("accountId", accountId);
        account.addProperty("accountName", accountName);
        account.addProperty("availableBalance", availableBalance);
        rdcAccounts.put(accountId, account);
    }

    /** The deposits taken, in order: account id, amount, and each image's size in bytes. */
    public synchronized List<JsonObject> getDeposits() {
        return new ArrayList<>(deposits);
    }

    private synchronized Reply rdcInfo() {
        JsonArray accounts = new JsonArray();
        rdcAccounts.values().forEach(account -> accounts.add(account.deepCopy()));
        JsonObject info = new JsonObject();
        info.add("accounts", accounts);
        info.addProperty("depositAmountLimit", RDC_AMOUNT_LIMIT);
        info.addProperty("depositCountLimit", RDC_COUNT_LIMIT);
        info.addProperty("depositItemLimit", RDC_ITEM_LIMIT);
        return new Reply(200, info.toString());
    }

    /** Takes a deposit to a known account, of an amount within the limits, with both sides' JPEGs. */
    private synchronized Reply takeDeposit(Request request) {
        JsonObject body = request.jsonBody();
        JsonObject account = body.has("accountId") ? rdcAccounts.get(body.get("accountId").getAsInt()) : null;
        BigDecimal amount;
        try {
            amount = new BigDecimal(body.get("amount").getAsString());
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        byte[] front = jpeg(body, "frontImage");
        byte[] back = jpeg(body, "backImage");
        BigDecimal taken = deposits.stream().map(deposit -> deposit.get("amount").getAsBigDecimal())
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        String refusal = account == null ? "No deposit account"
                : amount.signum() <= 0 ? "No amount"
                : front == null || back == null ? "Both sides of the check are needed as JPEG images"
                : deposits.size() >= RDC_COUNT_LIMIT ? "Daily deposit count limit reached"
                : taken.add(amount).compareTo(BigDecimal.valueOf(RDC_AMOUNT_LIMIT)) > 0 ? "Over the daily amount limit"
                : null;
        JsonObject result = new JsonObject();
        result.addProperty("success", refusal == null);
        if (refusal != null) {
            result.addProperty("message", refusal);
            return new Reply(200, result.toString());
        }
        JsonObject deposit = new JsonObject();
        deposit.addProperty("accountId", account.get("accountId").getAsInt());
        deposit.addProperty("amount", amount);
        deposit.addProperty("frontImageBytes", front.length);
        deposit.addProperty("backImageBytes", back.length);
        deposits.add(deposit);
        result.addProperty("message", "Deposit " + deposits.size() + " of " + amount.setScale(2, RoundingMode.HALF_UP)
                + " to " + account.get("accountName").getAsString() + " received");
        return new Reply(200, result.toString());
    }

    /** The base64 image under the name, if it is a JPEG; else null. */
    private static byte[] jpeg(JsonObject body, String name) {
        try {
            byte[] image = Base64.getDecoder().decode(body.get(name).getAsString());
            return image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8 ? image : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Sign-in (logonUser): the users it is started with, and the answer it is set to give.

    private static final String LOGON_USER = "/mobilews/logonUser";
    /** The errorReturnCode of a wrong user name or password (invalid credentials: -199 < code < -77). */
    public static final int INVALID_CREDENTIALS = -100;
    /** The errorReturnCode of a password that has expired (answered with 402). */
    public static final int PASSWORD_EXPIRED = -2;
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final List<String> logonTokens = new ArrayList<>();
    private volatile int logonStatus = 200;

    /** A user the sign-in knows; add each before start(). Users are numbered from 1 in this order. */
    public void addUser(String loginName, String password) {
        passwords.put(loginName, password);
    }

    /**
     * The status the next sign-ins answer with, until set again: 200; 402 (password expired); 409
     * or 410 (signed in, answered with that status); 403 (the sign-in is blocked with an HTML page).
     */
    public void setLogonStatus(int status) {
        logonStatus = status;
    }

    /** The CSRF token (x-csrf) and the q2token handed out by the last successful sign-in. */
    public synchronized List<String> getLogonTokens() {
        return new ArrayList<>(logonTokens);
    }

    private synchronized Reply logonUser(Request request) {
        int status = logonStatus;
        if (status == 403) {
            Reply blocked = new Reply(403, "<!DOCTYPE html><html><body><h1>Access denied</h1>"
                    + "<p>This sign-in has been blocked for your security.</p></body></html>");
            blocked.headers.set("Content-Type", "text/html");
            return blocked;
        }
        JsonObject body = request.jsonBody();
        String loginName = body.has("userId") ? body.get("userId").getAsString() : "";
        String password = body.has("password") ? body.get("password").getAsString() : null;
        if (password == null || !password.equals(passwords.get(loginName))) {
            return new Reply(401, "{\"errorReturnCode\":" + INVALID_CREDENTIALS + ",\"data\":null}");
        }
        if (status == 402) {
            return new Reply(402, "{\"errorReturnCode\":" + PASSWORD_EXPIRED + ",\"data\":null}");
        }
        userId = new ArrayList<>(passwords.keySet()).indexOf(loginName) + 1;
        logonTokens.clear();
        logonTokens.add(UUID.randomUUID().toString());
        logonTokens.add(UUID.randomUUID().toString().replace("-", ""));
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("loginName", loginName);
        data.addProperty("token", logonTokens.get(0));
        data.addProperty("initialUuxUrl", "landingPage");
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("errorReturnCode", 0);
        wrapper.add("data", data);
        Reply reply = new Reply(status, wrapper.toString());
        reply.headers.set("q2token", logonTokens.get(1));
        reply.headers.add("Set-Cookie", "ASP.NET_SessionId=" + UUID.randomUUID() + "; path=/; HttpOnly");
        reply.headers.add("Set-Cookie", "Q2Session=" + userId + "; path=/");
        return reply;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> pathParams = new HashMap<>();
            Route route = find(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), pathParams);
            reply = route == null
                    ? new Reply(404, "{\"message\":\"No route\"}")
                    : route.handle(new Request(pathParams,
                            exchange.getRequestHeaders(), read(exchange.getRequestBody())));
        } catch (RuntimeException e) {
            reply = new Reply(500, "{\"message\":\"" + e + "\"}");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().putAll(reply.headers);
        if (!reply.headers.containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Route find(String method, String rawPath, Map<String, String> pathParams)
            throws UnsupportedEncodingException {
        String[] segments = rawPath.split("/", -1);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] key = entry.getKey().split(" ", 2);
            String[] pattern = key[1].split("/", -1);
            if (!key[0].equals(method) || pattern.length != segments.length) {
                continue;
            }
            pathParams.clear();
            boolean matches = true;
            for (int i = 0; i < pattern.length && matches; i++) {
                String segment = URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8");
                if (pattern[i].startsWith("{")) {
                    pathParams.put(pattern[i].substring(1, pattern[i].length() - 1), segment);
                } else {
                    matches = pattern[i].equals(segment);
                }
            }
            if (matches) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        in.transferTo(content);
        return content.toString(StandardCharsets.UTF_8.name());
    }
}
