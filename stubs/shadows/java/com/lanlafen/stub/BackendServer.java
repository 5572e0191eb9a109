// Stand-in for the account and device backend that app.api.device.* talks to
// (http://HOST:8090/api/...): a small HTTP server on this machine's loopback (the address in the system property "stub.host",
// default 127.0.0.1, where ShadowJNat resolves every host name), port 8090, started
// in-process (BackendServer.start()). It reads the request envelope the app posts (WireCodec text of
// {"header": "{nonceStr, expires, signature}", "body": "{...}"}, signature = sha1(expires + nonceStr))
// and does the work in memory: accounts with the MD5 password hashes the app sends, login tokens
// ("userId_token", sent in the authorization header), e-mail codes (emailCode(email) lets a test or
// run read them), password reset, third-party and QR-code logins, account deletion, devices per
// account with a list version, shares, feedback, cloud-storage plans, file lists and access info
// per device, firmware update checks (none unless putUpdate). Every answer is HTTP 200 with
// {"body": {"code": n, "data": ...}}, the shape each request's handleResult reads.
//
// Codes: 0 ok; 100 bad request (undecodable, bad signature, missing field); 101 e-mail already
// registered; 102 invalid e-mail; 103 wrong password; 104 no such account; 105 wrong code; 106 code
// expired; 122 token unknown or expired; 125 unknown QR login token; 201 device bound to another
// account; 202 device not in this account's list; 211 no cloud storage for the device; 300 not the
// device's owner; 301 no permission for the device's cloud; 30004 share code unknown or expired.
package com.lanlafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int PORT = 8090;

    public static final int OK = 0, BAD_REQUEST = 100, EMAIL_TAKEN = 101, BAD_EMAIL = 102,
            WRONG_PASSWORD = 103, NO_ACCOUNT = 104, WRONG_CODE = 105, CODE_EXPIRED = 106,
            TOKEN_INVALID = 122, UNKNOWN_QR_TOKEN = 125, DEVICE_TAKEN = 201, NO_DEVICE = 202,
            NO_CLOUD = 211, NOT_OWNER = 300, NO_CLOUD_PERMISSION = 301, BAD_SHARE_CODE = 30004;

    static final long CODE_LIFETIME = 10 * 60 * 1000L;
    static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static BackendServer running;

    public static final class Account {
        public String clientId;
        public String userId;
        public String email = "";
        public String passwordMd5 = "";
        public String nickName = "";
        public String thirdParty = "";
    }

    public static final class Device {
        public String id;
        public String name = "";
        public String password = "";
        public int type;
        public int cloudSupport;
        public String owner;
        public String version = "0.0.0";
    }

    public static final class CloudPlan {
        public int level;
        public long endDate;
        public boolean enabled = true;
        public int aiTip;
        public final List<JSONObject> files = new ArrayList<>();
    }

    private static final class Expiring {
        final String value;
        final long expires;

        Expiring(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private long nextClientId = 10000001;
    private long nextUserId = 501;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Expiring> tokens = new LinkedHashMap<>();
    private final Map<String, Expiring> emailCodes = new LinkedHashMap<>();
    private final Map<String, Expiring> shareCodes = new LinkedHashMap<>();
    private final Map<String, String> qrTokens = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** clientId -> (deviceId -> permission; -1 for the owner). */
    private final Map<String, Map<String, Integer>> lists = new LinkedHashMap<>();
    private final Map<String, Integer> listVersions = new LinkedHashMap<>();
    private final Map<String, CloudPlan> cloud = new LinkedHashMap<>();
    private final Map<String, String[]> updates = new LinkedHashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();

    /** Starts the shared server once; later calls return it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            BackendServer server = new BackendServer();
            server.open();
            running = server;
        }
        return running;
    }

    public static synchronized void stopRunning() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    private void open() throws IOException {
        http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host") == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(System.getProperty("stub.host")), PORT), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Forgets every account, device and record. */
    public synchronized void clear() {
        accounts.clear();
        tokens.clear();
        emailCodes.clear();
        shareCodes.clear();
        qrTokens.clear();
        devices.clear();
        lists.clear();
        listVersions.clear();
        cloud.clear();
        updates.clear();
        feedback.clear();
    }

    // ---- what tests and runs may read or put in ----

    public synchronized String emailCode(String email) {
        Expiring code = emailCodes.get(email);
        return code == null ? null : code.value;
    }

    public synchronized Account account(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equals(email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Device device(String deviceId) {
        return devices.get(deviceId);
    }

    /** The ids in an account's list (owned and shared). */
    public synchronized List<String> deviceIds(String clientId) {
        Map<String, Integer> list = lists.get(clientId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list.keySet());
    }

    /** The permission a share gave, -1 for the owner, null when not listed. */
    public synchronized Integer permission(String clientId, String deviceId) {
        Map<String, Integer> list = lists.get(clientId);
        return list == null ? null : list.get(deviceId);
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Makes a token stale, as its lifetime running out would. */
    public synchronized void expireToken(String token) {
        if (tokens.containsKey(token)) {
            tokens.put(token, new Expiring(tokens.get(token).value, 0));
        }
    }

    /** What a PC or TV client asking for a QR-code login shows; the app confirms it. */
    public synchronized String newQrToken() {
        String token = hex(8);
        qrTokens.put(token, "");
        return token;
    }

    /** The clientId that confirmed a QR token, "" while waiting, null when unknown. */
    public synchronized String qrLogin(String qrToken) {
        return qrTokens.get(qrToken);
    }

    public synchronized CloudPlan putCloudPlan(String deviceId, int level, long endDate) {
        CloudPlan plan = new CloudPlan();
        plan.level = level;
        plan.endDate = endDate;
        cloud.put(deviceId, plan);
        Device d = devices.get(deviceId);
        if (d != null) {
            d.cloudSupport = 1;
        }
        return plan;
    }

    public synchronized void putCloudFile(String deviceId, String fileName, String aiTip, long time) {
        CloudPlan plan = cloud.get(deviceId);
        if (plan == null) {
            throw new IllegalStateException("no cloud plan for " + deviceId);
        }
        try {
            plan.files.add(new JSONObject().put("filename", fileName).put("aitip", aiTip).put("time", time));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void putUpdate(String deviceId, String targetVersion, String url) {
        updates.put(deviceId, new String[]{targetVersion, url});
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String answer;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject body = openEnvelope(text);
            String token = exchange.getRequestHeaders().getFirst("authorization");
            JSONObject routed = body == null ? reply(BAD_REQUEST, null) : route(path, body, token);
            answer = routed == null ? null : routed.toString();
        } catch (JSONException e) {
            answer = "{\"body\":{\"code\":" + BAD_REQUEST + "}}";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The body parameters, or null when the envelope is not readable or not signed. */
    private JSONObject openEnvelope(String text) throws JSONException {
        String plain = WireCodec.decode(text);
        if (plain == null) {
            return null;
        }
        JSONObject envelope = new JSONObject(plain);
        JSONObject header = new JSONObject(envelope.getString("header"));
        String expected = sha1(header.getString("expires") + header.getString("nonceStr"));
        if (!expected.equals(header.optString("signature"))) {
            return null;
        }
        return new JSONObject(envelope.getString("body"));
    }

    private static JSONObject reply(int code, Object data) throws JSONException {
        JSONObject body = new JSONObject().put("code", code);
        if (data != null) {
            body.put("data", data);
        }
        return new JSONObject().put("body", body);
    }

    private synchronized JSONObject route(String path, JSONObject p, String token) throws JSONException {
        switch (path) {
            case "api/user/register":
                return register(p);
            case "api/user/login":
                return login(p);
            case "api/user/getEmailCode":
                return emailCode(p);
            case "api/user/resetEmailPassword":
                return resetPassword(p);
            case "api/user/thirdLogin":
                return thirdLogin(p);
            default:
                break;
        }
        if (!path.startsWith("api/")) {
            return null;
        }
        Account me = accountOf(token);
        if (me == null) {
            return reply(TOKEN_INVALID, null);
        }
        switch (path) {
            case "api/verifyToken":
                return reply(OK, null);
            case "api/user/qrcodeTokenLogin":
                return qrLogin(me, p);
            case "api/user/getDynamicCode":
                return dynamicCode(me);
            case "api/user/destroyAccount":
                return destroy(me);
            case "api/user/feedback":
                return feedback(me, p);
            case "api/device/listV2":
                return list(me);
            case "api/device/list/version":
                return reply(OK, new JSONObject().put("version", version(me.clientId)));
            case "api/device/add":
                return addDevice(me, p);
            case "api/device/edit":
                return editDevice(me, p);
            case "api/device/delete":
                return deleteDevice(me, p);
            case "api/device/addto":
                return share(me, p);
            case "api/device/deleteto":
                return unshare(me, p);
            case "api/device/checkDeviceUpdate":
                return updateCheck(p);
            case "api/user/device/cloud-storage/getCloudInfo":
                return cloudInfo(me, p);
            case "api/user/device/cloud-storage/getAccessInfo":
                return accessInfo(me, p);
            case "api/user/device/cloud-storage/enableCloud":
                return enableCloud(me, p);
            case "api/user/device/cloud-storage-file/query-user-cloud-files":
            case "api/user/device/cloud-storage-file/query-user-cloud-files-ai":
                return cloudFiles(me, p);
            default:
                return null;
        }
    }

    // ---- accounts ----

    private Account accountOf(String token) {
        if (token == null) {
            return null;
        }
        Expiring t = tokens.get(token);
        if (t == null || t.expires < System.currentTimeMillis()) {
            return null;
        }
        return accounts.get(t.value);
    }

    private String newToken(Account a) {
        String token = a.userId + "_" + hex(16);
        tokens.put(token, new Expiring(a.clientId, System.currentTimeMillis() + TOKEN_LIFETIME));
        return token;
    }

    private Account newAccount() {
        Account a = new Account();
        a.clientId = String.valueOf(nextClientId++);
        a.userId = String.valueOf(nextUserId++);
        accounts.put(a.clientId, a);
        lists.put(a.clientId, new LinkedHashMap<String, Integer>());
        listVersions.put(a.clientId, 1);
        return a;
    }

    private JSONObject loginData(Account a) throws JSONException {
        String full = newToken(a);
        String secret = full.substring(a.userId.length() + 1);
        return new JSONObject().put("clientId", a.clientId).put("email", a.email).put("userId", a.userId)
                .put("token", secret).put("nickName", a.nickName);
    }

    private JSONObject register(JSONObject p) throws JSONException {
        String email = p.optString("email").trim();
        String password = WireCodec.decode(p.optString("epassword"));
        if (password == null || password.isEmpty() || p.optString("appKey").isEmpty()) {
            return reply(BAD_REQUEST, null);
        }
        if (!EMAIL.matcher(email).matches()) {
            return reply(BAD_EMAIL, null);
        }
        if (account(email) != null) {
            return reply(EMAIL_TAKEN, null);
        }
        Account a = newAccount();
        a.email = email;
        a.passwordMd5 = password;
        return reply(OK, null);
    }

    private JSONObject login(JSONObject p) throws JSONException {
        Account a = "2".equals(p.optString("loginType")) ? accounts.get(p.optString("clientId"))
                : account(p.optString("email").trim());
        String password = WireCodec.decode(p.optString("epassword"));
        if (password == null) {
            return reply(BAD_REQUEST, null);
        }
        if (a == null || a.passwordMd5.isEmpty()) {
            return reply(NO_ACCOUNT, null);
        }
        if (!a.passwordMd5.equalsIgnoreCase(password)) {
            return reply(WRONG_PASSWORD, null);
        }
        return reply(OK, loginData(a));
    }

    private JSONObject emailCode(JSONObject p) throws JSONException {
        String email = p.optString("email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return reply(BAD_EMAIL, null);
        }
        if (account(email) == null) {
            return reply(NO_ACCOUNT, null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        emailCodes.put(email, new Expiring(code, System.currentTimeMillis() + CODE_LIFETIME));
        // The code itself goes only by e-mail; the answer says how many seconds it stays valid.
        return reply(OK, new JSONObject().put("captcha", CODE_LIFETIME / 1000));
    }

    private JSONObject resetPassword(JSONObject p) throws JSONException {
        String email = p.optString("email").trim();
        String password = WireCodec.decode(p.optString("epassword"));
        if (password == null || password.isEmpty()) {
            return reply(BAD_REQUEST, null);
        }
        Account a = account(email);
        if (a == null) {
            return reply(NO_ACCOUNT, null);
        }
        Expiring code = emailCodes.get(email);
        if (code == null || !code.value.equals(p.optString("captcha").trim())) {
            return reply(WRONG_CODE, null);
        }
        if (code.expires < System.currentTimeMillis()) {
            return reply(CODE_EXPIRED, null);
        }
        emailCodes.remove(email);
        a.passwordMd5 = password;
        dropTokens(a.clientId);
        return reply(OK, null);
    }

    private JSONObject thirdLogin(JSONObject p) throws JSONException {
        int type = p.optInt("type", 0);
        String who = type == 1 ? p.optString("fbUserId") : p.optString("wx_code");
        if (who.isEmpty() || (type == 1 && p.optString("fbToken").isEmpty()) || p.optString("appKey").isEmpty()) {
            return reply(BAD_REQUEST, null);
        }
        String key = type + ":" + who;
        Account a = null;
        for (Account x : accounts.values()) {
            if (x.thirdParty.equals(key)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount();
            a.thirdParty = key;
            a.nickName = "user" + a.clientId;
        }
        return reply(OK, loginData(a));
    }

    private JSONObject qrLogin(Account me, JSONObject p) throws JSONException {
        String temp = p.optString("tempToken");
        if (!"".equals(qrTokens.get(temp))) {
            return reply(UNKNOWN_QR_TOKEN, null);
        }
        qrTokens.put(temp, me.clientId);
        return reply(OK, null);
    }

    private JSONObject dynamicCode(Account me) throws JSONException {
        String code;
        do {
            code = String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
        } while (shareCodes.containsKey(code));
        long expires = System.currentTimeMillis() + CODE_LIFETIME;
        shareCodes.put(code, new Expiring(me.clientId, expires));
        return reply(OK, new JSONObject().put("code", code).put("expiredTime", expires));
    }

    private JSONObject destroy(Account me) throws JSONException {
        for (String id : new ArrayList<>(lists.get(me.clientId).keySet())) {
            if (me.clientId.equals(devices.get(id).owner)) {
                removeDevice(id);
            }
        }
        lists.remove(me.clientId);
        listVersions.remove(me.clientId);
        accounts.remove(me.clientId);
        dropTokens(me.clientId);
        for (Iterator<Expiring> it = shareCodes.values().iterator(); it.hasNext(); ) {
            if (it.next().value.equals(me.clientId)) {
                it.remove();
            }
        }
        emailCodes.remove(me.email);
        return reply(OK, null);
    }

    private void dropTokens(String clientId) {
        for (Iterator<Expiring> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next().value.equals(clientId)) {
                it.remove();
            }
        }
    }

    private JSONObject feedback(Account me, JSONObject p) throws JSONException {
        if (p.optString("content").trim().isEmpty()) {
            return reply(BAD_REQUEST, null);
        }
        feedback.add(new JSONObject().put("clientId", me.clientId).put("title", p.optString("title"))
                .put("content", p.optString("content")).put("email", p.optString("email"))
                .put("time", System.currentTimeMillis()));
        return reply(OK, null);
    }

    // ---- devices ----

    private int version(String clientId) {
        Integer v = listVersions.get(clientId);
        return v == null ? 0 : v;
    }

    private void bump(String clientId) {
        if (listVersions.containsKey(clientId)) {
            listVersions.put(clientId, version(clientId) + 1);
        }
    }

    private void bumpAllListing(String deviceId) {
        for (Map.Entry<String, Map<String, Integer>> e : lists.entrySet()) {
            if (e.getValue().containsKey(deviceId)) {
                bump(e.getKey());
            }
        }
    }

    private void removeDevice(String deviceId) {
        bumpAllListing(deviceId);
        for (Map<String, Integer> list : lists.values()) {
            list.remove(deviceId);
        }
        devices.remove(deviceId);
        cloud.remove(deviceId);
    }

    private JSONObject list(Account me) throws JSONException {
        JSONArray array = new JSONArray();
        for (String id : lists.get(me.clientId).keySet()) {
            Device d = devices.get(id);
            array.put(new JSONObject().put("i", d.id).put("n", d.name).put("p", WireCodec.encode(d.password))
                    .put("t", d.type).put("c", d.cloudSupport));
        }
        return reply(OK, new JSONObject().put("version", version(me.clientId)).put("list", array));
    }

    private JSONObject addDevice(Account me, JSONObject p) throws JSONException {
        String id = p.optString("deviceId").trim();
        String password = WireCodec.decode(p.optString("password"));
        if (id.isEmpty() || password == null) {
            return reply(BAD_REQUEST, null);
        }
        Device d = devices.get(id);
        if (d != null && !me.clientId.equals(d.owner)) {
            return reply(DEVICE_TAKEN, null);
        }
        if (d == null) {
            d = new Device();
            d.id = id;
            d.owner = me.clientId;
            d.cloudSupport = cloud.containsKey(id) ? 1 : 0;
            devices.put(id, d);
            lists.get(me.clientId).put(id, -1);
        }
        d.name = p.optString("deviceName");
        d.password = password;
        d.type = p.optInt("deviceType", d.type);
        bumpAllListing(id);
        return reply(OK, new JSONObject().put("i", d.id).put("c", d.cloudSupport));
    }

    /** The device if it is in my list and I own it; otherwise the error code to answer. */
    private Object owned(Account me, String deviceId) {
        Integer permission = lists.get(me.clientId).get(deviceId);
        if (permission == null) {
            return NO_DEVICE;
        }
        if (permission != -1) {
            return NOT_OWNER;
        }
        return devices.get(deviceId);
    }

    private JSONObject editDevice(Account me, JSONObject p) throws JSONException {
        Object o = owned(me, p.optString("deviceId"));
        if (o instanceof Integer) {
            return reply((Integer) o, null);
        }
        String password = WireCodec.decode(p.optString("password"));
        if (password == null) {
            return reply(BAD_REQUEST, null);
        }
        Device d = (Device) o;
        d.name = p.optString("deviceName");
        d.password = password;
        d.type = p.optInt("deviceType", d.type);
        bumpAllListing(d.id);
        return reply(OK, null);
    }

    private JSONObject deleteDevice(Account me, JSONObject p) throws JSONException {
        String id = p.optString("deviceId");
        Integer permission = lists.get(me.clientId).get(id);
        if (permission == null) {
            return reply(NO_DEVICE, null);
        }
        if (permission == -1) {
            removeDevice(id);
        } else {
            lists.get(me.clientId).remove(id);
            bump(me.clientId);
        }
        return reply(OK, null);
    }

    private JSONObject share(Account me, JSONObject p) throws JSONException {
        Object o = owned(me, p.optString("deviceId"));
        if (o instanceof Integer) {
            return reply((Integer) o, null);
        }
        Expiring code = shareCodes.get(p.optString("shareCode").trim());
        if (code == null || code.expires < System.currentTimeMillis() || code.value.equals(me.clientId)
                || !accounts.containsKey(code.value)) {
            return reply(BAD_SHARE_CODE, null);
        }
        Device d = (Device) o;
        lists.get(code.value).put(d.id, p.optInt("permissionType", 0));
        bump(code.value);
        return reply(OK, null);
    }

    private JSONObject unshare(Account me, JSONObject p) throws JSONException {
        Object o = owned(me, p.optString("deviceId"));
        if (o instanceof Integer) {
            return reply((Integer) o, null);
        }
        Device d = (Device) o;
        String client = p.optString("forClientId");
        Map<String, Integer> list = lists.get(client);
        if (client.equals(me.clientId)) {
            return reply(NO_DEVICE, null);
        }
        // A client that holds no share of the device (one added at the device only) has nothing left to remove.
        if (list != null && list.remove(d.id) != null) {
            bump(client);
        }
        return reply(OK, null);
    }

    /** No update unless one was put in: the target version is then the device's own. */
    private JSONObject updateCheck(JSONObject p) throws JSONException {
        String id = p.has("deviceID") ? p.optString("deviceID") : p.optString("deviceId");
        String current = p.optString("deviceVersion", "");
        Device d = devices.get(id);
        if (current.isEmpty()) {
            current = d != null ? d.version : "0.0.0";
        }
        String[] update = updates.get(id);
        String target = update != null ? update[0] : current;
        String url = update != null ? update[1] : "";
        return reply(OK, new JSONObject().put("deviceID", id).put("deviceVersion", current)
                .put("productID", p.optString("productID")).put("targetVersion", target)
                .put("url", url).put("serverTime", System.currentTimeMillis()));
    }

    // ---- cloud storage ----

    /** The plan of a device in my list; otherwise the error code to answer. */
    private Object plan(Account me, String deviceId) {
        if (!lists.get(me.clientId).containsKey(deviceId)) {
            return NO_CLOUD_PERMISSION;
        }
        CloudPlan plan = cloud.get(deviceId);
        return plan == null ? (Object) NO_CLOUD : plan;
    }

    private JSONObject planData(String deviceId, CloudPlan plan) throws JSONException {
        Device d = devices.get(deviceId);
        return new JSONObject().put("status", plan.endDate > System.currentTimeMillis() ? 2 : 3)
                .put("cloudEnable", plan.enabled ? 1 : 0).put("aiTip", plan.aiTip)
                .put("ossAddress", bucket(deviceId) + ".localhost").put("effectiveEndDate", plan.endDate)
                .put("cloudLevel", plan.level).put("deviceVersion", d != null ? d.version : "0.0.0");
    }

    private static String bucket(String deviceId) {
        return "cloud-" + deviceId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    private JSONObject cloudInfo(Account me, JSONObject p) throws JSONException {
        String id = p.optString("deviceId");
        if (!lists.get(me.clientId).containsKey(id)) {
            return reply(NO_CLOUD_PERMISSION, null);
        }
        CloudPlan plan = cloud.get(id);
        if (plan == null) {
            return reply(OK, new JSONObject().put("status", 0).put("cloudEnable", 0));
        }
        return reply(OK, planData(id, plan));
    }

    private JSONObject accessInfo(Account me, JSONObject p) throws JSONException {
        String id = p.optString("deviceId");
        Object o = plan(me, id);
        if (o instanceof Integer) {
            return reply((Integer) o, null);
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject data = planData(id, (CloudPlan) o).put("accessId", "STS." + hex(8))
                .put("accessToken", hex(16)).put("securityToken", hex(32))
                .put("expiredTime", utc.format(new Date(System.currentTimeMillis() + 60 * 60 * 1000)));
        return reply(OK, data);
    }

    private JSONObject enableCloud(Account me, JSONObject p) throws JSONException {
        Object o = owned(me, p.optString("deviceId"));
        if (o instanceof Integer) {
            return reply((Integer) o, null);
        }
        CloudPlan plan = cloud.get(p.optString("deviceId"));
        if (plan == null) {
            return reply(NO_CLOUD, null);
        }
        plan.enabled = "1".equals(p.optString("cloudEnable"));
        return reply(OK, null);
    }

    /** The files of the day that starts at rfcTime (all when it is absent), matching content if given. */
    private JSONObject cloudFiles(Account me, JSONObject p) throws JSONException {
        String id = p.optString("deviceId");
        Object o = plan(me, id);
        if (o instanceof Integer) {
            return reply((Integer) o, null);
        }
        CloudPlan plan = (CloudPlan) o;
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        try {
            from = OffsetDateTime.parse(p.optString("rfcTime")).toInstant().toEpochMilli();
            to = from + 24L * 60 * 60 * 1000;
        } catch (RuntimeException ignored) {
        }
        String content = p.optString("content", "");
        JSONArray files = new JSONArray();
        for (JSONObject f : plan.files) {
            long time = f.getLong("time");
            if (time >= from && time < to && (content.isEmpty() || f.getString("aitip").contains(content))) {
                files.put(new JSONObject().put("filename", f.getString("filename")).put("aitip", f.getString("aitip")));
            }
        }
        JSONObject data = planData(id, plan).put("cloudFiles", files);
        return reply(OK, WireCodec.encode(data.toString()));
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
