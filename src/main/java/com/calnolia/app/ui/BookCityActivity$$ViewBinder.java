/*
 * Wires the views of BookCityActivity's layout into its @Bind fields for Butter Knife and clears
 * them again. bind looks up each id in the source through the Finder, then casts the found view to
 * the field's declared type. unbind nulls the same eight fields so the activity holds no views
 * after teardown. Both methods must list the same fields, and each id here must match the one on
 * that field's @Bind annotation.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calnolia.app.R;
import com.calnolia.app.widget.MyGridView;
import com.calnolia.app.widget.MySwipeRefreshLayout;

public class BookCityActivity$$ViewBinder<T extends BookCityActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the source, and the quoted field
        // description appears in that error; castView reports the same description when the view's
        // class does not fit the field.
        view = finder.findRequiredView(source, R.id.mySwipeRefreshLayout, "field 'mySwipeRefreshLayout'");
        target.mySwipeRefreshLayout = finder.castView(view, R.id.mySwipeRefreshLayout, "field 'mySwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.bookcity_view, "field 'bookcity_view'");
        target.bookcity_view = finder.castView(view, R.id.bookcity_view, "field 'bookcity_view'");
        view = finder.findRequiredView(source, R.id.mRollViewPager, "field 'mRollViewPager'");
        target.mRollViewPager = finder.castView(view, R.id.mRollViewPager, "field 'mRollViewPager'");
        view = finder.findRequiredView(source, R.id.mSortGridView, "field 'mSortGridView'");
        target.mSortGridView = finder.castView(view, R.id.mSortGridView, "field 'mSortGridView'");
        view = finder.findRequiredView(source, R.id.chosen_view, "field 'chosen_view'");
        target.chosen_view = finder.castView(view, R.id.chosen_view, "field 'chosen_view'");
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
        target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    }

    @Override
    public void unbind(T target) {
        target.mySwipeRefreshLayout = null;
        target.bookcity_view = null;
        target.mRollViewPager = null;
        target.mSortGridView = null;
        target.chosen_view = null;
        target.titleLeft = null;
        target.etSearch = null;
        target.titleRight = null;
    }
}
