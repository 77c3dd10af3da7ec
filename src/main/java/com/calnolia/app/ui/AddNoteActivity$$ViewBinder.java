/*
 * Binds AddNoteActivity's title bar, quoted passage and note editor to the layout via ButterKnife.
 * bind assigns five fields and attaches debounced listeners: title_left calls backBookRead and
 * title_right calls setNoteSave. unbind nulls the same five fields.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class AddNoteActivity$$ViewBinder<T extends AddNoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_left, "field 'noteBack' and method 'backBookRead'");
    target.noteBack = (ImageView) finder.castView(view, R.id.title_left, "field 'noteBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBookRead();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title_right, "field 'noteSave' and method 'setNoteSave'");
    target.noteSave = (ImageView) finder.castView(view, R.id.title_right, "field 'noteSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNoteSave();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.title_text, "field 'titleText'");
    // note_text shows the selected passage and noteContent holds the user's note; a layout lacking
    // either id makes bind fail.
    view = (View) finder.findRequiredView(source, R.id.note_text, "field 'note_text'");
    target.note_text = (TextView) finder.castView(view, R.id.note_text, "field 'note_text'");
    view = (View) finder.findRequiredView(source, R.id.note_content, "field 'noteContent'");
    target.noteContent = (EditText) finder.castView(view, R.id.note_content, "field 'noteContent'");
  }

  @Override
  public void unbind(T target) {
    target.noteBack = null;
    target.noteSave = null;
    target.titleText = null;
    target.note_text = null;
    target.noteContent = null;
  }
}
