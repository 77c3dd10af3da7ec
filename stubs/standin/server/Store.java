/*
 * Part of the stand-in for the app's web service (see StandInServer): the store it answers from.
 * The catalogue comes from data/catalog.json; users, favorites, notes, feedback, cloud-drive
 * folders and exception reports live in memory and, when a state file is given, are saved there
 * after each change and loaded again at start.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Keeps the read-only catalogue next to the changing state. Most methods that touch state lock on
 * the store. Callers that change users, folders or cloud folders get a save() that rewrites the
 * whole state file.
 */
final class Store {

    /**
     * Parsed once by loadCatalog and only read afterwards. It supplies users, books, categories,
     * areas, cloud, prize, softupdate and favorite_limit.
     */
    final JSONObject catalog;
    private final File stateFile;
    /**
     * Turns a plain book password into the form BooksBean.pwd carries. When it is null, books
     * flagged zippwd get "" from encodedZipPassword and are built without a zip password in zxd.
     */
    private final Function<String, String> passwordCodec;
    /**
     * Draws both the captcha codes and the book passwords.
     */
    private final SecureRandom random = new SecureRandom();

    /** Saved state: users, favorites, notes, feedback, cloud folders, reports, counters. */
    private JSONObject state = new JSONObject(true);
    /**
     * Maps a mobile number to {code, issue time in milliseconds as text}. It lives only in memory,
     * so a restart drops pending codes, and a new code for the same mobile replaces the old one.
     */
    private final Map<String, String[]> captchas = new HashMap<>();
    /**
     * Maps a book sid to its built archive, so each archive and the passwords inside it are made
     * once per run.
     */
    private final Map<Integer, byte[]> zxdCache = new HashMap<>();
    /**
     * Holds passwords by sid, in memory only, so every run hands out new ones. Negative keys hold
     * the second password that locks a book's charged chapters.
     */
    private final Map<Integer, String> bookPasswords = new HashMap<>();

    /**
     * A state file that exists but cannot be read stops startup with IllegalStateException. A
     * missing file starts from empty state.
     */
    Store(JSONObject catalog, File stateFile, Function<String, String> passwordCodec) {
        this.catalog = catalog;
        this.stateFile = stateFile;
        this.passwordCodec = passwordCodec;
        if (stateFile != null && stateFile.isFile()) {
            try {
                state = JSON.parseObject(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + stateFile, e);
            }
        }
        // Creates every top-level key up front, so later calls such as
        // state.getJSONObject("folders") never see null. Feedback and reports are arrays; the rest
        // are maps keyed by uid.
        for (String k : new String[]{"users", "favorites", "folders", "notes", "feedback", "reports", "cloud"}) {
            if (!state.containsKey(k)) {
                state.put(k, k.equals("feedback") || k.equals("reports") ? new JSONArray() : new JSONObject(true));
            }
        }
        // The sample accounts of the catalogue (with their state and read rights) join the users once.
        JSONArray samples = catalog.getJSONArray("users");
        // A catalogue without "users" seeds nothing. A sample is skipped when its loginname
        // already matches any user's loginname, mobile or openid, which keeps a reloaded state
        // from gaining duplicates.
        for (int i = 0; samples != null && i < samples.size(); i++) {
            JSONObject s = samples.getJSONObject(i);
            if (findUser(s.getString("loginname")) == null) {
                // addUser has already saved once. The save below writes again after the nickname
                // is copied and the three flags are copied, with missing flags as 0.
                JSONObject u = addUser(s.getString("loginname"), s.getString("mobile"), s.getString("password"), null);
                u.put("nickname", s.getString("nickname"));
                for (String k : new String[]{"state", "isauthor", "allow_read_atlas"}) {
                    u.put(k, s.getIntValue(k));
                }
                save();
            }
        }
    }

    /**
     * With a data directory it reads catalog.json from there. Otherwise it falls back to the
     * class-path resource and throws IOException when neither exists.
     */
    static JSONObject loadCatalog(File dataDir) throws IOException {
        if (dataDir != null) {
            return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8));
        }
        try (InputStream in = Store.class.getResourceAsStream("/standin/data/catalog.json")) {
            if (in == null) {
                throw new IOException("catalog.json not found: pass the data directory");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Builds a new formatter on each call, because SimpleDateFormat is not thread-safe. The time
     * is in the JVM's default time zone.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Counters live in state as "seq_" + name, so they persist with it, and a missing one reads as
     * 0. For example, nextId("uid", 10001) on fresh state gives 10001 and then 10002. A stored
     * value below start jumps to start. The method does not save; the caller's save() keeps the
     * new value.
     */
    synchronized int nextId(String counter, int start) {
        int v = state.getIntValue("seq_" + counter);
        v = v < start ? start : v + 1;
        state.put("seq_" + counter, v);
        return v;
    }

    /**
     * Writes the whole state pretty-printed and does nothing when no file was given. An I/O error
     * is only logged, so the file can fall behind the in-memory state.
     */
    synchronized void save() {
        if (stateFile == null) {
            return;
        }
        try {
            Files.write(stateFile.toPath(), JSON.toJSONString(state, true).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("stand-in: cannot save state: " + e);
        }
    }

    // ---------------------------------------------------------------- users

    JSONObject users() {
        // Returns the live map of uid to user, so changes to it go straight into the saved state.
        return state.getJSONObject("users");
    }

    synchronized JSONObject user(String uid) {
        return uid == null ? null : users().getJSONObject(uid);
    }

    /**
     * Scans users in insertion order and returns the first whose loginname, mobile or openid
     * equals the account. The empty check matters because addUser stores "" for a missing mobile,
     * and "" would otherwise match all those users.
     */
    synchronized JSONObject findUser(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (String uid : users().keySet()) {
            JSONObject u = users().getJSONObject(uid);
            if (account.equals(u.getString("loginname")) || account.equals(u.getString("mobile"))
                    || account.equals(u.getString("openid"))) {
                return u;
            }
        }
        return null;
    }

    /** Creates a user; the password is kept as the client sends it (already MD5 hashed). */
    synchronized JSONObject addUser(String loginname, String mobile, String passwordMd5, Map<String, String> extra) {
        String uid = String.valueOf(nextId("uid", 10001));
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("loginname", loginname);
        u.put("mobile", mobile == null ? "" : mobile);
        u.put("password", passwordMd5);
        u.put("uuid", UUID.randomUUID().toString());
        u.put("state", 0);
        u.put("score", 0);
        u.put("balance", "0.00");
        u.put("level", 1);
        u.put("createdate", now());
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                if (!u.containsKey(e.getKey()) && e.getValue() != null) {
                    u.put(e.getKey(), e.getValue());
                }
            }
        }
        if (!u.containsKey("nickname") || u.getString("nickname").isEmpty()) {
            u.put("nickname", loginname);
        }
        users().put(uid, u);
        // The cloud entry must exist before addCloudFolder runs, because that method returns null
        // for a uid without one. The first folder is named by the catalogue and filled with its
        // sample files.
        JSONObject cloud = new JSONObject(true);
        cloud.put("folders", new JSONArray());
        state.getJSONObject("cloud").put(uid, cloud);
        addCloudFolder(uid, catalog.getJSONObject("cloud").getString("folder"), 0, true);
        save();
        return u;
    }

    /**
     * Drops the user and their favorites, folders, notes and cloud entries. Their feedback and
     * report entries stay in those arrays.
     */
    synchronized void deleteUser(String uid) {
        users().remove(uid);
        for (String k : new String[]{"favorites", "folders", "notes", "cloud"}) {
            state.getJSONObject(k).remove(uid);
        }
        save();
    }

    /** The user object in the shape UserInfo is filled from (uinfo). */
    JSONObject uinfo(JSONObject u) {
        // A null user yields an empty object. Several fields are fixed values: statu 0, dealline,
        // desc and key as "", version "1". headicon carries the uid.
        JSONObject o = new JSONObject(true);
        if (u == null) {
            return o;
        }
        o.put("uid", u.getString("uid"));
        o.put("nickname", u.getString("nickname"));
        o.put("loginname", u.getString("loginname"));
        o.put("mobile", u.getString("mobile"));
        o.put("uuid", u.getString("uuid"));
        o.put("state", u.getIntValue("state"));
        o.put("statu", 0);
        o.put("score", u.getIntValue("score"));
        o.put("balance", u.getString("balance"));
        o.put("level", u.getIntValue("level"));
        o.put("dealline", "");
        o.put("headicon", u.getString("uid"));
        o.put("desc", "");
        o.put("isauthor", u.getIntValue("isauthor"));
        o.put("favorite_limit", catalog.getIntValue("favorite_limit"));
        o.put("allow_read_atlas", u.getIntValue("allow_read_atlas"));
        o.put("key", "");
        o.put("version", "1");
        return o;
    }

    synchronized String sendCaptcha(String mobile) {
        // Pads to six digits, so a draw of 42 becomes "000042". The code is printed to standard
        // output instead of being sent, and it is also returned.
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("stand-in: captcha for " + mobile + " is " + code);
        return code;
    }

    /**
     * Reads the pending code without using it up.
     */
    synchronized String lastCaptcha(String mobile) {
        String[] c = captchas.get(mobile);
        return c == null ? null : c[0];
    }

    /** A captcha is good once, for ten minutes. */
    synchronized boolean useCaptcha(String mobile, String code) {
        String[] c = captchas.get(mobile);
        // Ten minutes is 600000 ms. A wrong or expired code leaves the entry in place, so a wrong
        // guess can be retried and an expired code stays until it is replaced. Only a match
        // removes it.
        if (c == null || code == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600_000) {
            return false;
        }
        captchas.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- catalogue

    JSONArray books() {
        return catalog.getJSONArray("books");
    }

    JSONObject book(int sid) {
        // A linear search by sid that returns null when no book matches.
        for (int i = 0; i < books().size(); i++) {
            if (books().getJSONObject(i).getIntValue("sid") == sid) {
                return books().getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Flattens two levels, each top category followed by its "child" list. Any deeper nesting is
     * not included.
     */
    List<JSONObject> allCategories() {
        List<JSONObject> out = new ArrayList<>();
        JSONArray top = catalog.getJSONArray("categories");
        for (int i = 0; i < top.size(); i++) {
            out.add(top.getJSONObject(i));
            JSONArray child = top.getJSONObject(i).getJSONArray("child");
            for (int j = 0; child != null && j < child.size(); j++) {
                out.add(child.getJSONObject(j));
            }
        }
        return out;
    }

    JSONObject category(int sid) {
        for (JSONObject c : allCategories()) {
            if (c.getIntValue("sid") == sid) {
                return c;
            }
        }
        return null;
    }

    /** Whether the book lies in the category or one of its children. */
    boolean inCategory(JSONObject book, int categorySid) {
        // catalogsid is a comma list such as "3, 12". Category 3 matches directly, or through 12
        // when 12's parentid is 3. Only one parent level is checked. A non-numeric entry throws
        // NumberFormatException.
        for (String c : book.getString("catalogsid").split(",")) {
            int sid = Integer.parseInt(c.trim());
            JSONObject cat = category(sid);
            if (sid == categorySid || (cat != null && cat.getIntValue("parentid") == categorySid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks through top areas and their direct children and returns "" when the sid is not found.
     */
    String areaName(int sid) {
        JSONArray top = catalog.getJSONArray("areas");
        for (int i = 0; i < top.size(); i++) {
            JSONObject a = top.getJSONObject(i);
            if (a.getIntValue("sid") == sid) {
                return a.getString("name");
            }
            JSONArray child = a.getJSONArray("child");
            for (int j = 0; child != null && j < child.size(); j++) {
                if (child.getJSONObject(j).getIntValue("sid") == sid) {
                    return child.getJSONObject(j).getString("name");
                }
            }
        }
        return "";
    }

    /**
     * Only searches the children of the first top-level area. It returns that child's pid, or 0
     * when there is no match.
     */
    int areaParent(int sid) {
        JSONArray child = catalog.getJSONArray("areas").getJSONObject(0).getJSONArray("child");
        for (int j = 0; j < child.size(); j++) {
            if (child.getJSONObject(j).getIntValue("sid") == sid) {
                return child.getJSONObject(j).getIntValue("pid");
            }
        }
        return 0;
    }

    /** The chapter list of a book (chapters, or pictures for a picture book). */
    JSONArray chapters(JSONObject book) {
        // Returns null when the book has neither chapters nor pictures.
        JSONArray a = book.getJSONArray("chapters");
        return a != null ? a : book.getJSONArray("pictures");
    }

    /** A chapter sid is book sid * 100 + its 1-based index. */
    JSONObject chapter(int chapterSid) {
        // For example, chapter sid 1203 gives book 12 (1203 / 100) and index 2 (1203 % 100 - 1).
        // Index 0 (sid 1200) and indexes past the end give null. At most 99 chapters per book can
        // be addressed this way.
        JSONObject book = book(chapterSid / 100);
        if (book == null) {
            return null;
        }
        JSONArray chs = chapters(book);
        int i = chapterSid % 100 - 1;
        return chs != null && i >= 0 && i < chs.size() ? chs.getJSONObject(i) : null;
    }

    String bookPassword(int sid) {
        // Made on first use from two random longs in hex, then kept for the run. Because
        // encodedZipPassword and zxd both go through here, the password the client gets matches
        // the one in the archive.
        return bookPasswords.computeIfAbsent(sid, k -> Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
    }

    /** The password of the book's zip as BooksBean.pwd carries it, or "" when the book has none. */
    String encodedZipPassword(JSONObject book) {
        // Returns "" unless the book is flagged zippwd and a codec was given. These are the same
        // conditions zxd uses to decide whether to lock the zip.
        if (!book.getBooleanValue("zippwd") || passwordCodec == null) {
            return "";
        }
        return passwordCodec.apply(bookPassword(book.getIntValue("sid")));
    }

    /**
     * Returns null for unknown books and for books whose format is not "zxd". The lock keeps
     * computeIfAbsent on the plain HashMap from running concurrently.
     */
    synchronized byte[] zxd(int sid) {
        JSONObject book = book(sid);
        if (book == null || !"zxd".equals(book.getString("format"))) {
            return null;
        }
        return zxdCache.computeIfAbsent(sid, k -> {
            boolean pwd = book.getBooleanValue("zippwd") && passwordCodec != null;
            if (book.getBooleanValue("zippwd") && passwordCodec == null) {
                System.err.println("stand-in: no password codec (app AES class); book " + sid + " is served without zip password");
            }
            // The charged chapters are locked with a second password that only a paid check would hand out.
            return Blobs.zxd(book, pwd ? bookPassword(sid) : null, bookPassword(-sid));
        });
    }

    // ---------------------------------------------------------------- favorites

    synchronized JSONArray folders(String uid) {
        // Creates and registers an empty array on first access without saving. folders, favorites
        // and notes all follow this pattern.
        JSONArray f = state.getJSONObject("folders").getJSONArray(uid);
        if (f == null) {
            f = new JSONArray();
            state.getJSONObject("folders").put(uid, f);
        }
        return f;
    }

    synchronized JSONArray favorites(String uid) {
        JSONArray f = state.getJSONObject("favorites").getJSONArray(uid);
        if (f == null) {
            f = new JSONArray();
            state.getJSONObject("favorites").put(uid, f);
        }
        return f;
    }

    /**
     * Ids come from one "folder" counter shared by all users. orderid is the count before adding,
     * so with two folders already present the new one gets 2 and sorts last.
     */
    synchronized JSONObject addFolder(String uid, String name) {
        JSONArray folders = folders(uid);
        JSONObject f = new JSONObject(true);
        f.put("id", nextId("folder", 1));
        f.put("name", name);
        f.put("parentid", -3);
        f.put("orderid", folders.size());
        folders.add(f);
        save();
        return f;
    }

    synchronized JSONObject folder(String uid, int id) {
        for (int i = 0; i < folders(uid).size(); i++) {
            if (folders(uid).getJSONObject(i).getIntValue("id") == id) {
                return folders(uid).getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A favorite is identified by the pair of catalog and res_sid, so the same res_sid under
     * another catalog counts as a different favorite.
     */
    synchronized JSONObject favorite(String uid, int catalog, int resSid) {
        JSONArray favs = favorites(uid);
        for (int i = 0; i < favs.size(); i++) {
            JSONObject f = favs.getJSONObject(i);
            if (f.getIntValue("res_sid") == resSid && f.getIntValue("catalog") == catalog) {
                return f;
            }
        }
        return null;
    }

    /**
     * An existing match is returned unchanged. A new favorite advances the "favorite" counter. It
     * is not saved here and reaches the file with the next save() from any call.
     */
    synchronized JSONObject addFavorite(String uid, int catalog, int resType, int resSid, String resName) {
        JSONObject f = favorite(uid, catalog, resSid);
        if (f != null) {
            return f;
        }
        f = new JSONObject(true);
        f.put("sid", nextId("favorite", 1));
        f.put("uid", uid);
        f.put("module", -3);
        f.put("catalog", catalog);
        f.put("res_type", resType);
        f.put("res_sid", resSid);
        f.put("res_name", resName);
        f.put("show_rank", 0);
        f.put("remark", "");
        f.put("cdate", now());
        f.put("udate", now());
        f.put("tdate", "");
        favorites(uid).add(f);
        return f;
    }

    // ---------------------------------------------------------------- notes

    /** Notes of a user by guid; each stored note carries the sync version it was written at. */
    synchronized JSONObject notes(String uid) {
        // The map is keyed by note guid and created on first access.
        JSONObject n = state.getJSONObject("notes").getJSONObject(uid);
        if (n == null) {
            n = new JSONObject(true);
            state.getJSONObject("notes").put(uid, n);
        }
        return n;
    }

    // ---------------------------------------------------------------- feedback, reports, cloud

    JSONArray feedback() {
        return state.getJSONArray("feedback");
    }

    JSONArray reports() {
        return state.getJSONArray("reports");
    }

    /**
     * A uid without a cloud entry gets a new detached array, so adding to it stores nothing.
     */
    synchronized JSONArray cloudFolders(String uid) {
        JSONObject c = state.getJSONObject("cloud").getJSONObject(uid);
        return c == null ? new JSONArray() : c.getJSONArray("folders");
    }

    /** A new folder; the user's first folder gets the sample files of the catalogue. */
    synchronized JSONObject addCloudFolder(String uid, String name, int parentId, boolean withSamples) {
        JSONObject c = state.getJSONObject("cloud").getJSONObject(uid);
        if (c == null) {
            return null;
        }
        JSONObject f = new JSONObject(true);
        f.put("id", nextId("cloudfolder", 100));
        f.put("name", name);
        f.put("parentid", parentId);
        f.put("version", "1");
        f.put("createdate", now());
        f.put("updatedate", now());
        f.put("type", 0);
        JSONArray files = new JSONArray();
        if (withSamples) {
            JSONArray samples = catalog.getJSONObject("cloud").getJSONArray("files");
            for (int i = 0; i < samples.size(); i++) {
                files.add(samples.getJSONObject(i).getIntValue("file_sid"));
            }
        }
        f.put("files", files);
        c.getJSONArray("folders").add(f);
        save();
        return f;
    }

    JSONObject cloudFile(int fileSid) {
        JSONArray samples = catalog.getJSONObject("cloud").getJSONArray("files");
        for (int i = 0; i < samples.size(); i++) {
            if (samples.getJSONObject(i).getIntValue("file_sid") == fileSid) {
                return samples.getJSONObject(i);
            }
        }
        return null;
    }

    /** Bytes of a file served by filehandle.aspx act=getfiledata (cloud file, prize upload PDF, APK). */
    byte[] fileData(int fid) {
        // Tried in this order: a cloud file serves the zxd archive of its book, a prize upload
        // gets a generated PDF, and the softupdate fid gets the package. An id that matches more
        // than one is served by the first. No match gives null.
        JSONObject cf = cloudFile(fid);
        if (cf != null) {
            return zxd(cf.getIntValue("book"));
        }
        JSONObject up = prizeUpload(fid);
        if (up != null) {
            return Blobs.pdf("Upload " + fid + ": " + up.getString("name"));
        }
        if (fid == catalog.getJSONObject("softupdate").getIntValue("fid")) {
            return apk();
        }
        return null;
    }

    JSONObject prizeUpload(int sid) {
        JSONArray ups = catalog.getJSONObject("prize").getJSONArray("uploads");
        for (int i = 0; i < ups.size(); i++) {
            if (ups.getJSONObject(i).getIntValue("sid") == sid) {
                return ups.getJSONObject(i);
            }
        }
        return null;
    }

    private byte[] apk;

    /**
     * Built lazily once and then reused: a zip with one text entry naming the softupdate package,
     * with no password.
     */
    synchronized byte[] apk() {
        if (apk == null) {
            Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
            entries.put("standin.txt", ("Stand-in package " + catalog.getJSONObject("softupdate").getString("name"))
                    .getBytes(StandardCharsets.UTF_8));
            apk = Blobs.zip(entries, null);
        }
        return apk;
    }
}
