/*
 * Connects WebActivity's view fields to the views of its layout. bind looks up each required id in
 * source, casts the view to the field's type and stores it. It also attaches a debounced click
 * listener to the left title icon that forwards clicks to clickView. unbind nulls the same seven
 * fields, so the target holds no views afterwards.
 */
package com.calnolia.app.ui.task;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when an id is absent, so the layout
        // must contain all seven ids.
        view = finder.findRequiredView(source, R.id.task_title_layout, "field 'rlSearchbar'");
        target.rlSearchbar = finder.castView(view, R.id.task_title_layout, "field 'rlSearchbar'");
        view = finder.findRequiredView(source, R.id.task_title_left, "field 'titleLeft' and method 'clickView'");
        target.titleLeft = finder.castView(view, R.id.task_title_left, "field 'titleLeft'");
        // DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
        // so rapid taps call clickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.clickView(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.task_title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.task_title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.task_title_right, "field 'titleRight'");
        target.titleRight = finder.castView(view, R.id.task_title_right, "field 'titleRight'");
        view = finder.findRequiredView(source, R.id.task_refresh, "field 'taskRefresh'");
        target.taskRefresh = finder.castView(view, R.id.task_refresh, "field 'taskRefresh'");
        view = finder.findRequiredView(source, R.id.task_web, "field 'taskWeb'");
        target.taskWeb = finder.castView(view, R.id.task_web, "field 'taskWeb'");
        view = finder.findRequiredView(source, R.id.viewstub, "field 'viewStub'");
        target.viewStub = finder.castView(view, R.id.viewstub, "field 'viewStub'");
    }

    @Override public void unbind(T target) {
        target.rlSearchbar = null;
        target.titleLeft = null;
        target.titleText = null;
        target.titleRight = null;
        target.taskRefresh = null;
        target.taskWeb = null;
        target.viewStub = null;
    }
}
