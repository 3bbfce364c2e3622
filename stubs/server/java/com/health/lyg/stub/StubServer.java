/*
 * Each request goes through handle, which merges query, form or multipart parameters, strips the
 * /lygHealth prefix and passes them to route. Route is synchronized, so only one request at a time
 * touches the in-memory maps. Sign-in, banner and avatar-image paths answer without a session;
 * every other path needs a JSESSIONID that login issued, taken from the Cookie or a header, or it
 * gets status 300. A null answer becomes 404, a byte array becomes a PNG and anything else becomes
 * Gson JSON, while an exception raised before replying still yields HTTP 200 with messageStatus
 * 400.
 */
package com.health.lyg.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.health.lyg.constant.CryptoConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the health portal's back-end (not available outside the portal), for tests and the
 * start example only. A JDK HttpServer on loopback that keeps users, sessions (JSESSIONID cookie),
 * SMS codes (written to its log instead of sent), gesture passwords, real-name data, patients,
 * avatars and message read state in memory, and reads banners, notices and appointments from
 * seed.json beside it. Every answer is computed from what it holds and what it was sent.
 */
public class StubServer {

    /** The device code the app signs its SMS requests with (see LYGHealthWelcomeActivity). */
    static final String APP_KEY = "OPIJHBNIYTFGAWSDFGYBHUJK";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();      // loginName -> user
    final Map<String, String> passwords = new HashMap<>();            // loginName -> plain password
    final Map<String, String> gestures = new HashMap<>();             // loginName -> gesture hash
    final Map<String, String> sessions = new HashMap<>();             // JSESSIONID -> loginName
    final Map<String, String> smsCodes = new HashMap<>();             // phone -> code
    final Map<String, List<JsonObject>> patients = new HashMap<>();   // user id -> others
    final Map<String, byte[]> avatars = new HashMap<>();              // user id -> image
    final Map<String, Set<String>> read = new HashMap<>();            // user id -> read message ids
    private final Random random = new Random();
    private int nextId = 1;

    public StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and points the app at it through the lyg.server setting. */
    public StubServer start() {
        server.start();
        System.setProperty("lyg.server", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An account that already exists, as registered earlier; its id is returned. */
    public synchronized String addUser(String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("loginName", phone);
        u.addProperty("phone", phone);
        u.addProperty("authStatus", false);
        users.put(phone, u);
        passwords.put(phone, password);
        return u.get("id").getAsString();
    }

    /** A gesture password set earlier for this account (the hash the app sends). */
    public synchronized void setGesture(String phone, String gestureHash) {
        gestures.put(phone, gestureHash);
    }

    /** Real-name data for this account, as if it had passed identification. */
    public synchronized void realName(String phone, String name, String idNo) {
        JsonObject u = users.get(phone);
        u.addProperty("name", name);
        u.addProperty("idcardNo", idNo);
        u.addProperty("authStatus", true);
    }

    /** The seed list of this kind ("banners", "appointments", "notices") itself, to change as test setup. */
    public JsonArray seed(String kind) {
        return seed.getAsJsonArray(kind);
    }

    /** The last SMS code sent to this phone, as a real user would read it from the message. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath().replaceFirst("^/lygHealth", "");
            log(ex.getRequestMethod() + " " + path + " " + p.keySet());
            Object answer = route(path, p, ex);
            byte[] body = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json;charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            if (answer != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = gson.toJson(status("400", e.toString())).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private synchronized Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
        switch (path) {
            case "/sendCode": return sendCode(p);
            case "/register": return register(p);
            case "/resetPassword": return resetPassword(p);
            case "/login": return login(p, ex);
            case "/banner/list": return list(seed.getAsJsonArray("banners"));
            case "/banner/pic": return png(p.get("bannerPicUrl").hashCode() | 0xFF000000, 72, 30);
        }
        JsonObject user = users.get(sessions.get(sessionId(ex)));
        if (path.equals("/user/headImage")) {
            // Images are fetched by the image loader, which carries the session cookie; the "id"
            // parameter names whose avatar it is.
            byte[] img = avatars.get(p.get("id"));
            return img != null ? img : null;
        }
        if (user == null) {
            return status("300", "登录已过期，请重新登录");
        }
        String uid = user.get("id").getAsString();
        switch (path) {
            case "/user/gesture":
                gestures.put(user.get("loginName").getAsString(), p.get("gesturePassword"));
                return status("200", "设置成功");
            case "/user/changePassword": return changePassword(user, p);
            case "/user/realNameAuth": return realNameAuth(user, p);
            case "/user/uploadHeadImage":
                avatars.put(uid, Base64.getDecoder().decode(p.get("imageFile")));
                user.addProperty("headUrl", "/lygHealth/user/headImage?id=" + uid);
                return status("200", "上传成功");
            case "/msg/number": return msgNumber(user);
            case "/msg/bespeak": return readList(user, "appointments");
            case "/msg/system": return readList(user, "notices");
            case "/patients/list": return patientsList(user);
            case "/patients/add": return addPatient(user, p);
            case "/patients/setDefault": return setDefault(user, p.get("id"));
            case "/patients/delete":
                return patients.getOrDefault(uid, new ArrayList<>()).removeIf(o -> o.get("id").getAsString().equals(p.get("id")))
                        ? status("200", "删除成功") : status("300", "就诊人不存在");
            case "/patients/auth": return authPatient(user, p);
            case "/healthCard/qr": return healthCardQr(user, p);
        }
        return null;
    }

    // ---- sign-in ----

    private Object sendCode(Map<String, String> p) throws Exception {
        String phone = p.get("loginName");
        String expected = md5(md5(md5(p.get("timestmp") + APP_KEY + phone)));
        if (!expected.equals(p.get("secretKey"))) {
            return status("300", "非法请求");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": 验证码 " + code);
        return status("200", "短信已发送");
    }

    private Object checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return status("300", "验证码错误");
        }
        smsCodes.remove(phone);
        return null;
    }

    private Object register(Map<String, String> p) throws Exception {
        String phone = p.get("loginName");
        if (users.containsKey(phone)) {
            return status("300", "该手机号已注册");
        }
        Object bad = checkCode(phone, p.get("code"));
        if (bad != null) {
            return bad;
        }
        addUser(phone, decrypt(p.get("password")));
        return status("200", "注册成功");
    }

    private Object resetPassword(Map<String, String> p) throws Exception {
        String phone = p.get("loginName");
        if (!users.containsKey(phone)) {
            return status("300", "该手机号未注册");
        }
        Object bad = checkCode(phone, p.get("code"));
        if (bad != null) {
            return bad;
        }
        passwords.put(phone, decrypt(p.get("password")));
        return status("200", "密码修改成功");
    }

    private Object login(Map<String, String> p, HttpExchange ex) throws Exception {
        String name = p.get("loginName");
        JsonObject u = users.get(name);
        boolean ok = u != null && (p.containsKey("gesturePassword")
                ? p.get("gesturePassword").equals(gestures.get(name))
                : decrypt(p.get("password")).equals(passwords.get(name)));
        if (!ok) {
            return status("300", p.containsKey("gesturePassword") ? "手势密码错误" : "用户名或密码错误");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, name);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        Map<String, Object> m = status("200", "登录成功");
        m.put("userInfo", u);
        return m;
    }

    private Object changePassword(JsonObject user, Map<String, String> p) throws Exception {
        String name = user.get("loginName").getAsString();
        if (!decrypt(p.get("password")).equals(passwords.get(name))) {
            return status("300", "原密码错误");
        }
        passwords.put(name, decrypt(p.get("newpassword")));
        return status("200", "修改成功");
    }

    // ---- real-name data and patients ----

    private Object realNameAuth(JsonObject user, Map<String, String> p) throws Exception {
        String idNo = decrypt(p.get("idcardNo"));
        if (!validId(idNo) || !sexOf(idNo).equals(p.get("sex"))) {
            return status("300", "身份证号码或性别有误，认证失败");
        }
        user.addProperty("name", p.get("name"));
        user.addProperty("sex", p.get("sex"));
        user.addProperty("idcardNo", idNo);
        user.addProperty("phone", p.get("phoneNo"));
        user.addProperty("bankCardNumber", decrypt(p.get("bankCardNumber")));
        user.addProperty("authStatus", true);
        user.addProperty("virtualCardNum", virtualCard(idNo));
        Map<String, Object> m = status("200", "认证成功");
        m.put("userInfo", user);
        return m;
    }

    private JsonObject self(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.get("id").getAsString());
        o.addProperty("userId", user.get("id").getAsString());
        o.add("name", user.get("name"));
        o.add("idcardNo", user.get("idcardNo"));
        o.add("phoneNo", user.get("phone"));
        o.add("sex", user.get("sex"));
        o.addProperty("oneselfStatus", true);
        o.addProperty("authStatus", true);
        o.addProperty("defaultStatus", !user.has("defaultPatient") || user.get("defaultPatient").getAsString().equals(user.get("id").getAsString()));
        o.add("virtualCardNum", user.get("virtualCardNum"));
        return o;
    }

    private List<JsonObject> all(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        if (user.get("authStatus").getAsBoolean()) {
            list.add(self(user));
        }
        String def = user.has("defaultPatient") ? user.get("defaultPatient").getAsString() : "";
        for (JsonObject o : patients.getOrDefault(user.get("id").getAsString(), new ArrayList<>())) {
            o.addProperty("defaultStatus", o.get("id").getAsString().equals(def));
            list.add(o);
        }
        return list;
    }

    private Object patientsList(JsonObject user) {
        Map<String, Object> m = status("200", "");
        m.put("objList", all(user));
        return m;
    }

    private Object addPatient(JsonObject user, Map<String, String> p) {
        List<JsonObject> others = patients.computeIfAbsent(user.get("id").getAsString(), k -> new ArrayList<>());
        if (others.size() >= 5) {
            return status("300", "除本人外同一账户最多添加五位就诊人");
        }
        if (!validId(p.get("idCardNo"))) {
            return status("300", "身份证号码有误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "p" + nextId++);
        o.addProperty("userId", user.get("id").getAsString());
        o.addProperty("name", p.get("name"));
        o.addProperty("idcardNo", p.get("idCardNo"));
        o.addProperty("phoneNo", p.get("phone"));
        o.addProperty("sex", sexOf(p.get("idCardNo")));
        o.addProperty("oneselfStatus", false);
        o.addProperty("authStatus", false);
        o.addProperty("virtualCardNum", virtualCard(p.get("idCardNo")));
        others.add(o);
        return status("200", "添加成功");
    }

    private Object setDefault(JsonObject user, String id) {
        boolean known = all(user).stream().anyMatch(o -> o.get("id").getAsString().equals(id));
        if (!known) {
            return status("300", "就诊人不存在");
        }
        user.addProperty("defaultPatient", id);
        return status("200", "设置成功");
    }

    private Object authPatient(JsonObject user, Map<String, String> p) throws Exception {
        String idNo = p.get("idcardNo");
        for (JsonObject o : patients.getOrDefault(user.get("id").getAsString(), new ArrayList<>())) {
            if (o.get("idcardNo").getAsString().equals(idNo)) {
                if (!o.get("name").getAsString().equals(p.get("name")) || !sexOf(idNo).equals(p.get("sex"))) {
                    return status("300", "姓名或性别与身份证号不符");
                }
                o.addProperty("authStatus", true);
                o.addProperty("phoneNo", p.get("phoneNo"));
                o.addProperty("bankCardNumber", decrypt(p.get("bankCardNumber")));
                return status("200", "认证成功");
            }
        }
        return status("300", "就诊人不存在");
    }

    private Object healthCardQr(JsonObject user, Map<String, String> p) throws Exception {
        // The card is looked up by its number or else by the patient id, among this account's own.
        String card = p.get("virtualCardNum");
        boolean byCard = card != null && !card.isEmpty();
        JsonObject found = all(user).stream().filter(o -> byCard ? o.get("virtualCardNum").getAsString().equals(card)
                : o.get("id").getAsString().equals(p.get("id"))).findFirst().orElse(null);
        if (found == null || !found.get("authStatus").getAsBoolean()) {
            return status("300", found == null ? "就诊人不存在" : "就诊人未实名认证");
        }
        Map<String, Object> m = status("200", "");
        Map<String, Object> obj = new HashMap<>();
        obj.put("img", Base64.getEncoder().encodeToString(qr(found.get("virtualCardNum").getAsString())));
        m.put("obj", obj);
        return m;
    }

    /** The card number the virtual card platform would give this ID. */
    static String virtualCard(String idNo) {
        return "V" + Math.abs((long) idNo.hashCode()) % 10000000000L;
    }

    /** The 17th digit of an ID number is odd for a man. */
    static String sexOf(String idNo) {
        return (idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---- messages ----

    /** Notices go to everyone; appointments are the user's own, made under the real name. */
    private JsonArray messages(JsonObject user, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            if (kind.equals("notices") || user.has("name") && e.getAsJsonObject().get("userName").equals(user.get("name"))) {
                list.add(e);
            }
        }
        return list;
    }

    private Object msgNumber(JsonObject user) {
        String uid = user.get("id").getAsString();
        Map<String, Object> obj = new HashMap<>();
        String[] kinds = {"appointments", "notices"};
        String[] names = {"Appoint", "Notify"};
        for (int k = 0; k < 2; k++) {
            int unread = 0;
            String newest = "";
            for (JsonElement e : messages(user, kinds[k])) {
                JsonObject o = e.getAsJsonObject();
                if (!read.getOrDefault(uid, new HashSet<>()).contains(o.get("id").getAsString())) {
                    unread++;
                }
                String date = o.get(k == 0 ? "createTime" : "sendTime").getAsString();
                newest = date.compareTo(newest) > 0 ? date : newest;
            }
            obj.put("unreadTotal" + names[k], String.valueOf(unread));
            obj.put("newDate" + names[k], newest);
        }
        Map<String, Object> m = status("200", "");
        m.put("obj", obj);
        return m;
    }

    private Object readList(JsonObject user, String kind) {
        JsonArray list = messages(user, kind);
        for (JsonElement e : list) {
            read.computeIfAbsent(user.get("id").getAsString(), k -> new HashSet<>()).add(e.getAsJsonObject().get("id").getAsString());
        }
        return list(list);
    }

    private Map<String, Object> list(JsonArray items) {
        Map<String, Object> m = status("200", "");
        m.put("objList", items);
        m.put("total", items.size());
        return m;
    }

    // ---- helpers ----

    static Map<String, Object> status(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageStatus", status);
        m.put("message", message);
        return m;
    }

    private static String sessionId(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("JSESSIONID");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.matches(".*JSESSIONID=\\w+.*")) {
            return cookie.replaceAll(".*JSESSIONID=(\\w+).*", "$1");
        }
        return header;
    }

    /** Query string and body parameters; a multipart file part comes back base64-encoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || !part.contains("name=\"")) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                p.put(name, head.contains("filename=") ? Base64.getEncoder().encodeToString(value)
                        : new String(value, StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Reverses the safe keyboard's encryption: AES/CBC with the app's key pair, hex text. */
    static String decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoConstants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(CryptoConstants.AES_IV.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    private static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] argb = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                argb[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return png(argb, m.getWidth(), m.getHeight());
    }

    private static byte[] png(int color, int w, int h) throws IOException {
        int[] argb = new int[w * h];
        java.util.Arrays.fill(argb, color);
        return png(argb, w, h);
    }

    /** A plain RGB PNG writer, so that no desktop image library is needed. */
    private static byte[] png(int[] argb, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                raw.write(c >> 16 & 0xFF);
                raw.write(c >> 8 & 0xFF);
                raw.write(c & 0xFF);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
        chunk(out, "IHDR", java.util.Arrays.copyOf(ihdr.array(), 13));
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
