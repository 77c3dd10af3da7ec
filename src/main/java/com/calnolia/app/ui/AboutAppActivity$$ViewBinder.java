/*
 * Binds AboutAppActivity's view fields through ButterKnife's Finder. bind looks up each id in the
 * given source, casts the view to the field's type and assigns it, and unbind clears the same
 * fields. The twelve fields set in bind are exactly the twelve nulled in unbind, so a field added
 * to one method must be added to the other. The quoted field descriptions only feed the error
 * messages ButterKnife raises when a view is missing or has the wrong type.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.view.Line_SlideText;

public class AboutAppActivity$$ViewBinder<T extends AboutAppActivity>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T aboutappactivity, Object source)
    {
        // findRequiredView fails instead of returning null when an id is absent, so the layout
        // must contain every id used below.
        aboutappactivity.titleLeft = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'"), R.id.title_left, "field 'titleLeft'");
        aboutappactivity.titleText = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
        aboutappactivity.titleRight = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
        aboutappactivity.appLogo = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.app_logo, "field 'appLogo'"), R.id.app_logo, "field 'appLogo'");
        aboutappactivity.policy = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.about_privacy_policy, "field 'policy'"), R.id.about_privacy_policy, "field 'policy'");
        aboutappactivity.service = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.about_service_agreement, "field 'service'"), R.id.about_service_agreement, "field 'service'");
        // Field names and ids differ from here on: serverPHone is about_service_hotline,
        // uploadLocalData is upload_load_data and appFiling is app_filing_number.
        aboutappactivity.serverPHone = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.about_service_hotline, "field 'serverPHone'"), R.id.about_service_hotline, "field 'serverPHone'");
        aboutappactivity.cancelAccount = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.cancel_account, "field 'cancelAccount'"), R.id.cancel_account, "field 'cancelAccount'");
        aboutappactivity.uploadLocalData = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.upload_load_data, "field 'uploadLocalData'"), R.id.upload_load_data, "field 'uploadLocalData'");
        aboutappactivity.copyZZReaderDb = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.copy_zzread_db, "field 'copyZZReaderDb'"), R.id.copy_zzread_db, "field 'copyZZReaderDb'");
        aboutappactivity.netWork = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.about_network_diagnose, "field 'netWork'"), R.id.about_network_diagnose, "field 'netWork'");
        aboutappactivity.appFiling = (Line_SlideText)finder.castView((View)finder.findRequiredView(source, R.id.app_filing_number, "field 'appFiling'"), R.id.app_filing_number, "field 'appFiling'");
    }

    @Override
    public void unbind(T target)
    {
        // Dropping these references lets the views be collected; using a field afterwards throws
        // NullPointerException until bind runs again.
        target.titleLeft = null;
        target.titleText = null;
        target.titleRight = null;
        target.appLogo = null;
        target.policy = null;
        target.service = null;
        target.serverPHone = null;
        target.cancelAccount = null;
        target.uploadLocalData = null;
        target.copyZZReaderDb = null;
        target.netWork = null;
        target.appFiling = null;
    }
}
