/*
 * A list adapter that shows bookmarks in the same row layout used for notes. getRealView inflates
 * or recycles a notedetail_item row and reuses NoteMarkDetailAdapter.ViewHolder to reach its
 * views. It fills in the title and time, and hides the views that only notes use. A tap on the
 * delete view is forwarded to the listener from setOnClick, with the row position and its
 * BookMark. That listener must be set before a row's delete view is tapped, because it is called
 * without a null check.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.app.ui.adapter.bookreadadapter.BookBaseAdapter;

import java.util.List;

public class BookMarkDetailAdapter extends BookBaseAdapter<BookMark> {
    private NoteMarkViewOnclick onClick;

    public BookMarkDetailAdapter(Context context) {
        super(context);
    }

    public void setOnClick(NoteMarkViewOnclick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void setDatas(List<BookMark> datas) {
        // Keeps the caller's list reference, so later changes to that list appear in the rows
        // built afterwards.
        this.datas = datas;
    }

    @Override
    public View getRealView(final int position, View convertView, ViewGroup parent) {
        // Reuses the note item layout and its holder
        NoteMarkDetailAdapter.ViewHolder viewHolder;
        // The holder is created once per inflated row and stored as its tag, so a recycled row
        // skips inflation and repeated view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notedetail_item, null);
            viewHolder = new NoteMarkDetailAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoteMarkDetailAdapter.ViewHolder) convertView.getTag();
        }
        final BookMark bookMark = datas.get(position);
        // Bookmarks have no chapter name or note text, so these two views are hidden on every
        // bind.
        viewHolder.catalogName.setVisibility(View.GONE);
        viewHolder.catalogTxt.setText(bookMark.getTitle());
        viewHolder.noteCon.setVisibility(View.GONE);
        viewHolder.addTime.setText(bookMark.getTime());
        // A fresh listener is attached on each bind, so a recycled row reports its current
        // position and bookmark rather than those it first showed.
        viewHolder.delNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClick.onClick(view, position, bookMark);
            }
        });
        return convertView;
    }

    /**
     * Binds the six notedetail_item views by id through ButterKnife when constructed.
     */
    static class ViewHolder {
        @Bind(R.id.catalog_name)
        TextView catalogName;
        @Bind(R.id.catalog_txt)
        TextView catalogTxt;
        @Bind(R.id.note_con)
        TextView noteCon;
        @Bind(R.id.add_time)
        TextView addTime;
        @Bind(R.id.share_note)
        TextView shareNote;
        @Bind(R.id.del_note)
        TextView delNote;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
