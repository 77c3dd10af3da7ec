/*
 * A list adapter for notes. getRealView inflates or recycles a notedetail_item row, looks up its
 * views through a tagged ViewHolder, and fills in the title, text, note content and time of the
 * NoteMark at that position. A tap on the delete view goes to the listener from setOnClick, with
 * the position and the note. setDatas stores the list that getRealView reads. The listener must be
 * set before a delete tap, because it is invoked without a null check.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.app.ui.adapter.bookreadadapter.BookBaseAdapter;

import java.util.List;

public class NoteMarkDetailAdapter extends BookBaseAdapter<NoteMark> {

    /**
     * The adapter's own rlNote is filled only by NoteMarkDetailAdapter$$ViewBinder; rows reach
     * theirs through ViewHolder.rlNote.
     */
    @Bind(R.id.rl_note)
    RelativeLayout rlNote;
    private NoteMarkViewOnclick onClick;

    public void setOnClick(NoteMarkViewOnclick onClick) {
        this.onClick = onClick;
    }

    public NoteMarkDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void setDatas(List<NoteMark> datas) {
        this.datas = datas;
    }

    @Override
    public View getRealView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is stored as the tag. Otherwise the stored holder is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notedetail_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NoteMark noteMark = datas.get(position);
        // All four text views are set on every bind, so a recycled row never keeps text from the
        // note it showed before.
        viewHolder.catalogName.setText(noteMark.getTitle());
        viewHolder.catalogTxt.setText(noteMark.getTxt());
        viewHolder.noteCon.setText(noteMark.getNoteStr());
        viewHolder.addTime.setText(noteMark.getTime());
        // Replaced on each bind so that the captured position and noteMark match the row's current
        // item.
        viewHolder.delNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.onClick(view, position, noteMark);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.rl_note)
        RelativeLayout rlNote;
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
