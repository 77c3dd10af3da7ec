/*
 * Attaches PrivacySettingActivity's title bar, settings rows and revoke-permission layout to their
 * views with ButterKnife: bind finds and casts each required view by id, and unbind nulls every
 * field it set.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class PrivacySettingActivity$$ViewBinder<T extends PrivacySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the id is absent from the layout, so all ten
    // views must be present.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.close_wind_tips, "field 'closeWindTips'");
    target.closeWindTips = finder.castView(view, R.id.close_wind_tips, "field 'closeWindTips'");
    view = finder.findRequiredView(source, R.id.permission_carme, "field 'permissionCarme'");
    target.permissionCarme = finder.castView(view, R.id.permission_carme, "field 'permissionCarme'");
    view = finder.findRequiredView(source, R.id.permission_storage, "field 'permissionStorage'");
    target.permissionStorage = finder.castView(view, R.id.permission_storage, "field 'permissionStorage'");
    // castView converts to the field's declared type, so revoke_permission must be a LinearLayout,
    // while the other rows are Line_SlideText.
    view = finder.findRequiredView(source, R.id.revoke_permission, "field 'revokePermission'");
    target.revokePermission = finder.castView(view, R.id.revoke_permission, "field 'revokePermission'");
    // Field names differ from the ids here: policy takes about_privacy_policy and service takes
    // about_service_agreement.
    view = finder.findRequiredView(source, R.id.about_privacy_policy, "field 'policy'");
    target.policy = finder.castView(view, R.id.about_privacy_policy, "field 'policy'");
    view = finder.findRequiredView(source, R.id.about_service_agreement, "field 'service'");
    target.service = finder.castView(view, R.id.about_service_agreement, "field 'service'");
    // cancelAccount is bound even though the activity may hide it later in onResume.
    view = finder.findRequiredView(source, R.id.cancel_account, "field 'cancelAccount'");
    target.cancelAccount = finder.castView(view, R.id.cancel_account, "field 'cancelAccount'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the activity's references to its views.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.closeWindTips = null;
    target.permissionCarme = null;
    target.permissionStorage = null;
    target.revokePermission = null;
    target.policy = null;
    target.service = null;
    target.cancelAccount = null;
  }
}
