package com.calnolia.common.utils;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Opening a downloaded .zxd book: OcsFileUtils splits the container into its zip, unpacks it,
 * reads the catalog (OCS_INFO) and stores each chapter's text, as the reader drives it through
 * OcsUnListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonAppContext.class)
public class OcsFileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String INFO = "{\"ocsDocument\":{\"documentUUID\":\"uuid-12\",\"documentASFID\":12,"
            + "\"formatVersion\":\"1.0\",\"standardName\":\"Code for fire protection\",\"standardNumber\":\"GB 50016\","
            + "\"documentTypeStamp\":\"1\",\"documentFunctionTips\":{\"canUsersNote\":\"1\"},"
            + "\"documentAssist\":{\"cryptoInfo\":[{\"type\":\"1001\"}]},"
            + "\"chapterCatalogObjs\":[" + catalogEntry("1 General", "c1.json", "[\"1\"]", ",\"chapterCatalogObjs\":[]")
            + "," + catalogEntry("2 Terms", "c2.json", "[\"2\"]", ",\"chapterCatalogObjs\":[]")
            + "],\"chapterStorageFiles\":[{\"name\":\"c1.json\",\"asfId\":101,\"isEncrypt\":\"no\"},"
            + "{\"name\":\"c2.json\",\"asfId\":102,\"isEncrypt\":\"no\"}]}}";

    private static String catalogEntry(String title, String file, String numbers, String children) {
        return "{\"chapterType\":\"chapter\",\"numberArray\":" + numbers + ",\"storageFile\":\"" + file + "\","
                + "\"ocsUnit\":{\"ocsSign\":\"t-" + file + "\",\"containerObjs\":[{\"type\":\"text\",\"elementObjs\":"
                + "[{\"type\":\"text\",\"value\":\"" + title + "\"}]}]}" + children + "}";
    }

    private static String chapter(String sign, String mandatory, String text) {
        return "{\"ocsDocument\":{\"documentContent\":{\"chapterEntityObjs\":[{\"ocsSign\":\"" + sign + "\","
                + "\"mandatoryProvision\":\"" + mandatory + "\",\"chapterShowObjs\":[{\"type\":\"p\",\"ocsUnit\":"
                + "{\"ocsSign\":\"" + sign + "-u1\",\"containerObjs\":[{\"type\":\"text\",\"elementObjs\":["
                + "{\"type\":\"text\",\"value\":\"" + text + "\"},{\"type\":\"space\",\"number\":2},"
                + "{\"type\":\"text\",\"value\":\"end.\"}]}]}}]}]}}}";
    }

    /** The .zxd layout: a 19-byte head, three 42-byte entries (10-digit length + MD5), then the zips. */
    private static byte[] zxd(byte[] zip) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = new byte[19];
        System.arraycopy("ZXD".getBytes(StandardCharsets.US_ASCII), 0, head, 0, 3);
        out.write(head, 0, head.length);
        String[] lengths = {String.format("%010d", zip.length), "0000000000", "0000000000"};
        for (String length : lengths) {
            byte[] entry = (length + "0123456789abcdef0123456789abcdef").getBytes(StandardCharsets.US_ASCII);
            out.write(entry, 0, entry.length);
        }
        out.write(zip, 0, zip.length);
        return out.toByteArray();
    }

    private static byte[] zip(String[][] files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void opensAZxdBookAndStoresItsChapters() throws Exception {
        CommonAppContext.getDaoSession().insert(new BookInfo(12, "GB 50016", "101", "Code for fire protection",
                "2014", "2014-08-27", "2018-01-01 10:00:00", 1, 0, 1, 0, "", "1", 1, "2.1M", 0, 0, 2));
        File bookDir = tmp.newFolder("books", "12");
        File zxdFile = new File(bookDir, "12.zxd");
        try (FileOutputStream out = new FileOutputStream(zxdFile)) {
            out.write(zxd(zip(new String[][]{
                    {"OCS_INFO.json", INFO},
                    {"chapters/c1.json", chapter("s1", "no", "Scope of this code")},
                    {"chapters/c2.json", chapter("s2", "yes", "Terms shall")}})));
        }

        final OcsFileUtils ocsFileUtils = new OcsFileUtils();
        final List<String> events = new ArrayList<>();
        final BookCatalog[] parsed = new BookCatalog[1];
        ocsFileUtils.setOcsUnListener(new OcsFileUtils.OcsUnListener() {
            @Override
            public void onUnSuccess(String path) {
                events.add("unzipped");
                ocsFileUtils.saxJsonCatalog(path.substring(0, path.length() - 4));
            }

            @Override
            public void onParsingOcsInfoSuccess(BookCatalog bookCatalog) {
                events.add("catalog");
                parsed[0] = bookCatalog;
                ocsFileUtils.parsingJsonContent(bookCatalog);
            }

            @Override
            public void onParsingContentSuccess(String bookId) {
                events.add("content " + bookId);
            }

            @Override
            public void onFailure(String msg) {
                events.add("failure " + msg);
            }
        });
        ocsFileUtils.unZip(zxdFile.getPath());

        assertEquals("[unzipped, catalog, content 12]", events.toString());
        BookCatalog catalog = parsed[0];
        assertEquals("uuid-12", catalog.getUuid());
        assertEquals("GB 50016", catalog.getStandardNumber());
        assertFalse(catalog.isCharge());
        List<BookChapterInfo> chapters = catalog.getCatalog();
        assertEquals(2, chapters.size());
        assertEquals("1 General", chapters.get(0).getChapterName());
        assertEquals("101", chapters.get(0).getChapterId());
        assertTrue(new File(chapters.get(1).getStorageFileJson()).isFile());
        assertEquals(1, catalog.getMandatoryCatalog().size());
        assertEquals("2 Terms", catalog.getMandatoryCatalog().get(0).getChapterName());

        OCSContentBean stored = DaoUtils.getOcsContentBean("12", "s1");
        assertEquals("Scope of this code  end.", stored.getContent());
        assertEquals("s1,s1-u1,", stored.getOcsUnit());
        assertEquals("1", DaoUtils.getBookInfo("12").getDocumentType());
    }
}
