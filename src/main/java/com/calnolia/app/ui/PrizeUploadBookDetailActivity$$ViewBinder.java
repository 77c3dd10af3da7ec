/*
 * Connects the detail screen's view fields to the views of its inflated layout. bind follows the
 * same pattern for each field: it looks the view up by resource id in source, casts it to the
 * field's declared type and stores it on the target. unbind later clears every one of those
 * fields. Both methods have to stay in step with the activity's @Bind fields, so adding or
 * removing a bound view means editing both.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class PrizeUploadBookDetailActivity$$ViewBinder<T extends PrizeUploadBookDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_textsize, "field 'tvTextsize'");
    target.tvTextsize = finder.castView(view, R.id.tv_textsize, "field 'tvTextsize'");
    view = finder.findRequiredView(source, R.id.tv_catalog, "field 'tvCatalog'");
    target.tvCatalog = finder.castView(view, R.id.tv_catalog, "field 'tvCatalog'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.tv_upload_time, "field 'tvUploadTime'");
    target.tvUploadTime = finder.castView(view, R.id.tv_upload_time, "field 'tvUploadTime'");
    view = finder.findRequiredView(source, R.id.tv_upload_people, "field 'tvUploadPeople'");
    target.tvUploadPeople = finder.castView(view, R.id.tv_upload_people, "field 'tvUploadPeople'");
    view = finder.findRequiredView(source, R.id.tv_award, "field 'tvAward'");
    target.tvAward = finder.castView(view, R.id.tv_award, "field 'tvAward'");
    view = finder.findRequiredView(source, R.id.tv_check, "field 'tvCheck'");
    target.tvCheck = finder.castView(view, R.id.tv_check, "field 'tvCheck'");
    view = finder.findRequiredView(source, R.id.tv_explan, "field 'tvExplan'");
    target.tvExplan = finder.castView(view, R.id.tv_explan, "field 'tvExplan'");
    view = finder.findRequiredView(source, R.id.rv_user_reviews, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_user_reviews, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_read_online, "field 'tvReadOnline'");
    target.tvReadOnline = finder.castView(view, R.id.tv_read_online, "field 'tvReadOnline'");
    view = finder.findRequiredView(source, R.id.start_reading, "field 'startReading'");
    target.startReading = finder.castView(view, R.id.start_reading, "field 'startReading'");
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvTextsize = null;
    target.tvCatalog = null;
    target.tvArea = null;
    target.tvUploadTime = null;
    target.tvUploadPeople = null;
    target.tvAward = null;
    target.tvCheck = null;
    target.tvExplan = null;
    target.recyclerView = null;
    target.tvReadOnline = null;
    target.startReading = null;
  }
}
