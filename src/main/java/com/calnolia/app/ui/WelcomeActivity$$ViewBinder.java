/*
 * Wires the welcome screen's views into the activity's package-private fields. bind looks up each
 * required view by id in the source, casts it to the field's type and assigns it; unbind clears
 * the same seven fields so the activity stops holding the views. Only the failed-hint panel also
 * gets a click listener, which sends taps to the activity's clickView retry handler.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;
import com.calnolia.numberprogress.NumberProgressBar;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error raised when the id is absent from
        // the layout or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.hint_view, "field 'hintView'");
        target.hintView = finder.castView(view, R.id.hint_view, "field 'hintView'");
        view = finder.findRequiredView(source, R.id.hint_failed_view, "field 'hintFailedView' and method 'clickView'");
        target.hintFailedView = finder.castView(view, R.id.hint_failed_view, "field 'hintFailedView'");
        // DebouncingOnClickListener drops a tap that arrives while a previous click is still being
        // dispatched, so a fast double tap on the retry panel calls clickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickView(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.database_progress, "field 'databaseProgress'");
        target.databaseProgress = finder.castView(view, R.id.database_progress, "field 'databaseProgress'");
        view = finder.findRequiredView(source, R.id.update_database, "field 'updateDatabase'");
        target.updateDatabase = finder.castView(view, R.id.update_database, "field 'updateDatabase'");
        view = finder.findRequiredView(source, R.id.load_txt, "field 'loadTxt'");
        target.loadTxt = finder.castView(view, R.id.load_txt, "field 'loadTxt'");
        view = finder.findRequiredView(source, R.id.load_error_txt, "field 'loadErrorTxt'");
        target.loadErrorTxt = finder.castView(view, R.id.load_error_txt, "field 'loadErrorTxt'");
        view = finder.findRequiredView(source, R.id.splash_holder, "field 'splashHolder'");
        target.splashHolder = finder.castView(view, R.id.splash_holder, "field 'splashHolder'");
    }

    /**
     * Must mirror bind: every field assigned there is nulled here.
     */
    @Override
    public void unbind(T target) {
        target.hintView = null;
        target.hintFailedView = null;
        target.databaseProgress = null;
        target.updateDatabase = null;
        target.loadTxt = null;
        target.loadErrorTxt = null;
        target.splashHolder = null;
    }
}
