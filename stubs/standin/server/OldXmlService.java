/*
 * Part of the stand-in for the app's web service (see StandInServer): the answers to the older
 * generation of screens (com.calnolia.app.activity, adapter, fragment, util). Those screens send
 * no dt=json and read XML with pull parsers, so StandInServer hands them here when a call carries
 * no dt; acts this class doesn't know (and every dt=json call) keep the JSON answers. The answers
 * come from the same Store and sample catalogue as the JSON ones, so both generations see one
 * catalogue. Also answers /onlineread/webservicecore.ashx?act=registe, the old sign-up.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

final class OldXmlService {

    /** Score for the first share of a day (AppStatusService reads it as promotescore). */
    private static final int PROMOTE_SCORE = 1;

    /** The version check's msg (StandInServer.publishStateMessage); empty lets the app run. */
    volatile String stateMessage = "";

    private final Store store;
    private final Function<JSONObject, JSONObject> row;
    private final BiFunction<Integer, Integer, List<JSONObject>> booksOf;

    /**
     * @param row     a book as the JSON list row (StandInServer.row): text, versionname, size, altertype ...
     * @param booksOf books of a category tree, in an area when the area is above 0 (as the JSON book groups)
     */
    OldXmlService(Store store, Function<JSONObject, JSONObject> row, BiFunction<Integer, Integer, List<JSONObject>> booksOf) {
        this.store = store;
        this.row = row;
        this.booksOf = booksOf;
    }

    /** The XML answer to an old call, or null when the act is not one of the old screens' own. */
    StandInServer.Resp answer(StandInServer.Req r) {
        String act = r.get("act").toLowerCase(Locale.ROOT);
        switch (act) {
            case "":
                // webserviceandroid.ashx?version=...: a non-empty msg makes the old home exit.
                return xml("<root result=\"success\" msg=\"" + esc(stateMessage) + "\"/>");
            case "getcrierioncatalog":
                return catalog();
            case "getcrierionlist":
                return books(booksOf.apply(r.num("sid", 0), 0));
            case "getcriterions": {
                // The books of the category tree in the area, of the area's type (region, province or city).
                int areatype = r.num("areatype", 0);
                List<JSONObject> books = new ArrayList<>(booksOf.apply(r.num("sid", 0), r.num("areasid", 0)));
                books.removeIf(b -> areatype > 0 && b.getIntValue("areatype") != areatype);
                return books(books);
            }
            case "crierionquery":
                return books(search(r));
            case "getnoticelist":
                return notices(r.p.containsKey("groupid") ? r.num("groupid", -1) : null);
            case "isexistbook": {
                JSONObject b = store.book(r.num("bookid", -1));
                return xml("<retinfo isexist=\"" + (b == null ? 0 : 1) + "\" msg=\"" + (b == null ? "书籍不存在" : "") + "\"/>");
            }
            case "getcrierionbrief":
                return brief(r.num("sid", 0));
            case "getcrierionimg":
                return pictures(r, r.num("sid", 0));
            case "getcrieriondetail":
                return detail(r, r.num("sid", 0));
            case "getupdate": {
                JSONObject s = store.catalog.getJSONObject("softupdate");
                return xml("<update version=\"" + esc(s.getString("version")) + "\" name=\"" + esc(s.getString("name"))
                        + "\" url=\"" + esc(r.base + "dl/" + s.getString("name")) + "\">" + esc(s.getString("content")) + "</update>");
            }
            case "getreadmodejs": {
                // The old reader's night mode: the script it adds to a chapter (ReadModeJS).
                JSONObject m = store.catalog.getJSONObject("readmode");
                return xml("<root version=\"" + esc(m.getString("version")) + "\">" + esc(m.getString("script")) + "</root>");
            }
            case "getsoftwaredeclaration":
                return xml("<retinfo>" + esc(store.catalog.getJSONObject("pages").getString("softwaredeclaration")) + "</retinfo>");
            case "getfaq":
                return xml("<root>" + esc(store.catalog.getJSONObject("pages").getString("faq")) + "</root>");
            case "login":
                return login(r);
            case "registe":
                return register(r);
            case "getstatus":
                return status(r);
            case "refreshstatus":
                return xml("<root result=\"success\" msg=\"\" time=\"" + Store.now() + "\" promotescore=\"" + PROMOTE_SCORE + "\"/>");
            case "addpromotelog":
                return promote(r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- catalogue

    /** Eight attributes a node: OnlineCatalog reads crierioncount only from a node with eight. */
    private StandInServer.Resp catalog() {
        StringBuilder sb = new StringBuilder("<root>");
        int order = 0;
        for (JSONObject c : store.allCategories()) {
            int sid = c.getIntValue("sid");
            sb.append("<node id=\"").append(sid).append("\" text=\"").append(esc(c.getString("name")))
                    .append("\" parentid=\"").append(c.getIntValue("parentid")).append("\" areatype=\"").append(c.getIntValue("areatype"))
                    .append("\" orderid=\"").append(order++).append("\" crierioncount=\"").append(booksOf.apply(sid, 0).size())
                    .append("\" createdate=\"2020-01-01 00:00:00\" updatedate=\"2020-01-01 00:00:00\"/>");
        }
        return xml(sb.append("</root>").toString());
    }

    /** Book nodes in the shape OnlineCatalogParser.bookParse reads. */
    private StandInServer.Resp books(List<JSONObject> books) {
        StringBuilder sb = new StringBuilder("<root>");
        for (JSONObject b : books) {
            JSONObject o = row.apply(b);
            sb.append("<node id=\"").append(b.getIntValue("sid")).append('"');
            for (String k : new String[]{"text", "catalogsid", "versionname", "areatype", "areasid", "type", "altertype",
                    "alterver", "downenable", "size"}) {
                sb.append(' ').append(k).append("=\"").append(esc(o.getString(k))).append('"');
            }
            sb.append("/>");
        }
        return xml(sb.append("</root>").toString());
    }

    /** crierionquery: the keyword over name and standard number, in a category and area (as the JSON search). */
    private List<JSONObject> search(StandInServer.Req r) {
        String kw = r.get("keyword").trim().toLowerCase(Locale.ROOT);
        int cid = r.num("cid", 0);
        int areatype = r.num("areatype", -1);
        int areasid = r.num("areasid", -1);
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < store.books().size(); i++) {
            JSONObject b = store.books().getJSONObject(i);
            String name = b.getString("text").toLowerCase(Locale.ROOT);
            String number = b.getString("versionname").replace(" ", "").toLowerCase(Locale.ROOT);
            if ((!kw.isEmpty() && !name.contains(kw) && !number.contains(kw.replace(" ", "")))
                    || (cid > 0 && !store.inCategory(b, cid)) || (areatype > 0 && b.getIntValue("areatype") != areatype)
                    || (areasid > 0 && b.getIntValue("areasid") != areasid && store.areaParent(b.getIntValue("areasid")) != areasid)) {
                continue;
            }
            hits.add(b);
        }
        return hits;
    }

    /** Without a group: the notice groups (RegulatoryGroup); with one: its notices (Regulatory). */
    private StandInServer.Resp notices(Integer group) {
        JSONArray notices = store.catalog.getJSONArray("notices");
        StringBuilder sb = new StringBuilder("<root>");
        if (group == null) {
            StringBuilder version = new StringBuilder();
            for (int i = 0; i < notices.size(); i++) {
                version.append(notices.getJSONObject(i).getString("id")).append(notices.getJSONObject(i).getString("updatedate"));
            }
            sb.append("<item groupid=\"1\" version=\"").append(Blobs.md5(version.toString()).substring(0, 8)).append("\"/>");
        } else if (group == 1) {
            for (int i = 0; i < notices.size(); i++) {
                JSONObject n = notices.getJSONObject(i);
                sb.append("<item id=\"").append(n.getIntValue("id")).append("\" title=\"").append(esc(n.getString("title")))
                        .append("\" newversion=\"").append(esc(n.getString("newversion"))).append("\" oldversion=\"")
                        .append(esc(n.getString("oldversion"))).append("\" date=\"").append(esc(n.getString("date"))).append("\">")
                        .append(esc(n.getString("content"))).append("</item>");
            }
        }
        return xml(sb.append("</root>").toString());
    }

    // ---------------------------------------------------------------- book download (DownloadThread)

    /** The table of contents: one node a chapter (or picture), id = book sid * 100 + index (as the JSON brief). */
    private StandInServer.Resp brief(int sid) {
        JSONObject b = store.book(sid);
        StringBuilder sb = new StringBuilder("<root>");
        JSONArray chs = b == null ? new JSONArray() : store.chapters(b);
        for (int i = 0; i < chs.size(); i++) {
            sb.append("<node id=\"").append(sid * 100 + i + 1).append("\" text=\"").append(esc(chs.getJSONObject(i).getString("title")))
                    .append("\" parentid=\"0\" bookid=\"").append(sid).append("\" type=\"").append(b.getIntValue("type")).append("\"/>");
        }
        return xml(sb.append("</root>").toString());
    }

    /** The pictures of a picture book; nodeid names the table-of-contents node the picture stands under. */
    private StandInServer.Resp pictures(StandInServer.Req r, int sid) {
        JSONObject b = store.book(sid);
        JSONArray pics = b == null ? null : b.getJSONArray("pictures");
        StringBuilder sb = new StringBuilder("<root>");
        for (int i = 0; pics != null && i < pics.size(); i++) {
            JSONObject p = pics.getJSONObject(i);
            sb.append("<img nodeid=\"").append(sid * 100 + i + 1).append("\" name=\"").append(esc(p.getString("title")))
                    .append("\" path=\"").append(esc(r.base + "bookimages/" + p.getIntValue("sid") + ".png")).append("\"/>");
        }
        return xml(sb.append("</root>").toString());
    }

    /**
     * One chapter: its HTML in content, where the i-th picture stands as @mark{i}@, and the picture
     * URLs in that order. Paid chapters stay locked, as nothing here is ever paid.
     */
    private StandInServer.Resp detail(StandInServer.Req r, int chapterSid) {
        JSONObject ch = store.chapter(chapterSid);
        if (ch == null) {
            return xml("<root result=\"failed\" msg=\"章节不存在\"/>");
        }
        List<String> urls = new ArrayList<>();
        String content;
        if (ch.getBooleanValue("paid")) {
            content = "<p>本章节需购买后阅读。</p>";
        } else if (ch.getString("content") == null) {
            content = "@mark0@";
            urls.add(r.base + "bookimages/" + ch.getIntValue("sid") + ".png");
        } else {
            content = ch.getString("content");
            if (!content.startsWith("<")) {
                content = "<p>" + esc(content) + "</p>";
            }
            JSONArray images = ch.getJSONArray("images");
            for (int i = 0; images != null && i < images.size(); i++) {
                content = content.replace("[IMG:" + images.getIntValue(i) + "]", "@mark" + i + "@");
                urls.add(r.base + "bookimages/" + images.getIntValue(i) + ".png");
            }
        }
        StringBuilder sb = new StringBuilder("<root id=\"").append(chapterSid).append("\" title=\"").append(esc(ch.getString("title")))
                .append("\"><content>").append(esc(content)).append("</content>");
        for (String url : urls) {
            sb.append("<img url=\"").append(esc(url)).append("\"/>");
        }
        return xml(sb.append("</root>").toString());
    }

    // ---------------------------------------------------------------- users, feedback, sharing

    private StandInServer.Resp login(StandInServer.Req r) {
        JSONObject u = store.findUser(r.get("username"));
        String pwd = r.get("password");
        if (u == null || pwd.isEmpty() || !pwd.equalsIgnoreCase(u.getString("password"))) {
            return xml("<retinfo result=\"failed\" uid=\"\" state=\"0\" message=\"用户名或密码错误\"/>");
        }
        return xml("<retinfo result=\"success\" uid=\"" + u.getString("uid") + "\" state=\"" + u.getIntValue("state") + "\" message=\"\"/>");
    }

    private StandInServer.Resp register(StandInServer.Req r) {
        String name = r.get("loginname").trim();
        if (name.isEmpty() || r.get("password").isEmpty()) {
            return xml("<retinfo result=\"failed\" uid=\"\" message=\"用户名和密码不能为空\"/>");
        }
        if (store.findUser(name) != null) {
            return xml("<retinfo result=\"failed\" uid=\"\" message=\"该用户名已被注册\"/>");
        }
        JSONObject u = store.addUser(name, "", r.get("password"), null);
        return xml("<retinfo result=\"success\" uid=\"" + u.getString("uid") + "\" message=\"\"/>");
    }

    /** Replies to the given feedback (item) and the current state of the given books (bookitem). */
    private StandInServer.Resp status(StandInServer.Req r) {
        StringBuilder sb = new StringBuilder("<root result=\"success\">");
        Set<String> ids = new HashSet<>(Arrays.asList(r.get("suggestionsid").split(",")));
        synchronized (store) {
            for (int i = 0; i < store.feedback().size(); i++) {
                JSONObject f = store.feedback().getJSONObject(i);
                if (ids.contains(f.getString("sid")) && f.containsKey("replaycontent")) {
                    sb.append("<item sid=\"").append(esc(f.getString("sid"))).append("\">").append(esc(f.getString("replaycontent"))).append("</item>");
                }
            }
        }
        String books = r.p.containsKey("booksid") ? r.get("booksid") : r.get("sids");
        for (String id : books.split(",")) {
            JSONObject b = id.trim().matches("\\d+") ? store.book(Integer.parseInt(id.trim())) : null;
            if (b != null) {
                JSONObject o = row.apply(b);
                sb.append("<bookitem id=\"").append(b.getIntValue("sid")).append("\" name=\"").append(esc(o.getString("text")));
                for (String k : new String[]{"versionname", "altertype", "alterver", "downenable", "size"}) {
                    sb.append("\" ").append(k).append("=\"").append(esc(o.getString(k)));
                }
                sb.append("\"/>");
            }
        }
        return xml(sb.append("</root>").toString());
    }

    /**
     * A share: a signed-in user's first share of the day (isfirst=1) earns PROMOTE_SCORE once a
     * day (state 1); anything else is logged without score (state 0).
     */
    private StandInServer.Resp promote(StandInServer.Req r) {
        JSONObject u = store.user(r.get("uid"));
        String today = Store.now().substring(0, 10);
        int state = 0;
        synchronized (store) {
            if (u != null && "1".equals(r.get("isfirst")) && !today.equals(u.getString("promotedate"))) {
                u.put("promotedate", today);
                u.put("score", u.getIntValue("score") + PROMOTE_SCORE);
                store.save();
                state = 1;
            }
        }
        System.out.println("stand-in: share " + r.get("promote_type") + " by uid " + r.get("uid") + ", state " + state);
        return xml("<root result=\"success\" state=\"" + state + "\" msg=\"\"/>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static StandInServer.Resp xml(String body) {
        return StandInServer.Resp.text("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body);
    }
}
