package com.calnolia.app.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.view.FileReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The document viewer opens a local file by path, shows its name as the title, and offers a
 * document type it cannot draw to another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfficeFileReaderActivityTest {

    @Test
    public void opensLocalDocumentAndOffersOtherApp() throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "规范说明.doc");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("not a pdf".getBytes("UTF-8"));
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileReaderActivity.class);
        intent.putExtra("pdf_url", doc.getAbsolutePath());
        intent.putExtra("prize_name", "规范说明");
        OfficeFileReaderActivity activity = Robolectric.buildActivity(OfficeFileReaderActivity.class, intent).setup().get();

        assertEquals("规范说明", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        FileReaderView reader = (FileReaderView) activity.findViewById(R.id.file_reader_view);
        Button openOther = find(reader, Button.class);
        assertNotNull(openOther);
        assertEquals("用其他应用打开", openOther.getText().toString());
        assertEquals("无法在此预览该文件", find(reader, TextView.class).getText().toString());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && !(view instanceof Button && type == TextView.class)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
