/*
 * Binds AdvisoryFragment's WebView, progress layout and error layout by id through ButterKnife's
 * Finder, and clears all three on unbind.
 */
package com.calnolia.app.ui.tabs;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class AdvisoryFragment$$ViewBinder<T extends AdvisoryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
            // The description string is what findRequiredView and castView report if the id is
            // absent from the layout or has the wrong type.
            target.webview=(WebView)finder.castView((View) finder.findRequiredView(source,
                R.id.webview,"field 'webview'"),R.id.webview,"field 'webview'");

            target.progressbar=(LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.progressbar,"field 'progressbar'"),R.id.progressbar,"field 'progressbar'");

            target.error=(LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.error,"field 'error'"),R.id.error,"field 'error'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields keeps the fragment from holding the views after they are torn down.
        target.webview = null;
        target.progressbar = null;
        target.error = null;
    }
}
