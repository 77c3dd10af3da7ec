/*
 * Shows a fixed set of five review rows, each with a username, publish time and content text. No
 * list or data source is passed in, and every row receives the same hard-coded texts whatever its
 * position.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;

public class UserReviewsAdapter extends RecyclerView.Adapter<UserReviewsAdapter.ViewHolder> {
    Context mContext;

    public UserReviewsAdapter(Context context){
        this.mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout attributes on the item's root element are not applied, so
        // the row uses the RecyclerView's default layout parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_reviews,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvUsername.setText("蓝精灵");
        viewHolder.tvPublishTime.setText("2018-12-04 16:12");
        viewHolder.tvContent.setText("NBT 20008共2分 ");

    }

    @Override
    public int getItemCount() {
        // The count is fixed at five and does not depend on any data.
        return 5;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvUsername;
        TextView tvPublishTime;
        TextView tvContent;
        public ViewHolder(View view){
            super(view);
            // Views are looked up once per holder and reused each time the row is rebound.
            tvUsername = (TextView) view.findViewById(R.id.tv_username);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvPublishTime = (TextView) view.findViewById(R.id.tv_publish_time);
        }
    }
}
