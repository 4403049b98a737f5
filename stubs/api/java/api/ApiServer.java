// Stand-in for the app's backend (the HTTP API behind com.library.net.http.ApiService), for local runs and tests.
// Serves every call from data.json (class path resource /data.json, else the file stubs/api/data.json) and keeps
// users, tokens, collections, history, watch-ad reports and feedback in memory while it runs.
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves on the loopback address, and handle sorts each request by path: img/ gets a one-colour
 * PNG, media/ gets SHA-256-chained bytes only when the path names an existing episode, the version
 * URL gets a zip, and the rest goes to api under the instance lock, where need or existing throw
 * Answer to end a call with an error body. Login paths hand out random tokens that user accepts
 * until tokenDays pass. Episode ids are (movieId*10 + playerId)*100 + n, so movie 3, source 2,
 * episode 5 gives 3205, and analysis turns a page URL into the media URL that handle serves.
 */
public class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User {
        int id, userType, isVip;
        String account, password, nickName, userName, avatar;
        long boxStart;
        final Set<Integer> collects = new LinkedHashSet<>();
        final Map<Integer, JsonObject> history = new LinkedHashMap<>();
        final List<JsonObject> adReports = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
    }

    static class Session {
        final User user;
        final long until;

        Session(User user, long until) {
            this.user = user;
            this.until = until;
        }
    }

    // One episode page: movie, source (player) and 1-based number.
    static class Ep {
        final JsonObject movie, player;
        final int n;

        Ep(JsonObject movie, JsonObject player, int n) {
            this.movie = movie;
            this.player = player;
            this.n = n;
        }

        int movieId() {
            return movie.get("id").getAsInt();
        }

        int id() {
            return (movieId() * 10 + player.get("id").getAsInt()) * 100 + n;
        }

        String page() {
            return player.get("page").getAsString().replace("{movie}", "" + movieId()).replace("{n}", "" + n);
        }
    }

    // Ends a call early with the given answer.
    static class Answer extends RuntimeException {
        final JsonObject body;

        Answer(JsonObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    final HttpServer server;
    final ExecutorService pool;
    final JsonObject data;
    final String url;
    final Map<String, User> visitors = new HashMap<>(); // deviceId -> visitor
    final Map<String, User> accounts = new HashMap<>(); // account name or phone -> user
    final Map<String, Session> sessions = new HashMap<>(); // token -> session
    final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
    final Random random = new Random();
    int nextUserId = 20001;

    ApiServer(int port) throws IOException {
        data = load();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            User u = new User();
            u.id = a.get("id").getAsInt();
            u.userType = 1;
            u.isVip = a.get("isVip").getAsInt();
            u.account = a.get("account").getAsString();
            u.password = a.get("password").getAsString();
            u.nickName = a.get("nickName").getAsString();
            u.userName = u.account;
            u.avatar = a.get("avatar").getAsString();
            accounts.put(u.account, u);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // The code last sent to this phone by sendSmsCode (it is also printed), null when none.
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in listening on " + s.url());
    }

    static JsonObject load() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/data.json");
        if (in == null) in = new FileInputStream("stubs/api/data.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("media/")) {
                String[] p = path.split("/");
                Ep ep = p.length == 3 ? find(e -> p[1].equals("" + e.movieId()) && p[2].equals("" + e.id())) : null;
                if (ep == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "video/mp4", media(path));
            } else if (path.equals(rel(data.getAsJsonObject("version").get("url").getAsString()))) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                JsonObject req = request(ex);
                JsonElement out;
                synchronized (this) {
                    try {
                        out = api(path, req, ex.getRequestHeaders());
                    } catch (Answer a) {
                        out = a.body;
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    JsonElement api(String path, JsonObject req, Headers h) {
        switch (path) {
            case "api/user/visitor": {
                String device = h.getFirst("deviceId") == null ? "" : h.getFirst("deviceId");
                User u = visitors.get(device);
                if (u == null) {
                    u = newUser(0);
                    u.userName = "游客" + u.id;
                    visitors.put(device, u);
                }
                return ok(login(u));
            }
            case "api/user/login": {
                User u = accounts.get(str(req, "account"));
                if (u == null || u.password == null || !u.password.equals(str(req, "password"))) return fail(400, "账号或密码错误");
                return ok(login(u));
            }
            case "api/user/sms": {
                String phone = str(req, "phone");
                if (phone.isEmpty()) return fail(400, "请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[api] SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "api/user/phoneLogin": {
                String phone = str(req, "phone");
                if (phone.isEmpty() || !str(req, "code").equals(smsCodes.get(phone))) return fail(400, "验证码错误");
                smsCodes.remove(phone);
                User u = accounts.get(phone);
                if (u == null) {
                    u = newUser(1);
                    u.userName = phone;
                    u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                    accounts.put(phone, u);
                }
                return ok(login(u));
            }
            case "api/user/info": {
                User u = need(h);
                JsonObject o = new JsonObject();
                o.addProperty("id", u.id);
                o.addProperty("avatar", u.avatar == null ? null : abs(u.avatar));
                o.addProperty("nickName", u.nickName);
                o.addProperty("userName", u.userName);
                o.addProperty("userType", u.userType);
                o.addProperty("isVip", u.isVip);
                return ok(o);
            }
            case "api/user/boxTime": {
                // minutes left in the user's current box period, counted from the first ask
                User u = need(h);
                long box = data.get("boxMinutes").getAsLong();
                if (u.boxStart == 0) u.boxStart = System.currentTimeMillis();
                long passed = (System.currentTimeMillis() - u.boxStart) / 60000;
                return ok(String.valueOf(box - passed % box));
            }
            case "api/platform": {
                JsonObject o = resolve(data.get("platform")).getAsJsonObject();
                o.addProperty("danMuApi", url + "api/danmu?url=");
                return ok(o);
            }
            case "api/task/config":
                return ok(data.get("taskConfig"));
            case "api/task/ids":
                return ok(data.get("taskIds"));
            case "api/ad/config":
                return ok(resolve(data.get("adConfig")));
            case "api/app/version":
                return resolve(data.get("version"));
            case "api/movie/hotSearch": {
                JsonArray a = new JsonArray();
                for (JsonElement w : data.getAsJsonArray("hotWords")) {
                    JsonObject o = new JsonObject();
                    o.add("value", w);
                    a.add(o);
                }
                return ok(a);
            }
            case "api/movie/types":
            case "api/recommend/types":
                return ok(data.get("types"));
            case "api/recommend/list": {
                List<JsonObject> sections = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("recommend")) sections.add(e.getAsJsonObject());
                sections.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
                JsonArray out = new JsonArray();
                for (JsonObject s : sections) {
                    String typeId = s.get("typeId").getAsString();
                    JsonObject o = new JsonObject();
                    o.addProperty("typeId", typeId);
                    o.addProperty("title", typeName(typeId));
                    o.addProperty("desc", s.get("desc").getAsString());
                    o.addProperty("sort", s.get("sort").getAsInt());
                    o.addProperty("cover", url + "img/type_" + typeId + ".png");
                    JsonArray cards = new JsonArray();
                    for (JsonObject m : movies()) if (typeId.equals(m.get("typeId").getAsString())) cards.add(card(m));
                    o.add("recommendSubList", cards);
                    out.add(o);
                }
                return ok(out);
            }
            case "api/movie/typeList": {
                JsonArray a = new JsonArray();
                for (JsonObject m : movies()) if (m.get("typeId").getAsString().equals(str(req, "typeId"))) a.add(card(m));
                return ok(a);
            }
            case "api/movie/search": {
                String key = str(req, "keyword").trim().toLowerCase();
                JsonArray a = new JsonArray();
                for (JsonObject m : movies()) if (m.get("name").getAsString().toLowerCase().contains(key)) a.add(card(m));
                return ok(a);
            }
            case "api/movie/rank": {
                List<JsonObject> ms = movies();
                ms.sort((a, b) -> b.get("hot").getAsInt() - a.get("hot").getAsInt());
                JsonArray a = new JsonArray();
                for (JsonObject m : ms) a.add(card(m));
                return ok(a);
            }
            case "api/movie/collectList": {
                List<Integer> ids = new ArrayList<>(need(h).collects);
                JsonArray a = new JsonArray();
                for (int i = ids.size() - 1; i >= 0; i--) a.add(card(movie(ids.get(i))));
                return ok(a);
            }
            case "api/movie/detail":
                return ok(detail(req));
            case "api/movie/analysis": {
                String page = str(req, "playerUrl");
                Ep ep = find(e -> e.page().equals(page));
                if (ep == null) return fail(400, "解析失败");
                return ok(new JsonPrimitive(url + "media/" + ep.movieId() + "/" + ep.id()));
            }
            case "api/danmu": {
                // generated per episode page: seeded by the page URL, texts and colours from data
                String page = str(req, "url");
                JsonObject conf = data.getAsJsonObject("danmaku");
                JsonArray texts = conf.getAsJsonArray("texts"), colors = conf.getAsJsonArray("colors");
                List<JsonArray> list = new ArrayList<>();
                if (find(e -> e.page().equals(page)) != null) {
                    Random r = new Random(page.hashCode());
                    for (int i = 0; i < conf.get("count").getAsInt(); i++) {
                        JsonArray d = new JsonArray();
                        d.add("" + r.nextInt(60));
                        d.add("0");
                        d.add(colors.get(r.nextInt(colors.size())));
                        d.add(texts.get(r.nextInt(texts.size())));
                        list.add(d);
                    }
                    list.sort((a, b) -> a.get(0).getAsInt() - b.get(0).getAsInt());
                }
                JsonObject o = new JsonObject();
                o.add("danmuku", GSON.toJsonTree(list));
                return o;
            }
            case "api/movie/praise": {
                User u = user(h);
                JsonObject o = new JsonObject();
                o.addProperty("collect", u != null && u.collects.contains(num(req, "movieId", 0)));
                return ok(o);
            }
            case "api/movie/moreLike": {
                // same type first, then the rest, six at most
                String typeId = str(req, "typeId");
                List<JsonObject> ms = movies();
                ms.sort((a, b) -> (typeId.equals(b.get("typeId").getAsString()) ? 1 : 0) - (typeId.equals(a.get("typeId").getAsString()) ? 1 : 0));
                JsonArray a = new JsonArray();
                for (JsonObject m : ms.subList(0, Math.min(6, ms.size()))) {
                    JsonObject o = card(m);
                    o.addProperty("movieId", "" + o.remove("id").getAsInt());
                    a.add(o);
                }
                return ok(a);
            }
            case "api/movie/desc": {
                JsonObject m = existing(num(req, "id", 0));
                JsonObject o = card(m);
                o.remove("totalEpisode");
                for (String k : new String[]{"director", "star", "classify", "area", "year", "introduce"}) o.add(k, m.get(k));
                return ok(o);
            }
            case "api/movie/history": {
                User u = need(h);
                int id = num(req, "id", 0);
                existing(id);
                req.addProperty("time", System.currentTimeMillis());
                u.history.remove(id);
                u.history.put(id, req);
                return ok(null);
            }
            case "api/movie/collect": {
                User u = need(h);
                int id = num(req, "id", 0);
                existing(id);
                if (num(req, "action", 1) == 1) u.collects.add(id);
                else u.collects.remove(id);
                JsonObject o = new JsonObject();
                o.addProperty("collect", u.collects.contains(id));
                return ok(o);
            }
            case "api/ad/watch": {
                User u = need(h);
                req.addProperty("time", System.currentTimeMillis());
                u.adReports.add(req);
                return ok(null);
            }
            case "api/feedback": {
                User u = need(h);
                String content = str(req, "content").trim();
                if (content.isEmpty()) return fail(400, "请输入反馈内容");
                u.feedback.add(content);
                System.out.println("[api] feedback from user " + u.id + ": " + content);
                return ok(null);
            }
            default:
                return fail(404, "未知接口: " + path);
        }
    }

    // videoDetail: source by playerId, else the first; episode by episodeId, else the 0-based episodeIndex, else the first.
    JsonObject detail(JsonObject req) {
        JsonObject m = existing(num(req, "id", 0));
        List<JsonObject> players = new ArrayList<>();
        for (JsonElement id : m.getAsJsonArray("players")) {
            for (JsonElement p : data.getAsJsonArray("players")) {
                if (p.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) players.add(p.getAsJsonObject());
            }
        }
        JsonObject player = players.get(0);
        for (JsonObject p : players) if (p.get("id").getAsString().equals(str(req, "playerId"))) player = p;
        int count = m.get("episodes").getAsInt();
        int index = num(req, "episodeIndex", -1);
        if (index < 0 || index >= count) index = 0;
        JsonArray episodes = new JsonArray();
        for (int n = 1; n <= count; n++) {
            Ep ep = new Ep(m, player, n);
            if (str(req, "episodeId").equals("" + ep.id())) index = n - 1;
            JsonObject e = new JsonObject();
            e.addProperty("id", ep.id());
            e.addProperty("episode", "第" + n + "集");
            episodes.add(e);
        }
        JsonArray sources = new JsonArray();
        for (JsonObject p : players) {
            JsonObject s = new JsonObject();
            s.add("id", p.get("id"));
            s.add("moviePlayerName", p.get("name"));
            s.addProperty("episodeTotal", count);
            sources.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("typeId", m.get("typeId"));
        o.add("name", m.get("name"));
        o.addProperty("totalEpisode", count);
        o.add("playerId", player.get("id"));
        o.addProperty("episodeIndex", index);
        if (count > 0) { // a movie without episodes has no page URL
            o.addProperty("url", new Ep(m, player, index + 1).page());
            o.add("currentEpisode", episodes.get(index));
        }
        o.add("episodeList", episodes);
        o.add("moviePlayerList", sources);
        return o;
    }

    User newUser(int type) {
        User u = new User();
        u.id = nextUserId++;
        u.userType = type;
        return u;
    }

    JsonObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(u, System.currentTimeMillis() + data.get("tokenDays").getAsLong() * 86400000L));
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("token", token);
        return o;
    }

    // The user of the token header; null without a token or with an unknown or expired one.
    User user(Headers h) {
        Session s = sessions.get(h.getFirst("token") == null ? "" : h.getFirst("token"));
        return s != null && s.until > System.currentTimeMillis() ? s.user : null;
    }

    // For calls that need a user: no token answers "未获取用户信息", an unknown or expired one code 401.
    User need(Headers h) {
        User u = user(h);
        if (u != null) return u;
        String token = h.getFirst("token");
        throw new Answer(token == null || token.isEmpty() ? fail(400, "未获取用户信息，请先登录") : fail(401, "登录已过期，请重新登录"));
    }

    List<JsonObject> movies() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("movies")) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject movie(int id) {
        for (JsonObject m : movies()) if (m.get("id").getAsInt() == id) return m;
        return null;
    }

    JsonObject existing(int id) {
        JsonObject m = movie(id);
        if (m == null) throw new Answer(fail(404, "影片不存在"));
        return m;
    }

    // The first episode page of any movie and source that passes the test.
    Ep find(Predicate<Ep> test) {
        for (JsonObject m : movies()) {
            for (JsonElement id : m.getAsJsonArray("players")) {
                for (JsonElement p : data.getAsJsonArray("players")) {
                    if (p.getAsJsonObject().get("id").getAsInt() != id.getAsInt()) continue;
                    for (int n = 1; n <= m.get("episodes").getAsInt(); n++) {
                        Ep e = new Ep(m, p.getAsJsonObject(), n);
                        if (test.test(e)) return e;
                    }
                }
            }
        }
        return null;
    }

    JsonObject card(JsonObject m) {
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("typeId", m.get("typeId"));
        o.add("name", m.get("name"));
        o.addProperty("cover", url + "img/cover_" + m.get("id").getAsString() + ".png");
        o.add("totalEpisode", m.get("episodes"));
        return o;
    }

    String typeName(String typeId) {
        for (JsonElement t : data.getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(typeId)) return t.getAsJsonObject().get("name").getAsString();
        }
        return typeId;
    }

    // Server-relative paths in data ("/img/x.png") become URLs of this server.
    JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), resolve(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(abs(e.getAsString()));
        }
        return e;
    }

    String abs(String path) {
        return path.startsWith("/") ? url + rel(path) : path;
    }

    static String rel(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // Query, form and JSON body fields in one object.
    static JsonObject request(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        form(o, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) o.add(e.getKey(), e.getValue());
        } else {
            form(o, body);
        }
        return o;
    }

    static void form(JsonObject o, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            o.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    // 4 KB derived from the path: a SHA-256 chain.
    static byte[] media(String path) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = path.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < 128; i++) {
            block = md.digest(block);
            out.write(block);
        }
        return out.toByteArray();
    }

    // The update APK: a zip naming the version.
    byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("version.txt");
            e.setTime(946684800000L);
            zip.putNextEntry(e);
            zip.write(("version=" + data.getAsJsonObject("version").get("version").getAsInt()).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // A 48x64 PNG of one colour derived from the path.
    static byte[] png(String path) throws IOException {
        int w = 48, h = 64, c = (path.hashCode() & 0x7f7f7f) | 0x404040;
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (c >> 16);
                raw[i + 1] = (byte) (c >> 8);
                raw[i + 2] = (byte) c;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
