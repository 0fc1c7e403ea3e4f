package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (which cannot be had here): a small HTTP server on 127.0.0.1 at a
 * free port, answering the calls the app makes from the seed data in seed.json beside it.
 * start() points the app's base URL setting (system property tm.base.url) at it.
 */
public class StubServer {

    private static StubServer running;

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final HttpServer server;
    /** Logged-in users by token. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Addresses by member id. */
    private final Map<String, JsonArray> addressBook = new HashMap<>();
    private int lastAddressId;
    /** Uploaded files by stored name. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastFileId;
    private final JsonArray tips = new JsonArray();

    /**
     * Creates the single server on the first call and sets tm.base.url before returning, so the
     * app must read that property after this runs; later calls return the same instance.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
            System.setProperty("tm.base.url", running.url());
        }
        return running;
    }

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] rawBody = exchange.getRequestBody().readAllBytes();
        String body = new String(rawBody, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        if (path.startsWith("/files/")) {
            bytes = file(path.substring("/files/".length()));
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (path.equals("/upload/local")) {
            bytes = gson.toJson(upload(rawBody, type)).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".html")) {
            bytes = ("<html><head><title>" + path + "</title></head><body>" + path + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            JsonElement answer;
            synchronized (this) {
                answer = answer(path, params, token);
            }
            String random = exchange.getRequestHeaders().getFirst("tmrandomnum");
            if ("1".equals(exchange.getRequestHeaders().getFirst("tmencrypt")) && answer.isJsonObject() && random != null) {
                answer = encrypted(answer.getAsJsonObject(), exchange.getRequestHeaders().getFirst("tmtimestamp"), random);
            }
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, Map<String, String> params, String token) {
        switch (path) {
            case "/config/base":
                return result(200, "ok", seed.get("base_config"));
            case "/member/login":
                return login(params.get("mobile"), params.get("password"));
            case "/config/app":
                return seed.get("app_config");
            case "/news/getCategory":
                return categories();
            case "/news/getIndexList":
                return indexList(Integer.parseInt(params.get("plateId")));
            case "/news/getInformationList":
                return informationPage(Integer.parseInt(params.get("plateId")), params.getOrDefault("keyword", ""),
                        Integer.parseInt(params.get("page")), Integer.parseInt(params.get("pageSize")));
            case "/find/getAdvancedLayoutInfo":
                return findPage(params.get("pageID"));
            case "/member/getMemberPageOne":
                return memberPage();
            case "/member/getConfig":
                return result(200, "ok", seed.get("user_center_config"));
            case "/member/address/list":
            case "/member/address/add":
            case "/member/address/edit":
                return address(path, sessions.get(token), params);
            case "/member/GdCloud/getInfo":
                return gdyInfo(sessions.get(params.get("token")));
            case "/upload/getConfig":
                return result(200, "ok", seed.get("upload_config"));
            case "/burst/publish":
                return publish(sessions.get(params.get("token")), params);
            case "/member/logout":
                return sessions.remove(token) == null ? result(401, "未登录", null) : result(200, "ok", null);
            default:
                return result(404, "no such call: " + path, null);
        }
    }

    /** The cloud account of the member with this token; 401 for an unknown token. */
    private JsonElement gdyInfo(JsonObject member) {
        if (member == null) {
            return result(401, "未登录", null);
        }
        JsonObject info = new JsonObject();
        info.add("member_id", member.get("member_id"));
        info.addProperty("gdy_uid", "gdy_" + member.get("member_id").getAsString());
        info.add("nickname", member.get("nickname"));
        return result(200, "ok", info);
    }

    /** The answer with its data encrypted with the request's header, marked tmencrypt 1. */
    private JsonElement encrypted(JsonObject answer, String timestamp, String random) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key is the first 16 hex characters of MD5(timestamp + random) and the IV the
            // first 16 of MD5(random); only data is encrypted, while code and msg stay readable.
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(md5(timestamp + random).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(md5(random).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            byte[] data = cipher.doFinal(gson.toJson(answer.get("data")).getBytes(StandardCharsets.UTF_8));
            JsonObject sealed = answer.deepCopy();
            sealed.addProperty("data", java.util.Base64.getEncoder().encodeToString(data));
            sealed.addProperty("tmencrypt", 1);
            return sealed;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws java.security.GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Keeps the file of a multipart upload (part "file") and answers the address it is served at. */
    private synchronized JsonObject upload(byte[] body, String type) {
        // The body is read as ISO-8859-1 so each char stands for one byte, and the indexes found
        // here slice the raw body directly; only the first filename part is taken.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("filename=\"") + "filename=\"".length();
        String name = text.substring(nameAt, text.indexOf('"', nameAt));
        int start = text.indexOf("\r\n\r\n", nameAt) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String stored = (++lastFileId) + "_" + name;
        files.put(stored, java.util.Arrays.copyOfRange(body, start, end));
        JsonObject data = new JsonObject();
        data.addProperty("url", url() + "/files/" + stored);
        return result(200, "上传成功", data);
    }

    /** An uploaded file, or one of the seed's files or pictures (kept there in base64). */
    private synchronized byte[] file(String name) {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        JsonObject seeded = seed.getAsJsonObject("files");
        if (seeded.has(name)) {
            return seeded.get(name).getAsString().getBytes(StandardCharsets.UTF_8);
        }
        JsonObject pictures = seed.getAsJsonObject("pictures");
        return pictures.has(name) ? java.util.Base64.getDecoder().decode(pictures.get(name).getAsString()) : null;
    }

    /** Keeps a tip-off of a logged-in member; code 1 when kept (the tip-off calls' success code). */
    private JsonElement publish(JsonObject member, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        if (member == null || params.getOrDefault("content", "").isEmpty()) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", member == null ? "未登录" : "内容为空");
            return answer;
        }
        JsonObject tip = new JsonObject();
        params.forEach(tip::addProperty);
        tip.remove("token");
        tip.add("member_id", member.get("member_id"));
        tips.add(tip);
        answer.addProperty("code", 1);
        answer.addProperty("msg", "ok");
        return answer;
    }

    /** The tip-offs published so far. */
    public synchronized JsonArray published() {
        return tips.deepCopy();
    }

    /** The news categories; page addresses on this server are made absolute. */
    private JsonElement categories() {
        JsonObject answer = new JsonObject();
        JsonArray list = seed.getAsJsonArray("news_categories").deepCopy();
        for (JsonElement category : list) {
            JsonObject plate = category.getAsJsonObject();
            if (plate.has("h5Url") && plate.get("h5Url").getAsString().startsWith("/")) {
                plate.addProperty("h5Url", url() + plate.get("h5Url").getAsString());
            }
        }
        answer.add("categoryList", list);
        return answer;
    }

    /** A plate's index: its cover (the seed's cover picture) and its first ten information. */
    private JsonElement indexList(int plateId) {
        JsonObject plate = new JsonObject();
        plate.addProperty("plateId", plateId);
        plate.addProperty("icon", url() + "/files/cover.png");
        plate.add("serviceLists", informationPage(plateId, "", 1, 10).getAsJsonObject("page").get("list"));
        JsonArray plates = new JsonArray();
        plates.add(plate);
        JsonObject answer = new JsonObject();
        answer.add("plateList", plates);
        return answer;
    }

    /** One page of a plate's information (plate 0: all plates) whose titles hold the keyword. */
    private JsonObject informationPage(int plateId, String keyword, int page, int pageSize) {
        JsonArray matching = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("information")) {
            JsonObject information = element.getAsJsonObject();
            if ((plateId == 0 || information.get("plateId").getAsInt() == plateId)
                    && information.get("informationTitle").getAsString().contains(keyword)) {
                matching.add(information);
            }
        }
        JsonArray list = new JsonArray();
        // With 25 matches, page 2 and pageSize 10, this copies indexes 10 to 19, and totalPage
        // below is (25 + 9) / 10 = 3.
        for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
            list.add(matching.get(i));
        }
        JsonObject pageJson = new JsonObject();
        pageJson.add("list", list);
        pageJson.addProperty("totalPage", (matching.size() + pageSize - 1) / pageSize);
        JsonObject answer = new JsonObject();
        answer.add("page", pageJson);
        return answer;
    }

    /** The layout of a discover page, or an empty answer for an unknown id. */
    private JsonElement findPage(String pageID) {
        for (JsonElement page : seed.getAsJsonArray("discover_pages")) {
            if (page.getAsJsonObject().get("id").getAsString().equals(pageID)) {
                JsonObject data = page.getAsJsonObject().deepCopy();
                data.addProperty("param", gson.toJson(data.remove("styles")));
                return result(200, "ok", data);
            }
        }
        return new JsonArray();
    }

    /** The member page: its sections travel as a JSON string in data.value. */
    private JsonElement memberPage() {
        JsonObject data = new JsonObject();
        data.addProperty("id", 1);
        data.addProperty("value", gson.toJson(seed.get("member_page")));
        return result(200, "成功", data);
    }

    /** The logged-in member's addresses, kept in memory; an unknown token answers 501. */
    private JsonElement address(String path, JsonObject member, Map<String, String> params) {
        if (member == null) {
            return result(501, "登录已失效，请重新登录", null);
        }
        JsonArray addresses = addresses(member.get("member_id").getAsString());
        if (path.endsWith("/list")) {
            return result(200, "ok", addresses);
        }
        JsonObject address = new JsonObject();
        for (String field : new String[]{"real_name", "mobile", "province", "city", "district", "details"}) {
            address.addProperty(field, params.getOrDefault(field, ""));
        }
        address.addProperty("is_default", Integer.parseInt(params.getOrDefault("is_default", "0")));
        if (path.endsWith("/add")) {
            // Ids come from one counter shared by all members, so they are unique across the whole
            // server.
            address.addProperty("id", String.valueOf(++lastAddressId));
            addresses.add(address);
            return result(200, "添加成功", address);
        }
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getAsJsonObject().get("id").getAsString().equals(params.get("id"))) {
                address.addProperty("id", params.get("id"));
                addresses.set(i, address);
                return result(200, "修改成功", address);
            }
        }
        return result(404, "地址不存在", null);
    }

    private JsonArray addresses(String memberId) {
        return addressBook.computeIfAbsent(memberId, id -> new JsonArray());
    }

    private JsonElement login(String mobile, String password) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("mobile").getAsString().equals(mobile) && user.get("password").getAsString().equals(password)) {
                JsonObject session = user.deepCopy();
                session.remove("password");
                String token = UUID.randomUUID().toString();
                session.addProperty("token", token);
                sessions.put(token, session);
                return result(200, "登录成功", session);
            }
        }
        return result(400, "手机号或密码错误", null);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data == null ? new JsonArray() : data);
        return result;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
