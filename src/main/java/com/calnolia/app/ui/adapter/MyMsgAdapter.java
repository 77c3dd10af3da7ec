/*
 * Shows MyMsgInfo messages as rows of icon, title, content and date on the EasyRecyclerView
 * RecyclerArrayAdapter base. The adapter keeps its own myMsgInfos list and overrides getAllData
 * and getCount to read it, so rows come from the list given to setMyMsgInfos.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.base.bean.MyMsgInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMsgAdapter extends RecyclerArrayAdapter<MyMsgInfo, MyMsgAdapter.BookViewHolder> {
    /**
     * Starts empty, so the list shows no rows until setMyMsgInfos supplies one.
     */
    List<MyMsgInfo> myMsgInfos = new ArrayList<>();
    Context context;

    public List<MyMsgInfo> getMyMsgInfos() {
        return myMsgInfos;
    }

    /**
     * Replaces the list reference without notifying, so the caller refreshes the list after the
     * swap.
     */
    public void setMyMsgInfos(List<MyMsgInfo> myMsgInfos) {
        this.myMsgInfos = myMsgInfos;
    }

    public MyMsgAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BookViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mymsg_list_item, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void OnBindViewHolder(BookViewHolder holder, int position) {
        MyMsgInfo myMsgInfo = myMsgInfos.get(position);
        Uri uri = Uri.parse("res:///" + R.mipmap.noti_icon);
        holder.image.setImageURI(uri);
        holder.title.setText(myMsgInfo.getTitle());
        holder.content.setText(myMsgInfo.getContent());
        holder.date.setText(myMsgInfo.getDate());
    }

    @Override
    public List<MyMsgInfo> getAllData() {
        return myMsgInfos;
    }

    @Override
    public int getCount() {
        return myMsgInfos.size();
    }

    class BookViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private TextView title;
        private TextView content;
        private TextView date;

        public BookViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mymsg_image);
            title = itemView.findViewById(R.id.mymsg_title);
            content = itemView.findViewById(R.id.mymsg_content);
            date = itemView.findViewById(R.id.mymsg_date);
        }
    }

}
