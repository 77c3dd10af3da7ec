/*
 * Connects the views of a VoiceBookActivity layout to the activity's package-private fields and
 * sends taps to its methods. bind looks up each id inside source through finder, casts the view to
 * the field's type and stores it on target. Six of the views also get a debounced click listener
 * that calls back, toRead, previous, startRead, nextSong or pausePlay on target. The fields stay
 * null until bind has run. unbind clears them again.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

/**
 * T is generic, so a subclass of VoiceBookActivity gets the same wiring without its own binder.
 */
public class VoiceBookActivity$$ViewBinder<T extends VoiceBookActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through finder. It throws if an id is missing from source or if the view has
   * the wrong type. The quoted description names the field or method in that error message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for the views that also take a click method, because the listener goes on the
    // found view itself.
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'back'");
    target.titleLeft = (ImageView) finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // When a view has no click method, the lookup and the cast are done in one expression. The
    // extra (View) cast changes nothing.
    target.titleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.titleRight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
    target.titleRightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv'"), R.id.title_right_tv, "field 'titleRightTv'");
    target.titleLayout = (StateBarLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'"), R.id.title_layout, "field 'titleLayout'");
    target.ivBookIcon = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.iv_book_icon, "field 'ivBookIcon'"), R.id.iv_book_icon, "field 'ivBookIcon'");
    target.tvBookName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'"), R.id.tv_book_name, "field 'tvBookName'");
    target.tvNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'"), R.id.tv_number, "field 'tvNumber'");
    target.tvReadCatalog = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_read_catalog, "field 'tvReadCatalog'"), R.id.tv_read_catalog, "field 'tvReadCatalog'");
    view = finder.findRequiredView(source, R.id.tv_original, "field 'tvOriginal' and method 'toRead'");
    target.tvOriginal = (TextView) finder.castView(view, R.id.tv_original, "field 'tvOriginal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRead();
      }
    });
    // The id rv_catalog fills the field named rvContext; the id and the field name differ.
    target.rvContext = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_catalog, "field 'rvContext'"), R.id.rv_catalog, "field 'rvContext'");
    target.seekbarVoice = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.seekbar_voice, "field 'seekbarVoice'"), R.id.seekbar_voice, "field 'seekbarVoice'");
    view = finder.findRequiredView(source, R.id.iv_previous, "field 'ivPrevious' and method 'previous'");
    target.ivPrevious = (ImageView) finder.castView(view, R.id.iv_previous, "field 'ivPrevious'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previous();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_start, "field 'ivStart' and method 'startRead'");
    target.ivStart = (ImageView) finder.castView(view, R.id.iv_start, "field 'ivStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRead();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_next_song, "field 'ivNextSong' and method 'nextSong'");
    target.ivNextSong = (ImageView) finder.castView(view, R.id.iv_next_song, "field 'ivNextSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextSong();
      }
    });
    // music_duration_played fills playingTime and music_duration fills tvTotalTime.
    target.playingTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.music_duration_played, "field 'playingTime'"), R.id.music_duration_played, "field 'playingTime'");
    target.tvTotalTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.music_duration, "field 'tvTotalTime'"), R.id.music_duration, "field 'tvTotalTime'");
    // iv_pause is bound only for its click method and has no field, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.iv_pause, "method 'pausePlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pausePlay();
      }
    });
  }

  /**
   * Sets all 17 fields that bind assigned back to null, releasing the views. The click listeners
   * added in bind are not removed and stay on those views.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.titleRightTv = null;
    target.titleLayout = null;
    target.ivBookIcon = null;
    target.tvBookName = null;
    target.tvNumber = null;
    target.tvReadCatalog = null;
    target.tvOriginal = null;
    target.rvContext = null;
    target.seekbarVoice = null;
    target.ivPrevious = null;
    target.ivStart = null;
    target.ivNextSong = null;
    target.playingTime = null;
    target.tvTotalTime = null;
  }
}
