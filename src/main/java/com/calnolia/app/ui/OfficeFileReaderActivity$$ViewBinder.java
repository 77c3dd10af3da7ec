/*
 * Binds the four views of the office-file reader screen by id into the activity's fields. Each
 * lookup is required, so a missing id fails with the quoted field name, and unbind sets the same
 * four fields back to null. No click listeners are attached here, so the screen wires its own back
 * button.
 */
package com.calnolia.app.ui;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class OfficeFileReaderActivity$$ViewBinder<T extends com.calnolia.app.ui.OfficeFileReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.fileReaderView = finder.castView(finder.findRequiredView(source, R.id.file_reader_view, "field 'fileReaderView'"), R.id.file_reader_view, "field 'fileReaderView'");
    target.titleLeft = finder.castView(finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'"), R.id.title_left, "field 'titleLeft'");
    target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.titleRight = finder.castView(finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
  }

  @Override
  public void unbind(T target) {
    target.fileReaderView = null;
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
  }
}
