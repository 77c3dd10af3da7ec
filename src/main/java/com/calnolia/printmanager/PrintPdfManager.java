package com.calnolia.printmanager;

import android.content.Context;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands a page to the system print service (which can also save it as a PDF): an HTML page, or a
 * picture file shown full width on a page. The page is laid out in an off-screen WebView first; local
 * images are found relative to file:///.
 */
public class PrintPdfManager {
    private final Context context;
    private final String content;
    /** The page being laid out; kept referenced until it is handed to the print system. */
    private static WebView webView;
    /** Every page still being laid out; each stays referenced until it is handed to the print system. */
    private static final Set<WebView> pendingWebViews = new HashSet<>();

    public PrintPdfManager(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    /** Prints the HTML page; onDone runs once the print job is handed over (or failed). */
    public void loadHtmlAndCreatePdf(String html, Runnable onDone) {
        print(html, onDone);
    }

    /** Prints the HTML page. */
    public void pdfWebView(String html) {
        print(html, null);
    }

    /** Prints the picture file full width. */
    public void printBitMap(String filePath) {
        String src = Uri.fromFile(new File(filePath)).toString();
        print("<html><body style=\"margin:0\"><img src=\"" + src + "\" style=\"width:100%\"/></body></html>", null);
    }

    private void print(String html, final Runnable onDone) {
        webView = new WebView(context);
        pendingWebViews.add(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                    if (printManager != null) {
                        String jobName = "print_" + System.currentTimeMillis();
                        PrintDocumentAdapter adapter = view.createPrintDocumentAdapter(jobName);
                        printManager.print(jobName, adapter, new PrintAttributes.Builder()
                                .setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (webView == view) {
                        webView = null;
                    }
                    pendingWebViews.remove(view);
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            }
        });
        webView.loadDataWithBaseURL("file:///", html == null ? content : html, "text/html", "utf-8", null);
    }
}
