/*
 * Wires the settings screen's views and click handlers into a SettingActivity instance and
 * releases them again. bind looks up each view by id in source, casts it to the type of the
 * activity field it is assigned to, and for the clickable rows also attaches a listener that calls
 * the matching public method on the activity. unbind sets the same fields back to null. bind must
 * run before the activity touches any of these fields, because none of them is assigned elsewhere
 * in the shown code.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

/**
 * The bound T may be SettingActivity or a subclass; because fields and methods are written and
 * called directly, they cannot be private on the activity.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView searches source for the id and fails with an exception naming the
        // quoted description if it is absent; castView then converts the found View to the field's
        // declared type, here ImageView.
        target.titleLeft = finder.castView(finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'"), R.id.title_left, "field 'titleLeft'");
        target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
        target.titleRight = finder.castView(finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
        // When a view carries both a field and a click method, a single lookup serves both, and
        // the description names both so a missing id points to every binding that depends on it.
        View view = finder.findRequiredView(source, R.id.book_save_path
                , "field 'llBookSavePath' and method 'book_save_path'");
        target.llBookSavePath = finder.castView(view
                , R.id.book_save_path
                , "field 'llBookSavePath'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a double tap does not open two screens or two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.book_save_path();
            }
        });
        // The local view variable is reused for each clickable row; each listener captures target
        // rather than view, so reassigning view does not change what earlier listeners call.
        view = finder.findRequiredView(source, R.id.clear_canche
                , "field 'llClearCanche' and method 'clear_canche'");
        target.llClearCanche = finder.castView(view
                , R.id.clear_canche
                , "field 'llClearCanche'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clear_canche();
            }
        });
        // The cache size label and the two mode switches only need fields; the activity attaches
        // its own listeners to the switches.
        target.clear_canche_size = finder.castView(finder.findRequiredView(source, R.id.clear_canche_size, "field 'clear_canche_size'"), R.id.clear_canche_size, "field 'clear_canche_size'");
        target.brief_mode_button = finder.castView(finder.findRequiredView(source, R.id.brief_mode_button, "field 'brief_mode_button'"), R.id.brief_mode_button, "field 'brief_mode_button'");
        target.night_mode_button = finder.castView(finder.findRequiredView(source, R.id.night_mode_button, "field 'night_mode_button'"), R.id.night_mode_button, "field 'night_mode_button'");
        view = finder.findRequiredView(source, R.id.exit_login
                , "field 'exit_login' and method 'exit_login'");
        target.exit_login = finder.castView(view
                , R.id.exit_login
                , "field 'exit_login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exit_login();
            }
        });
        // The update progress bar is a LinearLayout here, so castView must match that declared
        // type, not a ProgressBar.
        target.check_update_progressbar = finder.castView(finder.findRequiredView(source, R.id.check_update_progressbar, "field 'check_update_progressbar'"), R.id.check_update_progressbar, "field 'check_update_progressbar'");
        view = finder.findRequiredView(source, R.id.check_update
                , "field 'check_update' and method 'check_update'");
        target.check_update = finder.castView(view
                , R.id.check_update
                , "field 'check_update'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.check_update();
            }
        });
        view = finder.findRequiredView(source, R.id.server_set
                , "field 'serverSet' and method 'serverSet'");
        target.serverSet = finder.castView(view
                , R.id.server_set
                , "field 'serverSet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.serverSet();
            }
        });
        target.showCatalog = finder.castView(finder.findRequiredView(source, R.id.show_catalog, "field 'showCatalog'"), R.id.show_catalog, "field 'showCatalog'");
        target.openCloseAd = finder.castView(finder.findRequiredView(source, R.id.open_close_ad, "field 'openCloseAd'"), R.id.open_close_ad, "field 'openCloseAd'");
        view = finder.findRequiredView(source, R.id.about_app
                , "field 'aboutApp' and method 'aboutApp'");
        target.aboutApp = finder.castView(view
                , R.id.about_app
                , "field 'aboutApp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.aboutApp();
            }
        });
        // The field name and the click method name differ for this row, so the description lists
        // them separately.
        view = finder.findRequiredView(source, R.id.privacy_setting_layout
                , "field 'privacySettingLayout' and method 'privacySetting'");
        target.privacySettingLayout = finder.castView(view
                , R.id.privacy_setting_layout
                , "field 'privacySettingLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.privacySetting();
            }
        });
    }

    /**
     * Nulls every field that bind assigned, so the activity no longer holds these views; any use
     * of the fields after this call sees null.
     */
    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.titleText = null;
        target.titleRight = null;
        target.llBookSavePath = null;
        target.llClearCanche = null;
        target.clear_canche_size = null;
        target.brief_mode_button = null;
        target.night_mode_button = null;
        target.exit_login = null;
        target.check_update_progressbar = null;
        target.check_update = null;
        target.serverSet = null;
        target.showCatalog = null;
        target.openCloseAd = null;
        target.aboutApp = null;
        target.privacySettingLayout = null;
    }
}
