/*
 * Binds the six bottom-navigation buttons of a NavFragment's view to its fields and clears them
 * again. Each button is found by id, cast to the field's type and stored on the target. Each also
 * gets a click listener that forwards to the target's single onClick method.
 */
package com.calnolia.app.ui.nav;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class NavFragment$$ViewBinder<T extends NavFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for each of the six ids in turn.
        View view;
        // Butter Knife's findRequiredView throws if the id is absent from the layout, using this
        // description in the message, so a layout missing any nav item fails at bind time.
        view = finder.findRequiredView(source, R.id.nav_item_city, "field 'mNavCity' and method 'onClick'");
        // castView casts the found view to the field's declared type, NavigationButton.
        target.mNavCity = finder.castView(view, R.id.nav_item_city, "field 'mNavCity'");
        // The debouncing listener drops rapid repeat clicks, and every button routes to the same
        // onClick, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_item_me, "field 'mNavMe' and method 'onClick'");
        target.mNavMe = finder.castView(view, R.id.nav_item_me, "field 'mNavMe'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_item_advisory, "field 'mNavAdvisory' and method 'onClick'");
        target.mNavAdvisory = finder.castView(view, R.id.nav_item_advisory, "field 'mNavAdvisory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_item_more, "field 'mNavMore' and method 'onClick'");
        target.mNavMore = finder.castView(view, R.id.nav_item_more, "field 'mNavMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_item_blog, "field 'mNavBlog' and method 'onClick'");
        target.mNavBlog = finder.castView(view, R.id.nav_item_blog, "field 'mNavBlog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_item_ai, "field 'mNavAi' and method 'onClick'");
        target.mNavAi = finder.castView(view, R.id.nav_item_ai, "field 'mNavAi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the field references once the view is gone. The click listeners stay set on the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.mNavCity = null;
        target.mNavMe = null;
        target.mNavAdvisory = null;
        target.mNavMore = null;
        target.mNavBlog = null;
        target.mNavAi = null;
    }
}
