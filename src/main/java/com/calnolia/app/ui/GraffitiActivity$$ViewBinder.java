/*
 * Connects the layout's views to GraffitiActivity's fields through ButterKnife. bind looks up each
 * id in the source, casts the view to the field's type and stores it on the target. unbind sets
 * the same fields back to null. Both methods cover the same set of fields, so a field added to one
 * must be added to the other. The target's fields must stay non-private and in this package for
 * the direct assignments to compile.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class GraffitiActivity$$ViewBinder<T extends GraffitiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is missing from the source, or its view cannot be cast to
   * the field's type, the Finder fails with the quoted field description instead of leaving the
   * field null. castView infers each field's declared type from the generic target, so the layout
   * must use a compatible widget for each id.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds the view, then casts and
    // assigns it.
    View view;
    // Title bar group: the root layout plus the left icon, text and right icon that the activity's
    // initView configures.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    // Tool settings: the color and text-size spinners, the text-size label, the stroke-size radio
    // group and the panel that holds them.
    view = finder.findRequiredView(source, R.id.sp_color, "field 'spColor'");
    target.spColor = finder.castView(view, R.id.sp_color, "field 'spColor'");
    view = finder.findRequiredView(source, R.id.sp_textsize, "field 'spTextSize'");
    target.spTextSize = finder.castView(view, R.id.sp_textsize, "field 'spTextSize'");
    view = finder.findRequiredView(source, R.id.tv_textSize, "field 'tvTextsize'");
    target.tvTextsize = finder.castView(view, R.id.tv_textSize, "field 'tvTextsize'");
    view = finder.findRequiredView(source, R.id.rg_pointSize, "field 'rgPointSize'");
    target.rgPointSize = finder.castView(view, R.id.rg_pointSize, "field 'rgPointSize'");
    view = finder.findRequiredView(source, R.id.ll_config, "field 'llConfig'");
    target.llConfig = finder.castView(view, R.id.ll_config, "field 'llConfig'");
    // The five shape checkboxes, then the three stroke-size radio buttons inside rgPointSize.
    view = finder.findRequiredView(source, R.id.cb_rect, "field 'cbRect'");
    target.cbRect = finder.castView(view, R.id.cb_rect, "field 'cbRect'");
    view = finder.findRequiredView(source, R.id.cb_oval, "field 'cbOval'");
    target.cbOval = finder.castView(view, R.id.cb_oval, "field 'cbOval'");
    view = finder.findRequiredView(source, R.id.cb_arrow, "field 'cbArrow'");
    target.cbArrow = finder.castView(view, R.id.cb_arrow, "field 'cbArrow'");
    view = finder.findRequiredView(source, R.id.cb_pen, "field 'cbPen'");
    target.cbPen = finder.castView(view, R.id.cb_pen, "field 'cbPen'");
    view = finder.findRequiredView(source, R.id.cb_text, "field 'cbText'");
    target.cbText = finder.castView(view, R.id.cb_text, "field 'cbText'");
    view = finder.findRequiredView(source, R.id.rb_sPoint, "field 'sPoint'");
    target.sPoint = finder.castView(view, R.id.rb_sPoint, "field 'sPoint'");
    view = finder.findRequiredView(source, R.id.rb_mPoint, "field 'mPoint'");
    target.mPoint = finder.castView(view, R.id.rb_mPoint, "field 'mPoint'");
    view = finder.findRequiredView(source, R.id.rb_lPoint, "field 'lPoint'");
    target.lPoint = finder.castView(view, R.id.rb_lPoint, "field 'lPoint'");
    // Clear and undo buttons, then the selected-text edit and remove controls with their container
    // and the main edit container.
    view = finder.findRequiredView(source, R.id.iv_clean, "field 'ivClean'");
    target.ivClean = finder.castView(view, R.id.iv_clean, "field 'ivClean'");
    view = finder.findRequiredView(source, R.id.iv_undo, "field 'ivUndo'");
    target.ivUndo = finder.castView(view, R.id.iv_undo, "field 'ivUndo'");
    view = finder.findRequiredView(source, R.id.graffiti_text_edit, "field 'etGraffiti'");
    target.etGraffiti = finder.castView(view, R.id.graffiti_text_edit, "field 'etGraffiti'");
    view = finder.findRequiredView(source, R.id.graffiti_text_remove, "field 'tvGraffitiRemove'");
    target.tvGraffitiRemove = finder.castView(view, R.id.graffiti_text_remove, "field 'tvGraffitiRemove'");
    view = finder.findRequiredView(source, R.id.graffiti_text_edit_container, "field 'mSelectedTextEditContainer'");
    target.mSelectedTextEditContainer = finder.castView(view, R.id.graffiti_text_edit_container, "field 'mSelectedTextEditContainer'");
    view = finder.findRequiredView(source, R.id.graffiti_edit_container, "field 'mEditContainer'");
    target.mEditContainer = finder.castView(view, R.id.graffiti_edit_container, "field 'mEditContainer'");
    // Finish, move-picture and the two zoom buttons. The zoom buttons get a touch listener rather
    // than a click listener.
    view = finder.findRequiredView(source, R.id.graffiti_btn_finish, "field 'ivFinish'");
    target.ivFinish = finder.castView(view, R.id.graffiti_btn_finish, "field 'ivFinish'");
    view = finder.findRequiredView(source, R.id.btn_move_pic, "field 'mBtnMovePic'");
    target.mBtnMovePic = finder.castView(view, R.id.btn_move_pic, "field 'mBtnMovePic'");
    view = finder.findRequiredView(source, R.id.btn_amplifier, "field 'btnAmplifier'");
    target.btnAmplifier = finder.castView(view, R.id.btn_amplifier, "field 'btnAmplifier'");
    view = finder.findRequiredView(source, R.id.btn_reduce, "field 'btnReduce'");
    target.btnReduce = finder.castView(view, R.id.btn_reduce, "field 'btnReduce'");
    // The container the activity adds its drawing view to at runtime, so binding must have run
    // before that add.
    view = finder.findRequiredView(source, R.id.graffiti_container, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.graffiti_container, "field 'mFrameLayout'");
  }

  /**
   * Clears every field set in bind, in the same order, so the activity no longer holds these
   * views. Any later use of a field sees null.
   */
  @Override
  public void unbind(T target) {
    target.titleLayout = null;
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.spColor = null;
    target.spTextSize = null;
    target.tvTextsize = null;
    target.rgPointSize = null;
    target.llConfig = null;
    target.cbRect = null;
    target.cbOval = null;
    target.cbArrow = null;
    target.cbPen = null;
    target.cbText = null;
    target.sPoint = null;
    target.mPoint = null;
    target.lPoint = null;
    target.ivClean = null;
    target.ivUndo = null;
    target.etGraffiti = null;
    target.tvGraffitiRemove = null;
    target.mSelectedTextEditContainer = null;
    target.mEditContainer = null;
    target.ivFinish = null;
    target.mBtnMovePic = null;
    target.btnAmplifier = null;
    target.btnReduce = null;
    target.mFrameLayout = null;
  }
}
