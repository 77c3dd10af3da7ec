/*
 * Screen that lists books with pending updates, runs those updates on a background pool and shows
 * their progress per row. The presenter loads the list and answers through three callbacks that
 * post messages to the base class's handler, which fills the shared list or shows an empty or
 * error text. A row click or the right title button starts a runnable per book, kept in
 * AppContext.updateMap by sid. Every progress change goes through updateUI, which stores it and
 * posts an MData of type 9. That event returns on the main thread to updateItemBook, which edits
 * the list and repaints the visible row.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calnolia.app.Listeners.ProgressListener;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.UpdateBookPresenter;
import com.calnolia.app.ui.adapter.UpdateBookAdapter;
import com.calnolia.app.ui.view.IUpdateBookView;
import com.calnolia.app.utils.TLog;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.UserUtil;
import com.calnolia.app.widget.ProgressButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class UpdateBookActivity extends BaseActivity implements IUpdateBookView {

    /**
     * These six fields are assigned directly by UpdateBookActivity$$ViewBinder, so they must stay
     * non-private and keep these ids.
     */
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.text)
    TextView text;
    @Bind(R.id.progressbar)
    LinearLayout progressbar;

    /**
     * Message codes that route each presenter result to one branch of handler.
     */
    private final int MSG_GETUPDATEBOOKS_SUCCEED = 0;
    private final int MSG_GETUPDATEBOOKS_EMPTY = 1;
    private final int MSG_GETUPDATEBOOKS_ERROR = 2;

    private UpdateBookPresenter presenter;
    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled,
     * never replaced; its items are also the objects that update runnables change.
     */
    private List<UpdateBookInfo> mData;
    private UpdateBookAdapter adapter;
    /**
     * Kept so publishProgress can find which adapter positions are currently on screen.
     */
    private LinearLayoutManager manager;


    @Override
    protected void handler(Message msg) {
        // Runs the UI changes for results the presenter callbacks posted, possibly from a
        // background thread; the empty and error branches leave the list hidden as initData left
        // it.
        switch (msg.what) {
            case MSG_GETUPDATEBOOKS_SUCCEED:
                if (progressbar.getVisibility() == View.VISIBLE) {
                    progressbar.setVisibility(View.GONE);
                }
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                List<UpdateBookInfo> books = (List<UpdateBookInfo>) msg.obj;
                // Refills in place so the adapter, which holds this list, sees the new books.
                mData.clear();
                mData.addAll(books);
                adapter.notifyDataSetChanged();
                break;
            case MSG_GETUPDATEBOOKS_EMPTY:
                if (progressbar.getVisibility() == View.VISIBLE) {
                    progressbar.setVisibility(View.GONE);
                }
                text.setText(R.string.not_update_book);
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_GETUPDATEBOOKS_ERROR:
                if (progressbar.getVisibility() == View.VISIBLE) {
                    progressbar.setVisibility(View.GONE);
                }
                text.setText(R.string.error_update_book);
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_updatebook;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The presenter must exist before initView, because initData at its end calls
        // presenter.getUpdateBooks.
        presenter = new UpdateBookPresenter(this);
        initView();
    }

    private void initView() {
        setTitleView();
        // setRecyclerView creates mData and the adapter before initData starts the load that will
        // fill them.
        setRecyclerView();
        initData();
    }

    @Override
    public void removeRunnableMap(int booksid) {
        try {
            // Dropping the entry lets startUpdate store a fresh runnable for this sid next time;
            // any exception is only printed.
            AppContext.updateMap.remove(booksid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleView() {
        titleText.setText(R.string.my_update_book);
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.ic_format_indent_increase_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts every listed book in turn; each startUpdate applies its own permission
                // and state checks.
                for (UpdateBookInfo model : mData) {
                    startUpdate(model);
                }
            }
        });
    }

    private void startUpdate(UpdateBookInfo model) {
        // Database failures here are printed and do not stop the update; only a missing BookInfo
        // row or a refused read permission returns early.
        int sid = model.getSid();
        try {
            AppContext.getInstance().myDb.execNonQuery("update BookShelfInfo set readflag = 1 where bookSid = " + sid);
        } catch (com.lidroid.xutils.exception.DbException e2) {
            e2.printStackTrace();
        }
        try {
            BookInfo book = AppContext.getInstance().myDb.findFirst(Selector.from(BookInfo.class).where("sid", "=", sid));
            if (book == null)
                return;
            // For type 2 books the permission lookup must return "1"; any other string is shown as
            // a toast and no update starts.
            if (book.getType() == 2) {
                String isReadPermission = UserUtil.getUserReadPermission(book.getDownenable(), sid);
                if (!isReadPermission.equals("1")) {
                    ToastUtil.showShort(UpdateBookActivity.this, isReadPermission);
                    return;
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e2) {
            e2.printStackTrace();
        }
        int state = model.getState();
        // States 0, 3 and 5 start a run, and 2 only when no runnable is stored for the sid; 1
        // (waiting) and 4 (finished) are ignored.
        if (state == 0 || state == 3 || state == 5 || (state == 2 && !AppContext.updateMap.containsKey(sid))) {
            UpdateBookActivity.UpdateBookRunnable readingRunnable = new UpdateBookActivity.UpdateBookRunnable(model);
            ThreadManager.getDownloadPool().execute(readingRunnable);
            // An existing entry is kept. For example, a book in state 3 that still has a stored
            // runnable gets a new run, but the map keeps pointing at the old one.
            if (!AppContext.updateMap.containsKey(sid)) {
                AppContext.updateMap.put(sid, readingRunnable);
            }
        }
    }

    private void setRecyclerView() {
        mData = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Row clicks take the same path as the title button, so a click only starts a run when the
        // item's state allows it.
        adapter = new UpdateBookAdapter(this, mData, new ItemClickCallback<UpdateBookInfo>() {
            @Override
            public void onClick(View view, UpdateBookInfo item) {
                startUpdate(item);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        // Only type 9 events carry an UpdateBookInfo; other types posted on this bus are ignored
        // here.
        switch (mData.type) {
            case 9:
                UpdateBookInfo book = (UpdateBookInfo) mData.data;
                updateItemBook(book);
                break;
        }
    }

    private void initData() {
        // Shows only the spinner until one of the three presenter callbacks answers.
        if (progressbar.getVisibility() == View.GONE) {
            progressbar.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (text.getVisibility() == View.VISIBLE) {
            text.setVisibility(View.GONE);
        }
        presenter.getUpdateBooks();
    }

    @Override
    public void getUpdateBooksSucceed(List<UpdateBookInfo> books) {
        // Callbacks only post messages, so view changes happen inside handler rather than on the
        // caller's thread.
        Message msg = Message.obtain();
        msg.what = MSG_GETUPDATEBOOKS_SUCCEED;
        msg.obj = books;
        handler.sendMessage(msg);
    }

    @Override
    public void getUpdateBooksEmpty() {
        Message msg = Message.obtain();
        msg.what = MSG_GETUPDATEBOOKS_EMPTY;
        handler.sendMessage(msg);
    }

    @Override
    public void getUpdateBooksError() {
        Message msg = Message.obtain();
        msg.what = MSG_GETUPDATEBOOKS_ERROR;
        handler.sendMessage(msg);
    }

    private void updateUI(UpdateBookInfo book) {
        try {
            // The row is written only when progress is a multiple of 10: 37 is skipped, 40 is
            // stored, and 0 is stored too, as when a runnable is created. The event below is
            // posted on every call.
            if (book.getProgress() % 10 == 0) {
                AppContext.getInstance().myDb.execNonQuery("UPDATE UpdateBookInfo SET progress=" + book.getProgress() + ",state=" + book.getState() + " WHERE sid=" + book.getSid());
            }
        } catch (com.lidroid.xutils.exception.DbException e2) {
            e2.printStackTrace();
        }
        MData mData = new MData();
        mData.type = 9;
        mData.data = book;
        // Callers run on pool threads, and the MAIN thread mode of onEventMainThread brings the
        // event back to the UI thread.
        HermesEventBus.getDefault().post(mData);
    }

    public void updateItemBook(UpdateBookInfo book) {
        if (book == null) return;
        // Progress and state are read up front because the first loop may remove the matching item
        // from mData.
        int sid = book.getSid();
        int progress = book.getProgress();
        int state = book.getState();
        Iterator<UpdateBookInfo> iterator = mData.iterator();
        while (iterator.hasNext()) {
            UpdateBookInfo model = iterator.next();
            if (sid == model.getSid()) {
                // State 4 means finished: the row is dropped, and when the list becomes empty the
                // not-updated text replaces the list.
                if (state == 4) {
                    iterator.remove();
                    adapter.notifyDataSetChanged();
                    if (mData.size() <= 0) {
                        if (progressbar.getVisibility() == View.VISIBLE) {
                            progressbar.setVisibility(View.GONE);
                        }
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        text.setText(R.string.not_update_book);
                        if (text.getVisibility() == View.GONE) {
                            text.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (state == 5) {
                    // State 5 means failed: removing the runnable lets the next start store a new
                    // one; the toast asks the user to check the network.
                    AppContext.updateMap.remove(sid);
                    ToastUtil.showShort(this, "更新失败，请检查您的网络");
                }
                break;
            }
        }
        // Looks the sid up again to get its index; a book just removed in state 4 is not found, so
        // nothing is repainted. Only progress is copied into the list item. For example, sid 12 at
        // index 3 with progress 40 sets mData[3] to 40 and calls publishProgress(3, 40, 2).
        for (int i = 0; i < mData.size(); i++) {
            if (sid == mData.get(i).getSid()) {
                mData.get(i).setProgress(progress);
                publishProgress(i, progress, state);
                return;
            }
        }
    }

    public void publishProgress(int positionInAdapter, int progress, int state) {
        // Rows off screen are skipped; they take their progress from mData when they are bound
        // later.
        if (positionInAdapter < manager.findFirstVisibleItemPosition()
                || positionInAdapter > manager.findLastVisibleItemPosition())
            return;
        // Turns the adapter position into a child index of the layout manager: with the first
        // visible position 5, position 7 is child 2.
        int positionInListView = positionInAdapter - manager.findFirstVisibleItemPosition();
        View view =manager.getChildAt(positionInListView);
        ProgressButton item= (ProgressButton) view.findViewById(R.id.update_book);
        item.setProgress(progress);
        // The labels follow the states used in startUpdate: states 0 and 5 both offer a new
        // update, 3 offers to continue, and only 1 (waiting) and 4 (finished) disable the button;
        // state 2 shows the percent, such as "40 %".
        switch (state) {
            case 0:
                item.setEnabled(true);
                item.setText("更新");
                break;
            case 1:
                item.setEnabled(false);
                item.setText("等待");
                break;
            case 2:
                item.setEnabled(true);
                item.setText(progress+" %");
                break;
            case 3:
                item.setEnabled(true);
                item.setText("继续");
                break;
            case 4:
                item.setEnabled(false);
                item.setText("完成");
                break;
            case 5:
                item.setEnabled(true);
                item.setText("更新");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches listeners on every resume so downloads already in downLoadMap report to this
        // instance.
        showDownProgress();
    }

    public void showDownProgress() {
        ThreadManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Gives every pending download a listener that turns its callbacks into
                // UpdateBookInfo reports through updateUI.
                for (Integer sid : AppContext.downLoadMap.keySet()) {
                    AppContext.downLoadMap.get(sid).setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(int booksid, int progress, int total, boolean done) {
                            UpdateBookInfo upInfo = new UpdateBookInfo();
                            if (done) {
                                try {
                                    if (AppContext.downLoadMap.get(booksid).getAlterver() != null
                                            && !AppContext.downLoadMap.get(booksid).getAlterver().isEmpty()) {
                                        // escape quotes so the version string cannot break out of the SQL literal
                                        AppContext.getInstance().myDb
                                                .execNonQuery("UPDATE BookInfo SET alterver='" + AppContext.downLoadMap.get(booksid).getAlterver().replace("'", "''")
                                                        + "' WHERE sid=" + booksid);
                                    }
                                    // On completion the book row gets the new version when one is
                                    // set and isImport reset to 0; if either write throws, the
                                    // book is reported failed (state 5, progress 0) and stays in
                                    // downLoadMap.
                                    AppContext.getInstance().myDb
                                            .execNonQuery("UPDATE BookInfo SET isImport=" + 0 + " WHERE sid=" + booksid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    upInfo.setProgress(0);
                                    upInfo.setState(5);
                                    upInfo.setSid(booksid);
                                    updateUI(upInfo);
                                    return;
                                }
                                // Success reports 100 percent in state 4, updates shared
                                // preferences through the presenter and removes the download from
                                // the map.
                                upInfo.setProgress(100);
                                upInfo.setState(4);
                                upInfo.setSid(booksid);
                                presenter.updateSharedPreferences(booksid);
                                AppContext.downLoadMap.remove(booksid);
                            } else {
                                // Raw counts become a percent with integer division: 350 of 1000
                                // gives 35.
                                upInfo.setProgress(progress * 100 / total);
                                upInfo.setState(2);
                                upInfo.setSid(booksid);
                            }
                            updateUI(upInfo);
                            TLog.e("updateSid 更新进度------onResume：" + progress * 100 / total);
                        }

                        @Override
                        public void onError(int booksid, String msg) {
                            // A failed download is only removed and logged; no state 5 report
                            // reaches the list.
                            AppContext.downLoadMap.remove(booksid);
                            TLog.e(msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The type 106 event is posted after the activity finishes.
        MData mData = new MData();
        mData.type = 106;
        HermesEventBus.getDefault().post(mData);
    }

    /**
     * Carries one book through a run, reporting each state change through updateUI. The model it
     * gets is the object from mData, so these changes also change the listed item.
     */
    public class UpdateBookRunnable implements Runnable {

        private UpdateBookInfo book;

        /**
         * Runs on the caller's thread before the pool takes it, so the row shows state 1 (waiting)
         * at once.
         */
        private UpdateBookRunnable(UpdateBookInfo book) {
            this.book = book;
            this.book.setState(1);
            updateUI(book);
        }

        // 线程的执行方法
        @Override
        public void run() {
            book.setProgress(book.getProgress());
            // Marks the book as running (state 2) before the presenter's update starts; after
            // that, each callback copies the reported progress and state into the book and reports
            // it again.
            book.setState(2);
            updateUI(book);
            presenter.update(book, new UpdateBookPresenter.ProgressCallBack() {
                @Override
                public void onProgress(int progress, int state) {
                    book.setProgress(progress);
                    book.setState(state);
                    updateUI(book);
                }
            });
        }
    }
}
