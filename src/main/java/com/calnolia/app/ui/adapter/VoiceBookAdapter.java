package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.RecyclerViewItemClick;
import com.calnolia.base.bean.entity.ContentBean;

import java.util.ArrayList;
import java.util.List;

/** Pages of the book being read aloud; the page now read (by sid) is highlighted, a tap picks a page. */
public class VoiceBookAdapter extends RecyclerView.Adapter<VoiceBookAdapter.ViewHolder> {

    private final Context context;
    private List<ContentBean> datas = new ArrayList<>();
    private int contentSid = -1;
    private RecyclerViewItemClick viewClick;

    public VoiceBookAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ContentBean> datas) {
        this.datas = datas == null ? new ArrayList<ContentBean>() : datas;
    }

    public void setContentSid(int contentSid) {
        this.contentSid = contentSid;
    }

    public void setViewClick(RecyclerViewItemClick viewClick) {
        this.viewClick = viewClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ContentBean bean = datas.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(bean.getTitle());
        boolean reading = bean.getSid() == contentSid;
        text.setTextColor(reading ? context.getResources().getColor(R.color.my_read_history) : Color.DKGRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
