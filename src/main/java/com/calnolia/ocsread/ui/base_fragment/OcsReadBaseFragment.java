/*
 * Base fragment for one reader page. It inflates the subclass layout and hands the root view to
 * initView. It then reads the page position and book fields from the arguments, lets the subclass
 * load the rest, and shows the bookmark icon if the current chapter has a stored bookmark.
 * showBookMark toggles the bookmark icon and the stored note record, then broadcasts that note as
 * JSON under the save-note action.
 */
package com.calnolia.ocsread.ui.base_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.config.Constant;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.common.entity.BookChapterInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OcsReadBaseFragment extends Fragment {
    protected View rootView;
    protected int position;
    protected String bookUuid;
    protected String bookId;
    protected String standardNumber;
    protected String bookName;
    /**
     * Set by subclasses; showMark skips its work while this is null, but showBookMark dereferences
     * it right away.
     */
    protected BookChapterInfo currentChapterInfo;
    protected ImageView bookMark;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so that views such as bookMark exist before initData calls showMark.
        initView(rootView);
        initData();
    }

    protected abstract void initView(View rootView);

    protected abstract int getLayoutId();

    protected void initData() {
        // getArguments() must not be null; a missing int key yields 0 and a missing string key
        // yields null.
        position = getArguments().getInt("position");
        bookName = getArguments().getString("bookName");
        bookId = getArguments().getString("bookId");
        bookUuid = getArguments().getString("bookUuid");
        standardNumber = getArguments().getString("standardNumber");
        // Runs before showMark, so a subclass can set currentChapterInfo here and have the icon
        // reflect that chapter.
        initOtherData();
        showMark();
    }

    protected abstract void initOtherData();

    public void showMark() {
        if (currentChapterInfo != null) {
            if (DaoUtils.getBookMark(currentChapterInfo.getChapterUuid()) != null) {
                bookMark.setVisibility(View.VISIBLE);
            } else {
                bookMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs currentChapterInfo and bookMark to be set. It looks up the note by book id and chapter
     * uuid, flips the icon, and then either updates that note or inserts a new one.
     */
    public void showBookMark() {
        NotesBean note = DaoUtils.checkBookMark(bookId, currentChapterInfo.getChapterUuid());
        // The icon is hidden only when it is visible and a stored note exists; every other case,
        // including a visible icon with no note, shows it.
        if ((bookMark != null && bookMark.getVisibility() == View.VISIBLE) && note != null) {
            bookMark.setVisibility(View.GONE);
        } else {
            bookMark.setVisibility(View.VISIBLE);
        }
        Date date = new Date();
        // The timestamp is used only when a new note is built below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updateTime = sdf.format(date);//获取当前的时间
        if (null != note) {
            // An existing row is never removed: its operatetype flips between "delete" and
            // "update" on each toggle, and the same row is updated.
            if (note.getOperatetype().equals("delete")) {
                note.setOperatetype("update");
            } else {
                note.setOperatetype("delete");
            }
            // selectobj is parsed again from its stored string form before the row is updated.
            note.setSelectobj(JSON.parseObject(note.getSelectObjStr()));
            CommonAppContext.getDaoSession().update(note);
        } else {
            // A new bookmark uses the chapter uuid as its start unit sign and the chapter name as
            // its mark name, with operatetype "update".
            note = new NotesBean();
            note.setGuid(Constant.getUUid());
            note.setBookid(bookId);
            note.setBookname(bookName);
            note.setBookuuid(bookUuid);
            note.setChaptername(currentChapterInfo.getChapterName());
            note.setDatatype("1");
            note.setIspublish("0");
            note.setLevel("");
            note.setChapteruuid(currentChapterInfo.getChapterUuid());
            note.setStartOcsUnitSign(currentChapterInfo.getChapterUuid());
            note.setVersionname(standardNumber);
            note.setOperatetype("update");
            note.setVersion("");
            note.setUid(DaoUtils.getUid());
            note.setMarkname(currentChapterInfo.getChapterName());
            note.setUpdatetime(updateTime);

            CommonAppContext.getDaoSession().insert(note);
        }
        StringBuilder sb = new StringBuilder();
        // Wrapping the note in brackets turns it into a one-element JSON array. That array goes in
        // the noteJson extra, and OcsBaseActivity's receiver routes this action to saveNote.
        sb.append("[").append(JSON.toJSONString(note)).append("]");
        Intent intent = new Intent("com.jianbiaoku.action.save_note");
        intent.putExtra("noteJson", sb.toString());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
