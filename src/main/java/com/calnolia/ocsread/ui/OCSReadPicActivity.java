/*
 * Runs a picture-mode reader on top of OcsReadBaseActivity: it hides the text-only controls and
 * pages a ViewPager2 of images. When an unpacked book arrives, onUnSuccess parses its catalog, and
 * onParsingOcsInfoSuccess reads the function tips and parses the content. setInfoJson and
 * onParsingContentSuccess then build the page adapter, upload pending notes and post SAX_SUCCESS,
 * and uiHandlerMessage uses that message to set the title and tabs and open the catalog.
 * readSchedule holds the current page index; the page-change callback and the next/previous
 * handlers keep it in step. Page fragments are found by their "f" + position tag to refresh
 * bookmarks.
 */
package com.calnolia.ocsread.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalCallBack;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.ocs_info.DocumentFunctionTips;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.OcsReadPicAdapter;
import com.calnolia.ocsread.fragment.ChapterViewFragment;
import com.calnolia.ocsread.fragment.OcsReadPicFragment;
import com.calnolia.ocsread.fragment.dialog.SettingDialogFragment;
import com.calnolia.ocsread.ui.base_activity.OcsReadBaseActivity;

import java.util.List;

public class OCSReadPicActivity extends OcsReadBaseActivity {
    /**
     * Message id posted once content is ready; uiHandlerMessage handles it after the base class
     * has seen the message.
     */
    private final int SAX_SUCCESS = 0x01;
    OcsReadPicAdapter ocsReadPicAdapter;
    private TextView picEditNote;
    /**
     * True only while a drag starts on the first or last page; onPageScrolled uses it to show the
     * edge toasts.
     */
    boolean isScroll = false;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ocs_read_pic;
    }

    @Override
    protected void initView() {
        super.initView();
        setViewListen();
        hideDisplayModel();
        parseJson();
    }

    @Override
    protected boolean checkClick() {
        return true;
    }

    @Override
    protected void checkPrint() {
        // Printing needs a network connection; without one only a toast is shown, and the menu
        // stays open.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(OCSReadPicActivity.this, R.string.socket_error, Toast.LENGTH_SHORT).show();
            return;
        }
        CommonAppContext.buyChannel = 31;
        GlobalDialogWeb.loadAction(OCSReadPicActivity.this, "print");
        closeMenu();
    }

    @Override
    protected void operatingBookMark() {
        // With no stored user, a login broadcast is sent instead of toggling the bookmark.
        if (DaoUtils.getUserinf() == null) {
            Intent intent = new Intent("com.jianbiaoku.action.login");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            /* 进行判断 设置书签与否*/
            OcsReadPicFragment ocsPicFragment = getCurrentFragment();
            if (ocsPicFragment != null) {
                ocsPicFragment.showBookMark();
                closeMenu();
            }
            // Refreshes the chapter view so the bookmark change appears in the catalog tab as
            // well.
            updateChapterViewFragment();
        }
    }

    private void updateChapterViewFragment() {
        int heardIndex = catalogViewPager.getCurrentItem();
        // instantiateItem returns the fragment for the current catalog tab, which is then treated
        // as a ChapterViewFragment.
        Fragment fragment = (Fragment) catalogViewPager.getAdapter().instantiateItem(catalogViewPager, heardIndex);
        if (fragment != null) {
            ChapterViewFragment chapterViewFragment = (ChapterViewFragment) fragment;
            chapterViewFragment.updateNote(heardIndex);
        }
    }


    /**
     * 下一页
     */
    @Override
    protected void nextPageListener() {
        // Clamps at the last page: with 10 pages and readSchedule 9, 10 > 9, so readSchedule stays
        // 9 and a toast is shown.
        if ((readSchedule + 1) <= ocsReadPicAdapter.getItemCount() - 1) {
            readSchedule++;
            contentViewPagerPic.setCurrentItem(readSchedule);
        } else {
            readSchedule = ocsReadPicAdapter.getItemCount() - 1;
            ToastUtil.showShort(OCSReadPicActivity.this, "已经是最后一页了");
        }
    }

    @Override
    protected void previousPageListener() {
        // Clamps at the first page: from readSchedule 0 the index stays 0 and a toast is shown.
        if ((readSchedule - 1) >= 0) {
            readSchedule--;
            contentViewPagerPic.setCurrentItem(readSchedule);
        } else {
            readSchedule = 0;
            ToastUtil.showShort(OCSReadPicActivity.this, "已经是第一页了");
        }
    }

    @Override
    protected void showSetting() {
        // Puts the settings dialog in picture mode and sends its turn-page choice to setTurnPage.
        settingDialogFragment.setPicSettingFlag(true);
        settingDialogFragment.setPageCallBack(new SettingDialogFragment.TurnPageCallBack() {
            @Override
            public void showBtmTurnPageView(int flag) {
                setTurnPage(flag);
            }
        });
    }

    private void hideDisplayModel() {
        bookShowModel = findViewById(R.id.radioGroup);
        bookShowModel.setVisibility(View.GONE);
        contentViewPager.setVisibility(View.GONE);
        contentViewPagerPic.setVisibility(View.VISIBLE);

        readFontSetting.setVisibility(View.GONE);
        ivListen.setVisibility(View.GONE);
        contentSearch.setVisibility(View.GONE);
        // Books of type 2 also lose the print and share buttons.
        if (bookInfo.getType() == 2) {
            ivPrint.setVisibility(View.GONE);
            contentShare.setVisibility(View.GONE);
        }
        picEditNote = footerLayout.findViewById(R.id.pic_edit_note);
        picEditNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Swiping stays off after this tap, so touches on the page reach the page for note
                // editing instead of turning it.
                contentViewPagerPic.setUserInputEnabled(false);
            }
        });
    }

    /**
     * 操作menu
     */
    @Override
    public void showSettingMenu() {
        if (isMenuVisible) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    @Override
    protected void loadGlobalWeb() {
        GlobalDialogWeb.setCallBack(new GlobalCallBack() {
            @Override
            public void shareOk() {
            }

            @Override
            public void startPrint() {
                //接收到开始打印  告知页面打印
                uiHandler.sendEmptyMessage(601);

            }

            @Override
            public void startPreviewpdf() {
            }

            @Override
            public void startOpenVoice() {
            }
        });
    }

    @Override
    public void uiHandlerMessage(Message msg) {
        super.uiHandlerMessage(msg);
        // Other message ids are left to the base class handler called above.
        if (msg.what == SAX_SUCCESS) {
            dismissDialog();
            bookTitle.setText(bookCatalog.getBookName());
            initTabLayout(true);
            openCateLog();
        }
    }

    @Override
    public void setInfoJson(BookCatalog bookCatalog) {
        this.bookCatalog = bookCatalog;
        // initContentData touches views, so it is posted to the UI thread, while the note sync and
        // SAX_SUCCESS are sent from the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initContentData();
            }
        });
        syncCloudNote();
        uiHandler.sendEmptyMessage(SAX_SUCCESS);

        // Content parsing runs off the calling thread on ThreadManager's single pool.
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                ocsFileUtils.parsingJsonContent(bookCatalog);
            }
        });
    }

    @Override
    public void onParsingContentSuccess(String json) {
        // Rebuilds the adapter from the parsed content, then repeats the same sync and SAX_SUCCESS
        // steps as setInfoJson.
        initContentData();
        syncCloudNote();
        uiHandler.sendEmptyMessage(SAX_SUCCESS);
    }

    @Override
    public void onParsingOcsInfoSuccess(BookCatalog bookCatalog) {
        this.bookCatalog = bookCatalog;
        DocumentFunctionTips documentFunctionTips = bookCatalog.getDocumentFunctionTips();
        // Without function tips, canUsersNote, the explanation link and the mandatory provision
        // keep their earlier values.
        if (documentFunctionTips != null) {
            canUsersNote = documentFunctionTips.getCanUsersNote();
            contentExplanationLink = documentFunctionTips.getContentExplanationLink();
            mandatoryProvision = documentFunctionTips.getMandatoryProvision();
        }
        ocsFileUtils.parsingJsonContent(bookCatalog);
    }

    @Override
    public void syncCloudNote() {
        syncCloud.upNotUploadNote();
    }

    private void initContentData() {
        // Each call makes a new adapter and returns to readSchedule; the old callback is
        // unregistered first, so only one is ever registered.
        ocsReadPicAdapter = new OcsReadPicAdapter(this, bookCatalog);
        contentViewPagerPic.setAdapter(ocsReadPicAdapter);
        contentViewPagerPic.setCurrentItem(readSchedule);
        if (pageChangeCallback != null) {
            contentViewPagerPic.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With one page, a drag shows a single-page toast; with more pages, resting on
                // page 0 or reaching the last page while dragging shows an edge toast and returns
                // early. Every other scroll event closes the menu.
                if (ocsReadPicAdapter.getItemCount() == 1 && isScroll) {
                    ToastUtil.showLong(OCSReadPicActivity.this, "本书只有一页!");
                } else if (ocsReadPicAdapter.getItemCount() > 1) {
                    if (isScroll && positionOffset == 0 && positionOffsetPixels == 0 && position == 0) {
                        ToastUtil.showLong(OCSReadPicActivity.this, "已经是第一页了!");
                        return;
                    } else if (isScroll && ocsReadPicAdapter.getItemCount() - 1 == position) {
                        ToastUtil.showLong(OCSReadPicActivity.this, "已经是最后一页了!");
                        return;
                    }
                }
                closeMenu();
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps readSchedule equal to the shown page, so the next/previous handlers start
                // from it.
                readSchedule = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than dragging clears isScroll; dragging sets it only on the
                // first or last item. For example, with 5 pages, a drag on item 4 sets it and a
                // drag on item 2 leaves it false.
                if (state != ViewPager2.SCROLL_STATE_DRAGGING) {
                    isScroll = false;
                } else if ((contentViewPagerPic.getCurrentItem() == 0 || contentViewPagerPic.getCurrentItem() == ocsReadPicAdapter.getItemCount() - 1)) {
                    isScroll = true;
                }
                closeMenu();
            }
        };
        contentViewPagerPic.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void setOCSContent(OCSContentBean ocsContentBean) {
    }

    @Override
    public void gotoChapter(Intent intent) {
        // A missing "position" extra means page 0; the chapter list highlight and the shown page
        // both move to it.
        int vpPosition = intent.getIntExtra("position",0);
        chapterAdapter.setCheckIndex(vpPosition);
        contentViewPagerPic.setCurrentItem(vpPosition);
        drawer.closeDrawer(GravityCompat.START);

    }

    @Override
    protected void updateDelNote(String noteGuid) {
        super.updateDelNote(noteGuid);
        // After a deletion, the marks on the current page and both neighbours are redrawn, then
        // the chapter view.
        hideOrShowBookMark();
        hideNoteId(noteGuid);
        updateChapterViewFragment();

    }

    private void hideNoteId(String noteGuid) {
    }

    /**
     * 刷新当前页及前后页的书签显示
     */
    private void hideOrShowBookMark() {
        closeMenu();
        OcsReadPicFragment ocsPicFragment = getCurrentFragment();
        if (ocsPicFragment != null) {
            ocsPicFragment.showMark();
        }
        ocsPicFragment = getPreviousFragment();
        if (ocsPicFragment != null) {
            ocsPicFragment.showMark();
        }
        ocsPicFragment = getNextFragment();
        if (ocsPicFragment != null) {
            ocsPicFragment.showMark();
        }
    }

    private OcsReadPicFragment getOcsReadFragment(int position) {
        // Uses the "f" + position tag that FragmentStateAdapter gives each fragment when item ids
        // equal positions; the result is null when no fragment with that tag is attached.
        String tag = "f" + position;
        return (OcsReadPicFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 获取当前页的PicFragment
     */
    private OcsReadPicFragment getCurrentFragment() {
        int currentItem = contentViewPagerPic.getCurrentItem();
        return getOcsReadFragment(currentItem);
    }

    /**
     * 上一页的PicFragment
     */
    private OcsReadPicFragment getPreviousFragment() {
        int previews = contentViewPagerPic.getCurrentItem() - 1;
        // On the first page, the previous fragment is the current one.
        if (previews < 0) {
            previews = 0;
        }
        return getOcsReadFragment(previews);

    }

    /**
     * 下一页的PicFragment
     */
    private OcsReadPicFragment getNextFragment() {
        int page = contentViewPagerPic.getCurrentItem();
        int nextCount = ocsReadPicAdapter.getItemCount();
        // Wraps past the end: with 5 pages and page 4 current, the next fragment looked up is page
        // 0.
        if ((page + 1) > nextCount - 1) {
            page = 0;
        } else {
            page = page + 1;
        }
        return getOcsReadFragment(page);
    }

    @Override
    public void refOcsReadView() {
        // Runs once each time couldSynFlag is set and then clears it; catalog tab 0 is not
        // resumed, but the refresh broadcast is always sent.
        if (couldSynFlag) {
            int heardIndex = catalogViewPager.getCurrentItem();
            if (heardIndex != 0) {
                Fragment fragment = (Fragment) catalogViewPager.getAdapter().instantiateItem(catalogViewPager, heardIndex);
                ChapterViewFragment chapterViewFragment = (ChapterViewFragment) fragment;
                chapterViewFragment.onFragmentResume();
            }
            Intent intent = new Intent("com.jianbiaoku.action.ref.ocsread");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            couldSynFlag = false;
        }

    }

    @Override
    public void refOcsRead(Intent intent) {
        super.refOcsRead(intent);
    }

    @Override
    public void onFailure(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                ToastUtil.showShort(OCSReadPicActivity.this, message);
            }
        });
    }

    @Override
    public void onUnSuccess(String message) {
        // As in OCSReadActivity: after unpacking, parse the catalog in the folder named like the
        // .zxd file without its extension.
        ocsFileUtils.saxJsonCatalog(message.substring(0, message.length() - 4));
    }

    @Override
    public void onloadErroData(String message) {
    }

    /**
     * 没有实现的加载方法
     */
    @Override
    public void setSearchCatalogs(List<CatalogBean> catalogs) {

    }

    @Override
    protected void changeOcsReadFragmentNight() {
    }

}
