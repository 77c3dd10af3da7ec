/*
 * Shows the user's cloud bookmarks as a swipeable list with one row per book, and lets the user
 * open a row, delete one, clear all, or run a cloud sync. BookMarkPresent_new loads the rows and
 * hands them back through setData, which replaces datas, switches between the list and the empty
 * text in showView, and refreshes the adapter. Deletions go either to OcsNoteOperatingUtil or to
 * the presenter, then a Message through handler redraws the list. Sync is a callback chain:
 * syncNoteList, then upload of local notes, then one download per changed BookVersion while
 * stepping the shared index field, and finally a reload.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.calnolia.app.R;
import com.calnolia.app.presenter.BookMarkPresent_new;
import com.calnolia.app.ui.adapter.BookMarkAdapter_new;
import com.calnolia.app.ui.view.INoteMarkView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.view.OnItemClickListener;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookread.MarkAndBookInfo;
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

public class MyBookMarkActivity extends BaseActivity implements INoteMarkView, SyncCloudAnnotations.SyncCloudNoteCallBack {

    /**
     * Message code for redrawing after a single swipe delete; the clear-all path uses the literal
     * 2 instead.
     */
    private final static int REFRESH_LIST = 1;

    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    ImageView cloudSync;
    TextView noNote;
    SwipeMenuRecyclerView markList;
    MultiStateView multiStateView;

    private BookMarkPresent_new present;
    /**
     * Rows currently shown; setData swaps in the presenter's list and the adapter is given that
     * same reference, so positions here match adapter positions.
     */
    private List<MarkAndBookInfo> datas;
    private BookMarkAdapter_new adapter;
    private List<BookVersion> bookVersionAll;
    /**
     * Position in bookVersionAll during a sync; it is reset to 0 when the chain ends or fails, so
     * the next sync starts at the first version.
     */
    private int index = 0;
    SyncCloudAnnotations syncCloudAnnotations;

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Width is the dp80 dimension in pixels; MATCH_PARENT height makes the delete button
            // as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.dp80);

            SwipeMenuItem deleteItem = new SwipeMenuItem(MyBookMarkActivity.this)    // 各种文字和图标属性
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.delete_white)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the right-hand menu gets an item; the left menu stays empty.
            swipeRightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes datas; the whole row goes to BookMarkDetailActivity under the key
            // markandbookinfo, which compiles only because MarkAndBookInfo is Serializable or
            // Parcelable.
            MarkAndBookInfo markAndBookInfo = datas.get(position);
            Intent intent = new Intent(MyBookMarkActivity.this, BookMarkDetailActivity.class);
            intent.putExtra("markandbookinfo", markAndBookInfo);
            startActivity(intent);
        }
    };
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。

            MarkAndBookInfo markAndBookInfo = datas.get(adapterPosition);
            int id = markAndBookInfo.getBookInfo().getSid();
            // Books for which checkOcs reports true have their notes removed through
            // OcsNoteOperatingUtil; the rest go to the presenter's delAllMark, both keyed by the
            // book's sid.
            if (OcsNoteOperatingUtil.checkOcs(id)) {
                OcsNoteOperatingUtil.delNote(MyBookMarkActivity.this, String.valueOf(id), "1");
            } else {
                present.delAllMark(id);
            }
            // The row is dropped from datas before the message is sent, so the REFRESH_LIST redraw
            // in handler(Message) no longer shows it.
            datas.remove(adapterPosition);

            Message message = new Message();
            message.what = REFRESH_LIST;
            handler.sendMessage(message);
        }
    };

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dissProgressDialog() {

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

        // The presenter must exist before initData runs, and datas must exist before
        // initRecycleView hands it to the adapter.
        present = new BookMarkPresent_new(this);
        datas = new ArrayList<>();
        present.initData();
        setTitleView();
        initRecycleView();
        initNoteModel();
    }

    private void initNoteModel() {
        syncCloudAnnotations = new SyncCloudAnnotations();
        syncCloudAnnotations.setCallBack(this);
    }

    private void initRecycleView() {
        markList.setLayoutManager(new LinearLayoutManager(this)); // 布局管理器。
        markList.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        markList.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画，加也行，不加也行。
        markList.setSwipeMenuCreator(swipeMenuCreator); // 添加滑动菜单。
        markList.setSwipeMenuItemClickListener(menuItemClickListener); // 菜单点击监听。


        adapter = new BookMarkAdapter_new(this, datas);
        adapter.setOnItemClickListener(onItemClickListener);
        markList.setAdapter(adapter);
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_note_mark;
    }

    private void getData() {
        present.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads through the presenter every time the screen returns to the foreground, for
        // example after BookMarkDetailActivity closes.
        getData();
    }

    @Override
    protected void handler(Message msg) {

        switch (msg.what) {
            case REFRESH_LIST:
                setData(datas);
                ToastUtil.showShort(this, "删除成功");
                break;
            // Sent after the clear-all confirmation; removeAll(datas) empties the list in place
            // and setData then shows the empty-state text.
            case 2:
                ToastUtil.showShort(this, "删除成功");
                dissProgressDialog();
                datas.removeAll(datas);
                setData(datas);
                break;
        }
    }

    @Override
    public void showView() {
        // With rows, multiStateView is passed to showComp and the empty text is hidden; with none,
        // the list container is hidden and noNote gets a bookmark icon above its hint text.
        if (datas.size() > 0) {
            showComp(multiStateView);
            noNote.setVisibility(View.GONE);
        } else {
            multiStateView.setVisibility(View.GONE);
            noNote.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.bookmark_white);
            // setCompoundDrawables needs explicit bounds; using the drawable's minimum size draws
            // the icon at its own size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            noNote.setCompoundDrawables(null, drawable, null, null);
            noNote.setText("暂无云书签\n 阅读时呼出阅读菜单，点击右上角书签图标");
        }
    }

    @Override
    public void setTitleView() {
        titleLeft.setVisibility(View.VISIBLE);
        // The clear button starts hidden while the cloud sync button is shown.
        titleRight.setVisibility(View.GONE);
        cloudSync.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.clean);
        titleText.setText("我的云书签");
    }

    @Override
    public void setData(Object data) {
        // This is an unchecked cast, so callers must pass a List<MarkAndBookInfo>; datas is
        // assigned first because showView reads its size.
        datas = (List<MarkAndBookInfo>) data;
        showView();
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    public void titleLeftBack() {
        finish();
    }

    public void titleRightClean() {
        // Asks for confirmation only when there is something to delete; otherwise it just shows a
        // toast.
        if (datas.size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content("是否清空书签？")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            showProgressDialog();
                            // deleteAll runs before message 2 is queued, so every row is still in
                            // datas while each book is examined; the list is emptied only when
                            // handler processes case 2.
                            deleteAll();

                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }).show();
        } else {
            ToastUtil.showShort(this, "没有可删除的书签");
        }

    }

    private void deleteAll() {
        BookInfo bookInfo;
        for (MarkAndBookInfo markAndBookInfo : datas) {
            bookInfo =markAndBookInfo.getBookInfo();
            // A non-empty local note list for the book's sid and "1" picks the
            // OcsNoteOperatingUtil path; otherwise the presenter receives the whole datas list.
            List<NotesBean> notesBeanList = DaoUtils.getBookNoteList(String.valueOf(bookInfo.getSid()), "1");
            if (notesBeanList != null && notesBeanList.size() > 0) {//ocs
                OcsNoteOperatingUtil.delNote(MyBookMarkActivity.this, String.valueOf(bookInfo.getSid()), "1");
            } else {
                present.delAllMarkList(datas);
            }
        }
    }

    public void cloudSyncNote() {
        // Without a network only a toast is shown. With one, the loading state appears before the
        // uid check, and a missing uid sends a local login broadcast and returns without syncing.
        if (NetworkUtils.isNetworkAvailable(MyBookMarkActivity.this)) {
            noNote.setVisibility(View.GONE);
            multiStateView.setVisibility(View.VISIBLE);
            showLoding(multiStateView);
            if (TextUtils.isEmpty(DaoUtils.getUid())) {
                Intent intent = new Intent("com.jianbiaoku.action.login");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                return;
            }
            // Starts the chain; SyncCloudAnnotations reports back through the callbacks below,
            // registered in initNoteModel.
            syncCloudAnnotations.syncNoteList();
        } else {
            ToastUtil.showShort(this, getString(R.string.diagnose_network_error_tip));
        }

    }

    @Override
    public void syncNoteListSuccess() {
        // Local notes are uploaded only when uploadLocalNote returns a non-empty string; otherwise
        // the upload step is skipped by calling syncUpNoteSuccess directly.
        String data = OcsNoteOperatingUtil.uploadLocalNote();
        if (!TextUtils.isEmpty(data)) {
            syncCloudAnnotations.uploadNote(data);
        } else {
            syncUpNoteSuccess();
        }
    }

    @Override
    public void syncUpNoteSuccess() {
        // Reads every stored BookVersion and checks the one at index, which is 0 at the start of a
        // sync; a book whose new and old versions differ is downloaded, while an unchanged book or
        // an absent list moves straight on.
        bookVersionAll = DaoUtils.getBookVersionAll();
        if (bookVersionAll != null && bookVersionAll.size() > 0) {
            BookVersion version = bookVersionAll.get(index);
            if (!version.getNewVersion().equals(version.getOldVersion())) {
                syncCloudAnnotations.downSingleBookNote(String.valueOf(version.getId()), version.getUuid());
            } else {
                syncNoteSuccess();
            }
        } else {
            syncNoteSuccess();
        }
    }

    @Override
    public void syncNoteSuccess() {
        // Advances after each download or skip. With versions A changed, B unchanged and C
        // changed: A is downloaded, index 1 skips B by recursing, index 2 downloads C, and index 3
        // equals the size, so index resets and the presenter reloads. With an empty list index
        // becomes 1, fails the size test and resets.
        index++;
        if (bookVersionAll != null && index < bookVersionAll.size()) {
            BookVersion version = bookVersionAll.get(index);
            if (!version.getNewVersion().equals(version.getOldVersion())) {
                syncCloudAnnotations.downSingleBookNote(String.valueOf(version.getId()), version.getUuid());
            } else {
                syncNoteSuccess();
            }
        } else {
            index = 0;
            present.initData();
        }
    }

    @Override
    public void syncNoteError() {
        // A failure at any step stops the chain, resets index and reloads the list through the
        // presenter.
        index = 0;
        present.initData();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
