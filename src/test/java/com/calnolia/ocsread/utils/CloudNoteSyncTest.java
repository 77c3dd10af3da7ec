package com.calnolia.ocsread.utils;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reader's cloud note sync against the stand-in web service: a note saved locally is uploaded
 * (syncupnote), then the book's notes are downloaded again (syncdownnote) and stored as synced, with
 * the book's note version recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonAppContext.class)
public class CloudNoteSyncTest {
    private StandInServer server;
    private String base;
    private String oldBaseUrl;

    @Before
    public void start() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = new StandInServer(new File("stubs/standin/data"), null);
        server.start(0);
        base = "http://127.0.0.1:" + server.port() + "/";
        oldBaseUrl = ApiConstants.BASE_URL;
        ApiConstants.BASE_URL = base;
        ApiClient.getInstance(true);
    }

    @After
    public void stop() {
        server.stop();
        ApiConstants.BASE_URL = oldBaseUrl;
        ApiClient.getInstance(true);
    }

    private String get(String query) throws Exception {
        try (InputStream in = new URL(base + "webservice/webserviceandroid30.ashx?dt=json&act=" + query).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Test
    public void aLocalNoteIsUploadedAndComesBackDownAsSynced() throws Exception {
        String uid = JSON.parseObject(get("register&loginname=reader1&password=5f4dcc3b5aa765d61d8327deb882cf99"))
                .getString("uid");
        UserInfo user = new UserInfo();
        user.setUid(uid);
        CommonAppContext.getDaoSession().insert(user);
        BookInfo book = new BookInfo(12, "GB 50016", "101", "Code for fire protection", "2014", "2014-08-27",
                "2018-01-01 10:00:00", 1, 0, 1, 0, "", "1", 1, "2.1M", 0, 0, 2);
        book.setText("GB 50016");
        book.setCatalogsid("101");
        CommonAppContext.getDaoSession().insert(book);
        NotesBean note = new NotesBean(null, 0, "g-1", "2", "12", "uuid-12", "0", "GB 50016", "1 General", "s1",
                "1", "1", "check the exits", "add", "2020-01-01 10:00:00", "", "", "s1-u1", "{\"contents\":\"exits\"}",
                uid, 0);
        CommonAppContext.getDaoSession().insert(note);

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> outcome = new AtomicReference<>("none");
        final SyncCloudAnnotations sync = new SyncCloudAnnotations();
        sync.setCallBack(new SyncCloudAnnotations.SyncCloudNoteCallBack() {
            @Override
            public void syncNoteListSuccess() {
            }

            @Override
            public void syncUpNoteSuccess() {
                sync.downSingleBookNote("12", "uuid-12");
            }

            @Override
            public void syncNoteSuccess() {
                outcome.set("synced");
                done.countDown();
            }

            @Override
            public void syncNoteError() {
                outcome.set("error");
                done.countDown();
            }
        });
        sync.upNotUploadNote();

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals("synced", outcome.get());
        NotesBean stored = DaoUtils.getNotesBean("g-1");
        assertEquals(1, stored.getUploadState());
        assertNotEquals(0, stored.getFid());
        assertEquals("check the exits", stored.getNotecontent());
        assertTrue(DaoUtils.getDataNotUploaded().isEmpty());
        // The version row is written by one more pool task.
        BookVersion version = null;
        for (int i = 0; i < 50 && version == null; i++) {
            Thread.sleep(100);
            version = DaoUtils.getBookVersion("12", "uuid-12");
        }
        assertEquals(stored.getVersion(), version.getOldVersion());
    }
}
