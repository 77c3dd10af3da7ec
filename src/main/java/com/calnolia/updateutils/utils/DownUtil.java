/*
 * Streams the response body straight into filePath and turns the byte count into progress
 * callbacks on downListener. down builds the request url and Volley.downFile performs the GET. The
 * anonymous IHttpListener writes the file and reports onSuccess only after the output stream has
 * been flushed and closed. A failed request and a failed write both end in downListener.onFail.
 * The listener has to be set before down is called, and it is null-checked at each use.
 */
package com.calnolia.updateutils.utils;

import com.calnolia.updateutils.http.IHttpListener;
import com.calnolia.updateutils.http.Volley;
import com.calnolia.updateutils.intefaces.DownListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the new APK to filePath through Volley. From a CDN the url is used as it is; otherwise
 * it is the server's getfiledata handler, asked for the whole file as one block
 * (spos=0, blockSize=total, f=fid).
 */
public class DownUtil {
    private final boolean isCdn;
    private final String downUrl;
    private final int fid;
    private final long total;
    private final String filePath;
    private final String md5;
    private DownListener downListener;

    public DownUtil(boolean isCdn, String downUrl, int fid, long total, String filePath, String md5) {
        this.isCdn = isCdn;
        this.downUrl = downUrl;
        this.fid = fid;
        this.total = total;
        this.filePath = filePath;
        this.md5 = md5;
    }

    public void setDownListener(DownListener downListener) {
        this.downListener = downListener;
    }

    public void down() {
        // With fid 7 and total 5000, for example, "&spos=0&blockSize=5000&f=7" is appended; the
        // leading ampersand assumes downUrl already carries a query string.
        String url = isCdn ? downUrl : downUrl + "&spos=0&blockSize=" + total + "&f=" + fid;
        Volley.downFile(url, new IHttpListener() {
            @Override
            public void onSuccess(InputStream inputStream, long length) {
                // The expected total takes precedence over the response length. When both are
                // unknown (0 or -1), size stays non-positive and no progress is reported, although
                // the file is still written.
                long size = total > 0 ? total : length;
                File file = new File(filePath);
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // Any existing file at filePath is overwritten from the start. On an IOException
                // the partly written file stays on disk and onSuccess is skipped.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long progress = 0;
                    int n;
                    while ((n = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress += n;
                        if (downListener != null && size > 0) {
                            downListener.onProgress(progress, size);
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (downListener != null) {
                        downListener.onFail();
                    }
                    return;
                }
                if (downListener != null) {
                    downListener.onSuccess();
                }
            }

            @Override
            public void onFail() {
                if (downListener != null) {
                    downListener.onFail();
                }
            }
        });
    }
}
