/*
 * Shows a messages screen with two lists, notifications and inbox. A segmented control makes one
 * of them visible and hides the other. setRecyclerView gives both lists the same setup: a vertical
 * layout, divider lines, footers for loading more, for no more items and for errors, and an
 * adapter filled with twenty locally built entries. No data is requested from elsewhere, item
 * clicks take no action, and the handler and event methods are empty.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.MyMsgInfo;
import com.calnolia.app.ui.adapter.MyMsgAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMsgActivity extends BaseActivity {
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.segmented_group)
    SegmentedGroup segmentedGroup;
    @Bind(R.id.msg_notification_list)
    EasyRecyclerView msg_notification_list;
    @Bind(R.id.msg_inbox_list)
    EasyRecyclerView msg_inbox_list;
    /**
     * Each list has its own adapter and backing list; the two are never shared.
     */
    private MyMsgAdapter notificationAdapter;
    private List<MyMsgInfo> notificationData;
    private MyMsgAdapter inboxAdapter;
    private List<MyMsgInfo> inboxData;

    /**
     * No messages are handled on this screen.
     */
    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mymsg;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitleView();
        setRecyclerView();
        // Only msg_notification and msg_inbox change anything; each case hides the other list
        // before showing its own.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.msg_notification:
                        msg_inbox_list.setVisibility(View.GONE);
                        msg_notification_list.setVisibility(View.VISIBLE);
                        break;
                    case R.id.msg_inbox:
                        msg_notification_list.setVisibility(View.GONE);
                        msg_inbox_list.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setTitleView() {
        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the right button's space in the title bar; its image is
        // still set even though it is hidden.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setRecyclerView() {
        //通知
        msg_notification_list.setLayoutManager(new LinearLayoutManager(this));
        notificationAdapter = new MyMsgAdapter(this);
        msg_notification_list.setAdapter(notificationAdapter);
        // Turns off the list's refresh indicator.
        msg_notification_list.setRefreshing(false);
        // One-pixel divider from the px1 dimension, inset on both sides by the dp10 dimension.
        msg_notification_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(0xffe9e7e8).sizeResId(R.dimen.px1).marginResId(R.dimen.dp10, R.dimen.dp10).build());
        // The load-more callback ends loading at once, so reaching the end of the list adds no
        // rows.
        notificationAdapter.setMore(R.layout.listview_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                notificationAdapter.stopMore();//数据加载结束，无更多数据
            }
        });
        notificationAdapter.setNoMore(R.layout.listview_nomore);
        // Tapping the error footer calls resumeMore, which restarts the load-more cycle above, and
        // that cycle again ends at once.
        notificationAdapter.setError(R.layout.listview_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationAdapter.resumeMore();//再次加载更多
            }
        });
        notificationAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        //============测试============
        notificationData = new ArrayList<MyMsgInfo>();
        // Builds 20 entries titled with a fixed prefix plus the index 0 to 19, all with the same
        // content and date text.
        for (int i = 0; i < 20; i++) {
            MyMsgInfo myMsgInfo = new MyMsgInfo();
            myMsgInfo.setTitle("系统消息" + i);
            myMsgInfo.setContent("最新更新内容点击查看...");
            myMsgInfo.setDate("2016.06.22");
            notificationData.add(myMsgInfo);
        }
        // Calling clear before addAll leaves the adapter with exactly these 20 rows even if it
        // held rows before.
        notificationAdapter.clear();
        notificationAdapter.addAll(notificationData);
        notificationAdapter.notifyDataSetChanged();
        //============测试============

        //收件箱
        msg_inbox_list.setLayoutManager(new LinearLayoutManager(this));
        inboxAdapter = new MyMsgAdapter(this);
        msg_inbox_list.setAdapter(inboxAdapter);
        msg_inbox_list.setRefreshing(false);
        msg_inbox_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(0xffe9e7e8).sizeResId(R.dimen.px1).marginResId(R.dimen.dp10, R.dimen.dp10).build());
        inboxAdapter.setMore(R.layout.listview_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                inboxAdapter.stopMore();//数据加载结束，无更多数据
            }
        });
        inboxAdapter.setNoMore(R.layout.listview_nomore);
        inboxAdapter.setError(R.layout.listview_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inboxAdapter.resumeMore();//再次加载更多
            }
        });
        inboxAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        //============测试============
        inboxData = new ArrayList<MyMsgInfo>();
        for (int i = 0; i < 20; i++) {
            MyMsgInfo myMsgInfo = new MyMsgInfo();
            myMsgInfo.setTitle("私信" + i);
            myMsgInfo.setContent("最新更新内容点击查看...");
            myMsgInfo.setDate("2016.06.22");
            inboxData.add(myMsgInfo);
        }
        inboxAdapter.clear();
        inboxAdapter.addAll(inboxData);
        inboxAdapter.notifyDataSetChanged();
        //============测试============
    }

    /**
     * Receives MData events on the main thread and takes no action.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }
}
