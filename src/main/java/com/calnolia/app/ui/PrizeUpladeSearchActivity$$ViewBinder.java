/*
 * Butter Knife view binder for PrizeUpladeSearchActivity. bind runs one find-and-cast step per
 * bound widget: it looks each view up by resource id in source through the Finder, casts it to the
 * field's declared type, and stores it straight into the target's package-visible field. unbind
 * sets the same fields back to null so the activity stops holding view references. Each step
 * carries a "field 'name'" description that the Finder uses in its error message when a view is
 * missing or has the wrong type.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.widget.PullToRefresh.PullableScrollView;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

/**
 * The type parameter lets one binder serve PrizeUpladeSearchActivity and any subclass of it, since
 * every field it writes is declared on that class.
 */
public class PrizeUpladeSearchActivity$$ViewBinder<T extends PrizeUpladeSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup, so each view is stored in its field before
        // the next lookup overwrites it.
        View view;
        // findRequiredView fails with the description when the id is absent from source, so all of
        // these ids must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
        // castView fails with the same description if the found view is not an ImageView, so a
        // field and its layout widget must keep matching types.
        target.titleLeft = (ImageView) finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view = finder.findRequiredView(source, R.id.tv_search_style, "field 'tvSearchStyle'");
        target.tvSearchStyle = (TextView) finder.castView(view, R.id.tv_search_style, "field 'tvSearchStyle'");
        view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'ivSearchIcon'");
        target.ivSearchIcon = (ImageView) finder.castView(view, R.id.iv_search_icon, "field 'ivSearchIcon'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.etSearch = (EditText) finder.castView(view, R.id.et_search, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
        target.ivDelete = (ImageView) finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
        view = finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice'");
        target.ivVoice = (ImageView) finder.castView(view, R.id.iv_voice, "field 'ivVoice'");
        view = finder.findRequiredView(source, R.id.ll_search_frame, "field 'llSearchFrame'");
        target.llSearchFrame = (LinearLayout) finder.castView(view, R.id.ll_search_frame, "field 'llSearchFrame'");
        view = finder.findRequiredView(source, R.id.exact_search_hint, "field 'exactSearchHint'");
        target.exactSearchHint = (TextView) finder.castView(view, R.id.exact_search_hint, "field 'exactSearchHint'");
        view = finder.findRequiredView(source, R.id.tv_start_search, "field 'tvStartSearch'");
        target.tvStartSearch = (TextView) finder.castView(view, R.id.tv_start_search, "field 'tvStartSearch'");
        view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
        target.titleLayout = (StateBarLinearLayout) finder.castView(view, R.id.title_layout, "field 'titleLayout'");
        // Here the id and the field name differ: the view with id list_view is stored in
        // recyclerView. The description names the field, not the id.
        view = finder.findRequiredView(source, R.id.list_view, "field 'recyclerView'");
        target.recyclerView = (XRecyclerView) finder.castView(view, R.id.list_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
        target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
        view = finder.findRequiredView(source, R.id.iv_delete_history, "field 'ivDeleteHistory'");
        target.ivDeleteHistory = (ImageView) finder.castView(view, R.id.iv_delete_history, "field 'ivDeleteHistory'");
        view = finder.findRequiredView(source, R.id.search_title, "field 'searchTitle'");
        target.searchTitle = (LinearLayout) finder.castView(view, R.id.search_title, "field 'searchTitle'");
        // The id flowlayout fills mFlowLayout, the tag view that the activity rebuilds from search
        // history.
        view = finder.findRequiredView(source, R.id.flowlayout, "field 'mFlowLayout'");
        target.mFlowLayout = (TagFlowLayout) finder.castView(view, R.id.flowlayout, "field 'mFlowLayout'");
        // The id scroll fills scrollView, which the activity shows and hides together with the tag
        // view.
        view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
        target.scrollView = (PullableScrollView) finder.castView(view, R.id.scroll, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.tv_choose_all, "field 'tvChooseAll'");
        target.tvChooseAll = (TextView) finder.castView(view, R.id.tv_choose_all, "field 'tvChooseAll'");
        view = finder.findRequiredView(source, R.id.tv_move, "field 'tvMove'");
        target.tvMove = (TextView) finder.castView(view, R.id.tv_move, "field 'tvMove'");
        view = finder.findRequiredView(source, R.id.tv_copy, "field 'tvCopy'");
        target.tvCopy = (TextView) finder.castView(view, R.id.tv_copy, "field 'tvCopy'");
        view = finder.findRequiredView(source, R.id.tv_collcet, "field 'tvCollcet'");
        target.tvCollcet = (TextView) finder.castView(view, R.id.tv_collcet, "field 'tvCollcet'");
        view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'");
        target.tvDelete = (TextView) finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
        // layoutRoot is the last view bound. Any earlier lookup that fails stops bind before this
        // line, so later fields stay unassigned.
        view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
        target.layoutRoot = (RelativeLayout) finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    }

    /**
     * Nulls exactly the fields that bind assigned, in the same order. Any field added to bind must
     * also be cleared here, or the target keeps a reference to that view.
     */
    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.tvSearchStyle = null;
        target.ivSearchIcon = null;
        target.etSearch = null;
        target.ivDelete = null;
        target.ivVoice = null;
        target.llSearchFrame = null;
        target.exactSearchHint = null;
        target.tvStartSearch = null;
        target.titleLayout = null;
        target.recyclerView = null;
        target.multiStateView = null;
        target.ivDeleteHistory = null;
        target.searchTitle = null;
        target.mFlowLayout = null;
        target.scrollView = null;
        target.tvChooseAll = null;
        target.tvMove = null;
        target.tvCopy = null;
        target.tvCollcet = null;
        target.tvDelete = null;
        target.layoutRoot = null;
    }
}
