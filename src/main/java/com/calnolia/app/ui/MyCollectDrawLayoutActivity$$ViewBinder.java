/*
 * Binds the four views of the collection drawer activity's layout to that activity's fields by
 * resource id, and sets them back to null on unbind. The layout must already be inflated when bind
 * runs, because each lookup is a required one.
 */
package com.calnolia.app.ui;

import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class MyCollectDrawLayoutActivity$$ViewBinder<T extends MyCollectDrawLayoutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the id is not in the layout,
        // and castView then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.content_frame, "field 'contentFrame'");
        target.contentFrame = finder.castView(view, R.id.content_frame, "field 'contentFrame'");
        view = finder.findRequiredView(source, R.id.left_drawer, "field 'leftDrawer'");
        target.leftDrawer = finder.castView(view, R.id.left_drawer, "field 'leftDrawer'");
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views once they are released.
        target.contentFrame = null;
        target.leftDrawer = null;
        target.drawerLayout = null;
        target.viewpager = null;
    }
}
