/*
 * Lays out a book's pages into one PdfDocument, step by step, and saves it. Each public generation
 * call queues a task on the static single-thread WORKER, so tasks from every instance run one
 * after another in call order. The document, open page, cursor y and htmlDone are touched only
 * inside those tasks. drawText continues on the open page, while each image gets a page that is
 * started and finished on its own. After a failure the instance ignores every later step.
 */
package com.calnolia.printmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.calnolia.base.utils.FilePathUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a whole book as one A4 PDF and prints PDF files. Pages are laid out one step at a time:
 * genBookImg puts each page image on a page of its own, genOldBook / oldHtmlCreatePdf lay out
 * HTML text (the html passed grows from call to call; only what was not laid out yet is added),
 * and mergen writes all pages to <files>/print/<sid>.pdf. The work runs in order on one
 * background thread; PdfCallBack is called on the main thread.
 */
public class GenPdfManager {
    private static final String TAG = "GenPdfManager";
    /**
     * A4 in PDF points (1/72 inch) with a half-inch margin, which leaves a 523 by 770 point
     * content area.
     */
    private static final int PAGE_W = 595, PAGE_H = 842, MARGIN = 36;
    private static final int CONTENT_W = PAGE_W - 2 * MARGIN, CONTENT_H = PAGE_H - 2 * MARGIN;
    /** Page images are kept at most this wide (about 150 dpi on A4). */
    private static final int MAX_IMAGE_PX = 1240;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only in runnables posted to the main thread.
     */
    private PdfCallBack pdfCallBack;

    private PdfDocument document;
    private PdfDocument.Page page;
    /**
     * Counts the pages started; it doubles as the 1-based page number passed to PageInfo.
     */
    private int pageCount;
    /**
     * Points already used in the current page's content area, counted from 0 at its top margin.
     */
    private int y;
    /**
     * Length of the html prefix already laid out; addHtml draws only the text beyond it.
     */
    private int htmlDone;
    /**
     * Set by fail and never cleared, so every later task of this instance returns at once.
     */
    private boolean failed;

    public GenPdfManager(Context context) {
        this.context = context;
    }

    public void setPdfCallBack(PdfCallBack pdfCallBack) {
        this.pdfCallBack = pdfCallBack;
    }

    /** Hands the PDF file to the system print service. */
    public void printPdf(String filePath) {
        File file = new File(filePath);
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null || !file.isFile()) {
            Log.w(TAG, "cannot print " + filePath);
            return;
        }
        printManager.print(file.getName(), new PdfFileAdapter(file),
                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
    }

    /** Adds one page per image file, in order; then reports the last image's index. */
    public void genBookImg(final String[] images, int sid) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (failed) return;
                try {
                    for (String path : images) {
                        addImagePage(path);
                    }
                    // An empty array adds no page and reports -1.
                    report(images.length - 1);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    /** Lays out the part of html not laid out before, then reports index. */
    public void genOldBook(String html, int index, int sid) {
        // Returns at once; the layout runs later on WORKER, and the index is reported after it.
        addHtml(html, index);
    }

    /** Same as genOldBook; the caller passes its final position once all text is collected. */
    public void oldHtmlCreatePdf(String html, int position, int sid) {
        addHtml(html, position);
    }

    /** Writes every page laid out so far to <files>/print/<sid>.pdf; reports success or error. */
    public void mergen(final int sid) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (failed) return;
                File dir = new File(FilePathUtils.getFilePath() + "print/");
                File out = new File(dir, sid + ".pdf");
                File tmp = new File(dir, sid + ".pdf.tmp");
                try {
                    // The open page must be finished before writeTo. A document with no pages is
                    // treated as an error.
                    finishPage();
                    if (document == null || pageCount == 0) throw new IOException("no pages");
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                    try (OutputStream os = new FileOutputStream(tmp)) {
                        document.writeTo(os);
                    }
                    // Writing to a .tmp file and renaming it means out never holds a half-written
                    // PDF; on any failure the tmp file is deleted.
                    if (!tmp.renameTo(out)) throw new IOException("cannot rename to " + out);
                    // After saving, the document is released; a later page step would create a new
                    // one.
                    close();
                    final String path = out.getAbsolutePath();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pdfCallBack != null) pdfCallBack.genPdfSuccess(path);
                        }
                    });
                } catch (Exception e) {
                    tmp.delete();
                    fail(e);
                }
            }
        });
    }

    private void addHtml(final String html, final int index) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (failed) return;
                try {
                    String text = html == null ? "" : html;
                    // Example: with htmlDone 100 and a 250-character html, only characters 100 to
                    // 249 are drawn and htmlDone becomes 250. An html no longer than htmlDone adds
                    // nothing.
                    String part = text.length() > htmlDone ? text.substring(htmlDone) : "";
                    htmlDone = Math.max(htmlDone, text.length());
                    // A blank remainder draws nothing, but its index is still reported.
                    if (!part.trim().isEmpty()) {
                        drawText(Html.fromHtml(part, new FileImageGetter(), null));
                    }
                    report(index);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    /** Draws the text line by line, continuing on the current page and starting new ones. */
    private void drawText(CharSequence text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(11);
        // Lines wrap at the 523-point content width with 1.2 line spacing. The whole chunk is laid
        // out once and then sliced into pages.
        StaticLayout layout = new StaticLayout(text, paint, CONTENT_W, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        int line = 0;
        while (line < layout.getLineCount()) {
            if (page == null) startPage();
            int top = layout.getLineTop(line);
            int end = line;
            // Takes lines while the span from the slice's first line to line end still fits the
            // room left, CONTENT_H - y.
            while (end < layout.getLineCount() && layout.getLineBottom(end) - top <= CONTENT_H - y) {
                end++;
            }
            // When no line fits, a page with content is finished and the loop retries on a fresh
            // page. On an empty page the line is drawn anyway, so the loop always advances.
            if (end == line) {
                if (y > 0) {
                    finishPage();
                    continue;
                }
                end = line + 1;
            }
            int bottom = layout.getLineBottom(end - 1);
            Canvas canvas = page.getCanvas();
            canvas.save();
            // Shifts the layout so that line top lands at the cursor below the margin; the clip
            // keeps lines outside this slice off the page.
            canvas.translate(MARGIN, MARGIN + y - top);
            canvas.clipRect(0, top, CONTENT_W, bottom);
            layout.draw(canvas);
            canvas.restore();
            y += bottom - top;
            line = end;
        }
    }

    private void addImagePage(String path) throws IOException {
        Bitmap bitmap = decode(path, MAX_IMAGE_PX);
        if (bitmap == null) throw new IOException("cannot read image " + path);
        startPage();
        // Fits the image inside the content area, keeping its aspect ratio and enlarging small
        // images too. Example: 1240 by 1754 pixels gives min(523/1240, 770/1754) = 0.42, so it is
        // drawn 523 by 740 at left (595 - 523) / 2 = 36.
        float scale = Math.min((float) CONTENT_W / bitmap.getWidth(), (float) CONTENT_H / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
        int left = (PAGE_W - w) / 2, top = MARGIN;
        page.getCanvas().drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The page is finished at once, so text drawn afterwards starts on a new page.
        finishPage();
        bitmap.recycle();
    }

    /** The image file (a path or file:// URL), scaled down to at most maxWidth pixels wide. */
    private static Bitmap decode(String path, int maxWidth) {
        if (path == null) return null;
        if (path.startsWith("file://")) path = path.substring("file://".length());
        if (!new File(path).isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; outWidth is not positive when the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        if (options.outWidth <= 0) return null;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Picks the largest power-of-two sample size that keeps the decoded width at least
        // maxWidth. Example: for 5000 pixels and maxWidth 1240 it goes to 2, then 4 (5000 / 4 =
        // 1250), and stops before 8 (625), so the image decodes about 1250 wide.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = decodeStream(path, options);
        // Exact scaling removes what sampling left over, e.g. 1250 to 1240, and keeps the height
        // in proportion and at least 1 pixel.
        if (bitmap != null && bitmap.getWidth() > maxWidth) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // An unreadable file gives null, which decode passes on as no image.
            return null;
        }
    }

    /**
     * Starting a page always finishes the open one first, because PdfDocument allows only one open
     * page at a time.
     */
    private void startPage() {
        finishPage();
        if (document == null) document = new PdfDocument();
        pageCount++;
        page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageCount).create());
        y = 0;
    }

    private void finishPage() {
        if (page != null) {
            document.finishPage(page);
            page = null;
        }
    }

    private void close() {
        page = null;
        if (document != null) {
            document.close();
            document = null;
        }
    }

    private void report(final int index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pdfCallBack != null) pdfCallBack.genPdfCallBack(index);
            }
        });
    }

    /**
     * Releases the document so nothing partial is written, then posts genPdfError.
     */
    private void fail(Exception e) {
        Log.e(TAG, "PDF generation failed", e);
        failed = true;
        close();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pdfCallBack != null) pdfCallBack.genPdfError();
            }
        });
    }

    /** Images in the HTML are local files; others (or unreadable ones) take no room. */
    private class FileImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            // The image is decoded up to twice the content width, then bounded to fit the content
            // area without enlarging.
            Bitmap bitmap = decode(source, CONTENT_W * 2);
            if (bitmap == null) {
                Drawable empty = new ColorDrawable(Color.TRANSPARENT);
                // The span still needs a drawable; empty bounds give it zero size.
                empty.setBounds(0, 0, 0, 0);
                return empty;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            float scale = Math.min(1f, Math.min((float) CONTENT_W / bitmap.getWidth(), (float) CONTENT_H / bitmap.getHeight()));
            drawable.setBounds(0, 0, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
            return drawable;
        }
    }
}
