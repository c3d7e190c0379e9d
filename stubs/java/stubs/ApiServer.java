// A stand-in for the app's API server: the /Apia/ JSON routes, image uploads and images under /Upload/,
// and the /Wap/ pages. State lives in memory, seeded from stubs/data.json. It takes proxy-form requests
// (absolute URI on the request line), so it answers every host name the app's URLs write. For https URLs
// it is also an https proxy: a CONNECT to its tunnel port reaches its HTTPS side, whose certificate
// (made by the JDK's keytool, once a JVM) names the hosts that the app calls over https.
package stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static class User {
        String phone, password, name, identity, departmentId, nickName, sex, specialty, topImg;
        int grow, integral;
        LocalDate signed;
        boolean newInfo = true;
        List<JsonObject> grows = new ArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key store's password; the store also serves the app's side as its trust store. */
    public static final String STORE_PASSWORD = "stubpass";
    private static Path keyStore;
    private final JsonObject data;
    private final Map<String, User> users = new HashMap<>(); // by phone
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>(); // phone -> last SMS code
    private final Map<String, byte[]> uploads = new HashMap<>(); // path -> bytes
    private final Set<User> promised = new HashSet<>();
    private int version;
    private int daysAhead; // how far this server's clock runs ahead of the machine's
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private ExecutorService pool;

    private ApiServer(JsonObject data) {
        this.data = data;
        this.version = data.get("version").getAsInt();
    }

    public static ApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String json = new String(Files.readAllBytes(Paths.get("stubs", "data.json")), StandardCharsets.UTF_8);
        ApiServer s = new ApiServer(JsonParser.parseString(json).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        s.https.setExecutor(s.pool);
        s.https.createContext("/", s::handle);
        s.https.start();
        s.tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        s.pool.execute(s::tunnels);
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The https proxy port: it takes CONNECT requests. */
    public int getTunnelPort() { return tunnel.getLocalPort(); }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try { tunnel.close(); } catch (IOException e) { }
        pool.shutdownNow();
    }

    /** The PKCS12 store with the server's key and certificate, made by keytool on first use. */
    public static synchronized Path keyStore() throws IOException {
        if (keyStore == null) {
            Path file = Files.createTempDirectory("stub-tls").resolve("server.p12");
            try {
                int exit = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                        "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=api.example",
                        "-ext", "SAN=dns:api.example,dns:api.server.example,dns:api.test.example,dns:partybuilding.example")
                        .inheritIO().start().waitFor();
                if (exit != 0) throw new IOException("keytool exited with " + exit);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyStore = file;
        }
        return keyStore;
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(keyStore())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void tunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One CONNECT: reads its head, answers 200, then pipes the bytes both ways to the HTTPS side. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int seen = 0; seen < 4; ) { // up to the blank line that ends the head
                int b = in.read();
                if (b < 0) throw new IOException("head cut short");
                seen = b == "\r\n\r\n".charAt(seen) ? seen + 1 : b == '\r' ? 1 : 0;
            }
            Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            try { client.close(); } catch (IOException x) { }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side has closed
        }
        try { from.close(); to.close(); } catch (IOException e) { }
    }

    public synchronized String codeFor(String phone) { return outbox.get(phone); }

    public synchronized void setVersion(int version) { this.version = version; }

    /** Moves this server's clock on by a day, so that a user may sign in again. */
    public synchronized void nextDay() { daysAhead++; }

    private LocalDateTime now() { return LocalDateTime.now().plusDays(daysAhead); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer listening on port " + s.getPort() + ", https proxy (CONNECT) on port "
                + s.getTunnelPort() + ", certificate in " + keyStore());
    }

    /** One request: its parameters, its base URL (http://host) and, for uploads, the file parts. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base, path;
        String get(String k) { return p.get(k); }
        int num(String k, int def) {
            try { return Integer.parseInt(p.get(k)); } catch (RuntimeException e) { return def; }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Object answer;
            synchronized (this) { answer = route(r); }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "image/jpeg";
                send(ex, 200, type, (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/Wap/")) return wap(r);
        if (path.startsWith("/Upload/img/")) return png(path);
        if (path.equals(data.get("apk").getAsString())) {
            return ("APK stand-in, version " + version).getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/Upload/") && !path.equals("/Upload/UploadImage")) return uploads.get(path);
        switch (path) {
            case "/Apia/SendCode": return sendCode(r);
            case "/Apia/Register": return register(r);
            case "/Apia/Login": return login(r);
            case "/Apia/ForgetPassword": return forgetPassword(r);
            case "/Apia/Branch": return ok("获取成功", data.get("branches"));
            case "/Upload/UploadImage": return upload(r);
            case "/Apia/Wares": return page(r, "wares", "wares", r.num("page", 1), 10);
            case "/Apia/IndexData": return indexData(r);
            case "/Apia/ContentList":
                return page(r, "articles", "contentList", r.num("page", 1), r.num("pagesize", 10));
            case "/Apia/Version": return versionInfo(r);
        }
        User u = tokens.get(r.get("token"));
        if (u == null) return fail("未登录");
        switch (path) {
            case "/Apia/Promise": promised.add(u); return ok("承诺成功", null);
            case "/Apia/getUserInfo": return userInfo(u);
            case "/Apia/EditUser": return editUser(r, u);
            case "/Apia/Sign": return sign(u);
            case "/Apia/getGrow": return grows(r, u);
            case "/Apia/getGrowValue": return growValue(r, u);
        }
        return null;
    }

    // ---- account routes ----

    private JsonObject sendCode(Req r) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        outbox.put(r.get("phone"), code);
        System.out.println("[SMS] to " + r.get("phone") + ": 您的验证码是 " + code);
        return ok("验证码已发送", null);
    }

    private JsonObject register(Req r) {
        String phone = r.get("phone");
        if (!codeOk(phone, r.get("scode"))) return fail("验证码错误");
        if (users.containsKey(phone)) return fail("该手机号已注册");
        if (r.get("password") == null || !r.get("password").equals(r.get("surepassword"))) {
            return fail("两次密码不一致");
        }
        User u = new User();
        u.phone = phone;
        u.password = r.get("password");
        u.name = r.get("name");
        u.identity = r.get("identity");
        u.departmentId = r.get("departmentId");
        users.put(phone, u);
        return token("注册成功", u);
    }

    private JsonObject login(Req r) {
        User u = users.get(r.get("username"));
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(r.get("password"))) return fail("密码错误");
        return token("登录成功", u);
    }

    private JsonObject forgetPassword(Req r) {
        String phone = r.get("phone");
        if (!codeOk(phone, r.get("scode"))) return fail("验证码错误");
        User u = users.get(phone);
        if (u == null) return fail("用户不存在");
        if (r.get("newPassword") == null || !r.get("newPassword").equals(r.get("confirmPassword"))) {
            return fail("两次密码不一致");
        }
        u.password = r.get("newPassword");
        return token("密码已重置", u);
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(outbox.get(phone));
    }

    private JsonObject token(String msg, User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), u);
        JsonObject d = new JsonObject();
        d.addProperty("token", t.toString());
        return ok(msg, d);
    }

    // ---- user routes ----

    private JsonObject userInfo(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("name", u.name);
        d.addProperty("nickName", u.nickName);
        d.addProperty("sex", u.sex);
        d.addProperty("specialty", u.specialty);
        d.addProperty("topImg", u.topImg);
        d.addProperty("newInfo", u.newInfo);
        return ok("获取成功", d);
    }

    private JsonObject editUser(Req r, User u) {
        if (r.get("topimg") != null) u.topImg = r.get("topimg");
        if (r.get("nickname") != null) u.nickName = r.get("nickname");
        if (r.get("sex") != null) u.sex = r.get("sex");
        if (r.get("specialty") != null) u.specialty = r.get("specialty");
        return ok("修改成功", null);
    }

    private JsonObject upload(Req r) {
        byte[] img = r.files.get("imgFile");
        if (img == null) return fail("请选择图片");
        String path = "/Upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, img);
        JsonObject d = new JsonObject();
        d.addProperty("url", r.base + path);
        return ok("上传成功", d);
    }

    private JsonObject sign(User u) {
        LocalDate today = now().toLocalDate();
        if (today.equals(u.signed)) return fail("今天已签到");
        JsonObject rules = data.getAsJsonObject("rules");
        int grow = rules.get("signGrow").getAsInt();
        u.signed = today;
        u.grow += grow;
        u.integral += rules.get("signPoints").getAsInt();
        JsonObject rec = new JsonObject();
        rec.addProperty("info", rules.get("signInfo").getAsString());
        rec.addProperty("createTime", now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        rec.addProperty("num", grow);
        u.grows.add(0, rec);
        return ok("签到成功，成长值+" + grow, null);
    }

    private JsonObject grows(Req r, User u) {
        JsonArray all = new JsonArray();
        for (JsonObject g : u.grows) all.add(g);
        return pageOf(all, "growList", r.num("page", 1), r.num("pagesize", 10));
    }

    private JsonObject growValue(Req r, User u) {
        JsonObject d = new JsonObject();
        d.addProperty("integral", u.integral);
        d.addProperty("canSign", !now().toLocalDate().equals(u.signed));
        d.addProperty("grow", u.grow);
        d.addProperty("tree", r.base + data.get("tree").getAsString());
        return ok("获取成功", d);
    }

    // ---- content routes ----

    private JsonObject indexData(Req r) {
        JsonObject d = new JsonObject();
        d.add("carouselList", absolute(data.get("carousels"), r.base));
        d.add("noticeList", absolute(data.get("notices"), r.base));
        d.add("menuList", absolute(data.get("menus"), r.base));
        d.addProperty("promiseCount", promised.size());
        return ok("获取成功", d);
    }

    private JsonObject page(Req r, String key, String listName, int page, int size) {
        return pageOf(absolute(data.get(key), r.base).getAsJsonArray(), listName, page, size);
    }

    private static JsonObject pageOf(JsonArray all, String listName, int page, int size) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) rows.add(all.get(i));
        JsonObject pg = new JsonObject();
        pg.addProperty("pagecount", (all.size() + size - 1) / size);
        pg.addProperty("count", all.size());
        JsonObject d = new JsonObject();
        d.add(listName, rows);
        d.add("page", pg);
        return ok("获取成功", d);
    }

    private JsonObject versionInfo(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("version", version);
        d.addProperty("url", r.base + data.get("apk").getAsString());
        d.addProperty("info", data.get("versionInfo").getAsString());
        return ok("获取成功", d);
    }

    /** A copy of seeded data in which each path ("/...") becomes a URL on the host the request named. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x, base));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), absolute(x.getValue(), base));
            }
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    // ---- pages and images ----

    private String wap(Req r) {
        User u = tokens.get(r.get("token"));
        if (u != null && r.path.equals("/Wap/Information")) u.newInfo = false;
        String body = r.path;
        for (JsonElement a : data.getAsJsonArray("articles")) {
            if (r.path.equals("/Wap/Details") && a.getAsJsonObject().get("ID").getAsString().equals(r.get("Id"))) {
                body = a.getAsJsonObject().get("title").getAsString();
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path
                + "</title></head><body><h1>" + body + "</h1></body></html>";
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- plumbing ----

    private static JsonObject ok(String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", msg);
        o.add("data", d);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 1);
        o.addProperty("errmsg", msg);
        return o;
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getAuthority() : ex.getRequestHeaders().getFirst("Host");
        r.base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host != null ? host : "127.0.0.1:" + getPort());
        r.path = uri.getPath();
        form(uri.getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: text fields go to the parameters, file parts to files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            int at = part.indexOf("name=\"");
            if (end < 0 || at < 0 || at > end) continue;
            String head = part.substring(0, end);
            String name = head.substring(at + 6, head.indexOf('"', at + 6));
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)); // less the CRLF
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                r.files.put(name, bytes);
            } else {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
