/*
 * Wires the six views of the scan-login confirmation screen into ConfirmActivity fields. It routes
 * clicks on the back icon, the confirm button and the cancel button to the single btnConfirmClick
 * handler, which tells them apart by view id. Every view is required, so a layout without one of
 * these ids fails during bind. unbind nulls the fields but leaves the click listeners on the
 * views.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class ConfirmActivity$$ViewBinder<T extends ConfirmActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The looked-up view is first cast into its field and then given a listener. The quoted
        // text names both the field and the method in any error the finder reports.
        view = (View) finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'btnConfirmClick'");
        target.titleLeft = (ImageView) finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks posted in the same frame,
        // so a double tap does not trigger the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                // Passing the clicked view lets btnConfirmClick switch on its id.
                target.btnConfirmClick(p0);
            }
        });
        // The title text, the right icon and the name label are bound without listeners.
        view = (View) finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = (TextView) finder.castView(view, R.id.title_text, "field 'titleText'");
        view = (View) finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
        target.titleRight = (ImageView) finder.castView(view, R.id.title_right, "field 'titleRight'");
        view = (View) finder.findRequiredView(source, R.id.logn_name_title, "field 'lognNameTitle'");
        target.lognNameTitle = (TextView) finder.castView(view, R.id.logn_name_title, "field 'lognNameTitle'");
        // Confirm and cancel go to the same handler, which tells R.id.confirm_login apart from
        // R.id.confirm_cancel.
        view = (View) finder.findRequiredView(source, R.id.confirm_login, "field 'confirmLogin' and method 'btnConfirmClick'");
        target.confirmLogin = (Button) finder.castView(view, R.id.confirm_login, "field 'confirmLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.btnConfirmClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.confirm_cancel, "field 'confirmCancel' and method 'btnConfirmClick'");
        target.confirmCancel = (Button) finder.castView(view, R.id.confirm_cancel, "field 'confirmCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.btnConfirmClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the six fields; the listeners set in bind still refer to target.
        target.titleLeft = null;
        target.titleText = null;
        target.titleRight = null;
        target.lognNameTitle = null;
        target.confirmLogin = null;
        target.confirmCancel = null;
    }
}
