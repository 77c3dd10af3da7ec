/*
 * Shows one book's header together with either its notes or its bookmarks, and lets the user
 * delete one entry, delete them all, or open the reader at an entry's position. initData fills the
 * shared bookMarks list from the presenter, and both the adapter and its click callbacks read from
 * that list by position. refBookMarkAll reloads the list after a delete, after one of two EventBus
 * event types, or after a local broadcast, and closes the screen once the list is empty.
 * initContentView must call initData before setTitleView and setRecycleView, because both read
 * bookMarks, and setRecycleView before setListener, because the adapter is created there.
 */
package com.calnolia.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.app.presenter.BookMarkDetailPresent;
import com.calnolia.app.ui.adapter.BookMarkAndNoteAdapter;
import com.calnolia.app.ui.view.NoteMarkDetailView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.bookread.MarkAndBookInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.ocsread.inteface.ItemViewClick;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书单云书签列表
 */
public class BookMarkDetailActivity extends BaseActivity implements NoteMarkDetailView {
    ImageView titleLeft;
    ImageView titleRight;
    TextView titleText;
    SimpleDraweeView idRvIcon;
    TextView idRvBookName;
    TextView idRvNum;
    TextView markcount;
    TextView idRvMarkRead;
    RecyclerView recyclerView;
    ImageView disuse;
    ImageView payBook;
    private BookMarkDetailPresent present;
    private MarkAndBookInfo markAndBookinfo;
    private BookMarkAndNoteAdapter adapter;
    /**
     * Sid of the book whose entries are shown, read from the launching intent's BookInfo and used
     * for every presenter and DaoUtils lookup.
     */
    int bookSid = 0;
    /**
     * Holds either a List of NotesBean or a List of BookMark, never a mix; the click handlers tell
     * them apart with instanceof.
     */
    private List<?> bookMarks;
    /**
     * Local database record for the book, loaded once in initContentView and not refreshed
     * afterwards; readBook uses it to decide whether the content is present.
     */
    private BooksBean booksBean;

    /**
     * Reloads the list when another component sends the note/mark operating action through
     * LocalBroadcastManager; it is registered in initBroadcast and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jianbiaoku.action.note.mark.operating")) {
                refBookMarkAll();
            }
        }
    };
    private IntentFilter intentFilter;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.notemark_detail_activity;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Requires a MarkAndBookInfo extra under "markandbookinfo"; without it the next line
        // throws and the screen cannot start.
        markAndBookinfo = this.getIntent().getParcelableExtra("markandbookinfo");
        bookSid = markAndBookinfo.getBookInfo().getSid();
        present = new BookMarkDetailPresent(this);
        booksBean = DaoUtils.getBooksBean(bookSid);
        // initData writes titleText, so the views must already be bound when this method runs.
        initData();
        setTitleView();
        setRecycleView();
        setListener();
        initBroadcast();
    }

    private void initBroadcast() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.jianbiaoku.action.note.mark.operating");
        // The registration is local to the app process and must be paired with the unregister call
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void setRecycleView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new BookMarkAndNoteAdapter(this);
        // The adapter receives the same list object that the click handlers index, so positions in
        // the adapter and in bookMarks line up.
        adapter.setDatas(bookMarks);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnClick(new NoteMarkViewOnclick() {
            // Delete action for one row: a BookMark goes through the presenter and a NotesBean
            // through OcsNoteOperatingUtil, then the list is reloaded.
            @Override
            public void onClick(View view, int position) {
                Object obj = bookMarks.get(position);
                if (obj instanceof BookMark) {
                    BookMark markOrderBean = (BookMark) obj;
                    present.delBookMark(markOrderBean);
                } else if (obj instanceof NotesBean) {
                    NotesBean notesBean = (NotesBean) obj;
                    OcsNoteOperatingUtil.delNoteBean(BookMarkDetailActivity.this, notesBean);
                }
                ToastUtil.showShort(BookMarkDetailActivity.this, "书签已删除");
                // The reload is what removes the row from the screen; if this was the last entry,
                // setData closes the activity.
                refBookMarkAll();
            }
        });

        adapter.setItemViewClick(new ItemViewClick() {
            @Override
            public void onClick(View view, int position, String s) {
                Object obj = bookMarks.get(position);
                int index = 0;
                if (obj instanceof BookMark) {
                    BookMark bookMark = (BookMark) obj;
                    // A bookmark stores its reader position directly.
                    index = bookMark.getPosition();
                } else if (obj instanceof NotesBean) {
                    NotesBean notesBean = (NotesBean) obj;
                    // A note only knows its starting unit sign, so the chapter index is looked up
                    // locally; a null result means the chapter content is not on the device, and
                    // the user is offered the download instead of the reader.
                    OCSContentBean contentBean = DaoUtils.getChapterIndex(notesBean.getStartOcsUnitSign());
                    if (contentBean == null) {
                        askDownBook();
                        return;
                    }
                    index = contentBean.getIndex();
                }
                toReadFragement(index);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        int action = data.type;
        switch (action) {
            case 10001:
            case 10002:
                refBookMarkAll();
                break;
        }
    }

    /**
     * Re-queries the data and pushes it into the adapter; setData may finish the activity, so no
     * work should follow this call.
     */
    private void refBookMarkAll() {
        initData();
        setData(bookMarks);
    }

    @Override
    public void initData() {
        List<NotesBean> notesBeanList = present.getNotesBeanList(bookSid);
        List<BookMark> bookMarkList = present.getMarksList(bookSid);
        if (notesBeanList != null && notesBeanList.size() > 0) {
            bookMarks = notesBeanList;
        } else if (bookMarkList != null && bookMarkList.size() > 0) {
            bookMarks = bookMarkList;
        } else {
            bookMarks = new ArrayList<>();
        }
        if (notesBeanList != null && notesBeanList.size() > 0) {
            titleText.setText("云书签");
        } else {
            titleText.setText("本地书签");
        }
    }

    @Override
    public void setTitleView() {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.clean);
        BookInfo bookInfo = markAndBookinfo.getBookInfo();
        // The pay icon is shown only when isCharge is exactly "1"; a null value hides it.
        if (bookInfo.getIsCharge() != null && bookInfo.getIsCharge().equals("1")) {
            payBook.setVisibility(View.VISIBLE);
        } else {
            payBook.setVisibility(View.GONE);
        }
        // The HTML entity &#183; that may appear in the title is shown as a plain period.
        idRvBookName.setText(bookInfo.getText().replaceAll("&#183;", "."));
        // Parsing the thumbnail URL is guarded so that a failure only leaves the cover image unset
        // instead of stopping setup.
        try {
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(bookInfo.getImgid()), "160", "240"));
            idRvIcon.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The disuse marker's visibility follows CheckHostoryBook for this sid and group id.
        if (CheckHostoryBook.checkHostoryBook(bookInfo.getSid(), bookInfo.getGroupid())) {
            disuse.setVisibility(View.VISIBLE);
        } else {
            disuse.setVisibility(View.GONE);
        }
        idRvNum.setText(bookInfo.getVersionname());

        // On first display an empty list still shows a count of 0; only a later setData closes the
        // screen.
        markcount.setText(bookMarks.size() + " 条云书签");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies night-mode styling to the cover each time the screen resumes, skipped when the
        // view is not bound.
        if (idRvIcon != null) {
            ChangeThemeUtil.setImageNight(idRvIcon);
        }
    }

    @Override
    public void setData(Object obj) {
        // Replaces the shared list, so the click handlers index the new data from this point on.
        bookMarks = (List<?>) obj;
        markcount.setText(bookMarks.size() + " 条云书签");
        // An empty list closes the screen, which happens after the last entry has been deleted or
        // after clear-all.
        if (bookMarks.size() <= 0) {
            finish();
            return;
        }
        adapter.setDatas(bookMarks);
        adapter.notifyDataSetChanged();

    }

    public void readBook() {
        // The book must exist locally; for a book whose format contains "zxd", its OCS content
        // must also be stored, otherwise the download prompt is shown.
        if (DaoUtils.checkExists(bookSid) != null) {
            if (booksBean != null && booksBean.getFormat().contains("zxd") && DaoUtils.checkOcsContent(String.valueOf(booksBean.getId())) == null) {
                askDownBook();
            } else {
                // An index of -1 is passed when no particular entry was chosen, unlike the entry
                // indexes from the item click.
                toReadFragement(-1);
            }
        } else {
            askDownBook();
        }
    }

    public void titleLeftBack() {
        this.finish();
    }

    public void titleRightClean() {
        // Confirmation text quoting the book title; nothing is deleted until the positive button
        // is pressed.
        String content = "是否删除\t\"" + markAndBookinfo.getBookInfo().getText() + "\"\t" + "这本书的所有云书签？";
        new MaterialDialog.Builder(this)
                .title(R.string.prompt)
                .content(content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        BookInfo bookInfo = markAndBookinfo.getBookInfo();
                        // If the book has notes, they are marked for deletion and synced;
                        // otherwise the presenter removes all of its bookmarks.
                        List<NotesBean> list = DaoUtils.getBookNoteList(String.valueOf(bookInfo.getSid()), "1");
                        if (list != null && list.size() > 0) {
                            for (NotesBean o :
                                    list) {
                                // Each note is marked with the delete operation and a zero upload
                                // state, and its selectObj is rebuilt from the stored JSON string
                                // so the serialized list carries the object form.
                                o.setOperatetype("delete");
                                o.setUploadState(0);
                                JSONObject selectObj = JSON.parseObject(o.getSelectObjStr());
                                o.setSelectobj(selectObj);
                            }
                            // All updated notes are written back in a single transaction before
                            // the same list is serialized and sent.
                            AppContext.getInstance().getDaoSession().getNotesBeanDao().updateInTx(list);
                            String jsonstring = JSON.toJSONString(list);
                            // The book id and uuid are taken from the first note, which relies on
                            // every note in the list belonging to this one book.
                            String bookid = list.get(0).getBookid();
                            String bookuuid = list.get(0).getBookuuid();
                            OcsNoteOperatingUtil.delNoteJson(BookMarkDetailActivity.this, jsonstring, bookid, bookuuid);
                        } else {
                            present.delAllMark(bookInfo.getSid());
                        }
                        ToastUtil.showShort(BookMarkDetailActivity.this, "已删除本书所有云书签");
                        // After a clear-all the reload normally finds nothing and setData closes
                        // the screen.
                        refBookMarkAll();
                    }
                })
                .show();
    }

    private void toReadFragement(int index) {
        // Stores 2 under "read_model" before opening the reader at the given index through
        // AppUtils.catalogClick.
        MMKVUtils.processPut("read_model", 2);
        AppUtils.catalogClick(this, markAndBookinfo.getBookInfo(), index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void askDownBook() {
        new MaterialDialog.Builder(BookMarkDetailActivity.this)
                .title("提示")
                .content("该书还未下载，是否下载？")
                .positiveText("去下载")
                .negativeText("否")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Sends the user to the book detail screen, carrying the same BookInfo, to
                        // download the book; the negative button only dismisses the dialog.
                        Intent intent = new Intent(BookMarkDetailActivity.this, BookDetailActivity_New.class);
                        intent.putExtra("BookInfo", markAndBookinfo.getBookInfo());
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
