package com.calnolia.updateutils;

import com.calnolia.base.utils.MD5Utils;
import com.calnolia.updateutils.intefaces.DownListener;
import com.calnolia.updateutils.utils.DownUtil;
import com.calnolia.updateutils.utils.ToolsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The update dialog's download: DownUtil asks the server's getfiledata handler for the whole APK
 * through Volley (HttpTask on ThreadPollManager), writes it, reports progress, and the result passes
 * the MD5 check the dialog makes before installing.
 */
public class ApkDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private final byte[] apk = new byte[50_000];
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/system/filehandle.aspx", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsTheWholeApkAndItPassesTheMd5Check() throws Exception {
        String md5 = MD5Utils.getMD5(apk);
        File target = new File(tmp.getRoot(), "update/app.apk");
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/system/filehandle.aspx?act=getfiledata";

        CountDownLatch done = new CountDownLatch(1);
        AtomicLong lastProgress = new AtomicLong();
        AtomicReference<String> outcome = new AtomicReference<>();
        DownUtil downUtil = new DownUtil(false, base, 77, apk.length, target.getPath(), md5);
        downUtil.setDownListener(new DownListener() {
            @Override
            public void onProgress(long progress, long total) {
                lastProgress.set(progress);
            }

            @Override
            public void onSuccess() {
                outcome.set("success");
                done.countDown();
            }

            @Override
            public void onFail() {
                outcome.set("fail");
                done.countDown();
            }
        });
        downUtil.down();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("success", outcome.get());
        assertEquals("act=getfiledata&spos=0&blockSize=50000&f=77", query.get());
        assertEquals(apk.length, lastProgress.get());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertTrue(ToolsUtil.verifyInstallPackage(target.getPath(), md5));
    }
}
