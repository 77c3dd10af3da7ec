/*
 * Shows the user's annotations, with one entry per book, and supports three actions: delete one
 * entry by swiping it, clear all of them, or sync them with the cloud. The list is reloaded
 * through the presenter on every resume. The setData callback replaces datas, gives the same list
 * to the adapter and switches between the list and the empty label. Deletes change datas and then
 * post a handler message, so the redraw and the toast happen in handler. A cloud sync first
 * downloads the note list, then uploads local notes, then walks the stored book versions one at a
 * time through the SyncCloudNoteCallBack methods, and finally reloads.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kennyc.view.MultiStateView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.calnolia.app.R;
import com.calnolia.app.presenter.NoteMarkPresent;
import com.calnolia.app.ui.adapter.NoteMarkAdapter_new;
import com.calnolia.app.ui.view.INoteMarkView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.view.OnItemClickListener;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookread.NoteAndBookinfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;
import com.calnolia.ocsread.utils.SyncCloudAnnotations;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyNoteMarkActivity extends BaseActivity implements INoteMarkView, View.OnClickListener, SyncCloudAnnotations.SyncCloudNoteCallBack {

    /**
     * Title button clicks reach titleLeftBack, titleRightClean and cloudSyncNote through the view
     * binder, not through this method.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * These fields are package-private so the binder in this package can assign them in bind and
     * null them in unbind.
     */
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    ImageView cloudSync;
    TextView noNote;
    SwipeMenuRecyclerView noteMarkList;
    MultiStateView multiStateView;

    /**
     * Posted after a single swipe delete; a clear-all posts the literal 2 instead.
     */
    private static final int REFRESH_LIST = 1;
    private NoteMarkAdapter_new adapter;
    private NoteMarkPresent present;
    /**
     * The adapter, the item click handler, the swipe delete and the clear-all all index into this
     * list, so it must stay in the same order as the rows on screen.
     */
    private List<NoteAndBookinfo> datas;

    /**
     * Created in initNoteModel with this activity as its callback target, which cloudSyncNote
     * depends on.
     */
    SyncCloudAnnotations syncCloud;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_note_mark;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The presenter and datas must exist before initRecycleView builds the adapter and before
        // onResume calls getData.
        present = new NoteMarkPresent(this);
        datas = new ArrayList<>();
        setTitleView();
        initRecycleView();
        initNoteModel();
    }

    private void initNoteModel() {
        syncCloud = new SyncCloudAnnotations();
        syncCloud.setCallBack(this);
    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case REFRESH_LIST:
                setData(datas);
                ToastUtil.showShort(this, "删除成功");
                break;
            case 2:
                dissProgressDialog();
                // The list is emptied in place, after deleteAll has already walked it, so setData
                // then shows the empty label.
                datas.removeAll(datas);
                setData(datas);
                ToastUtil.showShort(this, "删除成功");
                break;
            default:
                break;
        }
    }

    private void getData() {
        present.setDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after the user returns from the detail
        // screen or the login flow.
        getData();
    }

    @Override
    public void setTitleView() {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.GONE);
        cloudSync.setVisibility(View.VISIBLE);

        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.clean);

        titleText.setText("我的云批注");

    }

    @Override
    public void setData(Object obj) {
        // This is an unchecked cast, so an argument that is not a list throws ClassCastException
        // here.
        datas = (List<NoteAndBookinfo>) obj;
        showView();
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showView() {
        // With no entries, the state view is hidden and the no-note label shows; with entries, the
        // label is hidden.
        if (datas.size() > 0) {
            showComp(multiStateView);
            noNote.setVisibility(View.GONE);
        } else {
            multiStateView.setVisibility(View.GONE);
            noNote.setVisibility(View.VISIBLE);
        }
    }

    public void titleLeftBack() {
        this.finish();
    }

    public void titleRightClean() {
        if (datas.size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content("是否清空批注？")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // deleteAll runs while datas still holds every entry; message 2 clears
                            // the list only after that.
                            showProgressDialog();
                            deleteAll();
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    })
                    .show();
        } else {
            ToastUtil.showShort(this, "没有可删除的批注");
        }
    }

    public void cloudSyncNote() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            noNote.setVisibility(View.GONE);
            multiStateView.setVisibility(View.VISIBLE);
            showLoding(multiStateView);
            // With no stored uid, a login broadcast is sent and the method returns, leaving the
            // loading state shown and starting no sync.
            if(TextUtils.isEmpty(DaoUtils.getUid())){
                Intent intent = new Intent("com.jianbiaoku.action.login");
                LocalBroadcastManager.getInstance(MyNoteMarkActivity.this).sendBroadcast(intent);
                return;
            }
            showProgressDialog();
            syncCloud.syncNoteList();
        } else {
            ToastUtil.showShort(this, getString(R.string.diagnose_network_error_tip));
        }
    }

    private OnItemClickListener onItemClickListener = position -> {
        // position is used directly as an index into datas.
        NoteAndBookinfo noteAndBookinfo = datas.get(position);
        Intent intent = new Intent(this, NoteMarkDetailActivity.class);
        intent.putExtra("noteandbookinfo", noteAndBookinfo);
        startActivity(intent);
    };

    void initRecycleView() {
        noteMarkList.setLayoutManager(new LinearLayoutManager(this));
        noteMarkList.setHasFixedSize(true);
        noteMarkList.setItemAnimator(new DefaultItemAnimator());
        noteMarkList.setSwipeMenuCreator(swipeMenuCreator);
        noteMarkList.setSwipeMenuItemClickListener(menuItemClickListener);
        // The adapter starts with the empty list; setData supplies the real entries later.
        adapter = new NoteMarkAdapter_new(this, datas);
        adapter.setOnItemClickListener(onItemClickListener);
        noteMarkList.setAdapter(adapter);
    }

    private void deleteAll() {
        for (NoteAndBookinfo noteAndBookinfo : datas) {
            BookInfo bookInfo = noteAndBookinfo.getBookInfo();
            // A book's stored notes are looked up by its sid. When none are found, the presenter
            // gets the whole datas list; otherwise the notes are deleted through
            // OcsNoteOperatingUtil.
            List<NotesBean> noteList = DaoUtils.getBookNoteList(String.valueOf(bookInfo.getSid()), "2");
            if (noteList == null || noteList.size() <= 0) {
                present.delAllNoteList(datas);
            } else {
                OcsNoteOperatingUtil.delNote(this, String.valueOf(bookInfo.getSid()), "2");
            }
        }
    }

    /**
     * Each row gets a single right-side delete item, 80dp wide from the dimension resource and as
     * tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        //右侧添加一个菜单
        int width = getResources().getDimensionPixelSize(R.dimen.dp80);
        SwipeMenuItem deleteItem = new SwipeMenuItem(MyNoteMarkActivity.this)
                .setBackgroundDrawable(R.drawable.selector_red)
                .setImage(R.mipmap.delete_white)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = (menuBridge, adapterPosition, menuPosition, direction) -> {
        // The menu is closed first. The entry at adapterPosition is then deleted by its sid,
        // through OcsNoteOperatingUtil when checkOcs accepts the sid and through the presenter
        // otherwise.
        menuBridge.smoothCloseMenu();
        BookInfo bookInfo = datas.get(adapterPosition).getBookInfo();
        int sid = bookInfo.getSid();
        if (OcsNoteOperatingUtil.checkOcs(sid)) {
            OcsNoteOperatingUtil.delNote(MyNoteMarkActivity.this, String.valueOf(sid), "2");
        } else {
            present.delAllNote(sid);
        }
        // datas is shortened here, and the REFRESH_LIST handler hands the same list to the
        // adapter.
        datas.remove(adapterPosition);
        Message msg = new Message();
        msg.what = REFRESH_LIST;
        handler.sendMessage(msg);
    };

    /**
     * index is the cursor into bookVersionAll and carries over between asynchronous callbacks; it
     * is reset to 0 when the walk ends or fails.
     */
    private int index = 0;
    private List<BookVersion> bookVersionAll;

    @Override
    public void syncNoteListSuccess() {
        // An empty result means there are no local notes to upload, so the step goes straight on
        // to checking versions.
        String s = OcsNoteOperatingUtil.uploadLocalNote();
        if (!TextUtils.isEmpty(s)) {
            syncCloud.uploadNote(s);
        } else {
            syncUpNoteSuccess();
        }
    }

    @Override
    public void syncUpNoteSuccess() {
        // Only books whose newVersion differs from oldVersion are downloaded; index is 0 here, so
        // the walk starts at the first version.
        bookVersionAll = DaoUtils.getBookVersionAll();
        if (bookVersionAll != null && bookVersionAll.size() > 0) {
            BookVersion bookVersion = bookVersionAll.get(index);
            if (!bookVersion.getNewVersion().equals(bookVersion.getOldVersion())) {
                syncCloud.downSingleBookNote(String.valueOf(bookVersion.getId()), bookVersion.getUuid());
            } else {
                syncNoteSuccess();
            }
        } else {
            syncNoteSuccess();
        }
    }

    @Override
    public void syncNoteSuccess() {
        // For example, with two versions that are both current: index goes to 1 and is checked,
        // then to 2, which ends the walk, resets index and reloads the list. A differing version
        // pauses the walk until the next callback.
        index++;
        if (bookVersionAll != null && index < bookVersionAll.size()) {
            BookVersion bookVersion = bookVersionAll.get(index);
            if (!bookVersion.getNewVersion().equals(bookVersion.getOldVersion())) {
                syncCloud.downSingleBookNote(String.valueOf(bookVersion.getId()), bookVersion.getUuid());
            } else {
                // Each up-to-date version recurses once, so the call depth grows with a run of
                // unchanged versions.
                syncNoteSuccess();
            }
        } else {
            index = 0;
            present.setDatas();
        }
    }

    @Override
    public void syncNoteError() {
        // Resetting index makes the next sync start from the first version again, and the list is
        // still reloaded.
        index = 0;
        present.setDatas();
    }

    /**
     * Both progress hooks have empty bodies, so the dialog calls made during clear-all and sync
     * show nothing.
     */
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dissProgressDialog() {
    }

    /**
     * This EventBus subscriber runs on the main thread and has an empty body.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
    }
}
