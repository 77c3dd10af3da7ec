/*
 * Builds its whole view tree in code: a 48 dp title bar, a 2 dp horizontal progress line, and a
 * WebView that takes the remaining height by weight. The hosting screen drives it through loadUrl
 * and the title setters. It listens through two callbacks: WebViewCallBack for the back arrow, and
 * WebShareBanner, which once set turns the right button from reload into share. The
 * WebChromeClient feeds page progress to the line and hides it when loading reaches 100.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolia.app.R;

/**
 * A web page screen body: a title bar (back, title, refresh or share), a load progress line and a
 * WebView that keeps links inside itself.
 */
public class WebViewLayout extends LinearLayout {

    /** Back arrow in the title bar. */
    public interface WebViewCallBack {
        /**
         * Called on each back-arrow tap; the layout itself does not navigate the WebView back or
         * close anything.
         */
        void backOnclick();
    }

    /** Share button in the title bar (shown instead of refresh once set). */
    public interface WebShareBanner {
        /**
         * Receives right-button taps in place of the page reload.
         */
        void sharBanner();
    }

    private final RelativeLayout titleBar;
    private final TextView titleText;
    private final ImageView rightButton;
    private final ProgressBar progressBar;
    private final WebView webView;
    /**
     * Both callbacks may stay null: a back tap then does nothing and a right tap reloads the page.
     */
    private WebViewCallBack webViewCallBack;
    private WebShareBanner webShareBanner;

    public WebViewLayout(Context context) {
        this(context, null);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Bar height in pixels, also used as the square size of both title-bar buttons; e.g. 48 dp
        // at density 2.0 gives 96 px.
        int barHeight = dp(48);

        titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ShelfActionBar));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewCallBack != null) {
                    webViewCallBack.backOnclick();
                }
            }
        });
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(barHeight, barHeight);
        backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(back, backLp);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        // The title is as tall as the bar and is centred in it, kept to one line.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleLp);

        rightButton = new ImageView(context);
        rightButton.setImageResource(R.drawable.ic_refresh_white_24dp);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        // The choice between share and reload is made at each tap, so a share listener set later
        // takes over the button at once.
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webShareBanner != null) {
                    webShareBanner.sharBanner();
                } else {
                    webView.reload();
                }
            }
        });
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(barHeight, barHeight);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(rightButton, rightLp);

        // The horizontal style draws progress as a filled line instead of a spinner; max 100
        // matches WebChromeClient's 0–100 progress range.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));

        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http, https and file links are loaded inside this WebView; any other scheme
                // returns false and is left to the WebView's default handling.
                if (url.startsWith("http") || url.startsWith("file")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The line shows for any progress below 100 and hides at 100, so each new load
                // shows it again.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
        // Height 0 with weight 1 lets the WebView fill whatever the bar and the progress line
        // leave.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private int dp(int v) {
        // Converts dp to pixels rounded to the nearest whole pixel; e.g. 2 dp at density 1.5 gives
        // 3.0 + 0.5, which truncates to 3 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    /**
     * Hides the whole title bar, back and right buttons included, so it takes no space.
     */
    public void setTitleVisibility(boolean visible) {
        titleBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only visibility changes; a hidden button keeps its icon and its listener.
     */
    public void setRefreshVisibility(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setWebViewCallBack(WebViewCallBack callBack) {
        this.webViewCallBack = callBack;
    }

    /**
     * Besides storing the listener, this swaps in the share icon and shows the button, undoing an
     * earlier setRefreshVisibility(false).
     */
    public void setSharBanner(WebShareBanner shareBanner) {
        this.webShareBanner = shareBanner;
        rightButton.setImageResource(R.drawable.ic_share_white_24dp);
        rightButton.setVisibility(VISIBLE);
    }
}
