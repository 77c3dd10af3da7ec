/*
 * Shows a titled screen with a vertical pull-to-refresh list of message notices. initContentView
 * first sets up the title bar, whose back icon finishes the activity. It then creates the notice
 * list and attaches the adapter, which reads that list for its row count and row contents. A pull
 * to refresh ends the refresh indicator at once, while load-more, the handler and the event
 * subscriber have empty bodies.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.MessageNotice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseActivity {

    XRecyclerView messageXview;
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;

    @Override
    protected void initContentView(Bundle savedInstanceState) {

        initTitle();
        initDataView();
    }

    private void initTitle() {
        titleText.setText("消息");
        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right icon but keeps its space in the title bar, unlike GONE.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDataView() {
        //设置竖向列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageXview.setLayoutManager(layoutManager);


        // The list is created before setAdapter because getItemCount reads its size as soon as the
        // list lays out; it starts empty.
        messageNotices = new ArrayList<>();
        messageXview.setAdapter(new MessageAdapter());
        messageXview.setRefreshProgressStyle(22);
        messageXview.setLoadingMoreProgressStyle(7);
        messageXview.setArrowImageView(R.drawable.progressloading);
        messageXview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh completes immediately, so the pull indicator closes without loading
                // anything.
                messageXview.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_message;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    /**
     * Backs the adapter; null until initDataView runs.
     */
    List<MessageNotice> messageNotices;

    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, null);

            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MessageNotice notice = messageNotices.get(position);
            // The new-message icon is shown on every row, whatever the notice holds.
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.msgTitle.setText(notice.getTitle());
            holder.msgDate.setText(notice.getDate());
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return messageNotices.size();
        }

        /**
         * Looks up the row's views once per inflated row so that binding only sets text and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View layoutView;
            ImageView newIcon;
            TextView msgTitle;
            TextView msgDate;

            public ViewHolder(View itemView) {
                super(itemView);
                layoutView = itemView;
                newIcon = itemView.findViewById(R.id.msg_img);
                msgTitle = itemView.findViewById(R.id.msg_title);
                msgDate = itemView.findViewById(R.id.msg_date);
            }
        }
    }
}
