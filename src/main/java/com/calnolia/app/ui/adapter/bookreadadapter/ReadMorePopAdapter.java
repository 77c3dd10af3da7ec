/*
 * Lists menu entries from a BookReadMenu list, with each row showing the entry's icon resource and
 * name. The list passed to the constructor is read directly on every bind and count, so changes to
 * it appear only after the owner notifies the adapter. A tap anywhere on the row layout reports
 * the view and the row position to the RecyItemClick set through setRecyItemClick.
 */
package com.calnolia.app.ui.adapter.bookreadadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.base.bean.BookReadMenu;

import java.util.ArrayList;

public class ReadMorePopAdapter extends RecyclerView.Adapter<ReadMorePopAdapter.ViewHolder> {
    private Context mContext;

    private ArrayList<BookReadMenu> array;
    private RecyItemClick recyItemClick;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView actionName;
        ConstraintLayout readMoreLayout;

        public ViewHolder(View view) {
            super(view);
            readMoreLayout = view.findViewById(R.id.read_more_layout);
            icon = (ImageView) view.findViewById(R.id.read_more_icon);
            actionName = (TextView) view.findViewById(R.id.read_more_text);
        }
    }

    public ReadMorePopAdapter(Context mContext, ArrayList<BookReadMenu> array) {
        this.mContext = mContext;
        // The list reference is stored as given, so later changes the caller makes to that same
        // list are what the adapter reads.
        this.array = array;
    }

    public void setRecyItemClick(RecyItemClick recyItemClick) {
        this.recyItemClick = recyItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.read_more_pop_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BookReadMenu bean = array.get(position);
        holder.icon.setImageResource(bean.getIconId());
        holder.actionName.setText(bean.getName());
        holder.readMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound. The callback is called
                // without a check, so it must be set before the first tap.
                recyItemClick.OnItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.size();
    }
}
