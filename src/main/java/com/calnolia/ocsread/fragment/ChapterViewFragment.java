/*
 * Shows one tab of the reader's side panel: tab 0 lists the chapter catalog, tabs 1 and 2 list
 * bookmarks and notes loaded from the database by data type, and tab 3 loads nothing. The tab
 * index, the chapter being read and the catalog arrive in the argument bundle from newInstance and
 * are read in initView, and each onFragmentResume rebuilds the list through getData. Tapping a row
 * does not switch chapters itself: gotoChapterPosition sends a local broadcast with the chapter
 * index and, for notes, the note guid. Long-pressing a bookmark or note opens a bottom dialog to
 * jump to it or delete it.
 */
package com.calnolia.ocsread.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.OcsBookNoteAdapter;
import com.calnolia.ocsread.adapter.OcsCatalogAdapter;
import com.calnolia.ocsread.fragment.dialog.OperatingDialogFragment;
import com.calnolia.ocsread.inteface.ItemViewClick;
import com.calnolia.ocsread.ui.OCSReadActivity;
import com.calnolia.ocsread.ui.base_activity.LazyFragment;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;

import java.util.List;

public class ChapterViewFragment extends LazyFragment {

    /**
     * Tab index from the "position" argument; selects which list getData builds (0 catalog, 1
     * bookmarks, 2 notes).
     */
    private int indexCurrent;

    /**
     * Catalog row marked as being read; starts from the "checkIndex" argument and is replaced by
     * updateSelectCatalog.
     */
    private int checkIndex;

    /**
     * Host activity when it is an OCSReadActivity, otherwise null; its showMandatory flag is
     * copied on each resume.
     */
    private OCSReadActivity ocsReadActivity;

    /**
     * When true, the catalog tab lists getMandatoryCatalog instead of getCatalog.
     */
    boolean showMandatory = false;

    private BookCatalog bookCatalog;

    List<BookChapterInfo> bookChapterList;

    /**
     * Bookmarks or notes currently shown; the row positions passed to the adapter callbacks index
     * into this list.
     */
    private List<NotesBean> bookNotesList;

    String bookUuid;

    private RecyclerView dataRecycleView;

    private OcsCatalogAdapter ocsCatalogAdapter;

    private OcsBookNoteAdapter ocsBookNoteAdapter;

    private LinearLayout textLayoutTips;

    private TextView noText, noTextTips;

    private View rootView;

    private OperatingDialogFragment btmOperatingDialogFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OCSReadActivity) {
            ocsReadActivity = (OCSReadActivity) getActivity();
        }
    }

    /**
     * Packs the tab index, the chapter being read and the catalog into the arguments so they
     * survive fragment re-creation; initData reads them back under the same keys.
     */
    public static ChapterViewFragment newInstance(int position, BookCatalog bookCatalog, int readIndex) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("checkIndex", readIndex);
        args.putParcelable("bookCatalog", bookCatalog);
        ChapterViewFragment fragment = new ChapterViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        indexCurrent = getArguments().getInt("position");
        checkIndex = getArguments().getInt("checkIndex");
        bookCatalog = getArguments().getParcelable("bookCatalog");
        // newInstance stores no "showMandatory" key, so this yields the default false;
        // onFragmentResume then copies the activity's flag when the host is an OCSReadActivity.
        this.showMandatory = getArguments().getBoolean("showMandatory", false);
        this.bookUuid = bookCatalog.getUuid();
    }

    @Override
    public void initView(View view) {
        // Arguments must be read before any data work, since getData later relies on indexCurrent
        // and bookCatalog.
        initData();
        dataRecycleView = view.findViewById(R.id.content_recycle);
        textLayoutTips = view.findViewById(R.id.text_layout);
        noText = view.findViewById(R.id.no_text);
        noTextTips = view.findViewById(R.id.no_text_tips);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataRecycleView.setLayoutManager(layoutManager);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_tab_item_layout;
    }

    @Override
    protected void onFragmentPause() {
        // Empties the shown list when the page pauses; the next resume queries the database again.
        if (bookNotesList != null) {
            bookNotesList.clear();
        }
    }

    @Override
    public void onFragmentResume() {
        // A fresh, empty note adapter is attached first so the old list is not shown; for tab 0,
        // initCatalog then swaps in the catalog adapter.
        ocsBookNoteAdapter = new OcsBookNoteAdapter();
        ocsBookNoteAdapter.setNotesBeans(null);
        dataRecycleView.setAdapter(ocsBookNoteAdapter);
        if (ocsReadActivity != null) {
            this.showMandatory = ocsReadActivity.showMandatory;
        }
        // getData is given this tab's own index, so the data type loaded matches the tab.
        getData(indexCurrent);
    }

    /**
     * 底部操作框
     */
    private void initBtmOperationDialog(int position) {
        // position is the row in bookNotesList; the dialog hands it back to gotoClick or delClick,
        // and each dismisses the dialog after acting.
        btmOperatingDialogFragment = OperatingDialogFragment.newInstance(position);
        btmOperatingDialogFragment.show(getChildFragmentManager(), null);
        btmOperatingDialogFragment.setBtmOnclick(new OperatingDialogFragment.BtmOnclick() {
            @Override
            public void gotoClick(int position) {
                clickNoteGoToChapter(position);
                btmOperatingDialogFragment.dismiss();
            }

            @Override
            public void delClick(int position) {
                delNoteItem(position);
                btmOperatingDialogFragment.dismiss();
            }
        });
    }

    private void clickNoteGoToChapter(int position) {
        //笔记或者是一个标签，跳转到笔记对应的章节
        NotesBean notesBean = bookNotesList.get(position);
        // The note's starting unit sign is resolved to a chapter index; if no chapter matches, the
        // tap does nothing.
        OCSContentBean contentBean = DaoUtils.getChapterIndex(notesBean.getStartOcsUnitSign());
        if (contentBean != null) {
            int index = contentBean.getIndex();
            // Only notes (type "2") pass their guid so the reader can find the note; bookmarks
            // send an empty guid and just open the chapter.
            if (notesBean.getDatatype().equals("2")) {
                //说明是笔记
                gotoChapterPosition(index, notesBean.getGuid());
            } else {
                gotoChapterPosition(index);
            }
        }
    }

    /**
     * 根据类型来进行数据的加载
     *
     * @param type 0:目录 1:标签 2:笔记
     */
    public void getData(int type) {
        // Values outside 0 to 3 load nothing and leave the current adapter in place.
        switch (type) {
            case 0:
                initCatalog();
                break;
            case 1:
            case 2:
                initBookNote();
                break;
            case 3:
                initBookGiff();
                break;
        }
    }

    /**
     * 获取标签和笔记
     */
    private void initBookNote() {
        String dataType = "", title = "", tips = "";
        // The type loaded follows indexCurrent rather than the type given to getData.
        if (indexCurrent == 1) {
            dataType = "1";
            bookNotesList = DaoUtils.getBookNoteList(bookCatalog.getBookId(), dataType);
            title = getString(R.string.no_mark);
            tips = getString(R.string.no_mark_tips);
        } else if (indexCurrent == 2) {
            dataType = "2";
            bookNotesList = DaoUtils.getBookNoteList(bookCatalog.getBookId(), dataType);
            title = getString(R.string.no_note);
            tips = getString(R.string.no_note_tips);
        }
        // A null or empty result shows the tips panel with this tab's own title and hint and skips
        // wiring the adapter.
        if (bookNotesList == null || bookNotesList.size() <= 0) {
            isShowTips(0, title, tips);
            return;
        }
        isShowTips(bookNotesList.size(), title, tips);
        ocsBookNoteAdapter.setNotesBeans(bookNotesList);
        ocsBookNoteAdapter.notifyDataSetChanged();
        // A tap jumps to the item's chapter; a long press opens the goto/delete dialog for that
        // row.
        ocsBookNoteAdapter.setItemViewClick(new ItemViewClick() {
            @Override
            public void onClick(View view, int position, String text) {
                clickNoteGoToChapter(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                initBtmOperationDialog(position);
            }
        });
    }

    /**
     * 获取章节目录
     */
    private void initCatalog() {
        // The catalog choice follows showMandatory as last refreshed in onFragmentResume.
        if (showMandatory) {
            bookChapterList = bookCatalog.getMandatoryCatalog();
        } else {
            bookChapterList = bookCatalog.getCatalog();
        }
        ocsCatalogAdapter = new OcsCatalogAdapter(getActivity());
        ocsCatalogAdapter.setBookCatalog(bookCatalog.isCharge(), bookChapterList);
        ocsCatalogAdapter.setReadIndex(this.checkIndex);
        dataRecycleView.setAdapter(ocsCatalogAdapter);
        ocsCatalogAdapter.setItemViewClick(new ItemViewClick() {
            @Override
            public void onClick(View view, int position, String text) {
                // The jump is broadcast first, then the highlight moves to the tapped row and the
                // list scrolls to it.
                gotoChapterPosition(position);
                updateSelectCatalog(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        // Row 0 is already at the top, so scrolling is needed only for a later chapter; for
        // example checkIndex 12 brings row 12 into view.
        if (checkIndex > 0) {
            dataRecycleView.scrollToPosition(checkIndex);
        }
    }

    /**
     * 是否展示tips
     */
    private void isShowTips(int size, String title, String tipsText) {
        // A zero or negative size swaps the list for the empty-state panel; any positive size
        // hides the panel and shows the list again.
        if (size <= 0) {
            textLayoutTips.setVisibility(View.VISIBLE);
            noText.setText(title);
            noTextTips.setText(tipsText);
            dataRecycleView.setVisibility(View.GONE);
        } else {
            textLayoutTips.setVisibility(View.GONE);
            dataRecycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除标签或者是笔记
     */
    private void delNoteItem(int position) {
        // The bean is read before removal because the database delete below needs it.
        NotesBean notesBean = bookNotesList.get(position);
        bookNotesList.remove(position);
        ocsBookNoteAdapter.setNotesBeans(bookNotesList);
        ocsBookNoteAdapter.notifyItemRemoved(position);
        //删除数据库中对应的内容
        OcsNoteOperatingUtil.delNoteBean(getActivity(), notesBean);
        // After the row removal and the database delete, the list is reloaded from the database
        // with a new adapter, so row positions match the stored data again.
        onFragmentResume();
    }

    /**
     * 根据给定的页面数来跳转，然后进行页面切换
     */
    private void gotoChapterPosition(int position) {
        gotoChapterPosition(position, "");
    }

    private void gotoChapterPosition(int position, String guid) {
        // A local broadcast reaches only receivers registered in this app process; they read the
        // "position" and "guid" extras.
        Intent intent = new Intent("com.jianbiaoku.action.got_chapter");
        intent.putExtra("position", position);
        intent.putExtra("guid", guid);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    public void updateSelectCatalog(int position) {
        // Negative positions are ignored and the current highlight stays.
        if (position < 0) {
            return;
        }
        this.checkIndex = position;
        // The index is stored even when no catalog adapter exists yet, so the next initCatalog
        // highlights and scrolls to it.
        if (ocsCatalogAdapter != null && dataRecycleView != null) {
            ocsCatalogAdapter.setReadIndex(position);
            dataRecycleView.scrollToPosition(position);
            ocsCatalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public wrapper around getData; the note tabs still pick their data type from indexCurrent.
     */
    public void updateNote(int type) {
        getData(type);
    }

    private void initBookGiff() {

    }
}
