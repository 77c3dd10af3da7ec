/*
 * Connects the network-diagnosis screen's view fields to the views in its layout, so the activity
 * can use them without looking each one up. bind walks a fixed list of 24 resource ids in source,
 * fetches each view with findRequiredView and stores it on the matching field of target. unbind
 * sets the same 24 fields back to null. bind has to run before the activity touches any field,
 * because until then every field is still null.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.view.networkDiagnose.DiagnoseScrollView;
import com.calnolia.app.view.networkDiagnose.ShaderRotateView;

/**
 * The bound on T lets this binder serve NetworkDiagnoseActivity or a subclass of it, since only
 * fields declared on that activity are written.
 */
public class NetworkDiagnoseActivity$$ViewBinder<T extends NetworkDiagnoseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value only lives between a findRequiredView call
    // and the assignment that follows it.
    View view;
    // findRequiredView throws when no view with this id exists in source, so a layout missing any
    // of these views fails here instead of leaving a null field; the quoted text names the field
    // in that error message.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    // The field's declared type decides the cast, so a view of the wrong class in the layout fails
    // with a ClassCastException on this assignment, not later when the activity uses it.
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    // The field keeps the ViewStub itself; the activity inflates it later on demand, so this
    // reference does not point at the view the stub turns into.
    view = finder.findRequiredView(source, R.id.diagnose_viewstub_net_error, "field 'viewStub_netError'");
    target.viewStub_netError = finder.castView(view, R.id.diagnose_viewstub_net_error, "field 'viewStub_netError'");
    view = finder.findRequiredView(source, R.id.diagnose_radar, "field 'diagnoseRadar'");
    target.diagnoseRadar = finder.castView(view, R.id.diagnose_radar, "field 'diagnoseRadar'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_result, "field 'diagnoseResult'");
    target.diagnoseResult = finder.castView(view, R.id.diagnose_tv_result, "field 'diagnoseResult'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_customer, "field 'phoneCustomer'");
    target.phoneCustomer = finder.castView(view, R.id.diagnose_tv_customer, "field 'phoneCustomer'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_info, "field 'diagnoseTvInfo'");
    target.diagnoseTvInfo = finder.castView(view, R.id.diagnose_tv_info, "field 'diagnoseTvInfo'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_net_type, "field 'diagnoseNetType'");
    target.diagnoseNetType = finder.castView(view, R.id.diagnose_tv_net_type, "field 'diagnoseNetType'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_dns, "field 'diagnoseTvDns'");
    target.diagnoseTvDns = finder.castView(view, R.id.diagnose_tv_dns, "field 'diagnoseTvDns'");
    view = finder.findRequiredView(source, R.id.dignose_tv_checking_1, "field 'diagnoseCheck1'");
    target.diagnoseCheck1 = finder.castView(view, R.id.dignose_tv_checking_1, "field 'diagnoseCheck1'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_dns_result, "field 'diagnoseCheck1_result'");
    target.diagnoseCheck1_result = finder.castView(view, R.id.diagnose_tv_dns_result, "field 'diagnoseCheck1_result'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_link, "field 'diagnoseTvLink'");
    target.diagnoseTvLink = finder.castView(view, R.id.diagnose_tv_link, "field 'diagnoseTvLink'");
    view = finder.findRequiredView(source, R.id.dignose_tv_checking_2, "field 'diagnoseCheck2'");
    target.diagnoseCheck2 = finder.castView(view, R.id.dignose_tv_checking_2, "field 'diagnoseCheck2'");
    view = finder.findRequiredView(source, R.id.dignose_tv_checking_link_error, "field 'checkLinkError'");
    target.checkLinkError = finder.castView(view, R.id.dignose_tv_checking_link_error, "field 'checkLinkError'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_link_result, "field 'diagnoseCheck2_result'");
    target.diagnoseCheck2_result = finder.castView(view, R.id.diagnose_tv_link_result, "field 'diagnoseCheck2_result'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_cdn, "field 'diagnoseTvCdn'");
    target.diagnoseTvCdn = finder.castView(view, R.id.diagnose_tv_cdn, "field 'diagnoseTvCdn'");
    view = finder.findRequiredView(source, R.id.dignose_tv_checking_3, "field 'diagnoseCheck3'");
    target.diagnoseCheck3 = finder.castView(view, R.id.dignose_tv_checking_3, "field 'diagnoseCheck3'");
    view = finder.findRequiredView(source, R.id.dignose_tv_checking_cdn_error, "field 'checkCdnError'");
    target.checkCdnError = finder.castView(view, R.id.dignose_tv_checking_cdn_error, "field 'checkCdnError'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_cdn_result, "field 'diagnoseCheck3_result'");
    target.diagnoseCheck3_result = finder.castView(view, R.id.diagnose_tv_cdn_result, "field 'diagnoseCheck3_result'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_phone, "field 'diagnoseTvPhone'");
    target.diagnoseTvPhone = finder.castView(view, R.id.diagnose_tv_phone, "field 'diagnoseTvPhone'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_phone_brand, "field 'phone_brand'");
    target.phone_brand = finder.castView(view, R.id.diagnose_tv_phone_brand, "field 'phone_brand'");
    view = finder.findRequiredView(source, R.id.diagnose_tv_phone_os, "field 'phone_os'");
    target.phone_os = finder.castView(view, R.id.diagnose_tv_phone_os, "field 'phone_os'");
    // The scroll view comes last, but order does not matter here, since each lookup only reads
    // source and writes one field.
    view = finder.findRequiredView(source, R.id.diagnose_sv_network, "field 'diagnoseScrollView'");
    target.diagnoseScrollView = finder.castView(view, R.id.diagnose_sv_network, "field 'diagnoseScrollView'");
  }

  /**
   * Clearing every field drops the activity's references to its views so they are not held after
   * teardown; a field read after this returns null, so no code may touch the views once unbind has
   * run.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.viewStub_netError = null;
    target.diagnoseRadar = null;
    target.diagnoseResult = null;
    target.phoneCustomer = null;
    target.diagnoseTvInfo = null;
    target.diagnoseNetType = null;
    target.diagnoseTvDns = null;
    target.diagnoseCheck1 = null;
    target.diagnoseCheck1_result = null;
    target.diagnoseTvLink = null;
    target.diagnoseCheck2 = null;
    target.checkLinkError = null;
    target.diagnoseCheck2_result = null;
    target.diagnoseTvCdn = null;
    target.diagnoseCheck3 = null;
    target.checkCdnError = null;
    target.diagnoseCheck3_result = null;
    target.diagnoseTvPhone = null;
    target.phone_brand = null;
    target.phone_os = null;
    target.diagnoseScrollView = null;
  }
}
