/*
 * Shows a document from a URL or local path inside this frame. show() uses an existing local file
 * or an earlier cached download when there is one. Otherwise it shows a spinner, downloads with
 * OkHttp on a background thread into a ".part" file, renames that into the cache and posts the
 * result back through mainHandler. display() opens a ".pdf" through PdfRenderer into a ListView
 * whose PageAdapter renders pages on demand, and shows a message with an open-elsewhere button for
 * anything else. renderer and descriptor are shared by display, closeDocument and the adapter, and
 * stop() raises stopped so a download that finishes later leaves the view alone.
 */
package com.calnolia.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnolia.app.utils.CallOtherOpenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a document given by URL or local path: a remote file is first downloaded into the cache;
 * a PDF is then shown page by page, any other type is offered to another app.
 */
public class FileReaderView extends FrameLayout {

    /**
     * Bound to the main looper, so the download thread touches views only through posts to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The request of the most recent show() that had to download; stop() cancels it.
     */
    private Call call;
    /**
     * Opened together with descriptor in display() and released with it in closeDocument();
     * PageAdapter reads it for every row.
     */
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    /**
     * Cleared by show() and set by stop(); the posted result checks it before changing the view.
     */
    private volatile boolean stopped;

    public FileReaderView(Context context) {
        super(context);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads and shows the document; context is the hosting screen. */
    public void show(final String url, final Context context) {
        // Reset first, so a show() after stop() is not suppressed by the old flag.
        stopped = false;
        if (url == null || url.length() == 0) {
            showMessage("文件地址为空", null);
            return;
        }
        File local = new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
        if (local.exists()) {
            display(local, context);
            return;
        }
        removeAllViews();
        ProgressBar progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "file_" + Math.abs(url.hashCode());
        }
        // The hex hash of the whole URL keeps ".../a/doc.pdf" and ".../b/doc.pdf" apart in the
        // cache while keeping the extension that display() tests.
        name = Integer.toHexString(url.hashCode()) + "_" + name;
        final File target = new File(new File(getContext().getCacheDir(), "filereader"), name);
        // A finished earlier download is reused with no request.
        if (target.exists()) {
            display(target, context);
            return;
        }
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the body is written or the download fails.
                final boolean ok = download(target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stop() that came while downloading wins over the result.
                        if (stopped) return;
                        if (ok) {
                            display(target, context);
                        } else {
                            showMessage("文件下载失败", null);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean download(File target) {
        // Bytes go to a sibling ".part" file and only the rename creates target, so the exists()
        // checks in show() never see a half-written file.
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            Response response = call.execute();
            // A non-2xx status or an empty body returns false, which leads to the failure message.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return false;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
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
            return part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes partial data after any failure, including the exception that a cancel by
            // stop() causes.
            part.delete();
            return false;
        }
    }

    private void display(final File file, final Context context) {
        removeAllViews();
        // Releases the previous PDF before a new one is opened or a message replaces it.
        closeDocument();
        // The type is chosen only by a case-insensitive extension, so "Report.PDF" takes the PDF
        // path.
        if (file.getName().toLowerCase().endsWith(".pdf")) {
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
                ListView pages = new ListView(getContext());
                pages.setDividerHeight((int) (4 * getResources().getDisplayMetrics().density));
                pages.setAdapter(new PageAdapter());
                addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return;
            } catch (Exception e) {
                // An open failure falls through to the open-elsewhere message.
                e.printStackTrace();
            }
        }
        showMessage("无法在此预览该文件", new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallOtherOpenFile().openOtherFile(context, file.getAbsolutePath());
            }
        });
    }

    /**
     * Replaces all content; with a null listener only the text is shown.
     */
    private void showMessage(String text, OnClickListener openOther) {
        removeAllViews();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView message = new TextView(getContext());
        message.setText(text);
        box.addView(message);
        if (openOther != null) {
            Button button = new Button(getContext());
            button.setText("用其他应用打开");
            button.setOnClickListener(openOther);
            box.addView(button);
        }
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Cancels a running download and closes the open document. */
    public void stop() {
        stopped = true;
        if (call != null) {
            call.cancel();
        }
        closeDocument();
    }

    private void closeDocument() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling after closing makes a repeated call do nothing more and makes getCount() report
        // 0.
        renderer = null;
        descriptor = null;
    }

    /** One rendered bitmap per PDF page, made when the page scrolls into view. */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // No renderer means no pages, so the list turns empty once the document is closed.
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setBackgroundColor(Color.WHITE);
            // At least 1, because createBitmap needs a positive width and the parent can still be
            // 0 wide before layout.
            int width = Math.max(parent.getWidth(), 1);
            if (renderer == null) return image;
            // PdfRenderer allows one open page at a time, so the finally block closes it before
            // another row renders.
            PdfRenderer.Page page = renderer.openPage(position);
            try {
                // Keeps the page's aspect ratio: a 612x792 page in a 1080px list gives
                // 1080*792/612 = 1397px in integer math.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The white fill lies under the page drawing, so parts the PDF leaves unpainted
                // show as white.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            } finally {
                page.close();
            }
            return image;
        }
    }
}
