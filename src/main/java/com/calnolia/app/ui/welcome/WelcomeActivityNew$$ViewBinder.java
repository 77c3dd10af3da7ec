/*
 * Binds the welcome screen's view fields to the views in its layout by id, and clears them again.
 * bind looks up each required view through the Finder, casts it to the field's type and stores it
 * on the target activity. The failed-hint view also gets a click listener that forwards taps to
 * the activity's clickView. unbind nulls the same seven fields that bind set.
 */
package com.calnolia.app.ui.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;
import com.calnolia.numberprogress.NumberProgressBar;

public class WelcomeActivityNew$$ViewBinder<T extends WelcomeActivityNew> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.hintView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.hint_view, "field 'hintView'"), R.id.hint_view, "field 'hintView'");
        // The failed-hint view is kept in a local so that one lookup both fills hintFailedView and
        // receives the click listener. The description names both uses, so a missing view is
        // reported against either of them.
        View view = (View) finder.findRequiredView(source, R.id.hint_failed_view, "field 'hintFailedView' and method 'clickView'");
        target.hintFailedView = (LinearLayout) finder.castView(view, R.id.hint_failed_view, "field 'hintFailedView'");
        // DebouncingOnClickListener drops clicks that follow too quickly, so a burst of taps runs
        // clickView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.databaseProgress = (NumberProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.database_progress, "field 'databaseProgress'"), R.id.database_progress, "field 'databaseProgress'");
        target.updateDatabase = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.update_database, "field 'updateDatabase'"), R.id.update_database, "field 'updateDatabase'");
        target.loadTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_txt, "field 'loadTxt'"), R.id.load_txt, "field 'loadTxt'");
        target.loadErrorTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_error_txt, "field 'loadErrorTxt'"), R.id.load_error_txt, "field 'loadErrorTxt'");
        target.splashHolder = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.splash_holder, "field 'splashHolder'"), R.id.splash_holder, "field 'splashHolder'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the activity's views be released; any access to these
        // fields after unbind finds null.
        target.hintView = null;
        target.hintFailedView = null;
        target.databaseProgress = null;
        target.updateDatabase = null;
        target.loadTxt = null;
        target.loadErrorTxt = null;
        target.splashHolder = null;
    }
}
