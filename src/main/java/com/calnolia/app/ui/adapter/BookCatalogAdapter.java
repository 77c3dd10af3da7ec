/*
 * A plain ListView adapter that builds each row in code as a single-line TextView of the chapter
 * title. It reuses a row only when the convert view is a TextView.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

/** Catalog rows of a book (one chapter title per row) for the book detail and full catalog screens. */
public class BookCatalogAdapter extends BaseAdapter {

    private final Context context;
    private final List<CatalogBean> datas;
    private final BookInfo bookInfo;

    public BookCatalogAdapter(Context context, List<CatalogBean> datas, BookInfo bookInfo) {
        this.context = context;
        this.datas = datas;
        this.bookInfo = bookInfo;
    }

    /**
     * Kept for the screens that hold the adapter; the rows never read it.
     */
    public BookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public CatalogBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        // Any other kind of convert view is discarded and a new TextView is built.
        if (convertView instanceof TextView) {
            text = (TextView) convertView;
        } else {
            text = new TextView(context);
            // 12dp is converted to pixels: at density 2.0 the padding is 24px on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        text.setText(datas.get(position).getText());
        return text;
    }
}
