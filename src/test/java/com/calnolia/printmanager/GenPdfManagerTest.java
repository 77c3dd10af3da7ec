package com.calnolia.printmanager;

import android.os.Looper;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.utils.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric has no native PdfDocument, so only the failure path can run here: a book page
 * whose image is missing stops generation with genPdfError, delivered on the main thread, no
 * step is reported and no print/<sid>.pdf is left for the readers to reuse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonAppContext.class)
public class GenPdfManagerTest {

    @Test
    public void missingPageImageReportsErrorOnMainThreadAndCachesNothing() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        GenPdfManager manager = new GenPdfManager(RuntimeEnvironment.getApplication());
        manager.setPdfCallBack(new PdfCallBack() {
            @Override
            public void genPdfCallBack(int index) {
                events.add("step " + index);
            }

            @Override
            public void genPdfSuccess(String filePath) {
                events.add("success");
            }

            @Override
            public void genPdfError() {
                events.add("error");
                threads.add(Thread.currentThread());
            }
        });

        manager.genBookImg(new String[]{"/nonexistent/page1.jpg"}, 42);
        manager.mergen(42);
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[error]", events.toString());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertFalse(new File(FilePathUtils.getFilePath() + "print/42.pdf").exists());
    }
}
