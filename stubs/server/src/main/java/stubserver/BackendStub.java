// The stand-in for the app's backend server (which can't be had here). It answers every endpoint of
// the app's data/ServerAPI.kt over HTTPS on localhost, in the envelope the app reads
// ({errno, errmsg, data}; pages as {list: [...]}), working on the seed file stubs/server/seed.json.
// State changes live in memory until the server stops. Its certificate (stubs/server/server.p12)
// is the one the app pins as assets/server.crt.
//
// Alone:   java -cp <classes>:<gson jar> stubserver.BackendStub [port]     (port 8443 by default)
// In tests: BackendStub stub = BackendStub.start(0); ... stub.baseUrl() ... stub.stop();
// System properties: stubserver.keystore (default stubs/server/server.p12), stubserver.seed
// (default stubs/server/seed.json), both relative to the project root (the working directory).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {

    /** The header the app's TokenManager sends the login token in (and reads it from after a login). */
    public static final String TOKEN_HEADER = "token";

    private interface Route {
        JsonElement handle(Request request) throws Store.ApiError;
    }

    /** One request: query and form fields together, a JSON body when there is one, the token's user. */
    private final class Request {
        final String method;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        String token;

        Request(String method) {
            this.method = method;
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String required(String name) throws Store.ApiError {
            String value = param(name);
            if (value == null) {
                throw new Store.ApiError(Store.BAD_REQUEST, "缺少参数 " + name);
            }
            return value;
        }

        int intParam(String name) throws Store.ApiError {
            try {
                return Integer.parseInt(required(name).trim());
            } catch (NumberFormatException e) {
                throw new Store.ApiError(Store.BAD_REQUEST, "参数 " + name + " 不正确");
            }
        }

        Integer optInt(String name) throws Store.ApiError {
            return param(name) == null ? null : intParam(name);
        }

        Long optLong(String name) throws Store.ApiError {
            try {
                return param(name) == null ? null : Long.valueOf(param(name).trim());
            } catch (NumberFormatException e) {
                throw new Store.ApiError(Store.BAD_REQUEST, "参数 " + name + " 不正确");
            }
        }

        double doubleParam(String name) throws Store.ApiError {
            try {
                return Double.parseDouble(required(name).trim());
            } catch (NumberFormatException e) {
                throw new Store.ApiError(Store.BAD_REQUEST, "参数 " + name + " 不正确");
            }
        }

        JsonObject jsonBody() throws Store.ApiError {
            if (!body.isJsonObject()) {
                throw new Store.ApiError(Store.BAD_REQUEST, "请求体不是 JSON 对象");
            }
            return body.getAsJsonObject();
        }

        /** The logged-in user (the live record), or a refusal asking to log in. */
        JsonObject user() throws Store.ApiError {
            JsonObject user = store.userByToken(token);
            if (user == null) {
                throw new Store.ApiError(Store.NOT_LOGGED_IN, "请先登录");
            }
            return user;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final HttpsServer server;
    private final ExecutorService executor;
    private final Map<String, Route> getRoutes = new HashMap<>();
    private final Map<String, Route> postRoutes = new HashMap<>();
    private final Map<String, byte[]> apkCache = new ConcurrentHashMap<>();

    private BackendStub(int port) throws Exception {
        store = new Store(projectPath("stubserver.seed", "stubs/server/seed.json"));
        routes();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on the port (0 picks a free one) and returns it once it listens. */
    public static BackendStub start(int port) throws Exception {
        return new BackendStub(port);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        BackendStub stub = start(port);
        System.out.println("backend stand-in serving at " + stub.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** https://localhost:port (no trailing slash), for the app's base URL. */
    public String baseUrl() {
        return "https://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last sms code made for the mobile (what the sms gateway would have sent), or null. */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /** The id of the last picture captcha made, or null. */
    public String lastCaptchaId() {
        return store.lastCaptchaId();
    }

    /** The text shown by a captcha not yet answered, or null. */
    public String captchaAnswer(String captchaId) {
        return store.captchaAnswer(captchaId);
    }

    /** The account with this mobile as user info (a copy; balance, member_type …), or null. */
    public JsonObject user(String mobile) {
        return store.userByMobile(mobile);
    }

    /** What the shop's back office would do: lists a new good (the first good's copy, with this title) first. */
    public JsonObject addGood(String title) {
        return store.addGood(title);
    }

    /** What the back office would do: posts a new 发圈 post (the first post's copy, with this text), newest of all. */
    public JsonObject addSelected(String text) {
        return store.addSelected(text);
    }

    /** What the back office would do: replaces a content setting (share pictures …); returns the old one. */
    public JsonElement setContentSetting(String identifier, JsonElement value) {
        return store.setContentSetting(identifier, value);
    }

    /** What the back office would do: takes a member plan off sale. */
    public boolean removePlan(String planId) {
        return store.removePlan(planId);
    }

    /**
     * What the payment gateway's notice would do: marks the trade paid and makes its user a member.
     * False when there is no unpaid trade with that number.
     */
    public boolean markPaid(String outTradeNo) {
        return store.markPaid(outTradeNo);
    }

    // ---------------------------------------------------------------- endpoints (paths as in ServerAPI.kt)

    private void routes() {
        // goods
        get("/user/good/list", r -> store.goodList(r.intParam("index"), r.intParam("size"), r.param("type")));
        get("/user/good/search", r -> store.searchGoods(r.intParam("index"), r.intParam("size"), r.param("word")));
        get("/user/good/detail", r -> store.goodDetail(r.required("source_platform"), r.required("source_good_id")));
        get("/user/good/selectedList", r -> store.selectedList(r.intParam("index"), r.intParam("size")));
        get("/user/content/searchHot", r -> store.hotWords(r.intParam("index"), r.intParam("size")));
        get("/user/content/cateList", r -> store.topCatalog());
        get("/user/content/cateWordList", r -> store.secondCatalog(r.required("category"), r.intParam("index"), r.intParam("size")));
        // favourites
        post("/user/good/isCollected", r -> store.isCollected(str(r.user(), "user_id"), r.required("source_platform"), r.required("source_good_id")));
        post("/user/good/collect", r -> store.collect(str(r.user(), "user_id"), r.jsonBody()));
        post("/user/good/delCollect", r -> store.deleteCollect(str(r.user(), "user_id"), r.param("source_platform"), r.param("source_good_id"), r.param("collect_id")));
        get("/user/good/collects", r -> store.collects(str(r.user(), "user_id"), r.intParam("index"), r.intParam("size")));
        // accounts
        get("/common/captcha/get", r -> store.newCaptcha());
        post("/user/account/sms", r -> store.sendSms(r.param("mobile"), r.param("captcha_id"), r.param("captcha_res")));
        post("/user/account/bindMobile", r -> login(r, store.loginByMobile(r.param("mobile"), r.param("sms_code"))));
        post("/user/account/mobile", r -> store.userInfo(store.bindMobile(r.user(), r.param("mobile"), r.param("sms_code")), r.token));
        post("/user/account/wechat", r -> login(r, store.wechatLogin(r.param("code"))));
        get("/user/account/info", r -> store.userInfo(r.user(), null));
        post("/user/account/edit", r -> {
            JsonObject user = r.user();
            Map<String, String> fields = new LinkedHashMap<>();
            r.params.forEach((k, v) -> fields.put(k, v.get(0)));
            store.editUser(user, fields);
            return store.userInfo(user, null);
        });
        get("/user/account/getSet", r -> store.userSetting(r.user(), r.required("identifier")));
        post("/user/account/set", r -> store.setUserSetting(r.user(), r.jsonBody()));
        get("/user/account/message", r -> store.messages(r.user(), r.intParam("index"), r.intParam("size"), r.optInt("type")));
        post("/user/account/read", r -> {
            List<String> ids = r.params.get("push_ids");
            return store.readMessages(r.user(), ids == null ? Collections.<String>emptyList() : ids);
        });
        // settings
        get("/user/content/set", r -> store.contentSetting(r.required("identifier")));
        get("/user/system/set", r -> store.systemSetting(r.required("identifier")));
        // agents, members, payment orders
        get("/user/agent/friend", r -> store.friends(r.user(), r.intParam("index"), r.intParam("size"), r.param("type")));
        get("/user/agent/master", r -> store.tutor(r.user()));
        get("/user/agent/defaultMaster", r -> store.defaultTutor());
        get("/user/agent/plan", r -> store.plans(r.intParam("index"), r.intParam("size")));
        post("/user/agent/make", r -> store.makeMemberOrder(r.user(), r.required("member_plan_id")));
        post("/user/pay/wxpayCreate", r -> store.wechatOrder(r.user(), r.required("member_log_id")));
        post("/user/pay/alipayCreate", r -> store.alipayOrder(r.user(), r.required("member_log_id")));
        post("/user/pay/alipay_check", r -> store.checkTrade(r.user(), r.required("out_trade_no")));
        // deals, income, withdrawals
        get("/user/deal/statis", r -> store.statistics(r.user()));
        get("/user/deal/list", r -> {
            Integer state = r.optInt("state");
            if (state == null) {
                String type = r.param("type");
                state = type != null && type.matches("\\d+") ? Integer.valueOf(type) : 0;
            }
            return store.orders(r.user(), r.intParam("index"), r.intParam("size"), state, r.optLong("start_time"), r.optLong("end_time"));
        });
        get("/user/deal/income", r -> store.income(r.user(), r.intParam("index"), r.intParam("size"), r.intParam("type")));
        post("/user/deal/withdraw", r -> store.withdraw(r.user(), r.doubleParam("amount"), r.param("recipient_account"), r.param("recipient_name")));
        get("/user/deal/withdrawList", r -> store.withdrawals(r.user(), r.intParam("index"), r.intParam("size")));
        // Qiniu upload tokens
        get("/user/qiniu/tokens", r -> {
            r.user();
            return store.qiniuTokens(r.intParam("media_type"), r.intParam("num"));
        });
        post("/user/page/qiniu_token", r -> {
            r.user();
            return store.qiniuTokens(r.intParam("media_type"), r.intParam("num"));
        });
        post("/user/qiniu/urls", r -> {
            r.user();
            return store.qiniuUrls(r.jsonBody());
        });
    }

    private void get(String path, Route route) {
        getRoutes.put(path, route);
    }

    private void post(String path, Route route) {
        postRoutes.put(path, route);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A login answer: the user info with a new token, which also goes out in the token header. */
    private JsonElement login(Request request, JsonObject user) {
        request.token = store.issueToken(user);
        return store.userInfo(user, request.token);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("[request] " + method + " " + path + (query == null ? "" : "?" + query));
            System.out.flush();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path, query);
                return;
            }
            Route route = ("POST".equals(method) ? postRoutes : "GET".equals(method) ? getRoutes : Collections.<String, Route>emptyMap()).get(path);
            if (route == null) {
                boolean known = getRoutes.containsKey(path) || postRoutes.containsKey(path);
                sendEnvelope(exchange, known ? 405 : 404, known ? 405 : Store.NOT_FOUND, known ? "请求方法不支持" : "接口不存在", null, null);
                return;
            }
            Request request = new Request(method);
            parseForm(query, request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (contentType != null && contentType.contains("json")) {
                    try {
                        request.body = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        sendEnvelope(exchange, 200, Store.BAD_REQUEST, "请求体不是合法的 JSON", null, null);
                        return;
                    }
                } else {
                    parseForm(text, request.params);
                }
            }
            request.token = token(exchange);
            String tokenBefore = request.token;
            JsonElement data;
            try {
                data = route.handle(request);
            } catch (Store.ApiError e) {
                sendEnvelope(exchange, 200, e.errno, e.getMessage(), null, null);
                return;
            }
            String newToken = request.token != null && !request.token.equals(tokenBefore) ? request.token : null;
            sendEnvelope(exchange, 200, 0, "success", absolute(data, host(exchange)), newToken);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnvelope(exchange, 500, 500, "服务器错误: " + e, null, null);
        } finally {
            exchange.close();
        }
    }

    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        return token == null || token.trim().isEmpty() ? null : token.trim();
    }

    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "https://" + (host != null ? host : "localhost:" + port());
    }

    /** Seed paths of files this server serves (/files/…) become absolute URLs on the requesting host. */
    private static JsonElement absolute(JsonElement element, String base) {
        if (element == null || element.isJsonNull()) {
            return element;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = element.getAsJsonPrimitive();
            return p.isString() && p.getAsString().startsWith("/files/") ? new JsonPrimitive(base + p.getAsString()) : p;
        }
        if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                element.getAsJsonArray().set(i, absolute(element.getAsJsonArray().get(i), base));
            }
        } else {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                e.setValue(absolute(e.getValue(), base));
            }
        }
        return element;
    }

    private void sendEnvelope(HttpExchange exchange, int status, int errno, String errmsg, JsonElement data, String newToken) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errno", errno);
        envelope.addProperty("errmsg", errmsg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (newToken != null) {
            exchange.getResponseHeaders().set(TOKEN_HEADER, newToken);
        }
        send(exchange, status, bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** /files/img/NAME.png[?w=&h=], /files/app/NAME.apk, /files/page/NAME.html */
    private void serveFile(HttpExchange exchange, String path, String query) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new byte[0]);
            return;
        }
        String file = decode(path.substring(path.lastIndexOf('/') + 1));
        byte[] bytes;
        String type;
        if (path.startsWith("/files/img/") && file.endsWith(".png")) {
            Map<String, List<String>> params = new HashMap<>();
            parseForm(query, params);
            int w = size(params, "w", 400);
            int h = size(params, "h", 400);
            bytes = Media.png(file.substring(0, file.length() - 4), w, h);
            type = "image/png";
        } else if (path.startsWith("/files/app/") && file.endsWith(".apk")) {
            bytes = apkCache.computeIfAbsent(file, name -> {
                try {
                    return Media.apk(name, store.apkSize());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/files/page/") && file.endsWith(".html")) {
            bytes = Media.page(file.substring(0, file.length() - 5));
            type = "text/html; charset=utf-8";
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        send(exchange, 200, bytes);
    }

    private static int size(Map<String, List<String>> params, String name, int fallback) {
        try {
            int v = params.containsKey(name) ? Integer.parseInt(params.get(name).get(0)) : fallback;
            return Math.max(16, Math.min(2000, v));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void parseForm(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- TLS

    private static Path projectPath(String property, String fallback) {
        return Paths.get(System.getProperty(property, fallback)).toAbsolutePath();
    }

    private static SSLContext sslContext() throws Exception {
        Path keystore = projectPath("stubserver.keystore", "stubs/server/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
