/*
 * Runs the reading screen for a parsed book, showing its chapters as fragments in a ViewPager in
 * one of three modes: traditional (4), fusion (2) or mandatory-only (3). Parsing callbacks run in
 * turn: onUnSuccess hands the unpacked path to the parser, onParsingOcsInfoSuccess stores the
 * catalog, onParsingContentSuccess builds the mandatory list and posts SAX_SUCCESS, and
 * uiHandlerMessage then checks charging, builds the pager and restores the saved mode. The mode
 * lives in showTextType and the "read_model" MMKV key. readSchedule, noStrongTempIndex and
 * strongTempIndex keep the reading position across mode switches. Changes to notes, bookmarks,
 * fonts, night mode and ads go to the current, previous and next page fragments.
 */
package com.calnolia.ocsread.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.atuoservice.AppAutoService;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ChargeBook;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalCallBack;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.common.autoservice.IWebViewService;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.ocs_info.DocumentFunctionTips;
import com.calnolia.common.view.IOCSReadView;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.OcsReadFragmentAdapter;
import com.calnolia.ocsread.base.DisplayUnit;
import com.calnolia.ocsread.fragment.ChapterViewFragment;
import com.calnolia.ocsread.fragment.OcsReadFragment;
import com.calnolia.ocsread.fragment.dialog.SettingDialogFragment;
import com.calnolia.ocsread.ui.base_activity.OcsReadBaseActivity;
import com.calnolia.userwebview.WebViewActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the reader callback and OCS view for the parser and the page fragments, so most public
 * methods here are called from outside this class.
 */
public class OCSReadActivity extends OcsReadBaseActivity implements ReadActivityCallback, IOCSReadView {

    private BookChapterInfo bookChapterInfo;

    /**
     * Message code that onParsingContentSuccess posts to uiHandler and that uiHandlerMessage
     * handles.
     */
    private final int SAX_SUCCESS = 1;

    private float downX;
    private DisplayMetrics displayMetrics;
    /**
     * Screen density from initDisplay; stays 0 until initView has run.
     */
    private float density = 0;
    private String ocsYun = "";

    RadioButton traditional;
    RadioButton fusion;
    RadioButton strong;
    RadioGroup radioGroup;
    private OcsReadFragmentAdapter ocsReadFragmentAdapter;

    /**
     * Current display mode: 4 traditional, 2 fusion, 3 mandatory only; it is also the value stored
     * under "read_model".
     */
    public int showTextType = 4;
    public int localBookCount = 0;

    /**
     * Mode picked in the radio group, using the same 4/2/3 codes as showTextType.
     */
    private int checkId = 0;

    /**
     * Set by checkChargeBook; once true, onParsingContentSuccess no longer posts SAX_SUCCESS, so
     * later parse completions do not rebuild the screen.
     */
    private boolean isUnZip = false;

    /**
     * True only while a drag starts on the first or last page; onPageScrolled uses it to show the
     * edge toasts.
     */
    boolean isScroll = false;
    private boolean isScrolling = false;

    private boolean isLeft = false;

    /**
     * One shared listener instance, so initContentData can remove it before adding it again and
     * never registers it twice.
     */
    private final PageList pageList = new PageList();

    /**
     * Watches page changes to keep readSchedule in step with the pager, to show toasts when the
     * user drags past either end, and to close the menu on any movement.
     */
    class PageList implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A book with one page shows its own toast on any edge drag, since it is both first
            // and last.
            if (ocsReadFragmentAdapter.getCount() == 1 && isScroll) {
                ToastUtil.showLong(OCSReadActivity.this, "本书只有一页!");
            } else if (ocsReadFragmentAdapter.getCount() > 1) {
                // While dragging from page 0, a zero offset at position 0 means the page did not
                // move, so the user is pulling past the start; the next branch catches a drag on
                // the last index.
                if (isScroll && positionOffset == 0.0f && positionOffsetPixels == 0 && position == 0) {

                    ToastUtil.showLong(OCSReadActivity.this, "已经是第一页了!");
                    return;

                } else if (isScroll && (ocsReadFragmentAdapter.getCount() - 1 == position)) {
                    ToastUtil.showLong(OCSReadActivity.this, "已经是最后一页了!");
                    return;
                }
            }
            // Reached by every scroll that did not return early, so any page movement hides the
            // menu.
            closeMenu();
        }


        /**
         * readSchedule holds the page index; nextPageListener, setCatalogSelect and
         * getCurrentChapterIndex all read it.
         */
        @Override
        public void onPageSelected(int position) {
            //设置选中的目录
            readSchedule = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    isScroll = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Only a drag that begins on an edge page arms the edge toasts; idle and
                    // settling states disarm them.
                    if (contentViewPager.getCurrentItem() == 0 || contentViewPager.getCurrentItem() == ocsReadFragmentAdapter.getCount() - 1) {
                        isScroll = true;
                    }
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isScroll = false;
                    break;
            }
            closeMenu();
        }
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Handles SAX_SUCCESS, which arrives once the book is parsed, and 602, which opens voice
     * playback; other codes go to the base handler.
     */
    @Override
    public void uiHandlerMessage(Message msg) {
        super.uiHandlerMessage(msg);
        switch (msg.what) {
            case SAX_SUCCESS:
                // Order matters: checkChargeBook may set hasPay and isUnZip before the pager is
                // built, and initContentData must run before the catalog and mode code touch the
                // fragments.
                checkChargeBook();
                initContentData();
                dismissDialog();
                bookTitle.setText(bookCatalog.getBookName());

                // 加载目录
                initTabLayout(false);
                // After a one-second delay, opens the catalog and restores the saved mode. A
                // stored 3 selects "strong" only if mandatory chapters exist, and otherwise resets
                // to traditional. checkModel then always runs with the stored value.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openCateLog();
                        checkId = (int) MMKVUtils.getProcessData("read_model", 4);
                        if (checkId == 2) {
                            radioGroup.check(R.id.fusion);
                        } else if (checkId == 3) {
                            // 如果有强条
                            if (mandatoryChapter != null && mandatoryChapter.size() > 0) {
                                radioGroup.check(R.id.strong);
                            } else {
                                setShowText();
                            }
                        } else {
                            radioGroup.check(R.id.traditional);
                        }
                        checkModel(checkId);
                    }
                }, 1000);

                break;

            // Posted by the GlobalDialogWeb startOpenVoice callback. In mandatory mode the pager
            // index refers to the mandatory list, so the saved full-catalog index
            // noStrongTempIndex is sent instead, and the reader then drops back to fusion mode.
            case 602:
                Intent intent2 = new Intent(OCSReadActivity.this, OcsVoiceBookActivity.class);
                intent2.putExtra("bookCatalog", JSON.toJSONString(bookCatalog));
                if (showMandatory) {
                    intent2.putExtra("position", noStrongTempIndex);
                } else {
                    intent2.putExtra("position", contentViewPager.getCurrentItem());
                }
                startActivity(intent2);
                if (showMandatory) {
                    showTextModel(2);
                }
                break;

        }
    }

    /**
     * After a note is deleted, refreshes bookmarks, hides the note in the three nearby fragments
     * and updates the note list in the catalog panel.
     */
    @Override
    protected void updateDelNote(String id) {
        super.updateDelNote(id);
        hideOrShowBookMark();
        hideNoteId(id);
        updateChapterViewFragment();
    }

    /**
     * Jumps to a catalog entry. "position" indexes the full catalog, so an unpaid charged book
     * with an encrypted chapter opens the buy flow instead. From a mandatory view with the catalog
     * off tab 0, the target is stored in noStrongTempIndex and refCatalogChapter(2) switches to
     * fusion, which restores it as readSchedule.
     */
    @Override
    public void gotoChapter(Intent intent) {
        drawer.closeDrawer(Gravity.START);

        int position = intent.getIntExtra("position", 0);
        String guid = intent.getStringExtra("guid");

        if (bookCatalog.isCharge() && bookCatalog.getCatalog().get(position).getIsEncrypt().equals("yes") && !hasPay) {
            showBuyBook(ocsPath);
            return;
        }
        chapterAdapter.setCheckIndex(position);
        if (showMandatory && catalogViewPager.getCurrentItem() != 0) {
            noStrongTempIndex = position;
            refCatalogChapter(2);
        } else {
            contentViewPager.setCurrentItem(position);
            // Page 0 gets the stored font size again (12 by default), applied directly to the
            // current fragment.
            if (position == 0) {
                int op = (int) MMKVUtils.getProcessData("fontSize", 12);
                getCurrentFragment().changeSize(op);
            }
        }

        showNoteDialog(guid);

        drawer.closeDrawer(Gravity.START);
    }

    /**
     * 显示广告
     * @param intent
     */
    @Override
    public void showAd(Intent intent) {
        super.showAd(intent);
        updateAD();
    }

    /**
     * 换页功能，用于语音跟读状态
     */
    @Override
    public void speakingProgress(Intent intent) {
        int position = intent.getIntExtra("position", 0);
        contentViewPager.setCurrentItem(position);
    }

    /**
     * A null or empty id does nothing; otherwise the current fragment scrolls to that note.
     */
    public void showNoteDialog(String noteId) {
        if (!TextUtils.isEmpty(noteId)) {
            getCurrentFragment().setScrollToNote(noteId);
        }
    }


    /**
     * 支付成功后的更新界面
     */
    @Override
    public void setPayResult() {
        hasPay = true;
        contentViewPager.setCurrentItem(0);
        //展开导航
        drawer.openDrawer(Gravity.START);
    }

    /**
     * instantiateItem returns the fragment the adapter already has for the visible catalog tab, so
     * this refreshes the note list that is on screen.
     */
    private void updateChapterViewFragment() {
        int position = catalogViewPager.getCurrentItem();
        ChapterViewFragment chapterViewFragment = (ChapterViewFragment) catalogViewPager.getAdapter().instantiateItem(catalogViewPager, position);
        if (chapterViewFragment != null) {
            chapterViewFragment.updateNote(position);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_reader;
    }

    /**
     * initDisplay must run first because the listener below and the mode code use radioGroup and
     * the three buttons it looks up.
     */
    @Override
    protected void initView() {
        super.initView();
        initDisplay();
        setViewListen();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a button the user is pressing passes this check, so radioGroup.check and
                // setChecked called from code do not loop back into checkModel.
                boolean pressed = ((RadioButton) findViewById(group.getCheckedRadioButtonId())).isPressed();
                if (pressed) {
                    if (checkedId == R.id.traditional) {
                        checkId = 4;
                    } else if (checkedId == R.id.fusion) {
                        checkId = 2;
                    } else if (checkedId == R.id.strong) {
                        checkId = 3;
                    }
                    checkModel(checkId);
                }
            }

        });
        checkLocalBookSize();
        parseJson();
        showTextType = (int) MMKVUtils.getProcessData("read_model", 4);
        userInfo = DaoUtils.getUserinf();
        // With no user, or a user whose state is neither 4 nor 2, a stored mandatory mode falls
        // back to traditional.
        if (userInfo == null || (userInfo.getState() != 4 && userInfo.getState() != 2)) {
            if (showTextType == 3) {
                setShowText();
            }
        }
    }


    /**
     * 检查收费图书是否已经在书架里，如果是查看是否已经超过免费试用时长
     */
    private void checkChargeBook() {

        // For a charged book: if it is on the shelf and fewer than 10 days have passed since its
        // stored date, it unlocks locally; otherwise it goes to payCheck. Example: stored 3 days
        // ago gives between 3, so hasPay is set and unEncryptZip runs; 12 days, or no ChargeBook
        // record, leads to payCheck.
        if (bookCatalog != null && bookCatalog.isCharge()) {
            ChargeBook chargeBook = DaoUtils.findChargeBookById(bookCatalog.getBookId());
            boolean buy = false;
            if (chargeBook != null) {
                password = chargeBook.getPwd();
                String today = DateUtil.today();
                String activateDate = chargeBook.getTime();
                // Hutool's DateUtil.between gives the day count between the two dates, both parsed
                // from day strings.
                long between = DateUtil.between(DateUtil.parseDate(today), DateUtil.parseDate(activateDate), DateUnit.DAY);
                if (between < 10) {
                    buy = false;
                } else {
                    buy = true;
                }
            } else {
                buy = true;
            }
            if (!buy) {
                hasPay = true;
                isUnZip = true;
                unEncryptZip();
            } else {
                isUnZip = true;
                payCheck(bookCatalog.getUuid(), bookCatalog.getBookId(), ocsPath);
            }
        }
    }

    /**
     * Forces traditional mode in the field, the radio button and MMKV, without refreshing the
     * pages.
     */
    private void setShowText() {
        showTextType = 4;
        traditional.setChecked(true);
        MMKVUtils.processPut("read_model", showTextType);
    }

    private void checkLocalBookSize() {
        localBookCount = DaoUtils.localBookCount();
    }

    /**
     * 传递阅读页码
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData message) {
        if (message.type == 134) {
            showTextModel(4);
            contentViewPager.setCurrentItem(Integer.valueOf(message.data.toString()));
        }
    }


    /**
     * getRealMetrics fills displayMetrics with the full display size, system bars included, which
     * computeviewportRect uses later.
     */
    private void initDisplay() {
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics = getResources().getDisplayMetrics());
        density = displayMetrics.density;
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        traditional = (RadioButton) findViewById(R.id.traditional);
        fusion = (RadioButton) findViewById(R.id.fusion);
        strong = (RadioButton) findViewById(R.id.strong);
    }

    /**
     * 切换模式
     *
     * @param checkId 传4，表示传统，传2为融合，传3为强条
     */
    public void checkModel(int checkId) {
        // Clears any pending note so the pager rebuild in initContentData does not scroll back to
        // it.
        noteId = "";

        if (checkId == 4) {
            showTextModel(4);
            MMKVUtils.processPut("read_model", checkId);
            dismissToast();

        } else if (checkId == 2) {
            showTextModel(2);
            MMKVUtils.processPut("read_model", checkId);
            dismissToast();

        } else if (checkId == 3) {
            UserInfo userinf = DaoUtils.getUserinf();
            // The mode saved before this switch, used to put the radio group back when mandatory
            // mode is refused; a saved value other than 4 or 2 leaves the group as it is.
            int showId = (int) MMKVUtils.getProcessData("read_model", 4);
            if (userinf != null) {
                // 是否收费书
                if (bookCatalog != null && bookCatalog.isCharge()) {
                    if (hasPay) {
                        mandatoryChapter();
                    } else {
                        if (showId == 4) {
                            radioGroup.check(R.id.traditional);
                            showTextModel(4);
                        } else if (showId == 2) {
                            radioGroup.check(R.id.fusion);
                            showTextModel(2);
                        }
                        openPay();
                    }
                } else {
                    switch (userinf.getState()) {
                        case 4:
                        case 2:
                            mandatoryChapter();
                            break;
                        default:
                            if (showId == 4) {
                                radioGroup.check(R.id.traditional);
                                showTextModel(4);
                            } else if (showId == 2) {
                                radioGroup.check(R.id.fusion);
                                showTextModel(2);
                            }
                            if (!NetworkUtils.isNetworkAvailable(this)) {
                                Toast.makeText(this, "无法连接到网络,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Free books ask for purchase through a local broadcast with channel
                            // 59, but only when the network is up.
                            Intent intent = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
                            intent.putExtra("buyChannel", 59);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            break;
                    }
                }
            } else {
                Intent intent = new Intent("com.jianbiaoku.action.login");
                // The "vip" extra is added only for free books; a charged book sends a plain login
                // request.
                if (bookCatalog == null || !bookCatalog.isCharge()) {
                    intent.putExtra("vip", "vip");
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                if (showId == 4) {
                    radioGroup.check(R.id.traditional);
                    showTextModel(4);
                } else if (showId == 2) {
                    radioGroup.check(R.id.fusion);
                    showTextModel(2);
                }
                dismissToast();
            }
        }
    }

    /**
     * 切换章节的时候、或者阅读模式切换的时候更新导航栏和页面的选中章节
     */
    private void setCatalogSelect() {
        if (catalogViewPager.getCurrentItem() != 2) {
            Object instantiateItem = catalogViewPager.getAdapter().instantiateItem(catalogViewPager, 0);
            ChapterViewFragment chapterFragment = (ChapterViewFragment) instantiateItem;
            if (chapterFragment != null) {
                chapterFragment.updateSelectCatalog(readSchedule);
            }
        }
        chapterAdapter.setCheckIndex(readSchedule);
    }


    @Override
    public void setInfoJson(BookCatalog catalog) {

    }

    /**
     * Builds a new adapter with the current showMandatory flag, so the pager lists either every
     * chapter or only mandatory ones, then moves to readSchedule. Removing pageList first keeps
     * one listener through repeated rebuilds.
     */
    private void initContentData() {
        contentViewPager.removeOnPageChangeListener(pageList);
        contentViewPager.addOnPageChangeListener(pageList);
        ocsReadFragmentAdapter = new OcsReadFragmentAdapter(getSupportFragmentManager(), bookCatalog, showMandatory);
        contentViewPager.setAdapter(ocsReadFragmentAdapter);
        contentViewPager.setCurrentItem(readSchedule);
        // 如果笔记不为空，跳转至指定的笔记的位置
        if (!TextUtils.isEmpty(noteId)) {
            getCurrentFragment().setScrollToNote(noteId);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * A back key press while the drawer is open only closes the drawer; returning false stops the
     * event from reaching the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 表示按返回键
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Voice playback is allowed if this book is already playing or has been paid for; otherwise
     * the "audition" web dialog is shown. The start position follows the same mandatory-mode rule
     * as message 602.
     */
    @Override
    protected void speakingBook() {
        super.speakingBook();
        if (!isSpeaking() && !hasPay) {
            GlobalDialogWeb.loadAction(this, "audition");
        } else {
            Intent intent1 = new Intent(OCSReadActivity.this, OcsVoiceBookActivity.class);
            intent1.putExtra("bookCatalog", JSON.toJSONString(bookCatalog));
            if (showMandatory) {
                intent1.putExtra("position", noStrongTempIndex);
            } else {
                intent1.putExtra("position", contentViewPager.getCurrentItem());
            }
            startActivity(intent1);
        }
    }


    /**
     * 检测打印功能
     */
    @Override
    protected void checkPrint() {
        if (SystemUtils.isNetworkConnected()) {
            if (hasPay) {
                uiHandler.sendEmptyMessage(601);
            } else {
                CommonAppContext.buyChannel = 31;
                GlobalDialogWeb.loadAction(this, "print");
            }
        } else {
            Toast.makeText(this, R.string.socket_error, Toast.LENGTH_SHORT).show();
            return;
        }
        closeMenu();
    }

    /**
     * 书签操作
     */
    @Override
    protected void operatingBookMark() {
        if (DaoUtils.getUserinf() == null) {
            Intent intent = new Intent("com.jianbiaoku.action.login");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return;
        } else {
            OcsReadFragment fragment = getOcsReadFragment();
            if (fragment != null) {
                fragment.showBookMark();
                closeMenu();
            }
        }
        updateChapterViewFragment();
    }


    /**
     * 下一页
     */
    @Override
    protected void nextPageListener() {
        if (readSchedule + 1 <= ocsReadFragmentAdapter.getCount() - 1) {
            readSchedule++;
            contentViewPager.setCurrentItem(readSchedule);
        } else {
            readSchedule = ocsReadFragmentAdapter.getCount() - 1;
            ToastUtil.showShort(this, "已经是最后一页了");
        }
    }

    /**
     * 前一个页面
     */
    @Override
    protected void previousPageListener() {
        // Mirror of nextPageListener: readSchedule stays at 0 and a first-page toast shows when
        // already at the start.
        if (readSchedule - 1 >= 0) {
            readSchedule--;
            contentViewPager.setCurrentItem(readSchedule);
        } else {
            readSchedule = 0;
            ToastUtil.showShort(this, "已经是第一页了");
        }
    }

    /**
     * Sets the settings dialog to non-picture mode and passes its page-turn choice on to
     * setTurnPage.
     */
    @Override
    protected void showSetting() {
        settingDialogFragment.setPicSettingFlag(false);
        settingDialogFragment.setPageCallBack(new SettingDialogFragment.TurnPageCallBack() {
            @Override
            public void showBtmTurnPageView(int currentturnpage) {
                setTurnPage(currentturnpage);
            }
        });
    }


    /**
     * 显示设置
     */
    @Override
    protected void showSettingMenu() {
        if (isMenuVisible) {
            closeMenu();
        } else {
            showMenu();
        }
    }


    /**
     * 是否开始语音播放
     *
     * @return
     */
    private boolean isSpeaking() {
        int id = (int) MMKVUtils.get("speakingBookSid", -11);
        boolean isSpeaking = (boolean) MMKVUtils.get("isSpeaking", false);
        // 判断当前是否在语音播放过程中
        return id == bookId && isSpeaking;
    }

    /**
     * 文体对比
     */
    public void articleCompare() {
        // checkClick returns true, and opens the buy flow, for an unpaid charged book, so the
        // comparison does not open then.
        if(checkClick()){
            return;
        }
        toCompareActivity();
        closeMenu();
    }

    @Override
    public boolean getTogleSystemUI() {
        return isMenuVisible;
    }

    @Override
    public int getCurrentChapterIndex() {
        return readSchedule;
    }

    @Override
    public void toggleSystemUI() {
        if (isMenuVisible) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Every branch returns 0: the pixel value is 0 and the DP branch divides that 0 by density.
     * The bottom version below behaves the same way.
     */
    @Override
    public int getTopDistraction(DisplayUnit unit) {
        int topDistraction = 0;
        if (unit == DisplayUnit.PX) {
            return topDistraction;
        } else if (unit == DisplayUnit.DP) {
            return (int) (topDistraction / density);
        } else if (unit == DisplayUnit.CSS_PX) {
            return 0;
        }
        return 0;
    }

    @Override
    public int getBottomDistraction(DisplayUnit unit) {
        int bottomDistraction = 0;
        if (unit == DisplayUnit.PX) {
            return bottomDistraction;
        } else if (unit == DisplayUnit.DP) {
            return (int) (bottomDistraction / density);
        } else if (unit == DisplayUnit.CSS_PX) {
            return 0;
        }
        return 0;
    }

    /**
     * Every unit gets the same pixel rectangle from computeviewportRect, with no conversion.
     */
    @Override
    public Rect getViewportRect(DisplayUnit unit) {
        Rect rect = computeviewportRect();
        if (unit == DisplayUnit.PX) {
            return rect;
        } else if (unit == DisplayUnit.DP) {
            return rect;
        } else if (unit == DisplayUnit.CSS_PX) {

        }
        return rect;
    }

    /**
     * Creates a new weak reference on each call, so callers do not keep the activity alive.
     */
    @Override
    public WeakReference<? extends AppCompatActivity> getActivity() {
        return new WeakReference<>(this);
    }

    /**
     * rect.right starts at 0, so right becomes the full width and bottom the full height minus a
     * zero inset. Example: a 1080×2340 display gives (0, 0, 1080, 2340).
     */
    private Rect computeviewportRect() {
        Rect rect = new Rect();
        rect.top = getTopDistraction(DisplayUnit.PX);
        rect.right = displayMetrics.widthPixels - rect.right;
        rect.bottom = displayMetrics.heightPixels - getBottomDistraction(DisplayUnit.PX);
        return rect;
    }


    /**
     * 显示隐藏笔记
     *
     * @param id
     */
    private void hideNoteId(String id) {
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.hideNote(id);
        }
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.hideNote(id);
        }
        OcsReadFragment nextFragment = getNextFragment();
        if (nextFragment != null) {
            nextFragment.hideNote(id);
        }

    }

    /**
     * 显示隐藏书签
     */
    private void hideOrShowBookMark() {
        // 关闭菜单View
        closeMenu();
        // 当前View的Fragment
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.showMark();
        }
        // 上一页View的Fragment
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.showMark();
        }
        // 下一页View的Fragment
        OcsReadFragment nextFragment = getNextFragment();

        if (nextFragment != null) {
            nextFragment.showMark();
        }


    }

    /**
     * After the base refresh, reloads notes and bookmarks in the nearby fragments.
     */
    @Override
    public void refOcsRead(Intent intent) {
        super.refOcsRead(intent);
        updateNoteAndMark();
    }

    /**
     * 更新笔记和书签
     */
    private void updateNoteAndMark() {
        // 关闭菜单View
        closeMenu();
        // 当前View的Fragment
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.freshDataOcsView();
        }
        // 上一页View的Fragment
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.freshDataOcsView();
        }
        // 下一页View的Fragment
        OcsReadFragment nextFragment = getNextFragment();

        if (nextFragment != null) {
            nextFragment.freshDataOcsView();
        }
    }

    /**
     * 改变字体大小
     */
    public void changeSize(int currentfontSize) {
        // 当前View的Fragment
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.changeSize(currentfontSize);
        }
        // 上一页View的Fragment
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.changeSize(currentfontSize);
        }
        // 下一页View的Fragment
        OcsReadFragment nextFragment = getNextFragment();

        if (nextFragment != null) {
            nextFragment.changeSize(currentfontSize);
        }
    }

    /**
     * 设置夜间模式
     */
    @Override
    public void changeOcsReadFragmentNight() {
        // 当前View的Fragment
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.changeNight();
        }
        // 上一页View的Fragment
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.changeNight();
        }
        // 下一页View的Fragment
        OcsReadFragment nextFragment = getNextFragment();

        if (nextFragment != null) {
            nextFragment.changeNight();
        }
        ocsReadFragmentAdapter.notifyDataSetChanged();

    }

    /**
     * 获取当前阅读的OcsReadFragment
     */
    private OcsReadFragment getOcsReadFragment() {
        int currentItem = contentViewPager.getCurrentItem();
        Object instantiateItem = contentViewPager.getAdapter().instantiateItem(contentViewPager, currentItem);
        return (OcsReadFragment) instantiateItem;
    }

    /**
     * 搜索结果跳转显示至指定页面
     *
     * @param searchKey 搜索关键字
     * @param position  返回指定页面
     */
    public void searchKey(String searchKey, int position) {
        if (showMandatory) {
            fusion.setChecked(true);
            showTextModel(2);
            MMKVUtils.processPut("read_model", 2);
        }
        this.searchKey = searchKey;
        if (position == contentViewPager.getCurrentItem()) {
            getOcsReadFragment().showSearchKey(searchKey);
        } else {
            contentViewPager.setCurrentItem(position);
        }
    }

    /**
     * 获取当前阅读页面的fragment
     *
     * @return 当前阅读页面的fragment
     */
    public OcsReadFragment getCurrentFragment() {
        int item = contentViewPager.getCurrentItem();
        return getOcsReadFragment(item);

    }

    /**
     * 获取当前阅读页面的上一页的fragment
     *
     * @return 当前阅读页面的上一页的fragment
     */
    private OcsReadFragment getPreviousFragment() {
        int item = contentViewPager.getCurrentItem() - 1;
        if (item < 0) {
            item = 0;
        }
        return getOcsReadFragment(item);

    }

    /**
     * 获取当前阅读页面的下一页的fragment
     *
     * @return 当前阅读页面的下一页的fragment
     */
    private OcsReadFragment getNextFragment() {
        int item = contentViewPager.getCurrentItem();
        int nextItemSum;
        if (showMandatory) {
            nextItemSum = bookCatalog.getMandatoryCatalog().size();
        } else {
            nextItemSum = bookCatalog.getCatalog().size();
        }
        if ((++item) > (--nextItemSum)) {
            item = 0;
        }
        return getOcsReadFragment(item);

    }

    /**
     * instantiateItem returns the adapter's fragment for that index, creating it if needed; with
     * no adapter yet the result is null.
     */
    private OcsReadFragment getOcsReadFragment(int item) {
        OcsReadFragment instantiateItem = null;
        if (contentViewPager.getAdapter() != null) {
            instantiateItem = (OcsReadFragment) contentViewPager.getAdapter().instantiateItem(contentViewPager, item);
        }
        return instantiateItem;
    }

    @Override
    public void syncCloudNote() {
        syncCloud.upNotUploadNote();
    }


    @Override
    public void syncNoteError() {
        dissProgressDialog();
    }

    /**
     * Runs once per couldSynFlag: refreshes the catalog fragment on a non-zero tab, broadcasts the
     * read refresh action, then clears the flag.
     */
    @Override
    public void refOcsReadView() {
        if (couldSynFlag) {
            int currentItem = catalogViewPager.getCurrentItem();
            if (currentItem != 0) {
                ChapterViewFragment fragment = (ChapterViewFragment) catalogViewPager.getAdapter().instantiateItem(catalogViewPager, currentItem);
                fragment.onFragmentResume();
            }
            Intent intent2 = new Intent("com.jianbiaoku.action.ref.ocsread");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            couldSynFlag = false;
        }
    }

    /**
     * 切换页面的显示模式
     *
     * @param tag 4 表示传统阅读，2表示融合显示
     */
    private void refViewData(int tag) {
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refViewData(tag);
            fragment.loadRangyAll();
        }
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.refViewData(tag);
        }
        OcsReadFragment nextFragment = getNextFragment();
        if (nextFragment != null) {
            nextFragment.refViewData(tag);
        }
    }

    /**
     * 跳转至文体对比页签
     */
    private void toCompareActivity() {
        BookChapterInfo content = null;
        BookChapterInfo compare = null;
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            content = fragment.getContentChapterInfo();

            String chapterId = content.getChapterId();
            // 根据条文编号查找比对章节
            if (content.getNumberArray() != null && content.getNumberArray().size() > 0) {
                String key = content.getNumberArray().get(0);
                Iterator<BookChapterInfo> iterator = bookCatalog.getCatalog().iterator();
                while (iterator.hasNext()) {
                    BookChapterInfo next = iterator.next();
                    if (next.getNumberArray().size() > 0) {
                        String value = next.getNumberArray().get(0);
                        if (key.equals(value) && !TextUtils.equals(next.getChapterId(), chapterId)) {
                            compare = next;
                            break;
                        }
                    }
                }


            }
        }
        int streamDestinationIcon = -1;
        int bright = (int) MMKVUtils.get("brightness", -1);
        // The reader stores "sysbrightness" as a boolean (true: follow the system); here 1 is a
        // manual brightness and -1 follows the system.
        int isSysBright = (boolean) MMKVUtils.get("sysbrightness", true) ? -1 : 1;
        // Example: brightness 150 with sysbrightness false gives isSysBright 1, so 150 is sent.
        // With sysbrightness true, or no stored brightness while manual, the value stays -1.
        if (bright != -1 || isSysBright != 1) {
            if (isSysBright != -1) {
                streamDestinationIcon = bright;
            }
        }
        if (compare != null && !TextUtils.isEmpty(compare.getStorageFileJson()) && content != null && !TextUtils.isEmpty(content.getStorageFileJson())) {
            //跳转至文体对比页面，2个章节
            Intent intent = new Intent(this, OcsCompareActivity_New.class);
            String bookName = bookCatalog.getBookName();
            String standardNumber = bookCatalog.getStandardNumber();
            intent.putExtra("canUsersNote", canUsersNote);
            intent.putExtra("bookName", bookName);
            intent.putExtra("standardNumber", standardNumber);
            intent.putExtra("bookId", String.valueOf(bookId));
            intent.putExtra("bookUuid", bookCatalog.getUuid());
            intent.putExtra("content", content);
            intent.putExtra("compare", compare);
            // Started for result with request code 2; onActivityResult reloads the nearby
            // fragments' highlights when it returns.
            intent.putExtra("sysBrigth", streamDestinationIcon);
            ((AppCompatActivity) getActivity().get()).startActivityForResult(intent, 2);

        } else {

            Toast.makeText(this, "未找到匹配的内容", Toast.LENGTH_SHORT).show();
        }
        if (bookChapterInfo != null) {
            bookChapterInfo = null;
        }
    }


    /**
     * Connects the global web dialog to this screen: a print request posts 601 and a voice request
     * posts 602 to uiHandler.
     */
    @Override
    protected void loadGlobalWeb() {
        GlobalDialogWeb.setCallBack(new GlobalCallBack() {
            @Override
            public void startPrint() {
                uiHandler.sendEmptyMessage(601);
            }


            @Override
            public void startOpenVoice() {
                uiHandler.sendEmptyMessage(602);
            }

            @Override
            public void startPreviewpdf() {

            }


            @Override
            public void shareOk() {

            }
        });
    }

    /**
     * Share results go to UMShareAPI first. A successful payment page (code 3) runs setPayResult;
     * any other result, such as the comparison page, reloads the highlights in the three nearby
     * fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setPayResult();
            return;
        } else {
            OcsReadFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.loadRangyAll();
            }
            OcsReadFragment previousFragment = getPreviousFragment();
            if (previousFragment != null) {
                previousFragment.loadRangyAll();
            }
            OcsReadFragment nextFragment = getNextFragment();
            if (nextFragment != null) {
                nextFragment.loadRangyAll();
            }
        }
    }


    /**
     * Removes the last four characters, for example a ".zip" suffix, and parses the catalog from
     * the path that is left.
     */
    @Override
    public void onUnSuccess(String unZipPath) {
        //去掉后缀

        int dotPosition = unZipPath.length() - 4;
        unZipPath = unZipPath.substring(0, dotPosition);
        ocsFileUtils.saxJsonCatalog(unZipPath);
    }

    /**
     * Stores the parsed catalog, reads the optional note, explanation and mandatory settings from
     * its tips, then starts parsing the content, which ends in onParsingContentSuccess.
     */
    @Override
    public void onParsingOcsInfoSuccess(BookCatalog bookCatalog) {
        this.bookCatalog = bookCatalog;
        checkIsCharge(bookCatalog.getBookId());
        DocumentFunctionTips tips = bookCatalog.getDocumentFunctionTips();
        if (tips != null) {
            canUsersNote = tips.getCanUsersNote();
            contentExplanationLink = tips.getContentExplanationLink();
            mandatoryProvision = tips.getMandatoryProvision();
        }
        ocsFileUtils.parsingJsonContent(bookCatalog);
    }

    @Override
    public void onParsingContentSuccess(String filePath) {
        //整理强条
        createMad();
        // syncCloudNote and SAX_SUCCESS run only while isUnZip is false, so only the parse that
        // comes before checkChargeBook builds the screen.
        if (!isUnZip) {
            syncCloudNote();
            uiHandler.sendEmptyMessage(OCSReadActivity.this.SAX_SUCCESS);
        }
    }

    private void createMad() {
        // Clears and refills the mandatoryChapter list, then stores that same list as the book's
        // mandatory catalog.
        mandatoryChapter.clear();
        for (BookChapterInfo chapterInfo : bookCatalog.getCatalog()) {
            // Catalog order is kept, so page i in mandatory mode is the i-th mandatory chapter.
            if (chapterInfo.isMandatory()) {
                mandatoryChapter.add(chapterInfo);
            }
        }
        bookCatalog.setMandatoryCatalog(mandatoryChapter);
    }

    /**
     * Cleans up after a parse failure. The toast goes through runOnUiThread, so this may be called
     * from any thread. The cached book folder is deleted, its download record is reset to progress
     * 0, paused, status 1006, and event 307 is posted before the screen closes.
     */
    @Override
    public void onFailure(String message) {
        LogWrite.logMsg(message);
        runOnUiThread(() -> Toast.makeText(OCSReadActivity.this, "文件解析异常，请重新下载此资源", Toast.LENGTH_SHORT).show());
        FilePathUtils.deleteFile(new File(AppConfig.OCSSAVEPATH, String.valueOf(bookInfo.getSid())));
        DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
        if (downMap != null) {
            downMap.setProgess(Long.valueOf(0));
            downMap.setPause(true);
            downMap.setStatu(1006);
            CommonAppContext.getDaoSession().getDownMapDao().update(downMap);
        }
        MData<String> event = new MData<>();
        event.type = 307;
        EventBus.getDefault().post(event);
        finish();
    }


    @Override
    public void onloadErroData(String str) {

    }

    @Override
    public void setSearchCatalogs(List<CatalogBean> catalog) {

    }

    @Override
    public void setOCSContent(OCSContentBean ocsContentBean) {

    }

    /**
     * Shows a short hint telling the user to tap the catalog or a blank area to view chapter
     * details.
     */
    private void dismissToast() {

        ToastUtil.showShort(this, "点击目录或空白处查看章节详情");
    }

    /**
     * Leaving mandatory mode means restoring the full-catalog position and rebuilding the pager.
     * Otherwise the nearby fragments refresh in place. Only modes 2 and 4 update the radio button
     * and MMKV.
     */
    private void showTextModel(int showTextType) {
        this.showTextType = showTextType;
        if (showMandatory) {

            refCatalog();

            initContentData();
        } else {

            refViewData(showTextType);
        }
        if (showTextType == 2) {

            fusion.setChecked(true);

            MMKVUtils.processPut("read_model", 2);
        } else if (showTextType == 4) {

            traditional.setChecked(true);
            MMKVUtils.processPut("read_model", 4);
        }
    }

    /**
     * 强条
     */
    private void mandatoryChapter() {
        if (mandatoryChapter != null && mandatoryChapter.size() > 0) {
            showMandatory = true;
            showTextType = 3;

            noStrongTempIndex = readSchedule;
            readSchedule = strongTempIndex;
            if (catalogViewPager.getCurrentItem() == 0) {
                catalogViewPager.setAdapter(chapterAdapter);
            }
            initContentData();
            setCatalogSelect();
            strong.setChecked(true);
            MMKVUtils.processPut("read_model", 3);
            dismissToast();
        } else {
            Toast.makeText(this, "本书未提供强条可看", Toast.LENGTH_SHORT).show();
            if (showTextType == 2) {
                fusion.setChecked(true);
                MMKVUtils.processPut("read_model", showTextType);
            } else if (showTextType == 4) {
                MMKVUtils.processPut("read_model", showTextType);
                traditional.setChecked(true);
            } else {
                MMKVUtils.processPut("read_model", 4);
                traditional.setChecked(true);
                showTextType = 4;
            }
            showTextModel(showTextType);
        }
    }

    /**
     * Reverse of mandatoryChapter's index swap; it does not rebuild the content pager, so callers
     * follow it with initContentData.
     */
    private void refCatalog() {
        showMandatory = false;
        strongTempIndex = readSchedule;
        readSchedule = noStrongTempIndex;
        if (catalogViewPager.getCurrentItem() == 0) {
            catalogViewPager.setAdapter(chapterAdapter);
        }
        setCatalogSelect();
    }

    /**
     * Always ends in fusion mode. From mandatory mode it restores noStrongTempIndex, which
     * gotoChapter set to the target chapter, and rebuilds the pager.
     */
    private void refCatalogChapter(int showTextType) {
        this.showTextType = showTextType;

        if (showMandatory) {
            showMandatory = false;
            strongTempIndex = readSchedule;
            readSchedule = noStrongTempIndex;
            initContentData();
        } else {
            refViewData(showTextType);
        }
        fusion.setChecked(true);
        MMKVUtils.processPut("read_model", 2);
    }

    /**
     * 更新广告
     */
    private void updateAD() {
        OcsReadFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.loadAd();
        }
        OcsReadFragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            previousFragment.loadAd();
        }
        OcsReadFragment nextFragment = getNextFragment();
        if (nextFragment != null) {
            nextFragment.loadAd();
        }
    }

    /**
     * Opens the purchase page only if the IWebViewService can be loaded, sending the book uuid,
     * sid and path as JSON; request code 3 leads back to setPayResult.
     */
    @Override
    protected void openPay() {
        String url = AppConfig.getNoNetWorkBaseUrl() + payUrl;
        IWebViewService service = AppAutoService.load(IWebViewService.class);
        if (service != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            ArrayMap map = new ArrayMap();
            map.put("bookUuid", bookCatalog.getUuid());
            map.put("bookSid", bookCatalog.getBookId());
            map.put("ocsPath", ocsPath);
            String dataJson = JSON.toJSONString(map);
            intent.putExtra("url", url);
            intent.putExtra("title", "资源购买");
            intent.putExtra("data", dataJson);
            intent.putExtra("isShowActionBar", true);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Hides the listen, search, share, bookmark and print buttons without removing them from the
     * layout.
     */
    public void dismissView() {
        ivListen.setVisibility(View.INVISIBLE);
        contentSearch.setVisibility(View.INVISIBLE);
        contentShare.setVisibility(View.INVISIBLE);
        bookMark.setVisibility(View.INVISIBLE);
        ivPrint.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true after opening the buy flow for a charged book that is not paid; callers stop
     * their action on true.
     */
    @Override
    protected boolean checkClick() {
        OcsReadFragment currentFragment = getCurrentFragment();
        currentFragment.getEncrypt();
        if(bookCatalog.isCharge()&&!hasPay){
            showBuyBook(ocsPath);
            return true;
        }
        return false;
    }
}
