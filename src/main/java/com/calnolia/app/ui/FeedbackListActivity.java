/*
 * Shows the feedback items stored in the local database, newest first, with any replies attached,
 * and lets the user delete one. setData reads all stored items, merges their sids into one string
 * and asks the presenter for replies. dispalyShow matches the returned replies to items by sid,
 * saves the items that have replies, and posts the whole list with MSG_SUCCEED. handler(Message)
 * turns MSG_SUCCEED, MSG_EMPTY and MSG_FAILED into the content, empty or error state of
 * multiStateView. The adapter shares the mData list, so every update edits that list in place and
 * then notifies the adapter.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.FeedbackPresenter;
import com.calnolia.app.ui.adapter.FeedbackViewAdapter;
import com.calnolia.app.ui.view.IFeedbackView;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FeedbackInfo;
import com.calnolia.base.bean.gen.FeedbackInfoDao;
import com.calnolia.base.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈列表界面
 */

public class FeedbackListActivity extends BaseActivity implements IFeedbackView {

    ImageView titleLeft;

    TextView titleText;

    ImageView titleRight;

    RecyclerView recyclerView;

    MultiStateView multiStateView;

    private FeedbackViewAdapter adapter;
    /**
     * Backing list handed to the adapter in setRecyclerView; it is filled in place and never
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<FeedbackInfo> mData;

    FeedbackPresenter presenter;
    List<FeedbackInfo.Replay> replays;

    //消息处理成功
    private final int MSG_SUCCEED = 0;
    //消息处理空
    private final int MSG_EMPTY = 1;
    //消息处理失败
    private final int MSG_FAILED = 2;

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_SUCCEED:
                List<FeedbackInfo> datas = (List<FeedbackInfo>) msg.obj;
                // clear and addAll keep the list instance the adapter holds; assigning a new list
                // here would leave the adapter showing the old data.
                mData.clear();
                // Sorts the incoming list itself before copying, newest createDate first (see
                // DateSortComparator).
                Collections.sort(datas, new DateSortComparator());
                mData.addAll(datas);
                adapter.notifyDataSetChanged();
                showComp(multiStateView);
                //update flag update_feedback is 0
                MMKVUtils.put("update_feedback", 0);
                break;
            case MSG_EMPTY:
                showEmpty(multiStateView);
                break;
            case MSG_FAILED:
                showError(multiStateView);
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_feedback_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Order matters: the presenter must exist before setData calls it, and setRecyclerView must
     * create mData and the adapter before any result is handled.
     */
    private void initView() {
        presenter = new FeedbackPresenter(this);
        setTitleView();
        setRecyclerView();
        setData();
    }

    private void setTitleView() {
        titleText.setText(R.string.feedback_list);
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);

        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_refresh_white_24dp);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reruns the whole load, which shows the loading state again.
                setData();
            }
        });
    }

    private void setRecyclerView() {
        mData = new ArrayList<>();
        // Fixed size lets the list skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedbackViewAdapter(this, mData, new ItemClickCallback<FeedbackInfo>() {
            @Override
            public void onClick(View view, final FeedbackInfo info) {
                deleteFeedBack(info);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void deleteFeedBack(final FeedbackInfo info) {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt)
                .content(R.string.delete_feedback)
                .positiveText(R.string.delete)
                .positiveColorRes(android.R.color.holo_red_light)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Bulk-deletes every stored row whose sid equals this item's sid, without
                        // detaching cached entities from the session.
                        AppContext.getInstance().getDaoSession().queryBuilder(FeedbackInfo.class).where(FeedbackInfoDao.Properties.Sid.eq(info.getSid())).buildDelete().executeDeleteWithoutDetachingEntities();
                        // Removes the first element equal to info from the shown list; the list is
                        // not reloaded unless it becomes empty.
                        mData.remove(info);
                        adapter.notifyDataSetChanged();
                        // When the last item is removed, setData reloads from the database so the
                        // state view reflects what remains.
                        if (mData.size() <= 0) {
                            setData();
                        }
                    }
                })
                .show();
    }

    private void setData() {
        // The loading state stays until a message arrives in handler(Message).
        showLoding(multiStateView);
        // Taken from the pool up front but sent only on the empty and failure paths; the non-empty
        // path leaves the result to the presenter request.
        Message message = Message.obtain();
        try {
            List<FeedbackInfo> feedbackInfos = AppContext.getInstance().getDaoSession().loadAll(FeedbackInfo.class);
            if (null != feedbackInfos && feedbackInfos.size() > 0) {
                // Builds one string from every stored sid with ToolsUtil.getMergeStr, starting
                // from the empty string; if the merge yields nothing, the screen shows empty
                // instead of calling the presenter.
                String ids = "";
                for (FeedbackInfo info : feedbackInfos) {
                    ids = ToolsUtil.getMergeStr(ids, info.getSid());
                }

                if (ids.length() > 0) {
                    presenter.getFeedBack(ids);
                } else {
                    //消息处理为空
                    message.what = MSG_EMPTY;
                    handler.sendMessage(message);
                }
            } else {
                //消息处理为空
                message.what = MSG_EMPTY;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //消息处理失败
            message.what = MSG_FAILED;
            handler.sendMessage(message);
        }
    }

    @Override
    public void netWorkError() {
        //消息处理失败
        handler.sendEmptyMessage(MSG_FAILED);
    }

    @Override
    public void submitError() {

    }

    @Override
    public void submitFailed(String msg) {

    }

    @Override
    public void submitSucceed() {

    }

    /**
     * Expects response to be a list of replies. Each stored item keeps its existing replies and
     * gets appended every reply whose sid equals its own. For example, with stored sids a and b
     * and replies for a, a and c, item a gains two replies and is saved, b is left unflagged, and
     * the reply for c is ignored.
     */
    @Override
    public void dispalyShow(Object response) {
        replays = (List<FeedbackInfo.Replay>) response;
        try {
            Message message = Message.obtain();
            List<FeedbackInfo> feedbackInfos = AppContext.getInstance().getDaoSession().loadAll(FeedbackInfo.class);
            if (null != feedbackInfos && feedbackInfos.size() > 0) {
                for (int i = 0; i < feedbackInfos.size(); i++) {
                    FeedbackInfo info = feedbackInfos.get(i);
                    String sids = info.getSid();
                    List<FeedbackInfo.Replay> reps = info.getReplays();
                    if (reps == null) {
                        // A null reply list is replaced with an empty one so matches can be
                        // appended.
                        reps = new ArrayList<>();
                    }
                    for (int j = 0; j < replays.size(); j++) {
                        FeedbackInfo.Replay replay = replays.get(j);
                        if (sids.equals(replay.getSid())) {
                            reps.add(replay);
                        }
                    }
                    info.setReplays(reps);
                    // Items that end up with no replies are neither flagged nor written back, so
                    // their stored row is unchanged.
                    if (reps.size() > 0) {
                        info.setIsReplay(1);
                        AppContext.getInstance().getDaoSession().update(info);
                    }
                }
                //消息处理完成
                message.what = MSG_SUCCEED;
                // All stored items are posted, not only those with replies, and handler(Message)
                // sorts them.
                message.obj = feedbackInfos;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Errors are printed and no message is posted.
            e.printStackTrace();
        }

    }

    /**
     * Orders feedback newest first by comparing the second item's parsed createDate with the
     * first's: with A created before B, compare(A, B) is B's date compared to A's, which is
     * positive, so A sorts after B.
     */
    class DateSortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            FeedbackInfo c1 = (FeedbackInfo) lhs;
            FeedbackInfo c2 = (FeedbackInfo) rhs;
            return ToolsUtil.stringToDate(c2.getCreateDate()).compareTo(ToolsUtil.stringToDate(c1.getCreateDate()));
        }
    }
}
