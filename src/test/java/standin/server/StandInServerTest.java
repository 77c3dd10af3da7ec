package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StandInServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Book passwords travel reversed here, standing in for the app's AES encoding.
        server = new StandInServer(new File("stubs/standin/data"), null, s -> new StringBuilder(s).reverse().toString());
        server.start(0);
        base = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startUpCallsAnswer() throws Exception {
        JSONArray servers = JSON.parseArray(text(call("GET", base + "serverips.json", null, null)));
        assertEquals(base, servers.getJSONObject(0).getString("url"));
        HttpURLConnection head = call("HEAD", base + "/webservice/webserviceandroid30.ashx?dt=json", null, null);
        assertEquals(200, head.getResponseCode());
        assertTrue(head.getHeaderField("Date").endsWith("GMT"));
        assertEquals("success", act("getcountryarea&version=").getString("status"));
        assertTrue(act("getcrierioncatalog&version=").getJSONObject("data").getJSONArray("categories").size() > 3);
    }

    @Test
    public void registeredUserLogsInWithThatPasswordOnly() throws Exception {
        JSONObject reg = act("register&loginname=alice&password=" + Blobs.md5("secret1"));
        assertEquals("success", reg.getString("status"));
        assertEquals("failed", act("register&loginname=alice&password=x").getString("status"));
        JSONObject ok = login("alice", Blobs.md5("secret1"));
        assertEquals("success", ok.getString("status"));
        assertEquals(reg.getString("uid"), ok.getJSONObject("uinfo").getString("uid"));
        assertEquals("failed", login("alice", Blobs.md5("secret2")).getString("status"));
        assertEquals("failed", login("bob", Blobs.md5("secret1")).getString("status"));
    }

    @Test
    public void searchReturnsMatchingBooks() throws Exception {
        JSONObject smart = act("smartsearch&c_key=" + enc("防火") + "&pno=1&psize=10");
        assertEquals("success", smart.getString("result"));
        String found = smart.getJSONArray("books").toJSONString();
        assertTrue(found.contains("\"id\":1001") && found.contains("\"id\":1009"));
        assertFalse(found.contains("\"id\":1004"));
        JSONObject exact = act("crierionquery&keyword=" + enc("GB 50009") + "&cid=0&areatype=-1&areasid=-1&catalogs=0&pagesize=10&pageindex=1");
        assertEquals(1, exact.getIntValue("totalcount"));
        assertEquals(1004, exact.getJSONArray("data").getJSONObject(0).getIntValue("a"));
    }

    @Test
    public void favoriteAddedIsListed() throws Exception {
        String uid = act("register&loginname=carol&password=" + Blobs.md5("pw")).getString("uid");
        JSONObject folder = post("addfavoritecatalog", "userid=" + uid + "&module_type=-3&parent_sid=-3&module_name=" + enc("常用"));
        int catalog = folder.getIntValue("addedid");
        String data = "[{\"data\":[{\"res_sid\":1004,\"res_name\":\"建筑结构荷载规范\"}],\"module_sid\":-3,\"catalog_sid\":" + catalog + ",\"res_type\":1}]";
        assertEquals("success", post("addfavorite&userid=" + uid, "data=" + enc(data)).getString("result"));
        String key = act("getfavoritegroup&userid=" + uid).getJSONArray("data").getJSONObject(0).getString("key");
        JSONArray content = act("getfavoritecontent&userid=" + uid + "&key=" + key).getJSONArray("data");
        assertEquals(1004, content.getJSONObject(0).getIntValue("res_sid"));
        assertEquals(catalog, content.getJSONObject(0).getIntValue("catalog"));
    }

    @Test
    public void uploadedNoteComesBackDown() throws Exception {
        String uid = act("register&loginname=dave&password=" + Blobs.md5("pw")).getString("uid");
        String note = "[{\"guid\":\"g-1\",\"bookid\":\"1001\",\"bookuuid\":\"u-1001\",\"datatype\":\"2\",\"operatetype\":\"add\","
                + "\"notecontent\":\"check exits\",\"selectobj\":{\"start\":3}}]";
        JSONObject up = post("syncupnote&uid=" + uid + "&is_force=1", "data=" + enc(note));
        assertEquals("[\"g-1\"]", up.getJSONObject("data").getJSONArray("normal").toJSONString());
        JSONObject down = act("syncdownnote&uid=" + uid + "&bookid=1001&bookuuid=u-1001&last_sync_version=0");
        JSONObject back = down.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("check exits", back.getString("notecontent"));
        String version = down.getJSONObject("data").getString("res_sync_version");
        assertTrue(act("syncdownnote&uid=" + uid + "&bookid=1001&bookuuid=u-1001&last_sync_version=" + version)
                .getJSONObject("data").getJSONArray("list").isEmpty());
    }

    @Test
    public void payChecksStayUnpaid() throws Exception {
        String uid = act("register&loginname=erin&password=" + Blobs.md5("pw")).getString("uid");
        JSONObject order = JSON.parseObject(text(call("GET", base + "downloadcenter/buyprocesser.ashx?act=buyvip&type=1&count=1&uid=" + uid, null, null)));
        JSONObject check = JSON.parseObject(text(call("GET", base + "downloadcenter/buyprocesser.ashx?act=check&uid=" + uid
                + "&order_no=" + order.getString("order_no"), null, null)));
        assertEquals(0, check.getIntValue("order_state"));
        assertNotEquals(4, check.getIntValue("state"));
        assertNotEquals(2, check.getIntValue("state"));
        JSONObject pay = act("paycheck&document_uuid=u-1003&document_md5=x");
        assertEquals(0, pay.getIntValue("ischarge"));
        assertEquals("", pay.getString("pwd"));
        assertEquals(0, act("refreshstatus&uid=" + uid).getJSONObject("uinfo").getIntValue("state"));
    }

    @Test
    public void zxdDownloadsInRangesAndOpens() throws Exception {
        String data = "{\"classes\":[{\"bookids\":\"1002\"}]}";
        JSONObject bean = act("predownlimit&uid=&did=d&read=0&data=" + enc(data)).getJSONArray("books").getJSONObject(0);
        assertTrue(bean.getString("format").contains("zxd"));
        String url = base + bean.getString("url");
        int total = Integer.parseInt(call("HEAD", url, null, null).getHeaderField("Content-Length"));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (int start = 0; start < total; start += 1024 * 30) {
            HttpURLConnection c = call("GET", url, "bytes=" + start + "-" + (start + 1024 * 30 - 1), null);
            assertEquals(206, c.getResponseCode());
            file.write(bytes(c));
        }
        byte[] zxd = file.toByteArray();
        assertEquals(total, zxd.length);
        assertEquals(bean.getString("md5"), Blobs.md5(zxd));
        // The layout OcsFileUtils.unOCSFile reads: 19-byte head, three (10-digit length + MD5) entries, the zips.
        int len = Integer.parseInt(new String(zxd, 19, 10, StandardCharsets.US_ASCII));
        File zip = tmp.newFile("0.zip");
        Files.write(zip.toPath(), Arrays.copyOfRange(zxd, 19 + 42 * 3, 19 + 42 * 3 + len));
        ZipFile zf = new ZipFile(zip, new StringBuilder(bean.getString("pwd")).reverse().toString().toCharArray());
        assertTrue(zf.isValidZipFile() && zf.isEncrypted());
        File out = tmp.newFolder("book");
        zf.extractAll(out.getPath());
        JSONObject info = JSON.parseObject(new String(Files.readAllBytes(new File(out, "OCS_INFO.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("GB 50352-2019", info.getJSONObject("ocsDocument").getString("standardNumber"));
        assertTrue(new File(out, "chapters/c1.json").isFile());
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject login(String account, String md5) throws Exception {
        String data = "{\"did\":\"d1\",\"account\":\"" + account + "\",\"password\":\"" + md5 + "\",\"login_type\":\"1\"}";
        return post("quicklogin", "data=" + enc(data));
    }

    private JSONObject act(String actAndParams) throws Exception {
        return JSON.parseObject(text(call("GET", base + "webservice/webserviceandroid30.ashx?validate=v&dt=json&act=" + actAndParams, null, null)));
    }

    private JSONObject post(String actAndQuery, String form) throws Exception {
        return JSON.parseObject(text(call("POST", base + "webservice/webserviceandroid30.ashx?dt=json&act=" + actAndQuery, null, form)));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static HttpURLConnection call(String method, String url, String range, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        c.getResponseCode();
        return c;
    }

    private static byte[] bytes(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String text(HttpURLConnection c) throws Exception {
        return new String(bytes(c), StandardCharsets.UTF_8);
    }
}
