package com.calnolia.app.bookdown;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.calnolia.app.StandInServerBase;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.downutils.YunPanDown;
import com.calnolia.app.prize_down.DownloadService;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.YunPanFileItem;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.FilePathUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud drive and prize upload download services, each started through AppUtils as the app's screens do and run
 * against the stand-in web service (started here on a free port).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest extends StandInServerBase {

    @Before
    public void setUp() {
        // As the welcome screen does once the address is known: the client is rebuilt on it.
        ApiConstants.BASE_URL = AppConfig.getNoNetWorkBaseUrl();
        ApiClient.getInstance(true);
    }

    /** Cloud file 7001 of the sample catalogue, as YunPanItemFragment starts it. */
    @Test
    public void cloudDriveFileDownload() throws Exception {
        byte[] data = fetch(ApiConstants.BASE_URL + "system/filehandle.aspx?act=getfiledata&spos=0&f=7001");
        YunPanFileItem item = new YunPanFileItem();
        item.setId(7001);
        item.setFile_sid("7001");
        item.setFile_name("建筑设计防火规范.zxd");
        item.setSize(data.length);
        item.setMd5(md5(data));
        item.setDownload_type("1");
        final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
        Object listener = new DoneListener(done);
        EventBus.getDefault().register(listener);
        try {
            String savePath = FilePathUtils.getFilePath() + "yunpan";
            Application app = RuntimeEnvironment.getApplication();
            AppUtils.startDownYunPan(app, item, savePath);
            runStartedService(app, YunPanDown.class);

            waitFor(() -> done.contains(7001));
            File file = new File(savePath, item.getFile_name());
            assertEquals(data.length, file.length());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** Prize upload 8001 of the sample catalogue, as PrizeUploadBookDetailActivity.downFile starts it. */
    @Test
    public void prizeUploadDownload() throws Exception {
        byte[] data = fetch(ApiConstants.BASE_URL + "system/filehandle.aspx?act=getfiledata&spos=0&f=8001");
        PrizeUploadBookInfo info = new PrizeUploadBookInfo();
        info.setSid(8001);
        info.setName("高层住宅脚手架施工方案");
        info.setType(1);
        info.setSize(data.length);
        info.setDate("2020-05-06 10:00:00");
        // The activity's saveBookInfo puts the upload on the shelf under its offset id.
        int shelfSid = 8001 + 190000000;
        CommonAppContext.getDaoSession().getBookShelfInfoDao().insertOrReplace(new BookShelfInfo(
                AppContext.getInstance().nowTime(), 1, "", shelfSid, 0, info.getDate(), (1 + 190000000) + "", 0, 1, 1));
        // As the activity's getLocalFilePath: the upload's name under "other/".
        String savePath = FilePathUtils.getFilePath() + "other/" + info.getName();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.startDownPrize(app, "8001", savePath, info);
        runStartedService(app, DownloadService.class);

        waitFor(() -> DaoUtils.uniqueBookShelfInfo(String.valueOf(shelfSid)).getDownloadstate() == 1);
        ThreadInfo thread = AppContext.getInstance().getDaoSession().getThreadInfoDao().queryBuilder()
                .where(ThreadInfoDao.Properties.Id.eq(8001)).unique();
        assertNotNull(thread);
        assertEquals(data.length, thread.getFinished());
        assertEquals(data.length, new File(savePath).length());
    }

    public static class DoneListener {
        private final List<Integer> done;

        DoneListener(List<Integer> done) {
            this.done = done;
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(MData event) {
            if (event.type == 706) {
                done.add(event.bookSid);
            }
        }
    }

    private static <T extends Service> void runStartedService(Application app, Class<T> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
