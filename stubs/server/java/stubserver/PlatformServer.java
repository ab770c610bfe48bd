// Stand-in for the school platform server: the app's HTTP backend, on the JDK's HttpServer and Gson, data in memory from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The platform's endpoints (paths of NetUtilCommon and NetUtil) and the chat server's ofmessage plugin (see ChatArchive);
 * accounts, class rooms and notices go on to prosody (see Prosody).
 * Every JSON reply is {success, msg, results}; paged lists are PageVo {list, rows, pageNum, pageCount, count}.
 */
public final class PlatformServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One request: its path, its parameters (query and form or multipart fields, keys trimmed) and its file parts. */
    static final class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    record Part(String fileName, byte[] data) {}

    /** A reply that is not JSON (page, image, file). */
    record Raw(String type, byte[] data) {}

    /** A refusal: the reply has success=false and this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    final JsonObject db;
    final Map<String, Handler> routes = new LinkedHashMap<>();
    final Map<String, JsonObject> files = new HashMap<>();
    final Map<String, byte[]> fileData = new HashMap<>();
    final AtomicInteger seq = new AtomicInteger(5000);
    final String archivePath;
    final Prosody xmpp = new Prosody(this);
    String base;
    Path dataDir;
    HttpServer chat;

    PlatformServer(String seedText, String archivePath) {
        this.db = JsonParser.parseString(seedText).getAsJsonObject();
        this.archivePath = archivePath;
        Routes.register(this);
        ChatArchive.register(this);
    }

    /** Starts the platform on port (0 = a free one) and the chat plugin endpoints on chatPort (-1 = none), both on 127.0.0.1. */
    public static PlatformServer start(int port, int chatPort, String seedPath, String archivePath) throws IOException {
        HttpServer chat = chatPort < 0 ? null : HttpServer.create(new InetSocketAddress("127.0.0.1", chatPort), 50);
        HttpServer platform = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        String base = "http://127.0.0.1:" + front.getLocalPort();
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace("${base}", base);
        seed = Pattern.compile("\\$\\{today\\+(\\d+)}").matcher(seed).replaceAll(m -> LocalDate.now().plusDays(Long.parseLong(m.group(1))).toString());
        PlatformServer s = new PlatformServer(seed, archivePath);
        s.base = base;
        s.dataDir = Paths.get(seedPath).toAbsolutePath().getParent();
        platform.createContext("/", s::serve);
        platform.start();
        s.xmpp.start();
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    new Thread(() -> relay(c, platform.getAddress().getPort())).start();
                } catch (IOException e) {
                    // this connection failed; the next one is accepted
                }
            }
        }, "platform-front");
        accept.setDaemon(true);
        accept.start();
        if (chat != null) {
            s.chat = chat;
            chat.createContext("/", s::serve);
            chat.start();
        }
        return s;
    }

    public int chatPort() {
        return chat == null ? -1 : chat.getAddress().getPort();
    }

    /** Arguments: --port 8087 --chat-port 9090 --seed stubs/server/seed.json --archive target/xmpp/prosody.sqlite */
    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i], args[i + 1]);
        PlatformServer s = start(Integer.parseInt(a.getOrDefault("--port", "8087")), Integer.parseInt(a.getOrDefault("--chat-port", "9090")),
                a.getOrDefault("--seed", "stubs/server/seed.json"), a.getOrDefault("--archive", "target/xmpp/prosody.sqlite"));
        System.out.println("platform stand-in on " + s.base + ", chat plugin on port " + s.chatPort() + ", archive " + s.archivePath);
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * The JDK server refuses a request target that starts with "//" (NetUtilCommon makes them after a base ending in "/"),
     * so the platform port is this front: it collapses the leading slashes of the request line, asks the JDK server to
     * close after the one request, and passes the bytes through both ways.
     */
    static void relay(Socket c, int backend) {
        try (Socket client = c; Socket b = new Socket("127.0.0.1", backend)) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int x; (x = in.read()) >= 0; ) {
                head.write(x);
                if (x == '\n' && head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) break;
            }
            String h = head.toString(StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ )/{2,}", "$1/")
                    .replaceAll("(?im)^connection:[^\r\n]*\r\n", "");
            if (h.endsWith("\r\n\r\n")) h = h.substring(0, h.length() - 2) + "Connection: close\r\n\r\n";
            b.getOutputStream().write(h.getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(b.getOutputStream());
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            up.setDaemon(true);
            up.start();
            b.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    void serve(HttpExchange ex) throws IOException {
        Object out;
        Req r = new Req();
        try {
            parse(ex, r);
            Handler h = routes.get(r.path);
            if (h == null && r.path.startsWith("/files/")) h = this::file;
            if (h == null && r.path.startsWith("/apkFile/")) h = this::apk;
            if (h == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                out = h.handle(r);
            }
            if (out instanceof Raw raw) {
                send(ex, 200, raw.type(), raw.data());
                return;
            }
            out = vo(true, "", out);
        } catch (Fail f) {
            out = vo(false, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = vo(false, "server error: " + e, null);
        }
        System.out.println(ex.getRequestMethod() + " " + r.path + " " + r.p.keySet());
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject vo(boolean ok, String msg, Object results) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("msg", msg);
        o.add("results", results instanceof JsonElement e ? e : GSON.toJsonTree(results));
        return o;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The front closes each connection after its one request; the reply says so, or a client may send its next
        // request on that closed connection and fail.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Takes the path from the raw request target ("//mobile/..." stays a path), then the query, the form or the multipart body. */
    static void parse(HttpExchange ex, Req r) throws IOException {
        String target = ex.getRequestURI().toString();
        if (target.startsWith("http://") || target.startsWith("https://")) target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
        int q = target.indexOf('?');
        r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        if (q >= 0) form(target.substring(q + 1), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (type.contains("json") && body.length > 0) {
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                    .forEach(e -> r.p.put(e.getKey().trim(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    static void form(String s, Req r) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
            r.p.put(k.trim(), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1").trim();
            if (head.matches("(?is).*filename=\".*")) {
                r.files.add(new Part(head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"), data));
            } else {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- data helpers

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> all(String name, Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) if (f.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String name, String key, String value) {
        for (JsonElement e : arr(name)) if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    JsonObject need(String name, String key, String value, String what) {
        JsonObject o = find(name, key, value);
        if (o == null) throw new Fail(what + " not found: " + value);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return Integer.parseInt(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray list(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (!e.isJsonNull() && e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (!a.get(i).isJsonNull() && a.get(i).getAsString().equals(v)) a.remove(i);
    }

    static JsonElement json(String text) {
        return text == null || text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
    }

    /** A copy without the keys that hold the server's own bookkeeping ("_likes", "password", ...). */
    static JsonObject view(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : o.keySet()) if (k.startsWith("_")) c.remove(k);
        for (String k : drop) c.remove(k);
        return c;
    }

    String id(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of items: PageVo {list, rows, pageNum, pageCount, count}; pageNum is 1-based. */
    static JsonObject page(List<JsonObject> items, Req r) {
        int rows = Math.max(1, r.i("pageSize", 10)), num = Math.max(1, r.i("pageNum", 1));
        JsonArray l = new JsonArray();
        for (int i = (num - 1) * rows; i < Math.min(items.size(), num * rows); i++) l.add(items.get(i));
        JsonObject p = new JsonObject();
        p.add("list", l);
        p.addProperty("rows", rows);
        p.addProperty("pageNum", num);
        p.addProperty("pageCount", (items.size() + rows - 1) / rows);
        p.addProperty("count", items.size());
        return p;
    }

    static Comparator<JsonObject> newestFirst(String key) {
        return Comparator.comparing((JsonObject o) -> s(o, key)).reversed();
    }

    static Set<String> jsonStrings(String text) {
        Set<String> out = new LinkedHashSet<>();
        JsonElement e = json(text);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        return out;
    }

    // ---------------------------------------------------------------- files

    static String md5(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }

    /** Stores an uploaded file under its MD5 and returns its ResourceFile {fileUrl, fileName, fileExt, fileType, fileMd5}; a picture (fileType 1) gets a thumbnail. */
    JsonObject store(Part part, String md5) throws Exception {
        if (md5 == null || md5.isBlank()) md5 = md5(part.data());
        String name = part.fileName().isEmpty() ? md5 : part.fileName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String stored = md5 + (ext.isEmpty() ? "" : "." + ext);
        fileData.put(stored, part.data());
        JsonObject f = new JsonObject();
        f.addProperty("sysId", id("f"));
        f.addProperty("fileMd5", md5);
        f.addProperty("fileUrl", base + "/files/" + stored);
        f.addProperty("fileName", name);
        f.addProperty("fileExt", ext);
        f.addProperty("fileType", Set.of("mp4", "3gp", "mov", "avi").contains(ext) ? 3 : Set.of("mp3", "amr", "aac", "wav").contains(ext) ? 4 : 1);
        f.addProperty("fileSize", part.data().length);
        if (n(f, "fileType") == 1) {
            String thumb = thumbnail(part.data(), md5);
            f.addProperty("thumbnail", thumb == null ? s(f, "fileUrl") : base + "/files/" + thumb);
        }
        files.put(md5, f);
        return f;
    }

    /** GET /files/NAME: an uploaded file, or for a seeded picture name (.png/.jpg) a small generated image. */
    Object file(Req r) throws Exception {
        String name = r.path.substring("/files/".length());
        byte[] data = fileData.get(name);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "mp3", "audio/mpeg", "mp4", "video/mp4")
                .getOrDefault(ext, "application/octet-stream");
        if (data == null && (ext.equals("png") || ext.equals("jpg"))) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, ext.equals("png") ? "png" : "jpg", bo);
            data = bo.toByteArray();
        }
        if (data == null) throw new Fail("no such file: " + name);
        return new Raw(type, data);
    }

    /** Stores a copy of a picture scaled to fit 240 x 240 as MD5_thumb.png and returns that name, or null when data is no picture ImageIO reads. */
    String thumbnail(byte[] data, String md5) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) return null;
            double k = Math.min(1, 240.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) Math.round(img.getWidth() * k)), h = Math.max(1, (int) Math.round(img.getHeight() * k));
            java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = small.createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(small, "png", out);
            fileData.put(md5 + "_thumb.png", out.toByteArray());
            return md5 + "_thumb.png";
        } catch (IOException e) {
            return null;
        }
    }

    /** GET /apkFile/NAME: the package a version's downurl names, the file NAME in apkFile/ beside the seed. */
    Object apk(Req r) throws IOException {
        Path f = dataDir.resolve("apkFile").resolve(Paths.get(r.path).getFileName().toString());
        if (!Files.isRegularFile(f)) throw new Fail("no such package: " + r.path);
        return new Raw("application/vnd.android.package-archive", Files.readAllBytes(f));
    }
}
