// Part of the stand-in for the app's backend server (which can't be had here): the data it works
// on. The seed file is loaded at start; every change is kept in memory for the server's life.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

final class Store {

    /** A refusal: sent to the app as errno/errmsg. */
    static final class ApiError extends Exception {
        final int errno;

        ApiError(int errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    static final int NOT_LOGGED_IN = 401;
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;
    static final int REFUSED = 1001;

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final long SMS_LIFETIME = 300;
    private static final Set<String> FIXED_USER_FIELDS = new HashSet<>(Arrays.asList(
            "user_id", "mobile", "member_type", "member_deadline", "agent_code", "balance",
            "master_id", "wechat_openid", "token", "create_time"));

    private final JsonObject seed;
    private final long startTime = now();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1;

    private final JsonArray goods;
    private final JsonArray users;
    private final JsonArray orders;
    private final JsonArray income;
    private final JsonArray withdrawals;
    private final JsonArray messages;
    private final JsonArray favourites = new JsonArray();
    private final JsonArray memberLogs = new JsonArray();
    private final JsonArray trades = new JsonArray();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptchaId;
    /** user_id → identifier → value */
    private final Map<String, Map<String, JsonElement>> userSettings = new HashMap<>();

    Store(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        normaliseTimes(seed, null);
        goods = seed.getAsJsonArray("goods");
        users = seed.getAsJsonArray("users");
        orders = seed.getAsJsonArray("orders");
        income = seed.getAsJsonArray("income");
        withdrawals = seed.getAsJsonArray("withdrawals");
        messages = seed.getAsJsonArray("messages");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Relative seed times (below 1e9 in magnitude, not 0) become times counted from the start. */
    private void normaliseTimes(JsonElement element, String key) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && isTimeKey(e.getKey())) {
                    long t = v.getAsLong();
                    if (t != 0 && Math.abs(t) < 1_000_000_000L) {
                        e.setValue(new JsonPrimitive(startTime + t));
                    }
                } else {
                    normaliseTimes(v, e.getKey());
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement v : element.getAsJsonArray()) {
                normaliseTimes(v, key);
            }
        }
    }

    private static boolean isTimeKey(String key) {
        return key.endsWith("_time") || key.endsWith("_deadline");
    }

    private String nextId(String prefix) {
        return prefix + (System.currentTimeMillis() % 100000000L) + String.format("%03d", sequence++ % 1000);
    }

    // ---------------------------------------------------------------- paging and lists

    static JsonObject page(List<JsonElement> all, int index, int size) {
        JsonArray list = new JsonArray();
        if (index >= 0 && size > 0) {
            long from = (long) index * size;
            for (long i = from; i < all.size() && i < from + size; i++) {
                list.add(all.get((int) i).deepCopy());
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("list", list);
        return wrapper;
    }

    private static List<JsonElement> select(JsonArray array, Predicate<JsonObject> test) {
        List<JsonElement> result = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                result.add(e);
            }
        }
        return result;
    }

    private static List<JsonElement> newestFirst(List<JsonElement> list) {
        list.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("create_time").getAsLong()).reversed());
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- goods

    private static JsonObject goodItem(JsonObject good) {
        JsonObject item = good.deepCopy();
        item.remove("detailpics");
        item.remove("category");
        return item;
    }

    private JsonObject findGood(String platform, String goodId) {
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "source_platform").equals(platform) && str(g, "source_good_id").equals(goodId)) {
                return g;
            }
        }
        return null;
    }

    synchronized JsonObject addGood(String title) {
        JsonObject good = goods.get(0).getAsJsonObject().deepCopy();
        good.addProperty("source_good_id", String.valueOf(570000000000L + goods.size()));
        good.addProperty("title", title);
        goods.add(good);
        for (int i = goods.size() - 1; i > 0; i--) {
            goods.set(i, goods.get(i - 1));
        }
        goods.set(0, good);
        return goodItem(good);
    }

    synchronized JsonObject goodList(int index, int size, String type) {
        boolean byCategory = type != null && !type.isEmpty() && categoryNames().contains(type);
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (!byCategory || type.equals(str(g, "category"))) {
                list.add(goodItem(g));
            }
        }
        return page(list, index, size);
    }

    synchronized JsonObject searchGoods(int index, int size, String word) {
        String[] parts = word == null ? new String[0] : word.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            String title = str(g, "title").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String p : parts) {
                if (!p.isEmpty() && !title.contains(p)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                list.add(goodItem(g));
            }
        }
        return page(list, index, size);
    }

    synchronized JsonObject goodDetail(String platform, String goodId) throws ApiError {
        JsonObject g = findGood(platform, goodId);
        if (g == null) {
            throw new ApiError(NOT_FOUND, "商品不存在");
        }
        JsonObject detail = goodItem(g);
        detail.add("detailpics", g.get("detailpics").deepCopy());
        return detail;
    }

    synchronized JsonObject addSelected(String text) {
        JsonArray selected = seed.getAsJsonArray("selected");
        JsonObject post = selected.get(0).getAsJsonObject().deepCopy();
        post.addProperty("selected_id", nextId("S"));
        post.addProperty("text", text);
        post.addProperty("create_time", now());
        selected.add(post);
        return post.deepCopy();
    }

    synchronized JsonObject selectedList(int index, int size) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("selected")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject g = findGood(str(item, "source_platform"), str(item, "source_good_id"));
            item.add("good", g == null ? JsonNull.INSTANCE : goodItem(g));
            list.add(item);
        }
        return page(newestFirst(list), index, size);
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            names.add(str(e.getAsJsonObject(), "name"));
        }
        return names;
    }

    synchronized JsonArray topCatalog() {
        JsonArray names = new JsonArray();
        categoryNames().forEach(names::add);
        return names;
    }

    synchronized JsonObject secondCatalog(String category, int index, int size) throws ApiError {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "name").equals(category)) {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement w : c.getAsJsonArray("words")) {
                    JsonObject item = w.getAsJsonObject().deepCopy();
                    item.addProperty("category", category);
                    list.add(item);
                }
                return page(list, index, size);
            }
        }
        throw new ApiError(NOT_FOUND, "类目不存在");
    }

    synchronized JsonObject hotWords(int index, int size) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("hot_words")) {
            JsonObject item = new JsonObject();
            item.addProperty("word", e.getAsString());
            list.add(item);
        }
        return page(list, index, size);
    }

    // ---------------------------------------------------------------- favourites

    private static boolean sameGood(JsonObject f, String platform, String goodId) {
        return platform.equals(str(f, "source_platform")) && goodId.equals(str(f, "source_good_id"));
    }

    synchronized JsonObject isCollected(String userId, String platform, String goodId) {
        JsonObject result = new JsonObject();
        result.addProperty("collected", false);
        for (JsonElement e : favourites) {
            JsonObject f = e.getAsJsonObject();
            if (userId.equals(str(f, "user_id")) && sameGood(f, platform, goodId)) {
                result.addProperty("collected", true);
                result.addProperty("collect_id", str(f, "collect_id"));
            }
        }
        return result;
    }

    synchronized JsonObject collect(String userId, JsonObject good) throws ApiError {
        String platform = good == null ? null : str(good, "source_platform");
        String goodId = good == null ? null : str(good, "source_good_id");
        if (platform == null || goodId == null) {
            throw new ApiError(BAD_REQUEST, "缺少商品信息");
        }
        JsonObject existing = isCollected(userId, platform, goodId);
        if (existing.get("collected").getAsBoolean()) {
            return existing;
        }
        JsonObject f = new JsonObject();
        f.addProperty("collect_id", nextId("C"));
        f.addProperty("user_id", userId);
        f.addProperty("source_platform", platform);
        f.addProperty("source_good_id", goodId);
        f.addProperty("title", str(good, "title"));
        f.addProperty("create_time", now());
        f.add("extra", good.deepCopy());
        favourites.add(f);
        return isCollected(userId, platform, goodId);
    }

    synchronized JsonObject deleteCollect(String userId, String platform, String goodId, String collectId) throws ApiError {
        int removed = 0;
        for (int i = favourites.size() - 1; i >= 0; i--) {
            JsonObject f = favourites.get(i).getAsJsonObject();
            if (!userId.equals(str(f, "user_id"))) {
                continue;
            }
            boolean match = collectId != null && !collectId.isEmpty()
                    ? collectId.equals(str(f, "collect_id"))
                    : platform != null && goodId != null && sameGood(f, platform, goodId);
            if (match) {
                favourites.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiError(NOT_FOUND, "收藏不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("deleted", removed);
        return result;
    }

    synchronized JsonObject collects(String userId, int index, int size) {
        List<JsonElement> list = select(favourites, f -> userId.equals(str(f, "user_id")));
        return page(newestFirst(list), index, size);
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject findUser(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (value.equals(str(u, field))) {
                return u;
            }
        }
        return null;
    }

    /** The user a token belongs to, or null. */
    synchronized JsonObject userByToken(String token) {
        return token == null ? null : findUser("user_id", tokens.get(token));
    }

    synchronized JsonObject userByMobile(String mobile) {
        JsonObject u = findUser("mobile", mobile);
        return u == null ? null : u.deepCopy();
    }

    synchronized String issueToken(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        String token = sb.toString();
        tokens.put(token, str(user, "user_id"));
        return token;
    }

    /** The user as the app's UserInfoBean reads it. */
    synchronized JsonObject userInfo(JsonObject user, String token) {
        JsonObject info = user.deepCopy();
        info.remove("wechat_openid");
        info.remove("master_id");
        if (token != null) {
            info.addProperty("token", token);
        }
        return info;
    }

    private JsonObject newUser(String mobile, String openid) {
        JsonObject u = new JsonObject();
        String id = "u" + (2000 + users.size());
        u.addProperty("user_id", id);
        u.addProperty("mobile", mobile);
        String tail = mobile != null ? mobile.substring(mobile.length() - 4) : id;
        u.addProperty("nickname", (mobile != null ? "用户" : "微信用户") + tail);
        u.addProperty("headimgurl", "/files/img/avatar_" + id + ".png");
        u.addProperty("weixin", "");
        u.addProperty("member_type", 0);
        u.addProperty("member_deadline", 0);
        u.addProperty("agent_code", "A" + id.substring(1));
        u.addProperty("balance", 0);
        u.add("master_id", JsonNull.INSTANCE);
        u.addProperty("wechat_openid", openid);
        u.addProperty("create_time", now());
        users.add(u);
        return u;
    }

    synchronized JsonObject newCaptcha() {
        String id = nextId("CAP");
        String text = Media.captchaText(random);
        captchas.put(id, text);
        lastCaptchaId = id;
        JsonObject result = new JsonObject();
        result.addProperty("captcha_id", id);
        result.addProperty("data", Media.captchaSvg(text, random));
        return result;
    }

    synchronized String captchaAnswer(String captchaId) {
        return captchas.get(captchaId);
    }

    synchronized String lastCaptchaId() {
        return lastCaptchaId;
    }

    /** Checks the picture captcha (each one answers once) and makes an sms code for the mobile. */
    synchronized JsonObject sendSms(String mobile, String captchaId, String captchaRes) throws ApiError {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new ApiError(BAD_REQUEST, "手机号码格式不正确");
        }
        String answer = captchaId == null ? null : captchas.remove(captchaId);
        if (answer == null || captchaRes == null || !answer.equalsIgnoreCase(captchaRes.trim())) {
            throw new ApiError(REFUSED, "图片验证码错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(now() + SMS_LIFETIME)});
        System.out.println("[sms] to " + mobile + ": 您的验证码是 " + code + "，" + (SMS_LIFETIME / 60) + "分钟内有效。");
        System.out.flush();
        JsonObject result = new JsonObject();
        result.addProperty("mobile", mobile);
        result.addProperty("expire", SMS_LIFETIME);
        return result;
    }

    synchronized String lastSmsCode(String mobile) {
        String[] entry = smsCodes.get(mobile);
        return entry == null ? null : entry[0];
    }

    private void checkSms(String mobile, String code) throws ApiError {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new ApiError(BAD_REQUEST, "手机号码格式不正确");
        }
        String[] entry = smsCodes.get(mobile);
        if (entry == null || code == null || !entry[0].equals(code.trim()) || Long.parseLong(entry[1]) < now()) {
            throw new ApiError(REFUSED, "短信验证码错误或已过期");
        }
        smsCodes.remove(mobile);
    }

    /** Login by mobile and sms code; a new mobile makes a new account. */
    synchronized JsonObject loginByMobile(String mobile, String code) throws ApiError {
        checkSms(mobile, code);
        JsonObject u = findUser("mobile", mobile);
        return u != null ? u : newUser(mobile, null);
    }

    /** Binds a mobile to the logged-in account. */
    synchronized JsonObject bindMobile(JsonObject user, String mobile, String code) throws ApiError {
        checkSms(mobile, code);
        JsonObject other = findUser("mobile", mobile);
        if (other != null && other != user) {
            throw new ApiError(REFUSED, "该手机号已绑定其他账号");
        }
        user.addProperty("mobile", mobile);
        return user;
    }

    /** WeChat login: the code stands for a WeChat account; a new one makes an account with no mobile. */
    synchronized JsonObject wechatLogin(String code) throws ApiError {
        if (code == null || code.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "微信授权码为空");
        }
        JsonObject codes = seed.getAsJsonObject("wechat_codes");
        String openid = codes.has(code) ? codes.get(code).getAsString() : "openid_" + code;
        JsonObject u = findUser("wechat_openid", openid);
        return u != null ? u : newUser(null, openid);
    }

    synchronized void editUser(JsonObject user, Map<String, String> fields) throws ApiError {
        for (String key : fields.keySet()) {
            if (FIXED_USER_FIELDS.contains(key)) {
                throw new ApiError(BAD_REQUEST, "不能修改字段 " + key);
            }
        }
        fields.forEach(user::addProperty);
    }

    synchronized JsonElement userSetting(JsonObject user, String identifier) throws ApiError {
        JsonObject defaults = seed.getAsJsonObject("user_settings_default");
        if (identifier == null || !defaults.has(identifier)) {
            throw new ApiError(NOT_FOUND, "没有该设置");
        }
        Map<String, JsonElement> own = userSettings.get(str(user, "user_id"));
        JsonElement value = own == null ? null : own.get(identifier);
        return (value != null ? value : defaults.get(identifier)).deepCopy();
    }

    synchronized JsonElement setUserSetting(JsonObject user, JsonObject body) throws ApiError {
        String identifier = body == null ? null : str(body, "identifier");
        JsonElement value = body == null ? null : body.get("value");
        if (identifier == null || !seed.getAsJsonObject("user_settings_default").has(identifier)) {
            throw new ApiError(NOT_FOUND, "没有该设置");
        }
        if (value == null || value.isJsonNull()) {
            throw new ApiError(BAD_REQUEST, "设置值为空");
        }
        userSettings.computeIfAbsent(str(user, "user_id"), k -> new HashMap<>()).put(identifier, value.deepCopy());
        return value.deepCopy();
    }

    private boolean allows(JsonObject user, String key) {
        try {
            JsonElement privacy = userSetting(user, "privacy");
            return !privacy.isJsonObject() || !privacy.getAsJsonObject().has(key)
                    || privacy.getAsJsonObject().get(key).getAsBoolean();
        } catch (ApiError e) {
            return true;
        }
    }

    /** A user as others see them: mobile and WeChat only where the user's privacy setting shows them. */
    private JsonObject publicProfile(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", str(u, "user_id"));
        p.addProperty("nickname", str(u, "nickname"));
        p.addProperty("headimgurl", str(u, "headimgurl"));
        p.addProperty("mobile", allows(u, "mobile") && str(u, "mobile") != null ? str(u, "mobile") : "");
        p.addProperty("weixin", allows(u, "weixin") && str(u, "weixin") != null ? str(u, "weixin") : "");
        p.add("member_type", u.get("member_type"));
        p.add("create_time", u.get("create_time"));
        return p;
    }

    // ---------------------------------------------------------------- messages

    synchronized JsonObject messages(JsonObject user, int index, int size, Integer type) {
        String userId = str(user, "user_id");
        List<JsonElement> list = newestFirst(select(messages,
                m -> userId.equals(str(m, "user_id")) && (type == null || m.get("type").getAsInt() == type)));
        JsonObject wrapper = page(list, index, size);
        if (type == null) {
            int unread = 0;
            JsonObject byType = new JsonObject();
            for (JsonElement e : list) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("read").getAsInt() == 0) {
                    unread++;
                    String t = m.get("type").getAsString();
                    byType.addProperty(t, (byType.has(t) ? byType.get(t).getAsInt() : 0) + 1);
                }
            }
            wrapper.addProperty("unread_count", unread);
            wrapper.add("unread", byType);
        }
        return wrapper;
    }

    synchronized JsonObject readMessages(JsonObject user, List<String> pushIds) {
        String userId = str(user, "user_id");
        int count = 0;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(str(m, "user_id")) && pushIds.contains(str(m, "push_id")) && m.get("read").getAsInt() == 0) {
                m.addProperty("read", 1);
                m.addProperty("update_time", now());
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("read", count);
        return result;
    }

    // ---------------------------------------------------------------- settings

    synchronized JsonElement contentSetting(String identifier) throws ApiError {
        return setting("content_settings", identifier);
    }

    synchronized JsonElement systemSetting(String identifier) throws ApiError {
        return setting("system_settings", identifier);
    }

    /** Replaces a content setting and returns the one it had. */
    synchronized JsonElement setContentSetting(String identifier, JsonElement value) {
        JsonObject settings = seed.getAsJsonObject("content_settings");
        JsonElement old = settings.get(identifier);
        settings.add(identifier, value);
        return old;
    }

    private JsonElement setting(String group, String identifier) throws ApiError {
        JsonObject settings = seed.getAsJsonObject(group);
        if (identifier == null || !settings.has(identifier)) {
            throw new ApiError(NOT_FOUND, "没有该设置");
        }
        return settings.get(identifier).deepCopy();
    }

    /** The size the app_version setting gives its APK (3 MB when it names none). */
    synchronized int apkSize() {
        JsonObject version = seed.getAsJsonObject("content_settings").getAsJsonObject("app_version");
        return version != null && version.has("apkSize") ? version.get("apkSize").getAsInt() : 3 * 1024 * 1024;
    }

    // ---------------------------------------------------------------- agents, friends, plans

    synchronized JsonObject friends(JsonObject user, int index, int size, String type) throws ApiError {
        String userId = str(user, "user_id");
        Predicate<JsonObject> kind;
        if (type == null || type.isEmpty() || type.equals("all")) {
            kind = u -> true;
        } else if (type.equals("client")) {
            kind = u -> u.get("member_type").getAsInt() == 0;
        } else if (type.equals("agent")) {
            kind = u -> u.get("member_type").getAsInt() != 0;
        } else {
            throw new ApiError(BAD_REQUEST, "好友类型不正确");
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : newestFirst(select(users, u -> userId.equals(str(u, "master_id")) && kind.test(u)))) {
            list.add(publicProfile(e.getAsJsonObject()));
        }
        return page(list, index, size);
    }

    synchronized JsonObject tutor(JsonObject user) throws ApiError {
        JsonObject master = findUser("user_id", str(user, "master_id"));
        if (master == null) {
            throw new ApiError(NOT_FOUND, "暂无导师");
        }
        return publicProfile(master);
    }

    synchronized JsonObject defaultTutor() throws ApiError {
        JsonObject master = findUser("user_id", str(seed, "default_master_id"));
        if (master == null) {
            throw new ApiError(NOT_FOUND, "暂无导师");
        }
        return publicProfile(master);
    }

    synchronized JsonObject plans(int index, int size) {
        List<JsonElement> list = new ArrayList<>();
        seed.getAsJsonArray("plans").forEach(list::add);
        return page(list, index, size);
    }

    /** The plan on sale with this id, or null. */
    private JsonObject plan(String planId) {
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            if (str(e.getAsJsonObject(), "member_plan_id").equals(planId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Takes a plan off sale; true when there was one with that id. */
    synchronized boolean removePlan(String planId) {
        JsonObject plan = plan(planId);
        return plan != null && seed.getAsJsonArray("plans").remove(plan);
    }

    synchronized JsonObject makeMemberOrder(JsonObject user, String planId) throws ApiError {
        JsonObject plan = plan(planId);
        if (plan == null) {
            throw new ApiError(NOT_FOUND, "会员套餐不存在");
        }
        JsonObject log = new JsonObject();
        log.addProperty("member_log_id", nextId("ML"));
        log.addProperty("member_plan_id", planId);
        log.addProperty("title", str(plan, "title"));
        log.add("price", plan.get("price"));
        log.add("months", plan.get("months"));
        log.addProperty("user_id", str(user, "user_id"));
        log.addProperty("state", 0);
        log.addProperty("create_time", now());
        memberLogs.add(log);
        JsonObject result = log.deepCopy();
        result.remove("user_id");
        return result;
    }

    // ---------------------------------------------------------------- payment orders (no payment is made)

    private JsonObject newTrade(JsonObject user, String memberLogId, String channel) throws ApiError {
        JsonObject log = null;
        for (JsonElement e : memberLogs) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "member_log_id").equals(memberLogId) && str(l, "user_id").equals(str(user, "user_id"))) {
                log = l;
            }
        }
        if (log == null) {
            throw new ApiError(NOT_FOUND, "会员订单不存在");
        }
        if (log.get("state").getAsInt() != 0) {
            throw new ApiError(REFUSED, "该订单已支付");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("out_trade_no", nextId("T"));
        trade.addProperty("member_log_id", memberLogId);
        trade.addProperty("user_id", str(user, "user_id"));
        trade.addProperty("channel", channel);
        trade.add("price", log.get("price"));
        trade.addProperty("title", str(log, "title"));
        trade.addProperty("pay_state", "0");
        trade.addProperty("create_time", now());
        trades.add(trade);
        return trade;
    }

    private String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(fields).forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        sb.append("key=").append(str(seed.getAsJsonObject("pay"), "sign_key"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JsonObject wechatOrder(JsonObject user, String memberLogId) throws ApiError {
        JsonObject trade = newTrade(user, memberLogId, "wxpay");
        JsonObject pay = seed.getAsJsonObject("pay");
        Map<String, String> fields = new HashMap<>();
        fields.put("appid", str(pay, "wechat_appid"));
        fields.put("partnerid", str(pay, "wechat_partnerid"));
        // The prepay id is built here from the trade number. WeChat Pay hands out prepay ids from
        // its unified order call, which this stub never makes.
        fields.put("prepayid", "wx" + str(trade, "out_trade_no"));
        fields.put("noncestr", Long.toHexString(random.nextLong()));
        fields.put("timestamp", String.valueOf(now()));
        fields.put("package", "Sign=WXPay");
        JsonObject result = new JsonObject();
        fields.forEach(result::addProperty);
        result.addProperty("pack", "Sign=WXPay");
        result.addProperty("sign", sign(fields));
        result.addProperty("out_trade_no", str(trade, "out_trade_no"));
        return result;
    }

    synchronized JsonObject alipayOrder(JsonObject user, String memberLogId) throws ApiError {
        JsonObject trade = newTrade(user, memberLogId, "alipay");
        JsonObject pay = seed.getAsJsonObject("pay");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(trade, "out_trade_no"));
        biz.addProperty("total_amount", String.format(Locale.ROOT, "%.2f", num(trade, "price")));
        biz.addProperty("subject", str(trade, "title"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", str(pay, "alipay_app_id"));
        fields.put("biz_content", biz.toString());
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        // The sign type says RSA2, but the sign appended below is the uppercase hex MD5 from
        // sign(). Alipay's RSA2 is a base64 RSA signature over SHA-256.
        fields.put("sign_type", "RSA2");
        // Alipay's order string carries its timestamp as a "yyyy-MM-dd HH:mm:ss" date-time. Here
        // it is epoch seconds.
        fields.put("timestamp", String.valueOf(now()));
        fields.put("version", "1.0");
        StringBuilder orderStr = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            orderStr.append(e.getKey()).append('=').append(urlEncode(e.getValue())).append('&');
        }
        orderStr.append("sign=").append(sign(fields));
        JsonObject result = new JsonObject();
        result.addProperty("orderStr", orderStr.toString());
        result.addProperty("out_trade_no", str(trade, "out_trade_no"));
        return result;
    }

    private static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JsonObject checkTrade(JsonObject user, String outTradeNo) throws ApiError {
        for (JsonElement e : trades) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "out_trade_no").equals(outTradeNo) && str(t, "user_id").equals(str(user, "user_id"))) {
                JsonObject result = new JsonObject();
                result.addProperty("out_trade_no", outTradeNo);
                // The app's pay result screen reads "SUCCESS" as paid.
                result.addProperty("pay_state", "1".equals(str(t, "pay_state")) ? "SUCCESS" : "NOTPAY");
                return result;
            }
        }
        throw new ApiError(NOT_FOUND, "订单不存在");
    }

    /**
     * What the payment gateway's notice would do: marks the trade paid and makes the user a member
     * for the plan's months. Only a test calls this; the app's calls never pay.
     */
    synchronized boolean markPaid(String outTradeNo) {
        for (JsonElement e : trades) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "out_trade_no").equals(outTradeNo) && "0".equals(str(t, "pay_state"))) {
                t.addProperty("pay_state", "1");
                for (JsonElement l : memberLogs) {
                    JsonObject log = l.getAsJsonObject();
                    if (str(log, "member_log_id").equals(str(t, "member_log_id"))) {
                        log.addProperty("state", 1);
                        JsonObject u = findUser("user_id", str(log, "user_id"));
                        long from = Math.max(now(), u.get("member_deadline").getAsLong());
                        u.addProperty("member_type", 1);
                        u.addProperty("member_deadline", from + log.get("months").getAsLong() * 30 * 86400);
                    }
                }
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- deals, income, withdrawals

    synchronized JsonObject statistics(JsonObject user) {
        String userId = str(user, "user_id");
        ZoneId zone = ZoneId.systemDefault();
        long today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        long month = LocalDate.now(zone).withDayOfMonth(1).atStartOfDay(zone).toEpochSecond();
        double todayIncome = 0, monthIncome = 0, monthMember = 0, monthDeal = 0;
        for (JsonElement e : income) {
            JsonObject i = e.getAsJsonObject();
            if (!userId.equals(str(i, "user_id")) || !"+".equals(str(i, "flag"))) {
                continue;
            }
            long t = i.get("create_time").getAsLong();
            double amount = num(i, "amount");
            if (t >= today) {
                todayIncome += amount;
            }
            if (t >= month) {
                monthIncome += amount;
                int type = i.get("type").getAsInt();
                if (type == 1) {
                    monthDeal += amount;
                } else if (type == 2) {
                    monthMember += amount;
                }
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("today_income", money(todayIncome));
        s.addProperty("this_month_income", money(monthIncome));
        s.addProperty("this_month_member_income", money(monthMember));
        s.addProperty("this_month_deal_income", money(monthDeal));
        s.addProperty("balance", money(num(user, "balance")));
        return s;
    }

    /** state: 0 all, 4 valid (paid or settled), any other value that state. */
    synchronized JsonObject orders(JsonObject user, int index, int size, int state, Long start, Long end) {
        String userId = str(user, "user_id");
        List<JsonElement> list = newestFirst(select(orders, o -> {
            int s = o.get("state").getAsInt();
            long t = o.get("create_time").getAsLong();
            return userId.equals(str(o, "user_id"))
                    && (state == 0 || (state == 4 ? s == 2 || s == 3 : s == state))
                    && (start == null || t >= start) && (end == null || t <= end);
        }));
        return page(list, index, size);
    }

    /** type: 0 all, otherwise that type. */
    synchronized JsonObject income(JsonObject user, int index, int size, int type) {
        String userId = str(user, "user_id");
        List<JsonElement> list = newestFirst(select(income,
                i -> userId.equals(str(i, "user_id")) && (type == 0 || i.get("type").getAsInt() == type)));
        return page(list, index, size);
    }

    synchronized JsonObject withdraw(JsonObject user, double amount, String account, String name) throws ApiError {
        if (!(amount > 0)) {
            throw new ApiError(BAD_REQUEST, "提现金额不正确");
        }
        if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "请填写收款账号和姓名");
        }
        double balance = num(user, "balance");
        if (money(amount) > money(balance)) {
            throw new ApiError(REFUSED, "余额不足，当前可提现 " + String.format(Locale.ROOT, "%.2f", balance) + " 元");
        }
        double left = money(balance - amount);
        user.addProperty("balance", left);
        long now = now();
        JsonObject w = new JsonObject();
        w.addProperty("withdraw_id", nextId("W"));
        w.addProperty("user_id", str(user, "user_id"));
        w.addProperty("amount", money(amount));
        w.addProperty("state", 0);
        w.addProperty("create_time", now);
        w.addProperty("recipient_account", account);
        w.addProperty("recipient_name", name);
        JsonObject extra = new JsonObject();
        extra.addProperty("message", "提现申请已提交，等待审核");
        w.add("extra", extra);
        withdrawals.add(w);
        JsonObject bill = new JsonObject();
        bill.addProperty("income_id", nextId("I"));
        bill.addProperty("user_id", str(user, "user_id"));
        bill.addProperty("type", 4);
        bill.addProperty("title", "提现申请");
        bill.addProperty("text", "提现到 " + account);
        bill.addProperty("flag", "-");
        bill.addProperty("amount", money(amount));
        bill.addProperty("create_time", now);
        bill.addProperty("update_time", now);
        income.add(bill);
        JsonObject result = new JsonObject();
        result.addProperty("withdraw_id", str(w, "withdraw_id"));
        result.addProperty("balance", left);
        return result;
    }

    synchronized JsonObject withdrawals(JsonObject user, int index, int size) {
        String userId = str(user, "user_id");
        return page(newestFirst(select(withdrawals, w -> userId.equals(str(w, "user_id")))), index, size);
    }

    // ---------------------------------------------------------------- Qiniu upload tokens

    synchronized JsonObject qiniuTokens(int mediaType, int num) throws ApiError {
        if (num <= 0 || num > 20) {
            throw new ApiError(BAD_REQUEST, "数量不正确");
        }
        JsonObject result = new JsonObject();
        result.addProperty("deadline", String.valueOf(now() + 3600));
        JsonArray list = new JsonArray();
        for (int i = 0; i < num; i++) {
            JsonObject item = new JsonObject();
            String key = nextId("q" + mediaType + "_");
            item.addProperty("id", key);
            item.addProperty("key", key);
            // A Qiniu upload token is the access key, an encoded signature and an encoded put
            // policy joined by colons. This one is random hex, a colon and the key.
            item.addProperty("token", Long.toHexString(random.nextLong()) + ":" + key);
            list.add(item);
        }
        result.add("list", list);
        return result;
    }

    synchronized JsonObject qiniuUrls(JsonObject request) throws ApiError {
        JsonArray items = request == null ? null : request.getAsJsonArray("list");
        if (items == null) {
            throw new ApiError(BAD_REQUEST, "缺少上传列表");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            String key = e.isJsonObject() ? (str(e.getAsJsonObject(), "key") != null ? str(e.getAsJsonObject(), "key")
                    : str(e.getAsJsonObject(), "id")) : e.getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("key", key);
            // The URLs name pictures this server generates under /files/img/, not objects in a
            // Qiniu bucket. BackendStub's absolute() turns them into full https URLs on the
            // requesting host.
            item.addProperty("url", "/files/img/" + key + ".png");
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }
}
