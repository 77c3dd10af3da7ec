/*
 * Shows a RecyclerView list of feedback entries, where each row is a card with the entry's text,
 * its creation date, and either its first reply or a no-reply placeholder. onCreateViewHolder
 * inflates each row, the ViewHolder constructor binds its views with ButterKnife, and
 * onBindViewHolder fills them. onBindViewHolder also hooks a tap on the card to the caller's
 * callback with that row's entry.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.base.bean.entity.FeedbackInfo;

import java.util.List;

public class FeedbackViewAdapter extends RecyclerView.Adapter<FeedbackViewAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<FeedbackInfo> mData;
    private ItemClickCallback<FeedbackInfo> callback;

    public FeedbackViewAdapter(Context context, List<FeedbackInfo> data, ItemClickCallback<FeedbackInfo> callback) {
        this.mContext = context;
        this.mData = data;
        this.callback = callback;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout's params but leaves attaching
        // the view to RecyclerView.
        View view = mInflater.inflate(R.layout.feedback_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by the click listener set below; the listener is replaced on each bind, so a
        // recycled card reports its current entry.
        final FeedbackInfo info = mData.get(position);

        holder.content.setText(info.getContent());
        holder.datetime.setText(info.getCreateDate());

        addReplayView(holder, info.getReplays(), position);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick(view, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Clears the reply container first because holders are reused, and views from earlier binds
     * would otherwise pile up. Only the first reply is shown, however many the list holds.
     */
    private void addReplayView(ViewHolder holder, List<FeedbackInfo.Replay> replays, int position) {
        holder.view_replay.removeAllViews();

        if (replays != null && replays.size() > 0) {
            FeedbackInfo.Replay replay = replays.get(0);
            View view = mInflater.inflate(R.layout.feedback_list_item_replay, null);
            TextView content = (TextView) view.findViewById(R.id.feadback_content);
            TextView datetime = (TextView) view.findViewById(R.id.feadback_datetime);
            content.setText(replay.getReplaycontent());
            datetime.setText(replay.getReplaydate());

            holder.view_replay.addView(view);
        } else {
            // This placeholder is shown when the reply list is null or empty.
            TextView tv = new TextView(mContext);
            tv.setText("暂无回复");
            holder.view_replay.addView(tv);
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_view)
        CardView cardView;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.datetime)
        TextView datetime;
        @Bind(R.id.view_replay)
        LinearLayout view_replay;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields from itemView; the binder assigns them directly, so they
            // cannot be private.
            ButterKnife.bind(this, itemView);
        }
    }
}
