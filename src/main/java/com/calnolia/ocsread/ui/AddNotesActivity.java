/*
 * Creates or edits one cloud annotation on a selected passage of a book. onCreate fills the
 * annotated fields from the launch data. With no guid it reads the selection from a SelectCall
 * JSON; with a guid it loads the stored NotesBean and takes the level from the passed value.
 * initView then binds the views, the three-entry level list and the share box. The right title
 * button runs saveNote, which builds or refreshes the NotesBean, writes it through the DAO
 * session, sets RESULT_OK and calls OcsNoteOperatingUtil.saveNote before the screen finishes.
 */
package com.calnolia.ocsread.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LeadingMarginSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.gen.NotesBeanDao;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.config.Constant;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.common.base.annotation.BeanEntity;
import com.calnolia.common.base.annotation.InjectUtils;
import com.calnolia.common.entity.ocs_note.SelectCall;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.NoteLeveAdapter;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.ui.base_activity.OcsBaseActivity;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddNotesActivity extends OcsBaseActivity {

    RecyclerView leveRecycle;
    ImageView ivLeft;
    ImageView ivRight;
    TextView tvtitle;
    TextView tvNote;
    TextView maxNum;
    EditText etNote;
    TextView shareTips;
    CheckedTextView shareCheck;
    /**
     * Holds the selection's "contents" string, shown as the quoted passage above the edit box.
     */
    String noteContent;

    /**
     * Zero-based index into leveList; saveNote stores it as checkPosition + 1, so indexes 0..2
     * become levels "1".."3".
     */
    private int checkPosition = 0;
    private List<String> leveList;
    private NoteLeveAdapter noteLeveAdapter;
    /**
     * The selection JSON: "contents" and "startOcsUnitSign" are read from it, and saveNote stores
     * it on the note both as an object and as a JSON string.
     */
    private JSONObject selectJsonObj;
    @BeanEntity("bookId")
    private String bookId;
    @BeanEntity("bookName")
    private String bookName;
    @BeanEntity("bookUuid")
    private String bookUuid;
    @BeanEntity("chapterUuid")
    private String chapterUuid;
    @BeanEntity("chapterName")
    private String chapterName;
    @BeanEntity("versionName")
    private String versionName;
    @BeanEntity("level")
    private String level;
    @BeanEntity("noteContent")
    private String noteCustContent;
    @BeanEntity("selectObj")
    private String selectObj;
    @BeanEntity("guid")
    private String guid;

    /**
     * "1" means the note is shared; a new note starts shared, while an edited one takes the stored
     * value in onCreate.
     */
    private String isPublish = "1";
    /**
     * Stays null unless a stored note with the guid is found; saveNote creates a new bean while it
     * is still null.
     */
    private NotesBean notesBean;
    private int notePostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
//        传递参数的注入
        InjectUtils.injectBeanFeild(this);
        // Read before the guid branch, so a new note defaults to the last level picked in the
        // level callback (kept under "note_leve"), while an edit replaces it with the note's own
        // level.
        checkPosition = (int) MMKVUtils.get("note_leve", 0);
        // An empty guid means a new note, and selectObj is a SelectCall JSON that wraps the
        // selection and a post id; otherwise selectObj is the bare selection JSON.
        if (TextUtils.isEmpty(guid)) {
            SelectCall selectCall = JSON.parseObject(selectObj, SelectCall.class);
            selectJsonObj = selectCall.getSelectObj();
            notePostId = selectCall.getNotespostid();
        } else {
            AppOcsContext.getApplication();
            List<NotesBean> list = CommonAppContext.getDaoSession().getNotesBeanDao()
                    .queryBuilder().where(NotesBeanDao.Properties.Guid.eq(guid))
                    .build().list();
            if (list != null && list.size() > 0) {
                notesBean = list.get(0);
                isPublish = notesBean.getIspublish();
            }
            selectJsonObj = JSON.parseObject(selectObj);
            // An empty level falls back to "1"; for example, level " 2 " is trimmed and parsed to
            // 2, giving checkPosition 1.
            if (level.isEmpty()) {
                level = "1";
            }
            checkPosition = Integer.parseInt(level.trim()) - 1;
        }
        // Both branches must have produced selectJsonObj by this point.
        noteContent = selectJsonObj.getString("contents");
        initView();
    }

    private void initView() {
        leveRecycle = findViewById(R.id.leve_recycle);
        ivLeft = findViewById(R.id.title_left);
        ivRight = findViewById(R.id.title_right);
        tvtitle = findViewById(R.id.title_text);
        tvNote = findViewById(R.id.note_text);
        etNote = findViewById(R.id.note_content);
        shareTips = findViewById(R.id.share_tips);
        shareCheck = findViewById(R.id.share_check);
        maxNum = findViewById(R.id.maxNum);
        tvtitle.setText("添加云批注");
         /* 设置 笔记原文内容*/
        tvNote.setText(noteContent);
        // setTextTips also fills leveList, so it has to run before the adapter below is built from
        // that list.
        setTextTips();
        etNote.setFocusable(true);
        etNote.setFocusableInTouchMode(true);
        etNote.requestFocus();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        leveRecycle.setLayoutManager(linearLayoutManager);
        leveRecycle.setHasFixedSize(true);
        noteLeveAdapter = new NoteLeveAdapter(this, leveList, checkPosition);
        leveRecycle.setAdapter(noteLeveAdapter);

        // The watcher is attached before the edit text is loaded, so the counter already shows the
        // loaded note's length.
        listenerEditText();
        /* 经修改的笔记-如有编辑内容  则先显示*/
        if (!TextUtils.isEmpty(guid)) {
            // Only an edit preloads the passed note text, with the cursor placed at its end.
            etNote.setText(noteCustContent);
            etNote.setSelection(noteCustContent.length());
        }

        ivLeft.setOnClickListener(view -> {
            hideInputMethod();
            finish();
        });

        ivRight.setOnClickListener(view -> {
           /* 添加云笔记的 保存*/
            saveNote();
            finish();
        });

        // Uses contains rather than equals, so any stored value holding a "1" starts the box
        // checked.
        if (isPublish.contains("1")) {
            shareCheck.setChecked(true);
        } else {
            shareCheck.setChecked(false);
        }

        shareCheck.setOnClickListener(view -> {
            // Toggles only on a real press; the listener flips the checked state itself and keeps
            // isPublish in step with it.
            if (view.isPressed()) {
                if (shareCheck.isChecked()) {
                    shareCheck.setChecked(false);
                    isPublish = "0";
                } else {
                    shareCheck.setChecked(true);
                    isPublish = "1";
                }
            }
        });
        // A picked level is kept for saving, persisted as the default for the next new note, and
        // redrawn in the adapter.
        noteLeveAdapter.setCallBack(btnPosition -> {
            checkPosition = btnPosition;
            MMKVUtils.put("note_leve", btnPosition);
            noteLeveAdapter.setSelectCheckPosition(btnPosition);
            noteLeveAdapter.notifyDataSetChanged();
        });
    }

    private void listenerEditText() {
        TextWatcher watcher = new TextWatcher() {
            private CharSequence word;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                word = s;
            }

            // Text over 500 characters is cut by deleting the overflow just before the cursor. For
            // example, 503 characters with the cursor at 120 deletes 117 to 120, and the cursor is
            // put back at 117: the delete runs this watcher again, which reads the cursor into
            // selectionEnd.
            @Override
            public void afterTextChanged(Editable s) {
                maxNum.setText("已输入：" + s.length() + "/500");
                selectionEnd = etNote.getSelectionEnd();
                if (word.length() > 500) {
                    int showLenth = 500;
                    int currentLenth = word.length() - showLenth;
                    s.delete(selectionEnd - currentLenth, selectionEnd);
                    int tempSelection = selectionEnd;
                    etNote.setText(s);
                    etNote.setSelection(tempSelection);
                    Toast.makeText(AddNotesActivity.this, "云批注内容过长，已超过500个字", Toast.LENGTH_SHORT).show();
                }
            }
        };
        etNote.addTextChangedListener(watcher);
    }

    private void setTextTips() {
        SpannableString mSpannableString = new SpannableString(getString(R.string.share_tips));
        // Leaves the first line flush and indents every following line by 15 dp.
        LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(0, dp2px(15));
        mSpannableString.setSpan(what, 0, mSpannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        shareTips.setText(mSpannableString);
        leveList = new ArrayList<>();
        leveList.add("默认");
        leveList.add("次要");
        leveList.add("重要");
    }

    /**
     * Converts dp to pixels, rounded to the nearest value: at density 2.0, 15 dp gives 15 * 2 +
     * 0.5 = 30.5, truncated to 30.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressLint("SimpleDateFormat")
    private void saveNote() {
        hideInputMethod();
        // Saves the trimmed text; blank input is stored as an empty string.
        String content = etNote.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updateTime = dateFormat.format(new Date());
        // Book, chapter, guid and anchor fields are set only on a new bean; an edited note keeps
        // the ones it was stored with.
        if (notesBean == null) {
            notesBean = new NotesBean();
            notesBean.setGuid(Constant.getUUid());
            notesBean.setBookid(bookId);
            notesBean.setBookname(bookName);
            notesBean.setBookuuid(bookUuid);
            notesBean.setChapteruuid(chapterUuid);
            notesBean.setChaptername(chapterName);
            notesBean.setDatatype("2");
            notesBean.setStartOcsUnitSign(selectJsonObj.getString("startOcsUnitSign"));
            notesBean.setVersionname(versionName);
            notesBean.setOperatetype("update");
            notesBean.setVersion("");
        }
        // The level, user, share flag, text, time, selection and device are refreshed on every
        // save.
        notesBean.setLevel(String.valueOf((checkPosition + 1)));
        notesBean.setUid(DaoUtils.getUid());
        notesBean.setIspublish(isPublish);
        notesBean.setNotecontent(content);
        notesBean.setUpdatetime(updateTime);
        notesBean.setSelectObjStr(JSON.toJSONString(selectJsonObj));
        notesBean.setSelectobj(selectJsonObj);
        notesBean.setDevice("android~3.2.1");
        // A bean with a positive _id is updated in place with uploadState reset to 0; a new bean
        // has no _id yet and is inserted.
        if ((!TextUtils.isEmpty(noteCustContent) || notesBean.get_id() != null) && notesBean.get_id() != null && notesBean.get_id() > 0){
            notesBean.setUploadState(0);
            CommonAppContext.getDaoSession().update(notesBean);
        }
        else {
            CommonAppContext.getDaoSession().insert(notesBean);
        }
        // The result is set before OcsNoteOperatingUtil.saveNote runs; the click listener finishes
        // the screen afterwards.
        setResult(RESULT_OK, getIntent());
        OcsNoteOperatingUtil.saveNote(this);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etNote,InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(etNote.getWindowToken(),0);
    }
}
