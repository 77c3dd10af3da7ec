/*
 * Reads a whole file into a String on a background thread and hands the text to an
 * HtmlTaskCallback on the main thread. The file path is the first execute argument, and the bytes
 * are decoded with the platform default charset. An IOException is logged and turned into null,
 * which onPostExecute logs instead of calling onReceiveHtml.
 */
package com.calnolia.ocsread.base;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "HtmlTask";
    private HtmlTaskCallback callback;

    public HtmlTask(HtmlTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        String path = strings[0];
        StringBuilder buffer2;
        // try-with-resources closes the stream on both success and failure.
        try (InputStream in = new FileInputStream(path)) {
            buffer2 = new StringBuilder();
            int len = in.available();
            byte[] bytes = new byte[len];
            in.read(bytes);
            buffer2 = buffer2.append(new String(bytes));
            return buffer2.toString();
        } catch (IOException e) {
            Log.e(TAG, "HtmlTask failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String html) {

        if (html != null) {
            callback.onReceiveHtml(html);
        } else {
            Log.e(TAG, "onPostExecute: 出现异常问题");
        }
        cancel(true);
    }
}
