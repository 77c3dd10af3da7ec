/*
 * Stand-in for the app's web service (webservice/webserviceandroid30.ashx?act=..., kss50.ashx,
 * system/filehandle.aspx, chatroom/filehandle.aspx, downloadcenter/buyprocesser.ashx, book
 * downloads and the server list). The real service can't be had here; this small server answers
 * the calls the app makes, in the shapes its callers parse, from the store in Store (sample
 * catalogue in stubs/standin/data/catalog.json). Purchases, VIP and pay checks always answer
 * unpaid. It listens on 127.0.0.1 only.
 *
 * Start: java -cp <classes>:<fastjson jar> standin.server.StandInServer [port] [--data dir] [--state file]
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

public class StandInServer {

    /** Path that AppConfig.getServiceIPs() points at: the JSON list of servers (ServerBean). */
    public static final String SERVER_LIST_PATH = "/serverips.json";

    private static final String BOOK_KEY = "book_cache_Android_";

    private final Store store;
    /** XML answers to the older screens' calls (they send no dt=json). */
    private final OldXmlService oldXml;
    /** Login codes confirmed by the app (qrcodelogin): sign to uid. */
    private final Map<String, String> qrLogins = new java.util.concurrent.ConcurrentHashMap<>();
    private ServerSocket socket;
    private ExecutorService pool;

    public StandInServer() throws IOException {
        this(defaultDataDir(), null);
    }

    public StandInServer(File dataDir, File stateFile) throws IOException {
        this(dataDir, stateFile, appPasswordCodec());
    }

    /** With the given encoder for book zip passwords (BooksBean.pwd) instead of the app's AES class. */
    StandInServer(File dataDir, File stateFile, Function<String, String> passwordCodec) throws IOException {
        this.store = new Store(Store.loadCatalog(dataDir), stateFile, passwordCodec);
        this.oldXml = new OldXmlService(store, this::row, (cat, area) -> booksOfKey(BOOK_KEY + cat + (area > 0 ? "_" + area : "")));
    }

    public static void main(String[] args) throws IOException {
        int port = 8089;
        File data = defaultDataDir();
        File state = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--data")) {
                data = new File(args[++i]);
            } else if (args[i].equals("--state")) {
                state = new File(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        StandInServer server = new StandInServer(data, state);
        server.start(port);
        System.out.println("stand-in web service on http://127.0.0.1:" + server.port() + "/ (server list: "
                + SERVER_LIST_PATH + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    public synchronized void start(int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        ServerSocket listening = socket;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            pool.shutdownNow();
            socket = null;
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The last captcha "sent" to a mobile number (the stand-in prints it instead of an SMS). */
    public String lastCaptcha(String mobile) {
        return store.lastCaptcha(mobile);
    }

    /** Answers a feedback item, as the service staff would; the reply is sent by getsuggestion. */
    public void replyFeedback(String sid, String content) {
        synchronized (store) {
            for (int i = 0; i < store.feedback().size(); i++) {
                JSONObject f = store.feedback().getJSONObject(i);
                if (f.getString("sid").equals(sid)) {
                    f.put("replaycontent", content);
                    f.put("replaydate", Store.now());
                }
            }
            store.save();
        }
    }

    /** The uid that confirmed the login code with this sign (qrcodelogin), as the PC showing it learns; or null. */
    public String qrLoginOf(String sign) {
        return qrLogins.get(sign);
    }

    /** The crash and error reports the app sent (exceptionreport), oldest first. */
    public List<String> reports() {
        List<String> sent = new ArrayList<>();
        synchronized (store) {
            for (int i = 0; i < store.reports().size(); i++) {
                sent.add(store.reports().getJSONObject(i).getString("data"));
            }
        }
        return sent;
    }

    /** Publishes a newer version of a book, as its makers would: getstatus and getupdatebook name it. */
    public void publishBookUpdate(int sid) {
        synchronized (store) {
            JSONObject book = store.book(sid);
            book.put("alterver", String.valueOf(book.getIntValue("alterver") + 1));
        }
    }

    /** Publishes a book's files in a newer format, as its makers would: the download check names its version. */
    public void publishBookFormat(int sid, String version) {
        synchronized (store) {
            store.book(sid).put("formatversion", version);
        }
    }

    /** Publishes a newer app version, as its makers would: getstatus and getsoftupdate offer it. */
    public void publishUpdate(String version) {
        synchronized (store) {
            store.catalog.getJSONObject("softupdate").put("version", version);
        }
    }

    /** Sets the message the old version check answers, as its makers would to stop the app; "" lets it run. */
    public void publishStateMessage(String message) {
        oldXml.stateMessage = message;
    }

    static File defaultDataDir() {
        File f = new File("stubs/standin/data");
        return f.isDirectory() ? f : null;
    }

    /**
     * BooksBean.pwd travels encrypted: the app decrypts it with its own AES class. The key lives in
     * that class, so the stand-in encrypts with the same class when it is on the class path.
     */
    private static Function<String, String> appPasswordCodec() {
        try {
            Class<?> c = Class.forName("com.calnolia.base.utils.AES");
            Method enc = c.getMethod("encryptNoPwd", byte[].class);
            Method hex = c.getMethod("bytesToHexString", byte[].class);
            return s -> {
                try {
                    Object aes = c.getDeclaredConstructor().newInstance();
                    return (String) hex.invoke(aes, enc.invoke(aes, (Object) s.getBytes(StandardCharsets.UTF_8)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            };
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    // ================================================================ HTTP

    static final class Req {
        String method;
        String path;
        String base;
        final Map<String, String> p = new LinkedHashMap<>();
        String range;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Resp {
        int code = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(Object o) {
            Resp r = new Resp();
            r.type = "application/json; charset=utf-8";
            r.body = JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp text(String type, String s) {
            Resp r = new Resp();
            r.type = type + "; charset=utf-8";
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] b) {
            Resp r = new Resp();
            r.type = type;
            r.body = b;
            return r;
        }

        static Resp notFound() {
            Resp r = text("text/plain", "not found");
            r.code = 404;
            return r;
        }
    }

    /**
     * A small HTTP/1.1 loop (keep-alive, Content-Length or chunked bodies). The JDK's own server
     * refuses request paths that start with "//", which the app sends when its base URL ends in
     * "/" and the path it appends starts with "/" too.
     */
    private void serve(Socket client) {
        try (Socket s = client; InputStream in = new BufferedInputStream(s.getInputStream());
             OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            s.setSoTimeout(30_000);
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] rl = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int c = h.indexOf(':');
                    if (c > 0) {
                        headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                    }
                }
                byte[] body = new byte[0];
                if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                         n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                        all.write(readN(in, n));
                        readLine(in);
                    }
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                        // trailers
                    }
                    body = all.toByteArray();
                } else if (headers.containsKey("content-length")) {
                    body = readN(in, Integer.parseInt(headers.get("content-length")));
                }
                Req req = new Req();
                Resp resp;
                try {
                    req.method = rl[0].toUpperCase(Locale.ROOT);
                    String target = rl.length > 1 ? rl[1] : "/";
                    int q = target.indexOf('?');
                    req.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").toLowerCase(Locale.ROOT);
                    String host = headers.get("host");
                    req.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
                    req.range = headers.get("range");
                    parse(q < 0 ? null : target.substring(q + 1), req.p);
                    String ctype = headers.get("content-type");
                    if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
                        parse(new String(body, StandardCharsets.UTF_8), req.p);
                    }
                    resp = route(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = Resp.json(new JSONObject(true).fluentPut("status", "failed").fluentPut("result", "failed")
                            .fluentPut("msg", String.valueOf(e)));
                    resp.code = 500;
                }
                if (resp == null) {
                    resp = Resp.notFound();
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(resp.code).append(' ').append(reason(resp.code)).append("\r\n");
                sb.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))).append("\r\n");
                sb.append("Content-Type: ").append(resp.type).append("\r\n");
                sb.append("Content-Length: ").append(resp.body.length).append("\r\n");
                for (Map.Entry<String, String> h : resp.headers.entrySet()) {
                    sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
                sb.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                if (!"HEAD".equals(req.method)) {
                    out.write(resp.body);
                }
                out.flush();
                if (close) {
                    return;
                }
            }
        } catch (IOException e) {
            // client went away
        }
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) {
                throw new IOException("body cut short");
            }
            off += k;
        }
        return b;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Resp route(Req r) throws Exception {
        String path = r.path;
        if (path.equals(SERVER_LIST_PATH)) {
            JSONArray list = new JSONArray();
            list.add(new JSONObject(true).fluentPut("name", "stand-in").fluentPut("url", r.base));
            return Resp.json(list);
        }
        if (path.startsWith("/webservice/webservice")) {
            return act(r);
        }
        if (path.equals("/onlineread/webservicecore.ashx")) {
            return oldXml.answer(r);
        }
        if (path.equals("/webservice/kss50.ashx")) {
            return cloud(r);
        }
        if (path.equals("/downloadcenter/buyprocesser.ashx")) {
            return buy(r);
        }
        if (path.equals("/system/filehandle.aspx")) {
            if (r.get("act").equals("getfiledata")) {
                byte[] data = store.fileData(r.num("f", r.num("fid", -1)));
                if (data == null) {
                    return Resp.notFound();
                }
                long spos = Math.max(0, Math.min(Long.parseLong(r.p.getOrDefault("spos", "0").isEmpty() ? "0" : r.get("spos")), data.length));
                String bs = r.p.containsKey("blocksize") ? r.get("blocksize") : r.get("blockSize");
                long len = bs.isEmpty() ? data.length - spos : Math.min(Long.parseLong(bs), data.length - spos);
                Resp resp = Resp.bytes("application/octet-stream", Arrays.copyOfRange(data, (int) spos, (int) (spos + len)));
                resp.headers.put("X-File-Size", String.valueOf(data.length));
                return resp;
            }
            // Picture URL: DES-encrypted parts ("2"-id or "3"-id-width-height) and the plain id in f.
            String first = r.p.isEmpty() ? "" : r.p.keySet().iterator().next();
            boolean thumb = first.split("-").length >= 4;
            int id = r.num("f", 0);
            return Resp.bytes("image/png", thumb ? Blobs.png(id, 80, 120) : Blobs.png(id, 320, 480));
        }
        if (path.equals("/chatroom/filehandle.aspx")) {
            return Resp.bytes("image/png", Blobs.png(r.num("sid", 0), 96, 96));
        }
        if (path.startsWith("/books/") && path.endsWith(".zxd")) {
            byte[] data = store.zxd(Integer.parseInt(path.substring(7, path.length() - 4)));
            return data == null ? Resp.notFound() : ranged(r, data);
        }
        if (path.startsWith("/bookimages/") && path.endsWith(".png")) {
            return Resp.bytes("image/png", Blobs.png(Integer.parseInt(path.substring(12, path.length() - 4)), 320, 240));
        }
        if (path.startsWith("/prize/pdf/") && path.endsWith(".pdf")) {
            byte[] data = store.fileData(Integer.parseInt(path.substring(11, path.length() - 4)));
            return data == null ? Resp.notFound() : Resp.bytes("application/pdf", data);
        }
        if (path.startsWith("/dl/") && path.endsWith(".apk")) {
            return ranged(r, store.apk());
        }
        if (path.equals("/dl/d.aspx")) {
            String apk = "dl/" + store.catalog.getJSONObject("softupdate").getString("name");
            return page("下载", "<p><a href=\"" + r.base + apk + "\">" + apk + "</a></p>");
        }
        if (path.equals("/content/passport/logout")) {
            return cancelAccountPage(r);
        }
        if (path.equals("/mobileonlineread/readprocess.aspx")) {
            return onlineRead(r);
        }
        if (path.equals("/help.html")) {
            return page("使用帮助", "<p>在书城浏览规范，点击下载后可离线阅读。</p>");
        }
        if (path.equals("/sou/client/msearch")) {
            return smartSearch(r);
        }
        if (path.equals("/sou/client/mappendoperate")) {
            return Resp.json(ok());
        }
        return null;
    }

    /** Answers a Range request with 206 and just those bytes; HEAD gets the full Content-Length. */
    private static Resp ranged(Req r, byte[] data) {
        Resp resp = Resp.bytes("application/octet-stream", data);
        resp.headers.put("Accept-Ranges", "bytes");
        if (r.range != null && r.range.startsWith("bytes=") && !"HEAD".equals(r.method)) {
            String[] se = r.range.substring(6).split("-", 2);
            long start = se[0].isEmpty() ? Math.max(0, data.length - Long.parseLong(se[1])) : Long.parseLong(se[0]);
            long end = se[0].isEmpty() || se.length < 2 || se[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(se[1]), data.length - 1);
            if (start >= data.length || start > end) {
                Resp bad = Resp.bytes("application/octet-stream", new byte[0]);
                bad.code = 416;
                bad.headers.put("Content-Range", "bytes */" + data.length);
                return bad;
            }
            resp.body = Arrays.copyOfRange(data, (int) start, (int) end + 1);
            resp.code = 206;
            resp.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        return resp;
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("status", "success");
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("status", "failed").fluentPut("msg", msg).fluentPut("errormsg", msg)
                .fluentPut("message", msg);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Resp xml(String body) {
        return Resp.text("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body);
    }

    private static Resp page(String title, String body) {
        return Resp.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>");
    }

    // ================================================================ webservice acts

    private Resp act(Req r) throws Exception {
        String act = r.get("act").toLowerCase(Locale.ROOT);
        Resp oldAnswer = r.p.containsKey("dt") ? null : oldXml.answer(r);
        if (oldAnswer != null) {
            return oldAnswer;
        }
        switch (act) {
            case "":
                return Resp.json(ok());
            // ---- start-up
            case "getcountryarea":
                return Resp.json(ok().fluentPut("data", new JSONObject(true).fluentPut("version", store.catalog.getString("version"))
                        .fluentPut("areas", store.catalog.getJSONArray("areas"))));
            case "getregionlist":
                return Resp.json(ok().fluentPut("data", new JSONObject(true).fluentPut("version", store.catalog.getString("version"))
                        .fluentPut("regions", store.catalog.getJSONArray("regions"))));
            case "getcrierioncatalog": {
                JSONArray flat = new JSONArray();
                for (JSONObject c : store.allCategories()) {
                    flat.add(new JSONObject(true).fluentPut("sid", c.getIntValue("sid")).fluentPut("name", c.getString("name"))
                            .fluentPut("areatype", c.getIntValue("areatype")).fluentPut("parentid", c.getIntValue("parentid"))
                            .fluentPut("updatedate", "2020-01-01 00:00:00"));
                }
                return Resp.json(ok().fluentPut("data", new JSONObject(true).fluentPut("version", store.catalog.getString("version"))
                        .fluentPut("categories", flat)));
            }
            case "getstatus":
                return getStatus(r);
            case "refreshstatus": {
                JSONObject u = store.user(r.get("uid"));
                if (u == null) {
                    return Resp.json(fail("用户不存在").fluentPut("uinfo", new JSONObject()));
                }
                // isauthor tells the asking phone whether it still holds the login (0: taken on another phone).
                return Resp.json(ok().fluentPut("uinfo", store.uinfo(u).fluentPut("isauthor", r.get("did").equals(u.getString("did")) ? 1 : 0)));
            }
            case "dnserror":
                System.out.println("stand-in: dns error reported for " + r.get("domain"));
                return Resp.json(ok());
            case "getmainconfig":
                return mainConfig();
            // ---- users
            case "sendcaptcha": {
                String mobile = r.get("mobile");
                if (mobile.isEmpty()) {
                    return Resp.json(fail("请输入手机号"));
                }
                boolean known = store.findUser(mobile) != null;
                if ("register".equals(r.get("type")) && known) {
                    return Resp.json(fail("该手机号已注册"));
                }
                if ("resetpwd".equals(r.get("type")) && !known) {
                    return Resp.json(fail("该手机号未注册"));
                }
                store.sendCaptcha(mobile);
                return Resp.json(ok().fluentPut("msg", ""));
            }
            case "register": {
                String name = r.get("loginname");
                if (name.isEmpty() || r.get("password").isEmpty()) {
                    return Resp.json(fail("用户名和密码不能为空"));
                }
                if (store.findUser(name) != null) {
                    return Resp.json(fail("该用户名已被注册"));
                }
                Map<String, String> extra = new LinkedHashMap<>();
                for (String k : new String[]{"nickname", "realname", "sex", "address", "unitname", "unitaddress", "qq", "tel", "email"}) {
                    extra.put(k, r.get(k));
                }
                JSONObject u = store.addUser(name, r.get("tel"), r.get("password"), extra);
                return Resp.json(ok().fluentPut("uid", u.getString("uid")).fluentPut("message", ""));
            }
            case "quickregister": {
                String mobile = r.get("mobile");
                if (store.findUser(mobile) != null) {
                    return Resp.json(fail("该手机号已注册"));
                }
                if (!store.useCaptcha(mobile, r.get("captcha"))) {
                    return Resp.json(fail("验证码错误"));
                }
                if (r.get("password").isEmpty()) {
                    return Resp.json(fail("密码不能为空"));
                }
                JSONObject u = store.addUser(mobile, mobile, r.get("password"), null);
                return Resp.json(ok().fluentPut("errormsg", "").fluentPut("uinfo", store.uinfo(u)));
            }
            case "login":
            case "quicklogin":
                return login(act.equals("quicklogin") ? JSON.parseObject(r.get("data")) : new JSONObject(new LinkedHashMap<>(r.p)));
            case "resetpassword": {
                JSONObject u = store.findUser(r.get("mobile"));
                if (u == null) {
                    return Resp.json(fail("该手机号未注册"));
                }
                if (!store.useCaptcha(r.get("mobile"), r.get("captcha"))) {
                    return Resp.json(fail("验证码错误"));
                }
                synchronized (store) {
                    u.put("password", r.get("password"));
                    store.save();
                }
                return Resp.json(ok().fluentPut("msg", ""));
            }
            case "qrcodelogin": {
                JSONObject u = store.user(r.get("uid"));
                if (u == null) {
                    return Resp.json(fail("请先登录"));
                }
                System.out.println("stand-in: qr login " + r.get("choose") + " for sign " + r.get("sign") + " by " + u.getString("uid"));
                if ("confirm".equals(r.get("choose"))) {
                    qrLogins.put(r.get("sign"), u.getString("uid"));
                }
                return Resp.json(ok().fluentPut("msg", ""));
            }
            case "parseqrcode":
                return parseQr(r.get("data"));
            case "modifyscore": {
                JSONObject u = store.user(r.get("uid"));
                if (u == null) {
                    return Resp.json(fail("用户不存在"));
                }
                synchronized (store) {
                    u.put("score", u.getIntValue("score") + 1);
                    store.save();
                }
                return Resp.json(ok().fluentPut("score", u.getIntValue("score")));
            }
            // ---- catalogue
            case "getolbooklistgroupinfo": {
                int sid = r.num("sid", 0);
                return Resp.json(ok().fluentPut("data", new JSONObject(true).fluentPut("groups", new JSONArray().fluentAdd(group(BOOK_KEY + sid)))));
            }
            case "getgroupinfobykey":
                return Resp.json(ok().fluentPut("data", group(r.get("key"))));
            case "getolbooklist": {
                JSONArray rows = new JSONArray();
                for (JSONObject b : booksOfKey(r.get("key"))) {
                    rows.add(row(b));
                }
                return Resp.json(ok().fluentPut("data", rows));
            }
            case "getbookweight": {
                JSONArray rows = new JSONArray();
                int rank = 0;
                for (JSONObject b : booksOfKey(BOOK_KEY + r.num("sid", 0))) {
                    rows.add(new JSONObject(true).fluentPut("id", b.getIntValue("sid")).fluentPut("ranking", ++rank));
                }
                return Resp.json(ok().fluentPut("date", Store.now()).fluentPut("books", rows));
            }
            case "getbookinfo": {
                JSONArray rows = new JSONArray();
                for (String id : r.get("ids").split(",")) {
                    JSONObject b = id.trim().isEmpty() ? null : store.book(Integer.parseInt(id.trim()));
                    if (b != null) {
                        rows.add(row(b));
                    }
                }
                return Resp.json(ok().fluentPut("data", rows));
            }
            case "getupdatebook": {
                JSONArray rows = new JSONArray();
                for (String id : r.get("booksid").split(",")) {
                    JSONObject b = id.trim().isEmpty() ? null : store.book(Integer.parseInt(id.trim()));
                    if (b != null) {
                        rows.add(row(b));
                    }
                }
                return Resp.json(ok().fluentPut("books", rows));
            }
            case "getcrierionbrief":
                return brief(r.num("sid", 0));
            case "getcrierionimg":
                return atlas(r.num("sid", 0));
            case "getcrieriondetail":
                return detail(r, r.num("sid", 0));
            case "getnoticelist": {
                JSONArray list = new JSONArray();
                JSONArray notices = store.catalog.getJSONArray("notices");
                for (int i = 0; i < notices.size(); i++) {
                    JSONObject n = notices.getJSONObject(i).clone();
                    n.remove("content");
                    list.add(n);
                }
                return Resp.json(ok().fluentPut("data", new JSONObject(true).fluentPut("version", store.catalog.getString("version"))
                        .fluentPut("notices", list)));
            }
            case "getnoticedetail": {
                JSONArray notices = store.catalog.getJSONArray("notices");
                for (int i = 0; i < notices.size(); i++) {
                    if (notices.getJSONObject(i).getIntValue("id") == r.num("id", -1)) {
                        return Resp.json(ok().fluentPut("data", notices.getJSONObject(i).getString("content")));
                    }
                }
                return Resp.json(fail("公告不存在"));
            }
            case "getabolishgroup": {
                List<JSONObject> old = abolished();
                StringBuilder sb = new StringBuilder("<root>");
                if (!old.isEmpty()) {
                    sb.append("<node key=\"abolish_1\" version=\"").append(store.catalog.getString("version"))
                            .append("\" minsid=\"").append(old.get(0).getIntValue("sid")).append("\" maxsid=\"")
                            .append(old.get(old.size() - 1).getIntValue("sid")).append("\" count=\"").append(old.size())
                            .append("\" createdate=\"2020-01-01 00:00:00\"/>");
                }
                return xml(sb.append("</root>").toString());
            }
            case "getabolishlist": {
                StringBuilder sb = new StringBuilder("<root>");
                for (JSONObject b : abolished()) {
                    JSONObject row = row(b);
                    sb.append("<node bookid=\"").append(b.getIntValue("sid")).append("\" groupid=\"0\"");
                    for (String k : new String[]{"text", "catalogsid", "catalogname", "versionname", "createdate", "updatetime",
                            "areatype", "areasid", "type", "altertype", "alterver", "attributever", "downenable", "size"}) {
                        sb.append(' ').append(k).append("=\"").append(esc(row.getString(k))).append('"');
                    }
                    sb.append("/>");
                }
                return xml(sb.append("</root>").toString());
            }
            case "smartsearch":
                return smartSearch(r);
            case "crierionquery":
                return exactSearch(r);
            case "predownlimit":
                return preDownLimit(r);
            case "getusinghelp":
                return xml("<root url=\"" + r.base + "help.html\"/>");
            case "getpronunciations":
                return Resp.json(ok().fluentPut("version", "1").fluentPut("pronunciations", new JSONArray()));
            case "tasks":
                return Resp.json(ok().fluentPut("data", new JSONArray()));
            // ---- favorites
            case "getfavoritecatalog":
            case "addfavoritecatalog":
            case "deletefavoritecatalog":
            case "renamefavoritecatalog":
            case "orderfavoritecatalog":
                return favoriteCatalog(act, r);
            case "addfavorite":
                return addFavorite(r);
            case "deletefavorite":
            case "favoritemoveto":
            case "favoritecopyto":
            case "topfavorite":
                return changeFavorites(act, r);
            case "getfavoritegroup": {
                String uid = r.get("userid");
                if (store.user(uid) == null) {
                    return Resp.json(new JSONObject(true).fluentPut("result", "failed").fluentPut("data", new JSONArray()));
                }
                JSONArray favs = store.favorites(uid);
                JSONObject g = new JSONObject(true);
                g.put("key", "fav_" + uid);
                g.put("version", Blobs.md5(favs.toJSONString()));
                g.put("count", favs.size());
                g.put("begin", 0);
                g.put("end", favs.size());
                g.put("uid", uid);
                g.put("cdate", Store.now());
                g.put("udate", Store.now());
                return Resp.json(new JSONObject(true).fluentPut("result", "success").fluentPut("data", new JSONArray().fluentAdd(g)));
            }
            case "getfavoritecontent": {
                String uid = r.get("userid");
                boolean mine = store.user(uid) != null && r.get("key").equals("fav_" + uid);
                return Resp.json(new JSONObject(true).fluentPut("result", mine ? "success" : "failed")
                        .fluentPut("data", mine ? store.favorites(uid) : new JSONArray()));
            }
            // ---- notes
            case "syncnotelist":
            case "syncdownnote":
            case "syncupnote":
                return notes(act, r);
            // ---- feedback, reports
            case "submitsuggesstion": {
                if (r.get("content").trim().isEmpty()) {
                    return xml("<retinfo result=\"failed\" errormsg=\"内容不能为空\" sid=\"\"/>");
                }
                String sid = String.valueOf(store.nextId("feedback", 1));
                synchronized (store) {
                    store.feedback().add(new JSONObject(true).fluentPut("sid", sid).fluentPut("uid", r.get("uid"))
                            .fluentPut("contactinfo", r.get("contactinfo")).fluentPut("content", r.get("content"))
                            .fluentPut("deviceinfo", r.get("deviceinfo")).fluentPut("date", Store.now()));
                    store.save();
                }
                return xml("<retinfo result=\"success\" errormsg=\"\" sid=\"" + sid + "\"/>");
            }
            case "getsuggestion": {
                Set<String> ids = new HashSet<>(Arrays.asList(r.get("suggestionsid").split(",")));
                JSONArray out = new JSONArray();
                synchronized (store) {
                    for (int i = 0; i < store.feedback().size(); i++) {
                        JSONObject f = store.feedback().getJSONObject(i);
                        if (ids.contains(f.getString("sid")) && f.containsKey("replaycontent")) {
                            out.add(new JSONObject(true).fluentPut("id", f.getString("sid")).fluentPut("replaydate", f.getString("replaydate"))
                                    .fluentPut("replaycontent", f.getString("replaycontent")));
                        }
                    }
                }
                return Resp.json(ok().fluentPut("suggestion", out));
            }
            case "exceptionreport": {
                synchronized (store) {
                    store.reports().add(new JSONObject(true).fluentPut("date", Store.now()).fluentPut("data", r.get("data")));
                    store.save();
                }
                return Resp.json(ok());
            }
            // ---- updates, prize uploads
            case "getsoftupdate":
                return Resp.json(ok().fluentPut("softupdate", softUpdate()));
            case "getuploadcategory": {
                JSONObject prize = store.catalog.getJSONObject("prize");
                return Resp.json(ok().fluentPut("data", new JSONObject(true).fluentPut("version", prize.getString("version"))
                        .fluentPut("categories", prize.getJSONArray("categories"))));
            }
            case "getuploadlist":
            case "searchupload":
                return uploads(r, act.equals("searchupload") ? r.get("keyword") : null);
            case "previewpdf": {
                JSONObject up = store.prizeUpload(r.num("id", -1));
                if (up == null) {
                    return Resp.json(fail("文件不存在"));
                }
                String url = "/prize/pdf/" + up.getIntValue("sid") + ".pdf";
                return Resp.json(ok().fluentPut("msg", "").fluentPut("url", url).fluentPut("data", new JSONObject().fluentPut("url", url)));
            }
            case "getfiledata": {
                JSONObject up = store.prizeUpload(r.num("f", -1));
                return Resp.json(up == null ? fail("文件不存在") : ok().fluentPut("msg", "").fluentPut("f", up.getIntValue("sid")));
            }
            // ---- paid things: never paid here
            case "paycheck":
                return Resp.json(ok().fluentPut("ischarge", 0).fluentPut("is_pay", 0).fluentPut("pwd", "")
                        .fluentPut("url", "content/pay?document_uuid=" + r.get("document_uuid")).fluentPut("msg", "未购买"));
            case "getpayparam": {
                JSONObject vip = store.catalog.getJSONObject("vip");
                return Resp.json(ok().fluentPut("packages", vip.getJSONArray("packages")).fluentPut("coupons", vip.getJSONArray("coupons"))
                        .fluentPut("purchase_notes", vip.getString("purchase_notes")));
            }
            default:
                return Resp.json(fail("unknown act " + act));
        }
    }

    // ---------------------------------------------------------------- start-up and users

    private Resp getStatus(Req r) {
        JSONObject u = store.user(r.get("uid"));
        int replies = 0;
        Set<String> ids = new HashSet<>(Arrays.asList(r.get("suggestionsid").split(",")));
        synchronized (store) {
            for (int i = 0; i < store.feedback().size(); i++) {
                JSONObject f = store.feedback().getJSONObject(i);
                if (ids.contains(f.getString("sid")) && f.containsKey("replaycontent")) {
                    replies++;
                }
            }
        }
        JSONArray books = new JSONArray();
        for (String id : r.get("booksid").split(",")) {
            JSONObject b = id.trim().matches("\\d+") ? store.book(Integer.parseInt(id.trim())) : null;
            if (b != null) {
                books.add(new JSONObject(true).fluentPut("id", b.getIntValue("sid")).fluentPut("alter_version", b.getString("alterver"))
                        .fluentPut("attribute_version", b.getString("attributever"))
                        .fluentPut("downable", b.containsKey("downenable") ? b.getIntValue("downenable") : 1));
            }
        }
        JSONObject switches = new JSONObject(true);
        switches.put("using_cdn_update", 0);
        switches.put("show_advert", 0);
        for (String k : new String[]{"enable_chat", "enable_member", "enable_service_set", "enable_user_upload", "enable_blog",
                "enable_help", "enable_feedback", "enable_task", "enable_online_read", "enable_download_btn", "enable_ai"}) {
            switches.put(k, 1);
        }
        JSONObject urls = new JSONObject(true);
        urls.put("show_advert_url", "");
        urls.put("task_url", "zztasks/mobile/list");
        urls.put("base_url", "client/mobile/base.aspx");
        urls.put("vipinfo_url", "mobile/vipinfo");
        urls.put("useraccountinfo_url", "mobile/useraccountinfo");
        JSONObject o = ok();
        o.put("suggestion_count", replies);
        o.put("date", Store.now());
        o.put("uinfo", store.uinfo(u));
        o.put("books", books);
        o.put("softupdate", softUpdate());
        o.put("switches", switches);
        o.put("urls", urls);
        o.put("share_param", new JSONObject(true).fluentPut("share_times", 6).fluentPut("share_score", 1.0));
        o.put("cdn_server", new JSONArray());
        o.put("agreement_date", store.catalog.getString("agreement_date"));
        o.put("config", store.catalog.getJSONObject("config"));
        return Resp.json(o);
    }

    private Resp login(JSONObject d) {
        String type = d.getString("login_type");
        JSONObject u;
        if (d.containsKey("captcha") && d.getString("mobile") != null) {
            u = store.findUser(d.getString("mobile"));
            if (u == null || !store.useCaptcha(d.getString("mobile"), d.getString("captcha"))) {
                return Resp.json(fail(u == null ? "该手机号未注册" : "验证码错误"));
            }
        } else if (d.getString("openid") != null && !d.getString("openid").isEmpty()) {
            // Third-party login: the SDK vouched for the openid; the first login makes the account.
            u = store.findUser(d.getString("openid"));
            if (u == null) {
                Map<String, String> extra = new LinkedHashMap<>();
                extra.put("openid", d.getString("openid"));
                extra.put("nickname", d.getString("nick_name"));
                u = store.addUser("wx_" + d.getString("openid"), "", "", extra);
            }
        } else {
            String account = d.getString("account") != null ? d.getString("account") : d.getString("username");
            u = store.findUser(account);
            String pwd = d.getString("password");
            if (u == null || pwd == null || pwd.isEmpty() || !pwd.equalsIgnoreCase(u.getString("password"))) {
                return Resp.json(fail("用户名或密码错误"));
            }
        }
        System.out.println("stand-in: login (" + type + ") uid " + u.getString("uid"));
        synchronized (store) {
            u.put("did", d.getString("did")); // the phone that holds the login now
            store.save();
        }
        return Resp.json(ok().fluentPut("errormsg", "").fluentPut("uinfo", store.uinfo(u)));
    }

    /** What a scanned code means to the app (MorePresenter): 1 text, 2 a book, 3 a page to open, 5 a login on the PC. */
    private Resp parseQr(String data) {
        JSONObject o = ok().fluentPut("msg", "").fluentPut("text", data).fluentPut("url", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:bid=|/book/)(\\d+)").matcher(data);
        if (m.find() && store.book(Integer.parseInt(m.group(1))) != null) {
            return Resp.json(o.fluentPut("action", 2).fluentPut("bookid", Integer.parseInt(m.group(1))));
        }
        m = java.util.regex.Pattern.compile("qcsign=([\\w-]+)").matcher(data);
        if (m.find()) {
            return Resp.json(o.fluentPut("action", 5).fluentPut("qrcodesign", m.group(1)));
        }
        if (data.startsWith("http://") || data.startsWith("https://")) {
            return Resp.json(o.fluentPut("action", 3).fluentPut("url", data));
        }
        return Resp.json(o.fluentPut("action", 1));
    }

    private Resp cancelAccountPage(Req r) {
        if ("POST".equals(r.method)) {
            JSONObject u = store.findUser(r.get("account"));
            if (u == null || !Blobs.md5(r.get("password")).equalsIgnoreCase(u.getString("password"))) {
                return page("注销账号", "<p>账号或密码错误。</p>");
            }
            store.deleteUser(u.getString("uid"));
            return page("注销账号", "<p>账号已注销。</p><script>try{window.client.callClient('{\"action\":\"logout\"}');}catch(e){}</script>");
        }
        return page("注销账号", "<form method=\"post\"><p>账号 <input name=\"account\"></p><p>密码 <input name=\"password\" "
                + "type=\"password\"></p><p><button type=\"submit\">确认注销</button></p></form>");
    }

    private JSONObject softUpdate() {
        JSONObject s = store.catalog.getJSONObject("softupdate");
        byte[] apk = store.apk();
        return new JSONObject(true).fluentPut("version", s.getString("version")).fluentPut("name", s.getString("name"))
                .fluentPut("url", "/dl/" + s.getString("name")).fluentPut("content", s.getString("content"))
                .fluentPut("code", s.getIntValue("code")).fluentPut("fid", s.getIntValue("fid"))
                .fluentPut("fsize", apk.length).fluentPut("md5", Blobs.md5(apk));
    }

    // ---------------------------------------------------------------- catalogue

    /** A book row in the shape of BookListJsonInfo (a..q and the named columns). */
    private JSONObject row(JSONObject b) {
        int sid = b.getIntValue("sid");
        String cat = b.getString("catalogsid");
        JSONObject c = store.category(Integer.parseInt(cat.split(",")[0]));
        byte[] zxd = store.zxd(sid);
        String size = zxd != null ? (zxd.length / 1024 + 1) + "K" : (store.chapters(b).size() * 12) + "K";
        JSONObject o = new JSONObject(true);
        Object[][] cols = {
                {"a", "sid", sid}, {"b", "text", b.getString("text")}, {"c", "catalogsid", cat},
                {"d", "catalogname", c == null ? "" : c.getString("name")}, {"e", "versionname", b.getString("versionname")},
                {"f", "createdate", b.getString("createdate")}, {"g", "updatetime", b.getString("updatetime")},
                {"h", "areatype", b.getIntValue("areatype")}, {"i", "areasid", b.getIntValue("areasid")},
                {"j", "type", b.getIntValue("type")}, {"k", "altertype", b.getBooleanValue("abolished") ? 2 : 0},
                {"l", "alterver", b.getString("alterver")}, {"m", "attributever", b.getString("attributever")},
                {"n", "downenable", b.containsKey("downenable") ? b.getIntValue("downenable") : 1}, {"o", "size", size},
                {"p", "imgid", b.getIntValue("imgid")}, {"q", "groupid", b.getIntValue("groupid")}};
        for (Object[] col : cols) {
            o.put((String) col[0], col[2]);
        }
        for (Object[] col : cols) {
            o.put((String) col[1], col[2]);
        }
        String newFormat = "zxd".equals(b.getString("format")) ? "1" : "0";
        String charge = b.getBooleanValue("charge") ? "1" : "0";
        o.put("attachtype", 0);
        o.put("is_new_format", newFormat);
        o.put("can_export", "0");
        o.put("is_charge", charge);
        o.put("isNewFormat", newFormat);
        o.put("canExport", "0");
        o.put("isCharge", charge);
        return o;
    }

    private Resp mainConfig() {
        JSONObject mc = store.catalog.getJSONObject("mainconfig");
        JSONArray columns = new JSONArray();
        JSONArray src = mc.getJSONArray("columns");
        for (int i = 0; i < src.size(); i++) {
            JSONObject col = src.getJSONObject(i).clone();
            JSONArray rows = new JSONArray();
            for (Object sid : col.getJSONArray("books")) {
                JSONObject b = store.book(((Number) sid).intValue());
                if (b != null) {
                    rows.add(row(b));
                }
            }
            col.put("books", rows);
            columns.add(col);
        }
        JSONObject data = new JSONObject(true).fluentPut("version", mc.getIntValue("version")).fluentPut("images", mc.getJSONArray("images"))
                .fluentPut("categories", mc.getJSONArray("categories")).fluentPut("columns", columns);
        return Resp.json(ok().fluentPut("data", data));
    }

    /**
     * Book-group keys: BOOK_KEY + category sid for a whole category, BOOK_KEY + parent + "_" + area
     * for the books of a category tree in one region, province or city.
     */
    private List<JSONObject> booksOfKey(String key) {
        List<JSONObject> out = new ArrayList<>();
        if (!key.startsWith(BOOK_KEY)) {
            return out;
        }
        String[] parts = key.substring(BOOK_KEY.length()).split("_");
        try {
            int cat = Integer.parseInt(parts[0]);
            int area = parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
            for (int i = 0; i < store.books().size(); i++) {
                JSONObject b = store.books().getJSONObject(i);
                if (b.getBooleanValue("abolished") || !store.inCategory(b, cat)) {
                    continue;
                }
                int bookArea = b.getIntValue("areasid");
                if (area < 0 || bookArea == area || store.areaParent(bookArea) == area) {
                    out.add(b);
                }
            }
        } catch (NumberFormatException e) {
            return out;
        }
        return out;
    }

    private JSONObject group(String key) {
        StringBuilder sig = new StringBuilder();
        List<JSONObject> books = booksOfKey(key);
        for (JSONObject b : books) {
            sig.append(b.getIntValue("sid")).append(':').append(b.getString("alterver")).append(';');
        }
        String rest = key.startsWith(BOOK_KEY) ? key.substring(BOOK_KEY.length()).split("_")[0] : "0";
        int sid = rest.matches("\\d+") ? Integer.parseInt(rest) : 0;
        JSONObject cat = store.category(sid);
        return new JSONObject(true).fluentPut("key", key).fluentPut("version", Blobs.md5(sig.toString()).substring(0, 8))
                .fluentPut("name", cat == null ? key : cat.getString("name")).fluentPut("sid", sid).fluentPut("count", books.size());
    }

    private List<JSONObject> abolished() {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < store.books().size(); i++) {
            if (store.books().getJSONObject(i).getBooleanValue("abolished")) {
                out.add(store.books().getJSONObject(i));
            }
        }
        return out;
    }

    private Resp brief(int sid) {
        JSONObject b = store.book(sid);
        if (b == null) {
            return Resp.json(fail("书籍不存在"));
        }
        JSONArray chs = store.chapters(b);
        JSONArray out = new JSONArray();
        for (int i = 0; i < chs.size(); i++) {
            String title = chs.getJSONObject(i).getString("title");
            out.add(new JSONObject(true).fluentPut("sid", sid * 100 + i + 1).fluentPut("pid", 0).fluentPut("text", title)
                    .fluentPut("title", title).fluentPut("index", i));
        }
        return Resp.json(ok().fluentPut("data", out));
    }

    private Resp atlas(int sid) {
        JSONObject b = store.book(sid);
        if (b == null) {
            return Resp.json(fail("书籍不存在"));
        }
        JSONArray out = new JSONArray();
        JSONArray pics = b.getJSONArray("pictures");
        for (int i = 0; pics != null && i < pics.size(); i++) {
            JSONObject p = pics.getJSONObject(i);
            out.add(new JSONObject(true).fluentPut("sid", p.getIntValue("sid")).fluentPut("title", p.getString("title"))
                    .fluentPut("index", i).fluentPut("booksid", sid));
        }
        return Resp.json(ok().fluentPut("data", out));
    }

    /** ContentRoot: one chapter's HTML and the picture marks in it. */
    private Resp detail(Req r, int chapterSid) {
        JSONObject ch = store.chapter(chapterSid);
        if (ch == null) {
            return Resp.json(fail("章节不存在"));
        }
        String content = ch.getString("content");
        if (content == null) {
            content = "<img id=\"doctype\" value=\"img\"/>";
        } else if (!content.startsWith("<")) {
            content = "<p>" + esc(content) + "</p>";
        }
        JSONArray marks = new JSONArray();
        JSONArray images = ch.getJSONArray("images");
        for (int i = 0; images != null && i < images.size(); i++) {
            int id = images.getIntValue(i);
            marks.add(new JSONObject(true).fluentPut("id", "[IMG:" + id + "]").fluentPut("src", r.base + "bookimages/" + id + ".png"));
        }
        JSONObject data = new JSONObject(true).fluentPut("sid", chapterSid).fluentPut("title", ch.getString("title"))
                .fluentPut("content", content).fluentPut("marks", marks);
        return Resp.json(ok().fluentPut("data", data));
    }

    private Resp onlineRead(Req r) {
        JSONObject b = store.book(r.num("bid", -1));
        if (b == null) {
            return page("在线阅读", "<p>书籍不存在。</p>");
        }
        StringBuilder sb = new StringBuilder("<p>" + esc(b.getString("versionname")) + "</p>");
        StringBuilder cat = new StringBuilder("<img id=\"big\" style=\"display:none;width:100%\"/><ol id=\"cat\">");
        JSONArray chs = store.chapters(b);
        for (int i = 0; i < chs.size(); i++) {
            JSONObject ch = chs.getJSONObject(i);
            cat.append("<li><a href=\"javascript:openChapter(").append(i).append(")\">").append(esc(ch.getString("title"))).append("</a></li>");
            sb.append("<div class=\"ch\"><h4>").append(esc(ch.getString("title"))).append("</h4>");
            if (ch.getBooleanValue("paid")) {
                sb.append("<p>本章节需购买后阅读。</p>");
            } else if (ch.getString("content") != null) {
                sb.append("<div>").append(ch.getString("content").replaceAll("\\[IMG:(\\d+)]", "<img src=\"" + r.base + "bookimages/$1.png\" onclick=\"showImage(this.src)\"/>")).append("</div>");
            } else {
                sb.append("<img src=\"").append(r.base).append("bookimages/").append(ch.getIntValue("sid")).append(".png\" onclick=\"showImage(this.src)\"/>");
            }
            sb.append("</div>");
        }
        return page(b.getString("text"), cat + "</ol>" + sb + ONLINE_READ_SCRIPT);
    }

    /**
     * What the old reader (OnlineReadActivty) calls on the page, and its calls back through the
     * "client" bridge: a chapter opened from the contents gives setTitle, next()/prev() move,
     * ShowCatalogView() goes back to the contents, a tapped picture shows large (showImg) until
     * HiddenImageView() (closeImg); past either end, showPrompt.
     */
    private static final String ONLINE_READ_SCRIPT = "<script>var cur=-1;"
            + "function chs(){return document.getElementsByClassName('ch');}"
            + "function openChapter(i){var c=chs();if(i<0||i>=c.length){if(window.client)client.showPrompt(i<0?'已经是第一页':'已经是最后一页');return;}"
            + "cur=i;for(var k=0;k<c.length;k++)c[k].style.display=k==i?'block':'none';document.getElementById('cat').style.display='none';"
            + "if(window.client)client.setTitle(c[i].getElementsByTagName('h4')[0].innerText);}"
            + "function next(){openChapter(cur+1);}function prev(){openChapter(cur-1);}"
            + "function ShowCatalogView(){cur=-1;var c=chs();for(var k=0;k<c.length;k++)c[k].style.display='block';"
            + "document.getElementById('cat').style.display='block';}"
            + "function showImage(src){var b=document.getElementById('big');b.src=src;b.style.display='block';window.scrollTo(0,0);"
            + "if(window.client)client.showImg();}"
            + "function HiddenImageView(){document.getElementById('big').style.display='none';if(window.client)client.closeImg();}</script>";

    // ---------------------------------------------------------------- search

    private static boolean has(String field, String kw) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(kw);
    }

    /** Standard-number match that ignores spaces and case ("gb50016" finds "GB 50016-2014"). */
    private static boolean hasNumber(String number, String kw) {
        return number != null && number.replace(" ", "").toLowerCase(Locale.ROOT).contains(kw.replace(" ", ""));
    }

    /** Exact search (crierionquery): keyword over name and standard number, filtered by category and area. */
    private Resp exactSearch(Req r) {
        String kw = r.get("keyword").trim().toLowerCase(Locale.ROOT);
        int cid = r.num("cid", 0);
        int areatype = r.num("areatype", -1);
        int areasid = r.num("areasid", -1);
        String catalogs = r.get("catalogs");
        Set<String> cats = new HashSet<>();
        for (String c : catalogs.split(",")) {
            if (!c.trim().isEmpty() && !c.trim().equals("0")) {
                cats.add(c.trim());
            }
        }
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < store.books().size(); i++) {
            JSONObject b = store.books().getJSONObject(i);
            if (!kw.isEmpty() && !has(b.getString("text"), kw) && !hasNumber(b.getString("versionname"), kw)) {
                continue;
            }
            if (cid > 0 && !store.inCategory(b, cid)) {
                continue;
            }
            if (!cats.isEmpty() && !cats.contains(b.getString("catalogsid"))) {
                continue;
            }
            if (areatype > 0 && b.getIntValue("areatype") != areatype) {
                continue;
            }
            if (areasid > 0 && b.getIntValue("areasid") != areasid && store.areaParent(b.getIntValue("areasid")) != areasid) {
                continue;
            }
            hits.add(b);
        }
        int size = Math.max(1, r.num("pagesize", 10));
        int page = Math.max(1, r.num("pageindex", 1));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JSONObject row = row(hits.get(i));
            JSONObject named = searchRow(hits.get(i), null, 0);
            for (String k : named.keySet()) {
                row.putIfAbsent(k, named.get(k));
            }
            data.add(row);
        }
        JSONObject o = ok();
        o.put("pagecount", (hits.size() + size - 1) / size);
        o.put("totalcount", hits.size());
        o.put("data", data);
        return Resp.json(o);
    }

    /** A SearchResponseBean; a chapter hit names the chapter. */
    private JSONObject searchRow(JSONObject b, String chapterTitle, int chapterSid) {
        JSONObject row = row(b);
        int areaSid = b.getIntValue("areasid");
        int areaType = b.getIntValue("areatype");
        String province = areaType == 3 ? store.areaName(store.areaParent(areaSid)) : areaType == 2 ? store.areaName(areaSid) : "";
        JSONObject c = store.category(Integer.parseInt(b.getString("catalogsid").split(",")[0]));
        JSONObject parent = c == null ? null : store.category(c.getIntValue("parentid"));
        JSONObject o = new JSONObject(true);
        o.put("id", b.getIntValue("sid"));
        o.put("name", b.getString("text"));
        o.put("catalogId", Integer.parseInt(b.getString("catalogsid").split(",")[0]));
        o.put("catalogName", row.getString("catalogname"));
        o.put("section", chapterTitle == null ? "" : chapterTitle);
        o.put("className", parent == null ? "" : parent.getString("name"));
        o.put("version", b.getString("versionname"));
        o.put("date", b.getString("updatetime"));
        o.put("province", province);
        o.put("city", areaType == 3 ? store.areaName(areaSid) : "");
        o.put("type", b.getIntValue("type"));
        o.put("size", row.getString("size"));
        o.put("img", b.getIntValue("imgid"));
        o.put("areaSid", areaSid);
        o.put("areaType", areaType);
        o.put("attrVer", b.getString("attributever"));
        o.put("alterVer", b.getString("alterver"));
        o.put("recordType", chapterTitle == null ? 0 : 1);
        o.put("chapterId", chapterSid);
        o.put("chapterName", chapterTitle == null ? "" : chapterTitle);
        o.put("groupId", b.getIntValue("groupid"));
        o.put("swap", "");
        o.put("downenable", row.getIntValue("downenable"));
        o.put("attachtype", 0);
        o.put("isNewFormat", Integer.parseInt(row.getString("is_new_format")));
        o.put("canExport", 0);
        o.put("isCharge", Integer.parseInt(row.getString("is_charge")));
        return o;
    }

    /** Smart search: the keyword over name, standard number, category, and chapter titles and text. */
    private Resp smartSearch(Req r) {
        String kw = r.get("c_key").trim().toLowerCase(Locale.ROOT);
        // The search screen's content type: 0 everything, 3 names and numbers only, 4 chapters only.
        int type = r.num("c_type", 0);
        int category = r.num("c_category", -1);
        int areaType = r.num("c_area_type", -1);
        int areaSid = r.num("c_area_sid", -1);
        int speciality = r.num("c_speciality", -1);
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < store.books().size(); i++) {
            JSONObject b = store.books().getJSONObject(i);
            if ((category > 0 && !store.inCategory(b, category))
                    || (speciality > 0 && !store.inCategory(b, speciality)) || (areaType > 0 && b.getIntValue("areatype") != areaType)
                    || (areaSid > 0 && b.getIntValue("areasid") != areaSid && store.areaParent(b.getIntValue("areasid")) != areaSid)) {
                continue;
            }
            JSONObject cat = store.category(Integer.parseInt(b.getString("catalogsid").split(",")[0]));
            if (type != 4 && (kw.isEmpty() || has(b.getString("text"), kw) || hasNumber(b.getString("versionname"), kw)
                    || (cat != null && has(cat.getString("name"), kw)))) {
                hits.add(searchRow(b, null, 0));
            }
            JSONArray chs = b.getJSONArray("chapters");
            for (int j = 0; type != 3 && !kw.isEmpty() && chs != null && j < chs.size(); j++) {
                JSONObject ch = chs.getJSONObject(j);
                if (has(ch.getString("title"), kw) || (!ch.getBooleanValue("paid") && has(ch.getString("content"), kw))) {
                    hits.add(searchRow(b, ch.getString("title"), b.getIntValue("sid") * 100 + j + 1));
                }
            }
        }
        int size = Math.max(1, r.num("psize", 10));
        int page = Math.max(1, r.num("pno", 1));
        JSONArray books = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            books.add(hits.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("result", "success");
        o.put("count", hits.size());
        o.put("books", books);
        o.put("indetify", r.get("identify"));
        o.put("identify", r.get("identify"));
        o.put("from", r.get("from"));
        o.put("msg", "");
        return Resp.json(o);
    }

    // ---------------------------------------------------------------- downloads

    /**
     * CheckResult for the books in data.classes[].bookids: type 0 (may download) with one BooksBean
     * each. .zxd books carry their relative URL, MD5 and the zip password (encrypted as the app
     * expects); paid chapters of a charged book stay locked, since nothing here is ever paid.
     */
    private Resp preDownLimit(Req r) {
        JSONObject d = JSON.parseObject(r.get("data").isEmpty() ? "{}" : r.get("data"));
        JSONArray classes = d.getJSONArray("classes");
        List<String> asked = new ArrayList<>();
        for (int i = 0; classes != null && i < classes.size(); i++) {
            asked.add(classes.getJSONObject(i).getString("bookids"));
        }
        // Books on the shelf that are downloaded again (an update) come under redownload.
        JSONObject again = d.getJSONObject("redownload");
        for (String kind : new String[]{"criterions", "atlas"}) {
            JSONObject k = again == null ? null : again.getJSONObject(kind);
            if (k != null) {
                asked.add(k.getString("after") + "," + k.getString("before"));
            }
        }
        JSONArray books = new JSONArray();
        for (String ids : asked) {
            for (String id : String.valueOf(ids).split(",")) {
                JSONObject b = id.trim().matches("\\d+") ? store.book(Integer.parseInt(id.trim())) : null;
                if (b == null) {
                    continue;
                }
                JSONObject bean = new JSONObject(true);
                int sid = b.getIntValue("sid");
                bean.put("id", sid);
                bean.put("name", b.getString("text"));
                bean.put("type", b.getIntValue("type"));
                bean.put("format", b.getString("format"));
                bean.put("version", b.containsKey("formatversion") ? b.getString("formatversion") : "2019010100000000");
                byte[] zxd = store.zxd(sid);
                if (zxd != null) {
                    bean.put("url", "/books/" + sid + ".zxd");
                    bean.put("md5", Blobs.md5(zxd));
                    bean.put("size", String.valueOf(zxd.length));
                    bean.put("pwd", store.encodedZipPassword(b));
                } else {
                    bean.put("url", "");
                    bean.put("md5", "");
                    bean.put("pwd", "");
                }
                books.add(bean);
            }
        }
        return Resp.json(ok().fluentPut("type", 0).fluentPut("url", "").fluentPut("msg", "").fluentPut("books", books));
    }

    private Resp uploads(Req r, String keyword) {
        JSONArray all = store.catalog.getJSONObject("prize").getJSONArray("uploads");
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JSONObject u = all.getJSONObject(i);
            String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
            if (kw.isEmpty() || has(u.getString("name"), kw) || has(u.getString("description"), kw) || has(u.getString("realname"), kw)) {
                JSONObject o = u.clone();
                o.put("size", store.fileData(u.getIntValue("sid")).length);
                hits.add(o);
            }
        }
        if (r.num("order_type", 0) == 1) {
            hits.sort(Comparator.comparing(o -> o.getString("name")));
        } else {
            hits.sort(Comparator.comparing((JSONObject o) -> o.getString("date")).reversed());
        }
        int size = Math.max(1, r.num("page_size", 30));
        int page = Math.max(1, r.num("page_index", 1));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            data.add(hits.get(i));
        }
        return Resp.json(ok().fluentPut("msg", "").fluentPut("page_index", page).fluentPut("page_size", size)
                .fluentPut("order_type", r.num("order_type", 0)).fluentPut("page_count", (hits.size() + size - 1) / size)
                .fluentPut("record_count", hits.size()).fluentPut("data", data));
    }

    // ---------------------------------------------------------------- favorites

    private JSONObject favResult(boolean success, String msg) {
        return new JSONObject(true).fluentPut("result", success ? "success" : "failed").fluentPut("msg", msg);
    }

    private JSONArray modules(String uid) {
        JSONObject module = new JSONObject(true).fluentPut("id", -3).fluentPut("modulename", "规范图集")
                .fluentPut("folders", store.folders(uid));
        return new JSONArray().fluentAdd(module);
    }

    private Resp favoriteCatalog(String act, Req r) {
        String uid = r.get("userid");
        if (store.user(uid) == null) {
            return Resp.json(favResult(false, "请先登录"));
        }
        synchronized (store) {
            JSONArray folders = store.folders(uid);
            switch (act) {
                case "addfavoritecatalog": {
                    String name = r.get("module_name").trim();
                    if (name.isEmpty()) {
                        return Resp.json(favResult(false, "名称不能为空"));
                    }
                    JSONObject f = store.addFolder(uid, name);
                    return Resp.json(favResult(true, "").fluentPut("addedid", f.getIntValue("id")).fluentPut("data", modules(uid)));
                }
                case "deletefavoritecatalog": {
                    int id = r.num("catalog_sid", Integer.MIN_VALUE);
                    JSONObject f = store.folder(uid, id);
                    if (f == null) {
                        return Resp.json(favResult(false, "分类不存在"));
                    }
                    folders.remove(f);
                    store.favorites(uid).removeIf(o -> ((JSONObject) o).getIntValue("catalog") == id);
                    store.save();
                    return Resp.json(favResult(true, ""));
                }
                case "renamefavoritecatalog": {
                    JSONObject f = store.folder(uid, r.num("catalog_sid", Integer.MIN_VALUE));
                    if (f == null || r.get("module_name").trim().isEmpty()) {
                        return Resp.json(favResult(false, f == null ? "分类不存在" : "名称不能为空"));
                    }
                    f.put("name", r.get("module_name").trim());
                    store.save();
                    return Resp.json(favResult(true, ""));
                }
                case "orderfavoritecatalog": {
                    JSONObject drag = store.folder(uid, r.num("drag_sid", Integer.MIN_VALUE));
                    int targetSid = r.num("target_sid", Integer.MIN_VALUE);
                    JSONObject target = store.folder(uid, targetSid);
                    // The dragged folder goes before the target; target 0 (the app's fixed group) is the end.
                    if (drag == null || target == null && targetSid != 0) {
                        return Resp.json(favResult(false, "分类不存在"));
                    }
                    folders.remove(drag);
                    folders.add(target == null ? folders.size() : folders.indexOf(target), drag);
                    for (int i = 0; i < folders.size(); i++) {
                        folders.getJSONObject(i).put("orderid", i);
                    }
                    store.save();
                    return Resp.json(favResult(true, "").fluentPut("data", modules(uid)));
                }
                default:
                    return Resp.json(favResult(true, "").fluentPut("data", modules(uid)));
            }
        }
    }

    /** addfavorite: data = [{data:[{res_sid,res_name}], module_sid, catalog_sid, res_type}]. */
    private Resp addFavorite(Req r) {
        String uid = r.get("userid");
        if (store.user(uid) == null) {
            return Resp.json(favResult(false, "请先登录").fluentPut("url", ""));
        }
        JSONArray groups = JSON.parseArray(r.get("data"));
        JSONArray favorites = new JSONArray();
        synchronized (store) {
            for (int i = 0; groups != null && i < groups.size(); i++) {
                JSONObject g = groups.getJSONObject(i);
                int catalog = g.getIntValue("catalog_sid");
                if (catalog > 0 && store.folder(uid, catalog) == null) {
                    return Resp.json(favResult(false, "分类不存在").fluentPut("url", ""));
                }
                JSONArray added = new JSONArray();
                JSONArray items = g.getJSONArray("data");
                for (int j = 0; items != null && j < items.size(); j++) {
                    JSONObject it = items.getJSONObject(j);
                    JSONObject f = store.addFavorite(uid, catalog, g.getIntValue("res_type"), it.getIntValue("res_sid"), it.getString("res_name"));
                    added.add(new JSONObject(true).fluentPut("fid", f.getIntValue("sid")).fluentPut("rid", f.getIntValue("res_sid")));
                }
                if (!added.isEmpty()) {
                    favorites.add(new JSONObject(true).fluentPut("res_type", g.getIntValue("res_type")).fluentPut("data", added));
                }
            }
            store.save();
        }
        return Resp.json(favResult(true, "").fluentPut("url", "").fluentPut("catalogs", modules(uid)).fluentPut("favorites", favorites));
    }

    /** deletefavorite, favoritemoveto, favoritecopyto, topfavorite; sids name favorites by their sid. */
    private Resp changeFavorites(String act, Req r) {
        String uid = r.get("userid");
        if (store.user(uid) == null) {
            return Resp.json(favResult(false, "请先登录"));
        }
        Set<Integer> ids = new HashSet<>();
        for (String s : r.get("sids").split(",")) {
            if (s.trim().matches("\\d+")) {
                ids.add(Integer.parseInt(s.trim()));
            }
        }
        // delete_type 1 (the book's detail, the "all" catalog) takes every record of the named records' books.
        boolean wholeBooks = act.equals("deletefavorite") && "1".equals(r.get("delete_type"));
        synchronized (store) {
            JSONArray favs = store.favorites(uid);
            Set<Integer> books = new HashSet<>();
            for (int i = 0; i < favs.size(); i++) {
                if (ids.contains(favs.getJSONObject(i).getIntValue("sid"))) {
                    books.add(favs.getJSONObject(i).getIntValue("res_sid"));
                }
            }
            List<JSONObject> chosen = new ArrayList<>();
            for (int i = 0; i < favs.size(); i++) {
                JSONObject f = favs.getJSONObject(i);
                if (ids.contains(f.getIntValue("sid")) || (wholeBooks && books.contains(f.getIntValue("res_sid")))) {
                    chosen.add(f);
                }
            }
            if (chosen.isEmpty()) {
                return Resp.json(favResult(false, "收藏不存在"));
            }
            int target = r.num("catalog_sid", 0);
            if ((act.equals("favoritemoveto") || act.equals("favoritecopyto")) && target > 0 && store.folder(uid, target) == null) {
                return Resp.json(favResult(false, "分类不存在"));
            }
            for (JSONObject f : chosen) {
                switch (act) {
                    case "deletefavorite":
                        favs.remove(f);
                        break;
                    case "favoritemoveto":
                        f.put("catalog", target);
                        f.put("udate", Store.now());
                        break;
                    case "favoritecopyto":
                        store.addFavorite(uid, target, f.getIntValue("res_type"), f.getIntValue("res_sid"), f.getString("res_name"));
                        break;
                    default:
                        boolean top = r.num("is_top", 0) == 1;
                        f.put("show_rank", top ? 1 : 0);
                        f.put("tdate", top ? Store.now() : "");
                }
            }
            store.save();
        }
        return Resp.json(favResult(true, ""));
    }

    // ---------------------------------------------------------------- notes

    private Resp notes(String act, Req r) {
        String uid = r.get("uid");
        JSONObject envelope = new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "");
        if (store.user(uid) == null) {
            return Resp.json(envelope.fluentPut("code", 1).fluentPut("msg", "请先登录"));
        }
        synchronized (store) {
            JSONObject notes = store.notes(uid);
            long since = parseLong(r.get("last_sync_version"));
            if (act.equals("syncupnote")) {
                JSONArray up = JSON.parseArray(r.get("data"));
                JSONArray normal = new JSONArray();
                JSONArray conflict = new JSONArray();
                for (int i = 0; up != null && i < up.size(); i++) {
                    JSONObject n = up.getJSONObject(i);
                    String guid = n.getString("guid");
                    if (guid == null || guid.isEmpty()) {
                        continue;
                    }
                    JSONObject old = notes.getJSONObject(guid);
                    if (old != null && r.num("is_force", 0) != 1 && parseLong(n.getString("version")) < parseLong(old.getString("version"))) {
                        conflict.add(old);
                        continue;
                    }
                    JSONObject stored = n.clone();
                    stored.put("uid", uid);
                    stored.put("fid", old != null ? old.getString("fid") : String.valueOf(store.nextId("note", 1)));
                    stored.put("version", String.valueOf(store.nextId("notever", 1)));
                    stored.put("updatetime", Store.now());
                    notes.put(guid, stored);
                    normal.add(guid);
                }
                store.save();
                return Resp.json(envelope.fluentPut("data", new JSONObject(true).fluentPut("normal", normal).fluentPut("conflict", conflict)));
            }
            if (act.equals("syncdownnote")) {
                JSONArray list = new JSONArray();
                long max = since;
                for (String guid : notes.keySet()) {
                    JSONObject n = notes.getJSONObject(guid);
                    long v = parseLong(n.getString("version"));
                    if (r.get("bookid").equals(n.getString("bookid")) && v > since) {
                        list.add(n);
                        max = Math.max(max, v);
                    }
                }
                return Resp.json(envelope.fluentPut("data", new JSONObject(true).fluentPut("list", list)
                        .fluentPut("to_be_continue", false).fluentPut("res_sync_version", String.valueOf(max))));
            }
            Map<String, JSONObject> byBook = new LinkedHashMap<>();
            for (String guid : notes.keySet()) {
                JSONObject n = notes.getJSONObject(guid);
                long v = parseLong(n.getString("version"));
                if (v <= since) {
                    continue;
                }
                JSONObject b = byBook.computeIfAbsent(n.getString("bookid"), k -> new JSONObject(true)
                        .fluentPut("id", parseLong(k)).fluentPut("uuid", n.getString("bookuuid")).fluentPut("version", "0")
                        .fluentPut("has_mark", 0).fluentPut("has_note", 0));
                if (v > parseLong(b.getString("version"))) {
                    b.put("version", String.valueOf(v));
                }
                b.put("1".equals(n.getString("datatype")) ? "has_mark" : "has_note", 1);
            }
            return Resp.json(envelope.fluentPut("data", new JSONObject(true).fluentPut("books", new JSONArray(new ArrayList<>(byBook.values())))));
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- cloud drive (kss50.ashx)

    private Resp cloud(Req r) {
        String uid = r.get("uid");
        String act = r.get("act").toLowerCase(Locale.ROOT);
        if (store.user(uid) == null) {
            return xml("<root result=\"failed\" errormsg=\"请先登录\"/>");
        }
        if (act.equals("addfolder")) {
            String name = r.get("fname").trim();
            if (name.isEmpty()) {
                return xml("<root result=\"failed\" errormsg=\"名称不能为空\"/>");
            }
            JSONObject f = store.addCloudFolder(uid, name, r.num("parentid", 0), false);
            return xml("<root result=\"success\" id=\"" + f.getIntValue("id") + "\"/>");
        }
        JSONArray folders = store.cloudFolders(uid);
        if (act.equals("getusercatalog")) {
            StringBuilder sb = new StringBuilder("<root>");
            for (int i = 0; i < folders.size(); i++) {
                JSONObject f = folders.getJSONObject(i);
                long used = 0;
                for (Object fid : f.getJSONArray("files")) {
                    used += store.fileData(((Number) fid).intValue()).length;
                }
                // Attribute order matters: the app reads them by position.
                sb.append("<node id=\"").append(f.getIntValue("id")).append("\" name=\"").append(esc(f.getString("name")))
                        .append("\" version=\"").append(f.getString("version")).append("\" createdate=\"").append(f.getString("createdate"))
                        .append("\" updatedate=\"").append(f.getString("updatedate")).append("\" type=\"").append(f.getIntValue("type"))
                        .append("\" usedsize=\"").append(used).append("\"/>");
            }
            return xml(sb.append("</root>").toString());
        }
        if (act.equals("getfilelist")) {
            StringBuilder sb = new StringBuilder("<root>");
            for (int i = 0; i < folders.size(); i++) {
                JSONObject f = folders.getJSONObject(i);
                if (f.getIntValue("id") != r.num("fid", -1)) {
                    continue;
                }
                for (Object o : f.getJSONArray("files")) {
                    int fileSid = ((Number) o).intValue();
                    JSONObject cf = store.cloudFile(fileSid);
                    byte[] data = store.fileData(fileSid);
                    String uuid = java.util.UUID.nameUUIDFromBytes(("book-" + cf.getIntValue("book")).getBytes(StandardCharsets.UTF_8)).toString();
                    sb.append("<file id=\"").append(fileSid).append("\" type=\"1\" file_name=\"").append(esc(cf.getString("file_name")))
                            .append("\" size=\"").append(data.length).append("\" bucket=\"standin\" file_guid=\"").append(uuid)
                            .append("\" file_type=\"zxd\" md5=\"").append(Blobs.md5(data)).append("\" folder_sid=\"").append(f.getIntValue("id"))
                            .append("\" create_date=\"").append(f.getString("createdate")).append("\" update_date=\"").append(f.getString("updatedate"))
                            .append("\" desc=\"").append(esc(cf.getString("desc"))).append("\" download_type=\"1\" file_sid=\"").append(fileSid)
                            .append("\" document_uuid=\"").append(uuid).append("\" document_version=\"1\" format_version=\"1.0\" package_uuid=\"")
                            .append(uuid).append("\" is_client_support=\"1\" need_check_update=\"0\" allow_share=\"0\"></file>");
                }
            }
            return xml(sb.append("</root>").toString());
        }
        return xml("<root result=\"failed\" errormsg=\"unknown act\"/>");
    }

    // ---------------------------------------------------------------- purchases (never paid)

    private Resp buy(Req r) {
        String act = r.get("act").toLowerCase(Locale.ROOT);
        JSONObject u = store.user(r.get("uid"));
        switch (act) {
            case "check": {
                JSONObject o = new JSONObject(true);
                o.put("uid", u == null ? 0 : Integer.parseInt(u.getString("uid")));
                o.put("state", u == null ? 0 : u.getIntValue("state"));
                o.put("msg", "未开通会员");
                o.put("order_no", r.get("order_no"));
                o.put("order_state", 0);
                return Resp.json(o);
            }
            case "buyvip":
            case "wxpay": {
                if (u == null) {
                    return Resp.json(new JSONObject(true).fluentPut("code", -1).fluentPut("msg", "请先登录").fluentPut("order_no", "").fluentPut("orderstr", ""));
                }
                String orderNo = "SI" + store.nextId("order", 100001);
                System.out.println("stand-in: unpaid order " + orderNo + " (" + act + ") for uid " + u.getString("uid"));
                if (act.equals("buyvip")) {
                    return Resp.json(new JSONObject(true).fluentPut("msg", "").fluentPut("order_no", orderNo)
                            .fluentPut("orderstr", "out_trade_no=" + orderNo + "&subject=VIP&total_amount=98.00"));
                }
                // WeChat's prepay order for it, signed over its fields as WeChat asks; nothing pays it.
                String info = "partnerid=standin&prepayid=wx" + orderNo + "&noncestr=" + orderNo + "&timestamp=" + System.currentTimeMillis() / 1000;
                JSONObject pay = new JSONObject(true).fluentPut("AppID", "").fluentPut("PartnerID", "standin").fluentPut("PrePayID", "wx" + orderNo)
                        .fluentPut("Nonce", orderNo).fluentPut("TimeStamp", info.substring(info.lastIndexOf('=') + 1))
                        .fluentPut("Package", "Sign=WXPay").fluentPut("SignInfo", info).fluentPut("SignResult", Blobs.md5(info).toUpperCase(Locale.ROOT));
                return Resp.json(new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "")
                        .fluentPut("data", new JSONObject(true).fluentPut("orderNumber", orderNo).fluentPut("payParam", pay)));
            }
            case "buyvipwithbalance":
                return Resp.json(new JSONObject(true).fluentPut("ret", "failed").fluentPut("msg", "余额不足").fluentPut("userinfo", ""));
            default:
                return Resp.json(fail("unknown act " + act));
        }
    }
}
