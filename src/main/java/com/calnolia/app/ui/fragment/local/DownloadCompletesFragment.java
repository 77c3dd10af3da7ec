/*
 * Lists the books stored on the local shelf in an XRecyclerView, and handles selecting, deleting,
 * moving, copying and cloud-favoriting them, plus sorting, import and export, and per-row download
 * progress. Startup goes through initView(View): it creates the presenter, binds views and loads
 * page 1 through initData on a background pool. The presenter answers through the
 * DownCompletesView callbacks, which wrap results in Messages for handler, so list and state-view
 * changes happen in the handler switch. Filter and sort choices are shared through MMKV keys such
 * as areaType, mainTypeId, childTypeId and SORT_ORDER. EventBus MData events trigger refreshes,
 * deletions and progress updates.
 */
package com.calnolia.app.ui.fragment.local;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.DataBaseManager;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.app.presenter.DownloadCompletesPresenter;
import com.calnolia.app.ui.ExportBooksSelectorActivity;
import com.calnolia.app.ui.ImportBookWebActivity;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.BaseActivity;
import com.calnolia.app.ui.adapter.LocalFragmentAdapter;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.DownCompletesView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.CallOtherOpenFile;
import com.calnolia.app.utils.DialogUtils;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.SpinerPopWindow;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ImportInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.UserUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadCompletesFragment extends LazyFragment implements DownCompletesView,
        View.OnClickListener, EasyRecyclerItemClick<BookInfo> {

    private Context mContext;
    private LocalFragmentAdapter localFragmentAdapter;
    private LinearLayoutManager manager;
    private List<BookInfo> bookList;
    /**
     * Message codes for the handler switch. Each value must differ from every other code handled
     * there, because a single switch dispatches all of them.
     */
    private final int MSG_INIT = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;
    private final int WINDOW_MORE_ITEM = 6;
    private final int CHECK_VIP = 7;
    private final int MSG_SCREEN_BOOK = 8;
    private final int MSG_NOTIFY = 9;
    /**
     * Holds the strSetting position (3 or 4) that started a permission check, so that showDate can
     * later pick between the import and export activities.
     */
    private int importOrExport;
    private final int MOVE_BOOK_TO_CUSTOM_GROUP = 17;
    private final int NOTIFY_RECYCLERVIEW = 18;
    private final int DOWN_CHEK = 20;
    private final int DOWN_CHEK_ERROR = 21;
    private final int NET_CHECK = 32;
    private ArrayAdapter<String> setAdapter;
    private Dialog dialog;
    /**
     * Selected books keyed by sid, so selecting the same book twice keeps one entry. After each
     * change the map is passed to the adapter through setSelectBook, and its size is compared with
     * bookList to pick the tvCancel label.
     */
    private HashMap<Integer, BookInfo> selectBook;

    /**
     * Cache of DownMap rows keyed by bookid, filled by initDownMap. A later row with the same
     * bookid overwrites an earlier one.
     */
    private Map<String, DownMap> map;
    private LinearLayout bottomPop;
    private TextView tvMove;
    private TextView tvDelete;
    private TextView tvCollcet;
    private TextView tvCopy;
    private TextView tvCancel;
    private DownloadCompletesPresenter presenter;
    private BaseActivity mainActivity;
    private Dialog deleteDialog;
    /**
     * Current page for paging: initData resets it to 1 and onLoadMore pre-increments it before
     * asking for the next page.
     */
    private int pageIndex = 1;
    /**
     * Filter value read from MMKV "areaType" on each initData run and passed to
     * presenter.getBooks; -1 is the unfiltered default.
     */
    private int areaType = -1;
    private LinearLayout llTop;
    private View viewLine;
    /**
     * The order matters: a menu position 0 to 4 arrives as msg.arg1 of WINDOW_MORE_ITEM and
     * selects the matching case in handler.
     */
    private String strSetting[]={"拼音排序","阅读时间排序","自定义分类","书籍导入","书籍导出"};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    TextView tvScreenTitle;
    ImageView ivLocalMore;
    XRecyclerView mRecyclerView;
    MultiStateView multiStateView;
    /**
     * Counts selected books whose areatype is 6 or 7; the check callback and the long-press
     * handler increase or decrease it.
     */
    int regulationCount=0;

    /**
     * Download-progress events (MData types 52 to 54) redraw a row only when
     * mRecyclerView.getState() equals one of these two values.
     */
    int STATE_NORMAL = 0;
    int STATE_DONE = 3;
    final int REQUEST_CODE = 1;

    /**
     * Handles both the MSG_ codes and the other action codes that this class posts to handler, so
     * list and view changes run in one place.
     */
    @Override
    protected void handler(Message msg) {
        //这里来处理刷新
        switch (msg.what) {
            case NET_CHECK:
                ToastUtil.showShort(mContext, getString(R.string.socket_error));
                break;
            case DOWN_CHEK_ERROR:
                ToastUtil.showShort(mContext, getString(R.string.down_ckeck_error));
                break;
            // msg.obj must be a CheckResult. Any exception thrown while the VIP dialog is shown is
            // printed and swallowed, so the handler keeps running.
            case DOWN_CHEK:
                CheckResult checkResult = (CheckResult) msg.obj;
                BuyVipToast buyVipToast = new BuyVipToast(getActivity());
                try {
                    buyVipToast.toaskDialog(checkResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Checks whether the saved filter still matches any shelf row. A mainTypeId of
            // 200000000 or more is matched as a substring of CUSTOM_GROUP_ID. Any other value uses
            // childTypeId against CATALOGSID, either as an exact value or inside a comma list; for
            // example, childTypeId 12 matches "12" exactly and "3,12,7" through the '%,12%'
            // pattern.
            case NOTIFY_RECYCLERVIEW:
                int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
                int downChildId = (int) MMKVUtils.get("childTypeId", -1);
                String sql = "";
                if (mainTypeId >= 200000000) {
                    sql = "select * from BOOK_SHELF_INFO where CUSTOM_GROUP_ID like '%" + mainTypeId + "%'";
                } else {
                    sql = "select * from BOOK_SHELF_INFO where CATALOGSID = " + downChildId + " or CATALOGSID like '%" + downChildId + ",%' or CATALOGSID  like '%," + downChildId + "%'";
                }
                Cursor c = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
                // When no shelf row matches, the title and every filter key are reset to -1, so
                // the initData call below loads the unfiltered list instead of an empty one.
                if (c == null || c.getCount() == 0) {
                    tvScreenTitle.setText("全部书籍");
                    MMKVUtils.put("areaType", -1);
                    MMKVUtils.put("mainTypeId", -1);
                    MMKVUtils.put("childTypeId", -1);
                    MMKVUtils.put("regionId", -1);
                    MMKVUtils.put("provinceId", -1);
                    MMKVUtils.put("areaProvinceId", -1);
                    MMKVUtils.put("cityId", -1);
                }
                // Only the row count is used, so the cursor is closed right after the check.
                if (c != null) {
                    c.close();
                }
                // Closes the progress dialog shown by the delete confirmation; that dialog is not
                // cancelable, so this is one of the paths that closes it.
                if (null != deleteDialog && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                // Reloads the list, then leaves selection mode so that no checkbox refers to a
                // book that was removed.
                initData();
                hideBottomPopuWindow();
                break;
            // arg1 carries the sid of the category just created in addCustomCategory, and the
            // current selection is moved into it.
            case MOVE_BOOK_TO_CUSTOM_GROUP:
                int mainId = (int) MMKVUtils.get("mainTypeId", -1);
                presenter.moveToCustomCatalog(msg.arg1, mainId, selectBook);
                break;
            // Full reload result from setData. bookList is cleared and refilled in place rather
            // than replaced, so the adapter and the rest of this class keep working on the same
            // list instance.
            case MSG_INIT:
                if (bottomPop != null) {
                    bottomPop.setVisibility(View.GONE);
                    mainActivity.setNavBarShow();
                }
                List<BookInfo> listInit = (List<BookInfo>) msg.getData().getSerializable("books");
                bookList.clear();
                // The selection is emptied on every full reload, and the adapter is switched back
                // to hide checkboxes.
                if (selectBook == null) {
                    selectBook = new HashMap<>();
                } else {
                    selectBook.clear();
                }
                bookList.addAll(listInit);
                localFragmentAdapter.setBooks(bookList);
                localFragmentAdapter.setShowCheckBox(false);
                localFragmentAdapter.setSelectBook(selectBook);
                // Ends the pull-to-refresh indicator and returns to the top, since the content has
                // been replaced.
                mRecyclerView.refreshComplete();
                mRecyclerView.scrollToPosition(0);
                localFragmentAdapter.notifyDataSetChanged();
                showComp(multiStateView);
                break;
            // bookList is null-checked because this can arrive before initRecyclerView has created
            // it; the adapter is still given the list and the empty state is shown.
            case MSG_EMPTY:
                if (null != bookList) {
                    bookList.clear();
                }
                localFragmentAdapter.setBooks(bookList);
                localFragmentAdapter.notifyDataSetChanged();
                showEmpty(multiStateView);
                break;
            case MSG_ERROR:
                showError(multiStateView);
                break;
            // Appends a further page. A page with fewer than 20 books marks the end; for example,
            // a page of 13 books calls setNoMore(true).
            case MSG_MORE:
                List<BookInfo> listMore = (List<BookInfo>) msg.getData().getSerializable("books");
                bookList.addAll(listMore);
                localFragmentAdapter.setBooks(bookList);
                mRecyclerView.loadMoreComplete();
                if (listMore.size() < 20) {
                    mRecyclerView.setNoMore(true);
                }
                localFragmentAdapter.notifyDataSetChanged();
                // The selection label is recomputed because the loaded list grew: with 40 books
                // loaded and 20 selected it reads "全选", and once all are selected it reads "取消".
                if (null != bookList && null != selectBook) {
                    if (bookList.size() > selectBook.size()) {
                        tvCancel.setText("全选");
                    } else {
                        tvCancel.setText("取消");
                    }
                }
                break;
            case MSG_STOP_MORE:
                mRecyclerView.setNoMore(true);
                localFragmentAdapter.notifyDataSetChanged();
                break;
            case MSG_ERROR_MORE:
                break;
            // arg1 is the position tapped in the strSetting menu. Positions 0 and 1 store
            // SORT_ORDER and call refresh, which runs onRefresh and then initData, so sortBooks
            // picks up the new order.
            case WINDOW_MORE_ITEM:
                int index = msg.arg1;
                switch (index) {
                    case 0:
                        MMKVUtils.put("SORT_ORDER", 0);
                        mRecyclerView.refresh();
                        break;
                    case 1:
                        MMKVUtils.put("SORT_ORDER", 1);
                        mRecyclerView.refresh();
                        break;
                    case 2:
                        //自定义分类
                        addCustomCategory();
                        break;
                    case 3:
                        // 书籍导入
                        importOrExport =index;
                        导入书籍();
                        break;
                    case 4:
                        // 书籍导出
                        importOrExport = index;
                        导出书籍();
                        break;
                    default:break;
                }
                // Every menu choice ends with the list leaving selection mode.
                hideBottomPopuWindow();
                break;
            case CHECK_VIP:
                // msg.obj carries the buy channel string given to checkVip.
                String buyChannel = msg.obj.toString();
                BuyVipToast.checkVip(mContext, buyChannel);
                break;
            case MSG_SCREEN_BOOK:
                // Newlines in the filter text become spaces so the title shows on one line, and
                // the list is then reloaded with the new filter.
                String screen = msg.obj.toString().replaceAll("\n", " ");
                tvScreenTitle.setText(screen);
                initData();
                hideBottomPopuWindow();
                break;
            case MSG_NOTIFY:
                break;
            default:
                break;
        }
    }

    @Override
    public void showPermissionError() {
        ToastUtil.showShort(mContext, getString(R.string.import_error_tip));
    }

    @Override
    public void showDate() {
        if (importOrExport == 3) {
            startActivity(new Intent(mContext, ImportBookWebActivity.class));
        } else if (importOrExport == 4) {
            startActivity(new Intent(mContext, ExportBooksSelectorActivity.class));
        }
    }

    /**
     * Only users whose state is 4 or 2 pass the check; anyone else gets the VIP prompt with
     * channel 52. Every shelf row is scanned, and export goes on to the write-permission check
     * only if some book with a sid below 180000000 also has a shelf row with Downloadstate 1. An
     * empty shelf gives the no-local-books toast.
     */
    private void 导出书籍(){
        UserInfo userinf = DaoUtils.getUserinf();
        if (null != userinf && (userinf.getState() == 4||userinf.getState()==2)) {
            // 检查所有要导出的书籍资源是否已下载
            List<BookShelfInfo> bookShelfInfos = AppContext.getInstance().getDaoSession()
                    .loadAll(BookShelfInfo.class);
            boolean hasDownloaded = false;
            if(null!=bookShelfInfos&&bookShelfInfos.size()>0){
                for (BookShelfInfo bookShelfInfo : bookShelfInfos) {
                    BookShelfInfo shelfInfo = AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class)
                            .where(BookShelfInfoDao.Properties.BookSid.eq(bookShelfInfo.getBookSid()),
                                    BookShelfInfoDao.Properties.Downloadstate.eq(1)).limit(1).offset(0).unique();
                    if(bookShelfInfo.getBookSid()<180000000&&null!=shelfInfo){
                        hasDownloaded = true;
                    }
                }

                if(hasDownloaded){
                    isCheckPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            R.string.sd_tips, R.string.import_tip_content, R.string.import_error_tip);
                }else{
                    ToastUtil.showLong(mContext,"只有已下载完成的规范、图集可以导出");
                }
            }else{
                ToastUtil.showLong(mContext,"没有本地书籍");
            }
        } else {
            buyChannel(52);
        }
    }

    /**
     * Same user-state gate as export. Passing users go to the read-permission check, and anyone
     * else gets the VIP prompt with channel 51.
     */
    private void 导入书籍(){
        UserInfo userinf = DaoUtils.getUserinf();
        if (null != userinf && (userinf.getState() == 4||userinf.getState()==2)) {
            isCheckPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE,
                    R.string.sd_tips, R.string.import_tip_content, R.string.import_error_tip);
        } else {
            buyChannel(51);
        }
    }

    @Override
    protected void initView(View view) {
        // The presenter must exist before initView(), because initDataView calls
        // presenter.setScreen() to build the title.
        presenter = new DownloadCompletesPresenter(mContext, this);
        initView();
        initData();
    }


    /**
     * Factory with no arguments; all setup happens later in initView(View) once the layout is
     * inflated.
     */
    public static DownloadCompletesFragment newInstance() {
        DownloadCompletesFragment fragment = new DownloadCompletesFragment();
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_local;
    }

    @Override
    protected void onFragmentResume() {
        ImportInfo importInfo =  AppContext.getInstance().getDaoSession().getImportInfoDao().queryBuilder().limit(1).offset(0).unique();
        if(null!=importInfo){
            ToastUtil.showShort(mContext,"书籍正在后台导入");
        }
    }

    /**
     * The order matters. The maps come first, because adapter callbacks and initDownMap write into
     * them. initDataView binds mRecyclerView and multiStateView, which initRecyclerView
     * configures. initBottomPop looks up the selection bar in the host activity.
     */
    protected void initView() {
        map = new HashMap<>();
        selectBook = new HashMap<>();
        initDataView();
        initRecyclerView();
        initDownMap();
        initBottomPop();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        int index = mData.type;
        switch (index) {
            case 6:
            case 75:
            case 189:
            case 307:
                mRecyclerView.refresh();
                break;
            case 13:
                localFragmentAdapter.notifyDataSetChanged();
                break;
            case 52:
            case 53:
            case 54:
                // Download progress for one book, drawn only while the list is in one of the two
                // states named by STATE_NORMAL and STATE_DONE.
                DownMap downMap = mData.downMap;
                BookInfo bookInfo = mData.bookInfo;
                if (mRecyclerView.getState() == STATE_NORMAL || mRecyclerView.getState() == STATE_DONE) {
                    updateUI(bookInfo, downMap);
                }
                break;
            case 101:
                // mData.data must be a List of BookInfo. The selection is cleared first, then
                // files and database rows are removed on the download pool. NOTIFY_RECYCLERVIEW is
                // posted at the end so the reload happens back on handler.
                selectBook.clear();
                localFragmentAdapter.setSelectBook(selectBook);
                ThreadManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        for (BookInfo bookInfo : (List<BookInfo>) mData.data) {
                            // For areatype 7 the file name is the raw sid and the THREAD_INFO id
                            // is the sid minus 190000000. For example, sid 190000042 deletes
                            // THREAD_INFO row 42, and the BOOK_INFO row is removed as well.
                            if (bookInfo.getAreatype() == 7) {
                                //删除文件
                                String filePath = FilePathUtils.getFilePath();
                                File file = new File(filePath + bookInfo.getSid());
                                FileUtil.deleteFile(file);
                                AppContext.getInstance().getDaoSession().getDatabase()
                                        .execSQL("DELETE FROM THREAD_INFO WHERE ID =" + (bookInfo.getSid() - 190000000));
                                AppContext.getInstance().getDaoSession().getDatabase()
                                        .execSQL("DELETE FROM BOOK_INFO WHERE SID =" + bookInfo.getSid());
                            } else {
                                // A sid above 180000000 is reduced by that amount and prefixed
                                // with "f" to form the file name, so 180000015 becomes "f15" while
                                // 3021 stays "3021". The book row is kept, but isImport is set to
                                // 0 and filePath is cleared.
                                int sid = -1;
                                if (bookInfo.getSid() > 180000000) {
                                    sid = bookInfo.getSid() - 180000000;
                                } else {
                                    sid = bookInfo.getSid();
                                }
                                String bookid = "";
                                if (bookInfo.getSid() > 180000000) {
                                    bookid = "f" + sid;
                                } else {
                                    bookid = String.valueOf(sid);
                                }
                                String filePath = FilePathUtils.getFilePath();
                                File file = new File(filePath + bookid);
                                FileUtil.deleteFile(file);
                                bookInfo.setIsImport(0);
                                bookInfo.setFilePath(null);
                                AppContext.getInstance().getDaoSession().update(bookInfo);
                            }
                            // Runs for every book in the list, whichever branch removed its data.
                            presenter.updateSharedPreferences(bookInfo.getSid());
                        }
                        handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                    }
                });
                break;
            case 102:
                // Deletion failed: the non-cancelable progress dialog is closed here and the
                // failure toast is shown.
                if (null != deleteDialog && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                ToastUtil.showShort(mContext, "删除书籍失败");
                break;
            case 105:
                // Reloads and rebuilds the title from presenter.setScreen(), with newlines turned
                // into spaces as in initDataView.
                mRecyclerView.refresh();
                tvScreenTitle.setText(presenter.setScreen().replaceAll("\n", " "));
                break;
            case 104:
                // When the current filter is a custom group (mainTypeId of 200000000 or more),
                // every selected sid is removed from bookList right away. The selection is then
                // cleared and NOTIFY_RECYCLERVIEW reloads the list.
                int mainId = (int) MMKVUtils.get("mainTypeId", -1);
                if (mainId >= 200000000) {
                    Iterator<Integer> iterator = selectBook.keySet().iterator();
                    while (iterator.hasNext()) {
                        int key = iterator.next();
                        Iterator<BookInfo> iterator1 = bookList.iterator();
                        while (iterator1.hasNext()) {
                            BookInfo info = iterator1.next();
                            if (key == info.getSid()) {
                                iterator1.remove();
                            }
                        }
                    }
                }
                selectBook.clear();
                tvCancel.setText("全选");
                handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                break;
            case 107:
                // mData.data must be a CategoryInfo. The title changes only when that category is
                // the filter currently in use.
                CategoryInfo categoryInfo = (CategoryInfo) mData.data;
                mainId = (int) MMKVUtils.get("mainTypeId", -1);
                if (mainId == categoryInfo.getSid()) {
                    tvScreenTitle.setText(categoryInfo.getName().replaceAll("\n", " "));
                }
                break;
            case 158:
            // Both event types reload the list and leave selection mode.
            case 159:
                mRecyclerView.refresh();
                hideBottomPopuWindow();
                break;
            case 117:
                addCustomCategory();
                break;
            case 115:
                // The selection is emptied and the adapter redrawn before the reload, so rows do
                // not briefly show stale checkmarks.
                selectBook.clear();
                localFragmentAdapter.setSelectBook(selectBook);
                localFragmentAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                break;
            case 120:
                initData();
                break;
            case 500:
            // Upload or download progress for resources whose sid carries the 190000000 offset;
            // see updateUI(MData).
            case 502:
                updateUI(mData);
                break;
            case 161:
                // Closes the "正在加入云收藏..." dialog created in initDataView.
                dismissDialog();
                break;
            case 1://添加收藏
                // Repeats the favorite request with the stored user's favorite limit; without a
                // stored user nothing happens.
                UserInfo userInfo =DaoUtils.getUserinf();
                if(null!=userInfo){
                    int limit = userInfo.getFavorite_limit();
                    addFavorite(limit);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the long pool, so presenter.getBooks does its work off the main thread. Its result
     * comes back through setData, empty or error, which post to handler. pageIndex is reset here
     * so that a later load-more starts from page 2.
     */
    private void initData() {

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                areaType = (int) MMKVUtils.get("areaType", -1);
                presenter.getBooks(areaType, pageIndex);
            }
        });
    }

    /**
     * Needs rootView to be inflated already. The delete dialog cannot be canceled by touch or
     * back, so it stays up until a handler or event path dismisses it.
     */
    public void initDataView() {
        deleteDialog = AppContext.createLoadingDialog(mContext, "正在删除数据");
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(false);
        dialog = AppContext.createLoadingDialog(mContext, "正在加入云收藏...");
        dialog.setCanceledOnTouchOutside(false);
        ivLocalMore =  rootView.findViewById(R.id.iv_local_more);
        tvScreenTitle =  rootView.findViewById(R.id.tv_screen_title_local);
        mRecyclerView =  rootView.findViewById(R.id.xrecyclerView);
        multiStateView =  rootView.findViewById(R.id.multiStateView);
        // The title starts from the presenter's current filter text, with newlines turned into
        // spaces.
        String screenTitle = presenter.setScreen().replaceAll("\n", " ");
        if (null != tvScreenTitle && null != screenTitle) {
            tvScreenTitle.setText(screenTitle);
        }
        ivLocalMore.setOnClickListener(this);
        tvScreenTitle.setOnClickListener(this);
    }


    private void initRecyclerView() {
        // The adapter is given the same bookList instance that the handler later clears and
        // refills.
        bookList = new ArrayList<>();
        localFragmentAdapter = new LocalFragmentAdapter(mContext);
        localFragmentAdapter.setBooks(bookList);
        // 设置管理器
        manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.progressloading);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
                hideBottomPopuWindow();
            }

            @Override
            public void onLoadMore() {
                int screenType = (int) MMKVUtils.get("areaType", -1);
                List<BookInfo> books = presenter.getShelfBookList(screenType);
                if (books.size() > bookList.size()) {
                    presenter.getBooksMore(screenType, ++pageIndex);
                } else {
                    handler.sendEmptyMessage(MSG_STOP_MORE);
                }
            }
        });
        mRecyclerView.setAdapter(localFragmentAdapter);
        // The loading state shows until the first setData, empty or error result switches the
        // view.
        showLoding(multiStateView);
        localFragmentAdapter.setViewItemClick(this);
        localFragmentAdapter.setViewOnClick(new LocalFragmentAdapter.ItemClickCallback<BookInfo>() {
            @Override
            public void onClick(View view, BookInfo book, int position) {
                // A sid above 190000000 goes to downUpload, which posts EventBus events. Other
                // books go to presenter.clickDownBook, which is given handler to report back. The
                // +1 matches updateUI, where list index i is adapter position i + 1.
                boolean isOtherFile = book.getSid() > 190000000 ? true : false;
                if (isOtherFile) {
                    downUpload(view, book);
                } else {
                    presenter.clickDownBook(view, book, handler, getActivity());
                }
                localFragmentAdapter.notifyItemChanged(position + 1);
            }
        });
        localFragmentAdapter.setBookSelectInterface(new BookSelectInterface<BookInfo>() {
            @Override
            public void check(BookInfo t, boolean isChecked) {
                // A checked book is stored by sid and an unchecked one removed. The label then
                // compares the selection with the loaded list, so selecting 5 of 5 loaded books
                // shows "取消".
                if (isChecked) {
                    t.setSelect(isChecked);
                    selectBook.put(t.getSid(), t);
                    if(t.getAreatype()==6||t.getAreatype()==7){
                        regulationCount++;
                    }
                } else {
                    selectBook.remove(t.getSid());
                    if(t.getAreatype()==6||t.getAreatype()==7){
                        regulationCount--;
                    }
                }

                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
            }
        });
        // Retry on the error view shows loading again and repeats the first-page load.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoding(multiStateView);
                        initData();
                    }
                }
        );
    }

    /**
     * 其它资源上传下载
     */
    private void downUpload(View view, BookInfo book) {
        if (((CircleProgressBar) view).getVisibility() == View.VISIBLE) {
            MData mData = new MData();
            mData.type = 502;
            mData.bookSid = book.getSid() - 190000000;
            EventBus.getDefault().post(mData);
        } else {
            MData mData = new MData();
            mData.type = 503;
            mData.bookSid = book.getSid() - 190000000;
            EventBus.getDefault().post(mData);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_local_more:
                clickLocalMore();
                break;
            case R.id.tv_screen_title_local:
                showScreenWindow();
                break;
            case R.id.tv_move:
                // Move needs at least one selected book; presenter.moveBook receives the whole
                // selection map.
                if (this.selectBook.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择要移动的书籍");
                } else {
                    presenter.moveBook(getActivity(), this.selectBook);
                }
                break;
            case R.id.tv_delete:
                // Deletion is blocked while any loaded book, selected or not, has a non-empty
                // entry in AppContext.downLoadMap.
                List<BookInfo> list = new ArrayList<>();
                for (BookInfo book : bookList) {
                    if (!TextUtils.isEmpty(AppContext.downLoadMap.get(book.getSid()))) {
                        list.add(book);
                    }
                }
                if (list.size() > 0) {
                    ToastUtil.showShort(mContext, "有书籍正在下载，请暂停后删除书籍");
                    return;
                }
                if (this.selectBook.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择书籍");
                    return;
                }
                new MaterialDialog.Builder(mContext).title(R.string.prompt)
                        .content("是否删除选择的书籍？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                deleteDialog.show();
                                // The MMKV default here is 0 instead of -1. Both are below
                                // 200000000, so a missing key still leads to deleteBook rather
                                // than to removal from a custom group.
                                int mainId = (int) MMKVUtils.get("mainTypeId", 0);
                                if (mainId >= 200000000) {
                                    presenter.remove(selectBook, mainId);
                                } else {
                                    presenter.deleteBook(selectBook);
                                }
                                tvCancel.setText("全选");
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            // Requires a network, a non-empty selection and a stored user; without a user, a
            // dialog offers to open LoginActivity. The favorite limit itself is checked in
            // addFavorite.
            case R.id.tv_collcet:
                //判断是否连接网络
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showShort(mContext, getString(R.string.check_net_fav));
                    return;
                }
                if (null == selectBook || selectBook.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择书籍");
                    return;
                }
                int fliSize = selectBook.size();
                UserInfo userInfo =DaoUtils.getUserinf();
                if(null!=userInfo){
                    int limit =userInfo.getFavorite_limit();
                    addFavorite(limit);
                }else{
                    new MaterialDialog.Builder(mContext)
                            .content("请登录后添加云收藏")
                            .positiveText("登录")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                break;
            case R.id.tv_choose_all:
                // Select-all works on presenter.getShelfBookList, so it can select books that are
                // not paged in yet. If the selection is smaller than that list, every book is
                // added; otherwise the selection is cleared. Exceptions are printed and the tap is
                // ignored.
                try {
                    int areaType = (int) MMKVUtils.get("areaType", -1);
                    List<BookInfo> lists = presenter.getShelfBookList(areaType);
                    if (selectBook.size() < lists.size()) {
                        tvCancel.setText("取消");
                        for (int i = 0; i < lists.size(); i++) {
                            BookInfo bookInfo = lists.get(i);
                            bookInfo.setSelect(true);
                            selectBook.put(bookInfo.getSid(), bookInfo);
                        }
                    } else {
                        tvCancel.setText("全选");
                        selectBook.clear();
                    }

                    localFragmentAdapter.setSelectBook(selectBook);
                    localFragmentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_copy:
                //自定义分类复制功能
                if (this.selectBook.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择要复制的书籍");
                } else {
                    presenter.moveBook(getActivity(), this.selectBook);
                }
                break;
        }
    }


    @Override
    public void setData(List<BookInfo> books) {
        Message msg = Message.obtain();
        if (books != null && books.size() > 0) {
            msg.what = MSG_INIT;
            Bundle b = new Bundle();
            b.putSerializable("books", (Serializable) books);
            msg.setData(b);
        } else {
            msg.what = MSG_EMPTY;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void empty() {
        Message msg = Message.obtain();
        msg.what = MSG_EMPTY;
        handler.sendMessage(msg);
    }

    @Override
    public void error() {
        Message msg = Message.obtain();
        msg.what = MSG_ERROR;
        handler.sendMessage(msg);
    }

    @Override
    public void loadMore(List<BookInfo> books) {
        if (books.size() > 0) {
            Message msg = Message.obtain();
            msg.what = MSG_MORE;
            Bundle b = new Bundle();
            b.putSerializable("books", (Serializable) books);
            msg.setData(b);
            handler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_STOP_MORE;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void stopMore() {
        Message msg = Message.obtain();
        msg.what = MSG_STOP_MORE;
        handler.sendMessage(msg);
    }

    @Override
    public void errorMore() {
        Message msg = Message.obtain();
        msg.what = MSG_ERROR_MORE;
        handler.sendMessage(msg);
    }




    void clickLocalMore() {
        // A new adapter over strSetting is built on each tap, and the menu is anchored under
        // ivLocalMore because no TextView is passed.
        setAdapter = new ArrayAdapter<>(mContext, R.layout.dialog_list_item_tv, R.id.dialog_item_tv, strSetting);
        showMoreWindow(setAdapter, null, ivLocalMore);
    }

    void showScreenWindow() {
        // DialogUtils receives handler together with the context before the filter dialog is
        // shown.
        DialogUtils dialogUtils = new DialogUtils(mContext, handler);
        dialogUtils.showScreenCondition();
    }


    @Override
    public void showMoreWindow(ArrayAdapter adapter, TextView textView, ImageView iv) {
        SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(mContext);
        mSpinerPopWindow.setAdatper(adapter);
        mSpinerPopWindow.setWidth(ToolsUtil.dip2px(150));
        if (textView != null){
            mSpinerPopWindow.showAsDropDown(textView);
        }else{
            mSpinerPopWindow.showAsDropDown(iv);
        }
        mSpinerPopWindow.setOnItemClick(new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                Message msg = Message.obtain();
                msg.what = WINDOW_MORE_ITEM;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void checkVip(String buyChannel) {
        Message msg = new Message();
        msg.what = CHECK_VIP;
        msg.obj = buyChannel;
        handler.handleMessage(msg);
    }

    /**
     * Shows the VIP dialog. With no stored user, a local login broadcast is sent with a "vip"
     * extra. Otherwise, if the network is up, a local purchase broadcast carries buyChannel, which
     * is 51 from import and 52 from export.
     */
    private void buyChannel(int buyChannel) {
        final UserInfo userInfo =DaoUtils.getUserinf();
        new MaterialDialog.Builder(getActivity())
                .content("该功能仅限VIP用户使用。\n开通VIP服务，可享受全面使用的体验。")
                .positiveText("开通VIP")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (null==userInfo) {
                            Intent intent = new Intent("com.jianbiaoku.action.login");
                            intent.putExtra("vip", "vip");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            if ((userInfo.getState() != 4 || userInfo.getState() != 2)) {
                                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                    Toast.makeText(getContext(), "无法连接到网络,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
                                    intent.putExtra("buyChannel",buyChannel);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            }

                        }

                    }
                }).show();
    }

    /**
     * 对书籍进行排序
     */
    @Override
    public List<BookInfo> sortBooks(List<BookInfo> booksGroup) {
        // A SORT_ORDER of 0 sorts by pinyin and 1 by date. The default -1 or any other value keeps
        // the incoming order, and a null result becomes an empty list.
        int SORT_ORDER = (int) MMKVUtils.get("SORT_ORDER", -1);
        List<BookInfo> books = booksGroup;
        if (SORT_ORDER == 0) {
            books = presenter.sortByPinYin(booksGroup);
        } else if (SORT_ORDER == 1) {
            books = presenter.sortByDate(booksGroup);
        }
        return books == null ? new ArrayList<BookInfo>() : books;
    }

    @Override
    public void initBottomPop() {
        // mContext must be a BaseActivity, because the cast fails otherwise. The selection-bar
        // views belong to the host activity's layout, not to this fragment's rootView. Copy starts
        // hidden and favorite visible, and the top row and divider are hidden.
        mainActivity = (BaseActivity) mContext;
        tvCancel = (TextView) mainActivity.findViewById(R.id.tv_choose_all);
        bottomPop = (LinearLayout) getActivity().findViewById(R.id.pop);
        tvMove = (TextView) mainActivity.findViewById(R.id.tv_move);
        tvDelete = (TextView) mainActivity.findViewById(R.id.tv_delete);
        tvCollcet = (TextView) mainActivity.findViewById(R.id.tv_collcet);
        tvCopy = (TextView) mainActivity.findViewById(R.id.tv_copy);
        tvCopy.setVisibility(View.GONE);
        tvCollcet.setVisibility(View.VISIBLE);
        llTop = (LinearLayout) mainActivity.findViewById(R.id.ll_top);
        viewLine = mainActivity.findViewById(R.id.view_bottom);
        llTop.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
    }

    @Override
    public void addCustomCategory() {
        // A blank or whitespace-only name gives a toast, and a name that already exists is
        // rejected. A new category sid is the current maximum plus 1 once that maximum is
        // 200000000 or more, otherwise it is 200000000; for example, max 200000004 gives
        // 200000005, and max 1500 gives 200000000. If books are selected,
        // MOVE_BOOK_TO_CUSTOM_GROUP moves them into the new category.
        View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_category, null);
        final EditText etCategory = (EditText) customView.findViewById(R.id.et_category_name);
        new MaterialDialog.Builder(mContext)
                .title("请输入分类名")
                .customView(customView, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (etCategory.getText().toString().trim().isEmpty()) {
                            ToastUtil.showShort(mContext, "分类名称不能为空");
                        } else {
                            CategoryInfo categoryInfo = AppContext.getInstance().getDaoSession()
                                    .queryBuilder(CategoryInfo.class)
                                    .where(CategoryInfoDao.Properties.Name.eq(etCategory.getText().toString().trim()))
                                    .limit(1)
                                    .offset(0)
                                    .build()
                                    .unique();
                            if (null == categoryInfo) {
                                CategoryInfo category = new CategoryInfo();
                                int max = DataBaseManager.getInstance().getMaxNum("CATEGORY_INFO", "SID", null, null);
                                int id = -1;
                                if (max >= 200000000) {
                                    id = max + 1;
                                } else {
                                    id = 200000000;
                                }
                                category.setSid(id);
                                category.setName(etCategory.getText().toString().trim());
                                category.setAreatype(0);
                                category.setParentid(0);
                                category.setUpdatedate(AppContext.getInstance().nowTime());
                                AppContext.getInstance().getDaoSession().insert(category);
                                if(selectBook.size()>0){
                                    Message message = new Message();
                                    message.what = MOVE_BOOK_TO_CUSTOM_GROUP;
                                    message.arg1 = category.getSid();
                                    handler.sendMessage(message);
                                }
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(mContext, "该分类已被其他专业占用，请重新输入分类名称");
                            }
                        }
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

    /**
     * Closes the favorite progress dialog only if it exists and is showing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClickListener(View view, int position, BookInfo book) {
        try {
            String permission = UserUtil.checkReadPermission(book);
            if (permission.equals("1") || book.getType() != 2) {
                DownMap down = DaoUtils.getDownMap(book.getSid());
                if (book.getAreatype() == 6) {
                    Intent intent = new Intent(mContext, ReadFaGuiBook.class);
                    intent.putExtra("bookInfo", book);
                    startActivity(intent);
                } else if (book.getAreatype() == 7) {
                    // For areatype 7 the ThreadInfo id is the sid minus 190000000. The file opens
                    // only if it exists and finished equals size. If no ThreadInfo row exists, the
                    // row with that id is reset to zero progress with the path other/ plus the
                    // book text, and the list is redrawn.
                    int id = (book.getSid() - 190000000);
                    ThreadInfo threadInfo = AppContext.getInstance().getDaoSession().queryBuilder(ThreadInfo.class).where(ThreadInfoDao.Properties.Id.eq(id)).build().unique();
                    if (threadInfo != null) {
                        String fielPath = threadInfo.getFielPath();
                        if (new File(fielPath).exists()) {
                            if (threadInfo.getFinished() == threadInfo.getSize()) {
                                CallOtherOpenFile callOtherOpenFile = new CallOtherOpenFile();
                                callOtherOpenFile.openFile(mContext, fielPath, new File(fielPath).getName(), "");
                            } else {
                                ToastUtil.showShort(mContext, "该书还未下载完成，请等待下载完成！");
                            }

                        }
                    } else {
                        ToastUtil.showShort(mContext, "本书可能已被清理，请重新下载！");
                        String savePath = FilePathUtils.getFilePath() + "other/" + book.getText();
                        String sql = "UPDATE THREAD_INFO set START =0,END=0, FINISHED=0,FIEL_PATH=? WHERE ID=" + id;
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{savePath});
                        localFragmentAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (null != down) {
                        LogWrite.logMsg("[" + book.getText() + "]存在{" + book.getFilePath() + "}，开始跳转阅读");
                        AppUtils.catalogClick(getActivity(), book, -1);
                    } else {
                        LogWrite.logMsg("该资源未下载/未下载完成");
                    }
                }
            } else {
                checkVip(permission);
            }
        } catch (Exception e) {
            LogWrite.logMsg("点击阅读按钮后出现：" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void OnItemLongClickListener(View view, BookInfo book) {
        if (null != localFragmentAdapter) {
            selectBook.clear();
            localFragmentAdapter.setShowCheckBox(true);
            book.setSelect(true);
            selectBook.put(book.getSid(), book);
            localFragmentAdapter.setSelectBook(selectBook);
            localFragmentAdapter.notifyDataSetChanged();
        } else {
            return;
        }
        //点击隐藏掉底标栏
        mainActivity.setNavBarHide();
        bottomPop.setVisibility(View.VISIBLE);
        tvCollcet.setVisibility(View.VISIBLE);
        llTop.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        if (selectBook.size() == bookList.size()) {
            tvCancel.setText("取消");
        } else {
            tvCancel.setText("全选");
        }
        if(book.getAreatype()==6||book.getAreatype()==7){
            regulationCount++;
        }
        int mainId = (int) MMKVUtils.get("mainTypeId", -1);
        if(mainId>=200000000){
            tvCopy.setVisibility(View.GONE);
            tvMove.setVisibility(View.VISIBLE);
        }else{
            tvCopy.setVisibility(View.VISIBLE);
            tvMove.setVisibility(View.GONE);
        }
        //移动
        tvMove.setOnClickListener(this);
        //删除
        tvDelete.setOnClickListener(this);
        //取消
        tvCancel.setOnClickListener(this);
        //云收藏
        tvCollcet.setOnClickListener(this);
        //复制至
        tvCopy.setOnClickListener(this);
    }

    /**
     * 重置为正常模式
     */
    private void hideBottomPopuWindow() {
        bottomPop.setVisibility(View.GONE);
        mainActivity.setNavBarShow();
        if (localFragmentAdapter.isShowCheckBox()) {
            tvCancel.setText("全选");
            localFragmentAdapter.setShowCheckBox(false);
            if (selectBook != null) {
                selectBook.clear();
            } else {
                selectBook = new HashMap<>();
            }
            localFragmentAdapter.setSelectBook(selectBook);
            localFragmentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Update specific download book UI data display
     */
    private void updateUI(BookInfo bookInfo, DownMap downMap) {
        // Every row whose sid matches is updated, using adapter position i + 1 for list index i.
        int sid = bookInfo.getSid();
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).getSid() == sid) {
                doAnim(i + 1, downMap, sid);
            }
        }
    }

    /**
     * 上传的下载中，上传中，上传完成等标签
     */
    private void updateUI(MData newMdata) {
        // Adds back the 190000000 offset removed in downUpload, so bookSid 7 finds sid 190000007.
        // The row's size string is parsed with Long.valueOf, which throws on text that is not a
        // number.
        int sid = newMdata.bookSid + 190000000;
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).getSid() == sid) {
                long size = Long.valueOf(bookList.get(i).getSize());
                upUiRecycle(i + 1, sid, newMdata, size);
            }
        }
    }

    private void upUiRecycle(int index, int sid, MData mData, long size) {
        // Rows before the first visible position are skipped, and a null holder means the row is
        // off screen. The percentage is progress × 100 / size, so 512 of 2048 gives 25; a size of
        // 0 throws ArithmeticException. classType 52 shows the download icon. At 100 every
        // indicator is hidden, the row is redrawn and its shelf row is set to DOWNLOADSTATE 1.
        long progess = mData.progress;
        if (index - manager.findFirstVisibleItemPosition() >= 0) {
            LocalFragmentAdapter.ViewHolder holder = (LocalFragmentAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(index);
            if (null == holder || null == holder.progressBar || null == holder.downimg
                    || null == holder.idRvMarkRead) {
                return;
            }
            long percentage = progess * 100 / size;
            int percent = ToolsUtil.getProgress(percentage);
            if(mData.classType==52){
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            }else if(percent != 100){
                holder.progressBar.setProgress(percent);
                holder.downimg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (percent == 100) {
                holder.idRvMarkRead.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.GONE);
                localFragmentAdapter.notifyItemChanged(index);
                String sql = "update  BOOK_SHELF_INFO  set DOWNLOADSTATE = '1' where BOOK_SID = '" + sid + "'";
                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
            }
        }
    }


    private void doAnim(int index, DownMap downMap, int sid) {
        // Same visibility and holder checks as upUiRecycle, but the percentage comes from the
        // DownMap, so a count of 0 throws ArithmeticException. The bar is updated only below 100,
        // and statuses 52 and 55 swap the bar for the download icon. Count equal to progress with
        // status 1005 counts as complete: the DownMap cache is reloaded, the row redrawn, a toast
        // shown and updateSharedPreferences called. The "未读" label set in between is hidden again
        // for rows that are not complete.
        if (index - manager.findFirstVisibleItemPosition() >= 0) {
            LocalFragmentAdapter.ViewHolder holder = (LocalFragmentAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(index);
            if (null == holder || null == holder.progressBar || null == holder.downimg
                    || null == holder.idRvMarkRead) {
                return;
            }
            if (null != downMap) {
                long percentage = downMap.getProgess() * 100 / downMap.getCount();
                if (percentage < 100) {
                    holder.progressBar.setProgress(ToolsUtil.getProgress(percentage));
                }
                holder.downimg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                if (null != downMap) {
                    if (downMap.getStatu() == 52 || downMap.getStatu() == 55) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                    }
                }
                if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downimg.setVisibility(View.GONE);
                    initDownMap();
                    localFragmentAdapter.notifyItemChanged(index);
                    ToastUtil.downCompleteToast(mContext);
                }
                if (holder.progressBar.getVisibility() == View.GONE && holder.downimg.getVisibility() == View.GONE) {
                    holder.idRvMarkRead.setVisibility(View.VISIBLE);
                    holder.idRvMarkRead.setText("未读");
                }
                if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
                    presenter.updateSharedPreferences(sid);
                } else {
                    holder.idRvMarkRead.setVisibility(View.GONE);
                }
            }
        }
    }


    private void initDownMap() {
        // Loads every DownMap row into map by bookid. Existing keys are overwritten, but keys
        // missing from the database stay in the map.
        List<DownMap> list = AppContext.getInstance().getDaoSession().loadAll(DownMap.class);
        for (int i = 0; i < list.size(); i++) {
            String bookid = list.get(i).getBookid();
            map.put(bookid, list.get(i));
        }
    }

    private void addFavorite(int limit){
        // Only a limit of 1 or 2 allows favorites. With an allowed limit and an empty or null
        // selection nothing happens; any other limit gives a toast.
        if(limit==1||limit==2){
            if (null != selectBook && selectBook.size() > 0) {
                presenter.addFavorite(getChildFragmentManager(),selectBook);
            }
        }else{
            ToastUtil.showShort(mContext,"没有开通云收藏功能");
        }

    }

    @Override
    protected void onFragmentPause() {
    }

}
