package com.calnolia.app.presenter;

import com.calnolia.app.ui.view.PrePdfView;
import com.calnolia.base.http.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Downloads a preview PDF into the preview cache folder. The view is told when the attempt ends;
 * it then opens the file, or shows its empty state when no file could be saved.
 */
public class PdfViewPresenter {

    private final PrePdfView view;

    public PdfViewPresenter(PrePdfView view) {
        this.view = view;
    }

    public void downPrePdf(String pdfUrl, final String localPath, final String fileName) {
        ApiClient.getInstance().getApiManagerServices().getImageData(pdfUrl)
                .subscribeOn(Schedulers.io())
                .map(new io.reactivex.functions.Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody body) throws Exception {
                        return save(body, localPath, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        view.downSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        new File(localPath, fileName).delete();
                        view.downSuccess();
                    }
                });
    }

    /** Writes the body to a temporary file first, so a broken download never leaves a half PDF under the real name. */
    private static boolean save(ResponseBody body, String localPath, String fileName) throws Exception {
        File dir = new File(localPath);
        dir.mkdirs();
        File part = new File(dir, fileName + ".part");
        InputStream in = body.byteStream();
        OutputStream out;
        try {
            out = new FileOutputStream(part);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return part.renameTo(new File(dir, fileName));
    }
}
