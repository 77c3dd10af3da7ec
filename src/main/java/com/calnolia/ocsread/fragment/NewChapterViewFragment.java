/*
 * Shows a book's title above a segment tab bar and a three-page ViewPager, with tab taps and page
 * swipes each moving the other, and runs cloud note syncing from a header icon. Syncing is a
 * callback chain through NoteModel: syncNoteList leads to syncBookSuccess, which uploads local
 * notes when there are any, then syncUploadSuccess downloads this book's notes, and
 * syncNoteSuccess closes the progress dialog and refreshes the visible page. A failure reported
 * through syncNoteError shows a toast and closes the dialog. The fragment expects the arguments
 * that newInstance sets.
 */
package com.calnolia.ocsread.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.NewChapterAdapter;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.ocsread.http.NoteModel;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class NewChapterViewFragment extends Fragment implements NoteModel.SyncNoteCallBack {

    SkinSegmentTabLayout tabLayoutTitle;
    ViewPager readPager;
    ImageView couldSyns;
    TextView bookTitle;
    NewChapterAdapter chapterAdapter;

    private String[] pagerTitle = {"目\t\t录", "云书签", "云批注"};

    private NoteModel noteModel;

    private BookCatalog bookCatalog;

    ProgressDialog pd;

    View rootView;

    private int checkIndex;

    /**
     * initView reads both keys stored here, so the fragment has to be created through this method
     * to have its catalog and starting index.
     */
    public static NewChapterViewFragment newInstance(BookCatalog bookCatalog, int checkIndex) {

        Bundle args = new Bundle();
        args.putInt("position", checkIndex);
        args.putParcelable("bookCatalog", bookCatalog);
        NewChapterViewFragment fragment = new NewChapterViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_tab_layout, container, false);

        initView();
        initProgressDialog();
        return rootView;
    }


    private void initView() {

        bookCatalog = getArguments().getParcelable("bookCatalog");
        // Falls back to index 0 when the key is absent.
        checkIndex = getArguments().getInt("position", 0);
        noteModel = new NoteModel(getActivity());
        // Registers this fragment so that NoteModel reports each sync step back through the four
        // callback methods below.
        noteModel.setCallBack(this);

        couldSyns = rootView.findViewById(R.id.could_syn);
        bookTitle = rootView.findViewById(R.id.book_title);
        tabLayoutTitle = rootView.findViewById(R.id.tab_title);
        readPager = rootView.findViewById(R.id.catalogViewPager);

        bookTitle.setText(bookCatalog.getBookName());

        couldSyns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid means no user is logged in, so a login broadcast is sent instead of
                // starting a sync.
                if (TextUtils.isEmpty(DaoUtils.getUid())) {
                    Intent intent = new Intent("com.jianbiaoku.action.login");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    // The dialog stays up for the whole chain and is closed only in
                    // syncNoteSuccess or syncNoteError.
                    pd.show();
                    noteModel.syncNoteList();
                }
            }
        });

        // Creates chapterAdapter, so it has to run before setAdapter below; otherwise the pager
        // would get a null adapter.
        initTabLayout();

        initProgressDialog();

        readPager.setAdapter(chapterAdapter);
        readPager.setCurrentItem(0);
        readPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator in step when the user swipes between pages.
                tabLayoutTitle.setCurrentTab(position);
                readPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void initProgressDialog() {
        pd = new ProgressDialog(getActivity());
        pd.setMessage("同步数据中，请稍后。。。");
        // The dialog can be closed with Back but not by touching outside it.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
    }

    private void initTabLayout() {
        //设置适配器
        chapterAdapter = new NewChapterAdapter(getChildFragmentManager(), pagerTitle, bookCatalog);
        // The stored index goes to the adapter, while the pager itself always opens on page 0.
        chapterAdapter.setCheckIndex(checkIndex);
        // The same title array feeds both the adapter and the tab bar, so tab i and page i line
        // up.
        tabLayoutTitle.setTabData(pagerTitle);
        tabLayoutTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayoutTitle.setCurrentTab(position);
                readPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void syncBookSuccess() {
        // An empty result means there is nothing local to upload, so the chain skips straight to
        // the download step.
        String body = OcsNoteOperatingUtil.uploadLocalNote();
        if (!TextUtils.isEmpty(body)) {
            noteModel.uploadNote(body);
        } else {
            syncUploadSuccess();
        }
    }

    @Override
    public void syncUploadSuccess() {
        // The download is limited to this book's id and uuid taken from the catalog.
        String bookId = bookCatalog.getBookId();
        String articlesUUID = bookCatalog.getUuid();
        noteModel.downNote(bookId, articlesUUID);
    }

    @Override
    public void syncNoteSuccess() {
        pd.dismiss();
        updateRef();
    }

    @Override
    public void syncNoteError(String message) {
        // The callback can arrive after the fragment has left its activity; the toast is then
        // skipped, but the dialog is still closed.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        pd.dismiss();
    }


    private void updateRef() {

        int currentItem = readPager.getCurrentItem();

        // Page 0 is not refreshed here; for any other page, instantiateItem supplies the fragment
        // for the current position, which is cast to ChapterViewFragment and told to reload.
        if (currentItem != 0 && getActivity() != null) {
            ChapterViewFragment noteAdapterFragment = (ChapterViewFragment) readPager.getAdapter().instantiateItem(readPager, currentItem);
            noteAdapterFragment.onFragmentResume();
            //同步刷新主页
            Intent intent = new Intent("com.jianbiaoku.action.ref.ocsread");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

}
