/*
 * Edits and saves a note attached to a passage of a book chapter. initContentView takes the
 * passage offsets, ids and text from the "note" bundle extra and from a NoteMark parcelable; when
 * both are present, the NoteMark values win and its id marks the note as an existing row.
 * setNoteSave builds a new NoteMark from these fields and the editor text, then updates or inserts
 * it. It then sets result 1, posts an MData event and finishes. backBookRead closes without
 * saving.
 */
package com.calnolia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.db.DaoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddNoteActivity extends BaseActivity {

    ImageView noteBack;
    ImageView noteSave;
    TextView titleText;
    TextView note_text;
    EditText noteContent;

    /**
     * start and end are offsets of the passage in the chapter; initContentView leaves them with
     * start no greater than end.
     */
    int start, end;
    int booksid;//所在图书的ID
    int sid;//所在图书章节的ID
    int tmp;
    int position;
    String txt;
    String title;
    /**
     * A value of -1 means the note has not been stored yet; editing an existing NoteMark replaces
     * it with that note's id.
     */
    Long id = Long.valueOf(-1);

    @Override
    protected int getLayoutView() {
        return R.layout.activity_add_note_layout;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("note");
        NoteMark noteMark = getIntent().getParcelableExtra("notemark");
        if (bundle != null) {
            start = bundle.getInt("start");
            end = bundle.getInt("end");
            booksid = bundle.getInt("booksid");
            position = bundle.getInt("position");
            sid = bundle.getInt("sid");
            txt = bundle.getString("text");
            title = bundle.getString("title");
        }
        titleText.setText("添加批注");
        // If the bundle supplied no text, the NoteMark's text is used, so one of the two extras
        // has to provide it.
        String text = txt;
        if (txt == null) {
            text = noteMark.getTxt();
        }
        // Carriage returns, line feeds and tabs are removed so the passage displays as one run of
        // text.
        note_text.setText(text.replace("\r", "").replace("\n", "").replace("\t", ""));

        if (noteMark != null) {
            noteContent.setText((noteMark.getNoteStr()));
            // The cursor is placed after the existing note text so typing appends to it.
            noteContent.setSelection(noteContent.getText().length());
            start = noteMark.getStartindex();
            end = noteMark.getEndindex();
            booksid = noteMark.getBooksid();
            sid = noteMark.getSid();
            position = noteMark.getPosition();
            id = noteMark.getId();
            title = noteMark.getTitle();
        }
        noteBack.setVisibility(View.VISIBLE);
        noteSave.setVisibility(View.VISIBLE);
        noteBack.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        noteSave.setImageResource(R.mipmap.svae_note);

        // The offsets are swapped when the passage was selected backwards; for example, start 12
        // and end 5 become start 5 and end 12.
        if (start > end) {
            tmp = end;
            end = start;
            start = tmp;
        }
    }

    public void setNoteSave() {
        hideInputMethod();
        // Both strings get the same stripping as the display plus a trim, so a stored note never
        // contains line breaks or tabs.
        String noteStr = noteContent.getText().toString().replace("\r", "").replace("\n", "").replace("\t", "").trim();
        String txt = note_text.getText().toString().replace("\r", "").replace("\n", "").replace("\t", "").trim();
        try {
            NoteMark noteMark = new NoteMark();
            // An empty title is filled from the chapter catalog entry for booksid and sid, and
            // stays empty if no entry matches.
            if (title.isEmpty()) {
                CatalogBean catalogBean = DaoUtils.getCatalogBean(booksid, sid);
                if (catalogBean != null)
                    title = catalogBean.getText();
            }
            noteMark.setTitle(title);
            noteMark.setStartindex(start);
            noteMark.setEndindex(end);
            noteMark.setNoteStr(noteStr);
            noteMark.setBooksid(booksid);
            noteMark.setSid(sid);
            noteMark.setPosition(position);
            noteMark.setTxt(txt);
            noteMark.setTime(AppContext.getInstance().nowTime());
            // With a known id, the row with that id is overwritten with every field, including a
            // fresh time. Otherwise the note is inserted inside a transaction.
            if (id != -1) {
                noteMark.setId(id);
                AppContext.getInstance().getDaoSession().getNoteMarkDao().update(noteMark);
            } else {
                AppContext.getInstance().getDaoSession().getNoteMarkDao().insertInTx(noteMark);
            }

            // Result code 1 tells the caller a note was saved, and the posted MData of type 10003
            // carries the book id to EventBus subscribers.
            setResult(1, new Intent());
            MData mData = new MData();
            mData.type = 10003;
            mData.data = noteMark.getBooksid();
            EventBus.getDefault().post(mData);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void backBookRead() {
        hideInputMethod();
        finish();
    }

    /**
     * Called first by both save and back, so the keyboard tied to noteContent's window is closed
     * before the screen finishes.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(noteContent, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(noteContent.getWindowToken(), 0);
    }
}
