/*
 * Shows one book's annotations, either cloud notes or local marks, and lets the user open the
 * reader at an annotation or delete one or all of them. It finishes itself once the list is empty.
 * initContentView reads the book info from the intent, loads the list through the presenter and
 * fills the header, then builds the adapter and attaches click handlers, so the list must be
 * loaded before the adapter exists. Every change path (an item delete, the clear-all dialog, a
 * local broadcast or an event bus message) ends in refBookNoteAll, which reloads the list and
 * hands it to setData. Reading needs the book stored on the device; otherwise a dialog offers to
 * open the book's detail page.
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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.app.presenter.NoteMarkDetailPresent;
import com.calnolia.app.ui.adapter.BookMarkAndNoteAdapter;
import com.calnolia.app.ui.view.NoteMarkDetailView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.bookread.NoteAndBookinfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.ocsread.inteface.ItemViewClick;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteMarkDetailActivity extends BaseActivity implements NoteMarkDetailView, View.OnClickListener {

    ImageView titleLeft;

    ImageView titleRight;

    TextView titleText;

    SimpleDraweeView idRvIcon;

    TextView idRvBookName;

    TextView idRvNum;
    TextView notecount;

    TextView idRvMarkRead;

    RecyclerView recyclerView;

    ImageView disuse;

    ImageView payBook;

    private NoteAndBookinfo noteAndBookinfo;
    private NoteMarkDetailPresent present;
    private BookMarkAndNoteAdapter adapter;
    /**
     * Holds either only NotesBean or only NoteMark items, depending on which source initData
     * chose, so the click handlers test each item's type before acting.
     */
    private List<?> noteMarks;
    /**
     * Book sid taken from the intent's book info; it is the key for every presenter and DAO query
     * on this screen.
     */
    int booksid = 0;
    /**
     * Local book record looked up by sid, possibly null; readBook checks its format to decide
     * whether content still has to be downloaded.
     */
    private BooksBean booksBean;

    @Override
    protected int getLayoutView() {
        return R.layout.notemark_detail_activity;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The launching intent must carry a parcelable under this key; if it is missing, the next
        // line fails.
        noteAndBookinfo = this.getIntent().getParcelableExtra("noteandbookinfo");
        booksid = noteAndBookinfo.getBookInfo().getSid();
        present = new NoteMarkDetailPresent(this);
        booksBean = DaoUtils.getBooksBean(booksid);
        // Order matters: initData fills noteMarks and the title before setTitleView reads the list
        // size, and setRecycleView must create the adapter before setListener attaches handlers to
        // it.
        initData();
        setTitleView();
        setRecycleView();
        setListener();
        initBroadcast();
    }

    private IntentFilter intentFilter;

    private void initBroadcast() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.jianbiaoku.action.note.mark.operating");
        // Registered with the local broadcast manager; onDestroy unregisters the same receiver
        // instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jianbiaoku.action.note.mark.operating":
                    // Any matching broadcast reloads the whole list rather than applying a single
                    // change.
                    refBookNoteAll();
                    break;

            }
        }

    };


    private void setRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new BookMarkAndNoteAdapter(this);
        // The adapter gets the same list instance that the click handlers index by position, so
        // positions line up until the next reload replaces it.
        adapter.setDatas(noteMarks);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    private void setListener() {
        adapter.setOnClick(new NoteMarkViewOnclick() {
            @Override
            public void onClick(View view, int position) {
                Object data = noteMarks.get(position);
                if (data instanceof NoteMark) {
                    NoteMark note = (NoteMark) data;
                    present.delNoteMark(note);
                } else if (data instanceof NotesBean) {
                    NotesBean notesBean = (NotesBean) data;
                    OcsNoteOperatingUtil.delNoteBean(NoteMarkDetailActivity.this, notesBean);
                }
                ToastUtil.showShort(NoteMarkDetailActivity.this, "云批注已删除");
                refBookNoteAll();
            }
        });
        adapter.setItemViewClick(new ItemViewClick() {
            @Override
            public void onClick(View v, int position, String s) {
                Object data = noteMarks.get(position);
                int point = 0;
                String uuid = "";
                if (data instanceof NoteMark) {
                    NoteMark note = (NoteMark) data;
                    point = note.getPosition();
                } else if (data instanceof NotesBean) {
                    NotesBean notesBean = (NotesBean) data;
                    //OCS 阅读
                    OCSContentBean chapter = DaoUtils.getChapterIndex(notesBean.getStartOcsUnitSign());
                    // No chapter record means the book's content is not stored locally, so the
                    // user is offered a download instead of opening the reader.
                    if (chapter == null) {
                        askDownBook();
                        return;
                    }
                    point = chapter.getIndex();
                    uuid = notesBean.getGuid();
                }
                toReadFragement(point, uuid);
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        switch (data.type) {
            case 10003:
            case 10004:
                refBookNoteAll();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads from storage and pushes the result through setData, which either refreshes the
     * adapter or finishes the activity when nothing is left.
     */
    private void refBookNoteAll() {
        initData();
        setData(noteMarks);
    }

    @Override
    public void initData() {
        List<NotesBean> ocsnotes = present.getNotesBeanList(booksid);
        List<NoteMark> notemarks = present.getNoteMarkList(booksid);
        if (ocsnotes != null && ocsnotes.size() > 0) {
            noteMarks = ocsnotes;
        } else if (notemarks != null && notemarks.size() > 0) {
            noteMarks = notemarks;
        } else {
            noteMarks = new ArrayList<>();
        }
        // The title follows the same test, so an empty result gets the local label.
        if (ocsnotes != null && ocsnotes.size() > 0) {
            titleText.setText("云批注");
        } else {
            titleText.setText("本地批注");
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void setTitleView() {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.clean);
        // Turns the HTML middle-dot entity in the stored title into a period before display.
        idRvBookName.setText(noteAndBookinfo.getBookInfo().getText().replaceAll("&#183;", "."));
        // A failure while building or loading the thumbnail URL is caught and printed, which
        // leaves the icon empty while the rest of the header still fills in.
        try {
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(noteAndBookinfo.getBookInfo().getImgid()), "160", "240"));
            idRvIcon.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // disuse is shown only when the history-book check passes for this sid and group id.
        if (CheckHostoryBook.checkHostoryBook(noteAndBookinfo.getBookInfo().getSid(), noteAndBookinfo.getBookInfo().getGroupid())) {
            disuse.setVisibility(View.VISIBLE);
        } else {
            disuse.setVisibility(View.GONE);
        }
        idRvNum.setText(noteAndBookinfo.getBookInfo().getVersionname());
        // Counts whichever list initData chose, with the same label even when it holds local
        // marks.
        notecount.setText(noteMarks.size() + " 条云批注");
        BookInfo bookInfo = noteAndBookinfo.getBookInfo();
        // The null check comes first; any value other than the string "1", including null, hides
        // the paid badge.
        if (bookInfo.getIsCharge() != null && bookInfo.getIsCharge().equals("1")) {
            payBook.setVisibility(View.VISIBLE);
        } else {
            payBook.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the night-mode image treatment on every resume, so a theme change made
        // elsewhere shows on return.
        if(idRvIcon!=null) {
            ChangeThemeUtil.setImageNight(idRvIcon);
        }
    }

    @Override
    public void setData(Object o) {
        // Expects a List; the cast fails for anything else.
        noteMarks = (List<?>) o;
        notecount.setText(noteMarks.size() + " 条云批注");
        // An empty list closes the screen instead of showing an empty view, so deleting the last
        // annotation returns to the caller.
        if(noteMarks.size()<=0){
            finish();
        }else{
            adapter.setDatas(noteMarks);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Bound to the read button. The book must exist locally, and a book whose format contains zxd
     * must also have stored content; if either is missing the download dialog appears, otherwise
     * the reader opens with position -1.
     */
    public void readBook() {
        if ((DaoUtils.checkExists(booksid)) != null) {
            if (booksBean != null && booksBean.getFormat().contains("zxd")
                    && DaoUtils.checkOcsContent(String.valueOf(booksBean.getId())) == null) {
                askDownBook();
                return;
            }
            toReadFragement(-1);
        } else {
            askDownBook();
        }

    }

    public void titleLeftBack() {
        finish();
    }

    public void titleRightClean() {
        // The confirmation dialog names the book, and nothing is deleted unless the positive
        // button is pressed.
        final String bookname = noteAndBookinfo.getBookInfo().getText();
        String tip = "是否删除\t\"" + bookname + "\"\t这本书的所有云批注？";
        new MaterialDialog.Builder(this).title(R.string.prompt).content(tip).positiveText(R.string.ok).negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        BookInfo bookInfo = noteAndBookinfo.getBookInfo();
                        // Cloud notes are not removed directly. Each is flagged as a delete with
                        // upload state 0 and has its selection object rebuilt from the stored
                        // string, then the batch is saved in one transaction before being sent as
                        // JSON to the delete helper.
                        List<NotesBean> list = DaoUtils.getBookNoteList(String.valueOf(bookInfo.getSid()), "2");
                        if (list != null && list.size() > 0) {
                            for (NotesBean bean : list) {
                                bean.setOperatetype("delete");
                                bean.setUploadState(0);
                                bean.setSelectobj(JSON.parseObject(bean.getSelectObjStr()));
                            }
                            AppContext.getInstance().getDaoSession().getNotesBeanDao().updateInTx(list);
                            String NoteJson = JSON.toJSONString(list);
                            // The book id and uuid come from the first note, since every note here
                            // was queried for the same sid.
                            String bookId = list.get(0).getBookid();
                            String bookuuid = list.get(0).getBookuuid();
                            OcsNoteOperatingUtil.delNoteJson(NoteMarkDetailActivity.this, NoteJson, bookId, bookuuid);
                        } else {
                            // With no cloud notes stored, the presenter deletes the local marks
                            // for this sid instead.
                            present.delAllNote(bookInfo.getSid());
                        }
                        ToastUtil.showShort(NoteMarkDetailActivity.this, "已删除本书所有云批注");
                        // If the deletion left nothing, the reload produces an empty list and
                        // setData finishes the activity.
                        refBookNoteAll();
                    }
                }).show();

    }

    private void toReadFragement(int point) {
        toReadFragement(point, "");
    }

    private void toReadFragement(int point, String uuid) {

        // Stores read mode 2 in MMKV before opening the reader through catalogClick with the book,
        // position and note guid.
        MMKVUtils.processPut("read_model", 2);
        AppUtils.catalogClick(this, noteAndBookinfo.getBookInfo(), point, uuid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadcast so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

    }

    private void askDownBook() {
        new MaterialDialog.Builder(this).title("提示").content("该书还未下载，是否下载？").positiveText("去下载").negativeText("否")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The positive choice opens the book detail screen with this book's info;
                        // the negative one only dismisses the dialog.
                        Intent intent = new Intent(NoteMarkDetailActivity.this, BookDetailActivity_New.class);
                        intent.putExtra("BookInfo", noteAndBookinfo.getBookInfo());
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {

    }
}
