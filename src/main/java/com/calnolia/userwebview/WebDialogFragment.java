/*
 * Builds its web view in code, points it at the url from its arguments and tears it down along
 * with the view. newInstance stores the url in the argument bundle. onCreateView creates the
 * BaseWebView and registers this fragment as its callback, and onViewCreated resolves the url with
 * fullUrl and loads it. Of the callbacks, only dialogDismiss acts; the others are left empty.
 */
package com.calnolia.userwebview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.userwebview.webviewprocess.BaseWebView;

/**
 * A dialog holding a BaseWebView on a server page. A url without a host (e.g. "/client/...") is
 * loaded from the server the app checked in with ("checkip"), else the offline default. The page
 * closes the dialog through the web view's doOK/close callbacks.
 */
public class WebDialogFragment extends DialogFragment implements WebViewCallBack {
    private static final String URL = "url";
    private BaseWebView webView;

    /**
     * Passing the url through arguments keeps it across fragment recreation, which constructor
     * fields would not survive.
     */
    public static WebDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new BaseWebView(requireContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.registerCallBack(this);
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or an empty url leave the web view blank.
        String url = getArguments() == null ? null : getArguments().getString(URL);
        if (!TextUtils.isEmpty(url)) {
            webView.setUrl(fullUrl(url));
        }
    }

    static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
            return url;
        }
        String base = (String) MMKVUtils.get("checkip", "");
        if (TextUtils.isEmpty(base)) {
            base = AppConfig.getNoNetWorkBaseUrl();
        }
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field turns a late dialogDismiss into a no-op once the view is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void pageStarted(String url) {
    }

    @Override
    public void pageFinished(String url) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void pageTitle(String title) {
    }

    @Override
    public void dialogDismiss() {
        if (webView != null) {
            // The dismissal is queued on the web view's thread. The state-loss variant avoids the
            // exception that dismiss would throw once the host's state has been saved.
            webView.post(this::dismissAllowingStateLoss);
        }
    }

    @Override
    public void saveBase64(String base64) {
    }
}
