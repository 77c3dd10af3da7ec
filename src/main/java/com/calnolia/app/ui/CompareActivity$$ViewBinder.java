/*
 * Looks up the seven views the compare screen needs in the given source and stores each one, cast
 * to its declared type, in the matching field of the activity. unbind clears the same fields. bind
 * must run before the activity touches any of these fields. Every lookup is required, so a layout
 * that lacks one of these ids fails inside the finder instead of leaving a field null.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.view.compare.ObservableScrollView;
import com.calnolia.app.view.compare.ObservableWebView;

public class CompareActivity$$ViewBinder<T extends CompareActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds the view by id and then
        // casts it, and the quoted text names the field in any error the finder reports.
        View view;
        view = (View) finder.findRequiredView(source, R.id.webview_top, "field 'webviewTop'");
        target.webviewTop = (ObservableWebView) finder.castView(view, R.id.webview_top, "field 'webviewTop'");
        view = (View) finder.findRequiredView(source, R.id.text_content_top, "field 'textContentTop'");
        target.textContentTop = (TextView) finder.castView(view, R.id.text_content_top, "field 'textContentTop'");
        view = (View) finder.findRequiredView(source, R.id.scrollView_top, "field 'scrollViewTop'");
        target.scrollViewTop = (ObservableScrollView) finder.castView(view, R.id.scrollView_top, "field 'scrollViewTop'");
        view = (View) finder.findRequiredView(source, R.id.webview_compare, "field 'webviewCompare'");
        target.webviewCompare = (ObservableWebView) finder.castView(view, R.id.webview_compare, "field 'webviewCompare'");
        view = (View) finder.findRequiredView(source, R.id.text_content_compare, "field 'textContentCompare'");
        target.textContentCompare = (TextView) finder.castView(view, R.id.text_content_compare, "field 'textContentCompare'");
        view = (View) finder.findRequiredView(source, R.id.scrollView_compare, "field 'scrollViewCompare'");
        target.scrollViewCompare = (ObservableScrollView) finder.castView(view, R.id.scrollView_compare, "field 'scrollViewCompare'");
        view = (View) finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
        target.layoutContent = (LinearLayout) finder.castView(view, R.id.layout_content, "field 'layoutContent'");
    }

    /**
     * Nulls every field that bind set, so the activity stops holding the views after unbinding.
     * This list has to stay in step with bind whenever a view is added or removed.
     */
    @Override
    public void unbind(T target) {
        target.webviewTop = null;
        target.textContentTop = null;
        target.scrollViewTop = null;
        target.webviewCompare = null;
        target.textContentCompare = null;
        target.scrollViewCompare = null;
        target.layoutContent = null;
    }
}
