/*
 * Shows a book's catalog, cloud bookmarks and cloud annotations as three pages in a ViewPager,
 * with a segment tab bar that keeps in step with swipes and tab taps. Tapping the sync icon sends
 * a login broadcast when no user id is stored. Otherwise it shows a progress dialog and starts a
 * chain of NoteModel callbacks: syncBookSuccess uploads local notes or skips that step,
 * syncUploadSuccess downloads this book's notes, and syncNoteSuccess hides the dialog and
 * refreshes the visible page. An error at any step shows a toast and hides the dialog.
 */
package com.calnolia.ocsread.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.NewChapterAdapter;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.ocsread.fragment.ChapterViewFragment;
import com.calnolia.ocsread.http.NoteModel;
import com.calnolia.ocsread.ui.base_activity.OcsBaseActivity;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class NewChapterViewActivity extends OcsBaseActivity implements NoteModel.SyncNoteCallBack {

    ImageView tvBack,couldSyns;
    TextView bookTitle;
    SkinSegmentTabLayout tabLayoutTitle;
    ViewPager readPager;
    private BookCatalog bookCatalog;
    /**
     * The same array goes to the adapter and to the tab bar, so tab index i always matches page
     * index i.
     */
    private String[] pagerTitle = {"目\t\t录", "云书签", "云批注"};
    NewChapterAdapter chapterAdapter;
    /**
     * This comes from the "position" extra and defaults to 0. It is only handed to the adapter,
     * while the pager itself always opens on page 0.
     */
    private int checkIndex;
    private NoteModel noteModel;
    ProgressDialog pd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tab_layout);
        // bookCatalog must be present: initView reads its name, and the sync chain reads its book
        // id and uuid.
        bookCatalog = getIntent().getParcelableExtra("bookCatalog");
        if (getIntent().hasExtra("position")){
            checkIndex = getIntent().getIntExtra("position", 0);
        }else {
            checkIndex = 0;
        }
        noteModel =new NoteModel(this);
        noteModel.setCallBack(this);

        // Order matters here: initView assigns tabLayoutTitle and readPager before initTabLayout
        // uses them, and initTabLayout creates chapterAdapter before setAdapter below.
        initView();
        initTabLayout();
        initProgressDialog();
        readPager.setAdapter(chapterAdapter);
        readPager.setCurrentItem(0);
        readPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabLayoutTitle.setCurrentTab(i);
                readPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void initProgressDialog() {
        pd = new ProgressDialog(this);
        pd.setMessage("同步数据中，请稍后。。。");

        // The back key can dismiss the dialog, but this does not stop a sync already in progress,
        // whose callbacks still run.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        tvBack=findViewById(R.id.iv_back);
        couldSyns=findViewById(R.id.could_syn);
        bookTitle=findViewById(R.id.book_title);
        tabLayoutTitle=findViewById(R.id.tab_title);
        readPager=findViewById(R.id.read_pager);

        bookTitle.setText(bookCatalog.getBookName());

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        couldSyns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored uid, no sync is started. Only the login action is broadcast for
                // another component to handle.
                if (TextUtils.isEmpty(DaoUtils.getUid())){
                    Intent intent=new Intent("com.jianbiaoku.action.login");
                    LocalBroadcastManager.getInstance(NewChapterViewActivity.this).sendBroadcast(intent);
                }else {
                    showProgressDialog();
                    noteModel.syncNoteList();
                }
            }
        });
    }

    private void initTabLayout() {

        chapterAdapter = new NewChapterAdapter(getSupportFragmentManager(),pagerTitle,bookCatalog);
        chapterAdapter.setCheckIndex(checkIndex);
        tabLayoutTitle.setTabData(pagerTitle);
        tabLayoutTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                tabLayoutTitle.setCurrentTab(i);
                readPager.setCurrentItem(i);
            }
            @Override
            public void onTabReselect(int i) {
            }

        });

    }

    @Override
    public void syncBookSuccess() {
        // An empty string means there are no local notes to send, so the upload is skipped and the
        // download step runs directly.
        String noteJson= OcsNoteOperatingUtil.uploadLocalNote();
        if (!TextUtils.isEmpty(noteJson)){
            noteModel.uploadNote(noteJson);
        }else {
            syncUploadSuccess();
        }
    }

    @Override
    public void syncUploadSuccess() {
        String bookId=bookCatalog.getBookId();
        String uuid=bookCatalog.getUuid();
        noteModel.downNote(bookId,uuid);
    }

    @Override
    public void syncNoteSuccess() {
        dissProgressDialog();
        updateRef();
    }

    @Override
    public void syncNoteError(String Msg) {
        Toast.makeText(NewChapterViewActivity.this,Msg,Toast.LENGTH_SHORT).show();
        dissProgressDialog();
    }
    private void updateRef() {
        // Page 0 is the catalog and is not refreshed. For the other pages, the adapter is asked
        // for the fragment at the current position, which is then told to reload, and a refresh
        // broadcast is sent.
        int currentItem=readPager.getCurrentItem();
        if (currentItem!=0){
            ChapterViewFragment fragment=(ChapterViewFragment) readPager.getAdapter().instantiateItem(readPager,currentItem);
            fragment.onFragmentResume();
            Intent intent=new Intent("com.jianbiaoku.action.ref.ocsread");
            LocalBroadcastManager.getInstance(NewChapterViewActivity.this).sendBroadcast(intent);
        }
    }
    /**
     * The dialog is posted to the UI thread so sync callbacks can call this from any thread. The
     * isShowing check keeps a second tap from showing it twice.
     */
    public void  showProgressDialog(){
        runOnUiThread(() -> {
            if (!pd.isShowing()) {
                pd.show();
            }

        });
    }
    /**
     * This also runs on the UI thread and only dismisses a dialog that is actually showing, so
     * repeated error and success callbacks do no harm.
     */
    public void  dissProgressDialog(){
        runOnUiThread(() -> {
          if (pd.isShowing()){
            pd.dismiss();
            }
        });
    }


}
