/*
 * Shows the books that can be updated and drives their re-download. The presenter loads the list
 * and reports back through the IUpdateBookView callbacks, which post message codes that
 * handler(Message) turns into the list, empty or error screens. Tapping a row or the title's right
 * button runs a BuyVipToast check on a pool thread, wipes the book's stored rows and folder in
 * delOldFile, and then goes back to the presenter, through catalog, images and sendDown for
 * non-zxd books. Progress comes back as MData events that move the row's ProgressBtn and drop the
 * row on status 1005.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.UpdataBookPresenter;
import com.calnolia.app.ui.adapter.UpdateBookAdapterNew;
import com.calnolia.app.ui.view.IUpdateBookView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.gen.BooksBeanDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.bean.gen.OCSContentBeanDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateBookActivityNew extends BaseActivity implements IUpdateBookView {
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.title_layout)
    StateBarLinearLayout titleLayout;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.text)
    TextView text;
    @Bind(R.id.progressbar)
    LinearLayout progressbar;

    /**
     * Kept so doAnim can turn an adapter position into an offset from the first visible row.
     */
    private LinearLayoutManager manager;

    /**
     * Backing rows for the adapter. handler refills this list in place, and doAnim removes
     * finished rows from it, each change followed by an adapter notification.
     */
    List<BookInfo> bookInfos;
    /**
     * Set by setCatalogData and read by sendDown as the catalog and chapter count for the GML
     * download, so a book's catalog must arrive before its sendDown.
     */
    public ArrayList<CatalogBean> catalogs;
    /**
     * Replaced by setBookImgId for type 2 books and passed with catalogs to the GML download
     * service.
     */
    public ArrayList<AltesDataBean> altes;
    /**
     * Maps a sid string to its DownMap; initDownMap rebuilds it from the database after a row
     * finishes.
     */
    Map<String, DownMap> map;

    UpdateBookAdapterNew adapter;
    UpdataBookPresenter presenter;
    private boolean resume=false;
    @Override
    protected int getLayoutView() {
        return R.layout.activity_updatebook;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        presenter=new UpdataBookPresenter(this);

        // Created before setRecyclerView because the adapter is built with bookInfos, and handler
        // later clears and refills that same object instead of assigning a new list.
        bookInfos=new ArrayList<>();
        catalogs=new ArrayList<>();
        altes=new ArrayList<>();
        map=new HashMap<>();

        setTitleView();
        setRecyclerView();

        // Runs last because it needs the bound views and the adapter. Its result arrives through
        // getUpdateBookAll, getUpdateBooksEmpty or getUpdateBooksError.
        initData();

    }


    /**
     * Message codes for handler(Message), each posted by a view callback, by startUpdate or by
     * startUpdateItem.
     */
    private final int DOWN_CHECK=1;//更新按钮检测点击是否可下载
    private final int MSG_GETUPDATEBOOKS_EMPTY=2;
    private final int MSG_GETUPDATEBOOKS_ERROR=3;
    private final int MSG_GETUPDATEBOOKS_SUCCEED=4;
    private final int MSG_UPDATEUI=5;
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case DOWN_CHECK:
                // A CheckResult from startUpdate with a success status and a nonzero type lands
                // here. The dialog is shown instead of a download, and any failure while showing
                // it is only printed.
                CheckResult entity = (CheckResult) msg.obj;
                BuyVipToast payToask = new BuyVipToast(this);
                try {
                    payToask.toaskDialog(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Hides the list and shows the not_update_book text. doAnim also posts this case once
            // the last row has been removed.
            case MSG_GETUPDATEBOOKS_EMPTY:
                if (progressbar.getVisibility()==View.VISIBLE){
                    progressbar.setVisibility(View.GONE);
                }
                text.setText(R.string.not_update_book);
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            // Unlike the empty case, the list's visibility is left as it was, so a list already on
            // screen stays visible.
            case MSG_GETUPDATEBOOKS_ERROR:
                if (progressbar.getVisibility()==View.VISIBLE){
                    progressbar.setVisibility(View.GONE);
                }
                text.setText(R.string.error_update_book);
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_GETUPDATEBOOKS_SUCCEED:
                if (progressbar.getVisibility()==View.VISIBLE){
                    progressbar.setVisibility(View.GONE);
                }
                if (recyclerView.getVisibility()==View.GONE){
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The cast requires getUpdateBookAll to have been given a List<BookInfo>. The
                // existing bookInfos object is refilled, and the adapter built on it is then
                // notified.
                List<BookInfo> list= (List<BookInfo>) msg.obj;
                bookInfos.clear();
                bookInfos.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            case MSG_UPDATEUI:
               // Posted by startUpdateItem. It builds a DownMap for the sid with zero count and
               // progress and status 50, then passes it through updateUI like a progress event.
               BookInfo info= (BookInfo) msg.obj;
                DownMap downMap=new DownMap();
                downMap.setBookid(info.getSid()+"");
                downMap.setCount(0);
                downMap.setProgess(0);
                downMap.setPause(false);
                downMap.setStatu(50);
                updateUI(info,downMap);
                break;
            default:
                break;
        }
    }



    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData eb) {
        // Only event types 52, 53 and 54 are handled: the event's bookInfo picks the row, and its
        // downMap gives the state. Any other type is ignored.
        switch (eb.type) {
            case 52:
            case 53:
            case 54:
                DownMap downMap = eb.downMap;
                updateUI(eb.bookInfo,downMap);
                break;
        }
    }

   /**
    * Scans the whole list by sid rather than by object identity, and hands each matching index to
    * doAnim.
    */
   private void updateUI(BookInfo info,DownMap map){
       int bookid=info.getSid();
       for (int i=0;i<bookInfos.size();i++){
           if (bookInfos.get(i).getSid()==bookid){
               doAnim(i,map,bookid);
           }
       }
   }

    /**
     * Moves one row's ProgressBtn to the state in map, or removes the row when map shows status
     * 1005 with a positive count.
     */
    private void doAnim(int position,DownMap map,int bookid){
        // Rows above the first visible one are skipped. Rows below the screen give no holder and
        // are skipped further down; a finished download (1005) of such a row still drops it here.
        int pos =position-manager.findFirstVisibleItemPosition();
        // Example: with the first visible row at 3, position 5 gives pos 2 and position 1 gives
        // pos -1.
        if (map != null && map.getCount() > 0 && map.getStatu() == 1005 && (pos < 0 || recyclerView.findViewHolderForAdapterPosition(position) == null)) {
            // Follows the same removal, DownMap reload and updateSharedPreferences sequence as the
            // visible-row branch below, but without touching any button.
            bookInfos.remove(position);
            adapter.notifyItemRemoved(position);
            initDownMap();
            presenter.updateSharedPreferences(bookid);
            if (adapter.getItemCount() <= 0) {
                getUpdateBooksEmpty();
            }
            return;
        }
        if (pos >= 0) {
            UpdateBookAdapterNew.ViewHolder holder = (UpdateBookAdapterNew.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, and
            // update_book may also be null. In either case nothing is drawn.
            if (holder != null&&holder.update_book!=null) {
                ProgressBtn progressBtn = holder.update_book;
                if (map != null && map.getCount() > 0) {
                    // Integer percentage: progress 30 of count 120 gives 30*100/120 = 25. At 100
                    // or more the bar keeps its last value, and only the status checks below act.
                    long progress = map.getProgess() * 100 / map.getCount();
                    if (progress < 100) {
                        progressBtn.setProgress(progress);
                    }
                    // Statuses 52 and 55 set the button text back to 更新 while the bar keeps its
                    // value.
                    if (map!=null&&(map.getStatu()==52||map.getStatu()==55)){
                        progressBtn.setText("更新");
                    }
                    // The completion text is set on the holder first, and then the row is removed
                    // from both the list and the adapter.
                    if (map.getStatu()==1005){
                        progressBtn.setText("更新完成");
                        bookInfos.remove(position);
                        adapter.notifyItemRemoved(position);
                        initDownMap();
                        presenter.updateSharedPreferences(bookid);
                        // An emptied list posts the same message as the presenter's empty result,
                        // which switches to the no-updates text.
                        int s = adapter.getItemCount();
                        if (s<=0){
                            getUpdateBooksEmpty();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads every DownMap row and stores it in map under its bookid string. Existing keys are
     * overwritten, and keys whose rows are gone are not dropped.
     */
    private void initDownMap(){
        List<DownMap> downMaps = AppContext.getInstance().getDaoSession().loadAll(DownMap.class);
        for (int i=0;i<downMaps.size();i++){
            String bookid = downMaps.get(i).getBookid();
            map.put(bookid,downMaps.get(i));
        }
    }

    private void setTitleView() {
        titleText.setText(R.string.my_update_book);
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_cached_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to send, so only a toast is shown and no dialog
                // opens.
                if (bookInfos.size()==0){
                    ToastUtil.showShort(UpdateBookActivityNew.this,"没有可更新的书籍");
                    return;
                }
                new MaterialDialog.Builder(UpdateBookActivityNew.this)
                        .title(R.string.prompt)
                        .content("优化内容格式，更新后支持云批注、 云书签等功能。")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Disabled before the batch starts, so a second confirm cannot
                                // launch the same sids again.
                                titleRight.setEnabled(false);
                                dialog.dismiss();
                                List<Integer> booksids = new ArrayList<>();
                                // Every listed row goes into one batch, so startUpdate checks them
                                // in a single checkToaskDialog call.
                                for (BookInfo info : bookInfos) {
                                    booksids.add(info.getSid());
                                }
                                startUpdate(booksids);
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    private void setRecyclerView() {
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new UpdateBookAdapterNew(this, bookInfos, new ItemClickCallback<BookInfo>() {
            @Override
            public void onClick(View view, final BookInfo object) {
                // A one-element batch, so a single row takes the same startUpdate path as the
                // title button.
                final List<Integer> booksids = new ArrayList<>();
                booksids.add(object.getSid());
                List<BookInfo> list=new ArrayList<>();
                list.add(object);
                // Both lookups are by sid and happen before delOldFile runs, so bb still holds the
                // stored BooksBean when it is passed to downBook.
                DownMap down=DaoUtils.getDownMap(object.getSid());
                BooksBean bb=DaoUtils.getBooksBean(object.getSid());
                // With no DownMap, or with status 1005, the book gets the confirm dialog and a
                // fresh startUpdate.
                if (down==null||down.getStatu()==1005){
                    int idx=0;
                    if (bb!=null){
                        idx=bb.getFormat().indexOf("zxd");
                    }
                    new MaterialDialog.Builder(UpdateBookActivityNew.this)
                            .title(R.string.prompt)
                            .content("优化内容格式，更新后支持云批注、 云书签等功能。")
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    startUpdate(booksids);
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }

                // 已暂停的下载：发送继续下载事件
                if (Integer.valueOf(down.getBookid()) == object.getSid() && down.getStatu() == 51) {
                    // The event type depends on the stored format: 1004 when it contains zxd, and
                    // 52 otherwise, including when bb is null.
                    MData downMap=new MData();
                    if (bb!=null&&bb.getFormat().contains("zxd")){
                        downMap.type = 1004;
                    }else {
                        downMap.type = 52;
                    }
                    downMap.bookInfo = object;
                    EventBus.getDefault().post(downMap);
                    return;
                }
                // Status 50 is what every new DownMap in this class starts with, so a tap on such
                // a row does nothing.
                if (down.getStatu()==50){
                    return;
                }


                // Any other status re-downloads the row directly, skipping both the dialog and the
                // startUpdate check.
                downBook(bb,object);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    private void startUpdate(final List<Integer> booksids){
        // The network check applies only to a nonempty list; an empty list still reaches the pool
        // task.
        if (booksids.size()>0&&!NetworkUtils.isNetworkAvailable(this)){
            ToastUtil.showShort(this,"未连接到网络,请检查网络后重试");
            return;
        }
        // The check runs on the single pool. A dialog it asks for is posted as DOWN_CHECK rather
        // than shown from the pool thread.
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                BuyVipToast payToask = new BuyVipToast(UpdateBookActivityNew.this);
                try {
                    CheckResult entity= payToask.checkToaskDialog(booksids);
                    // A success status with type 0, or any other status, falls through to
                    // downloading the books the result lists. A null status throws and is only
                    // printed by the catch below.
                    if (entity.getStatus().equals("success")&&entity.getType()!=0){
                        Message msg=Message.obtain();
                        msg.what=DOWN_CHECK;
                        msg.obj = entity;
                        handler.sendMessage(msg);
                    }else {
                        List<BooksBean> booksBean=entity.getBooks();
                        if (booksBean != null && booksBean.size() > 0) {
                            for (BooksBean bb:booksBean){
                                // The BookInfo is looked up with the BooksBean id as a string and
                                // passed to downBook together with that BooksBean.
                                BookInfo info= DaoUtils.getBookInfo(String.valueOf(bb.getId()));
                                downBook(bb,info);
                            }
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void downBook(BooksBean bb,BookInfo object){
        // Old data is wiped first. For the zxd format, the caller's BooksBean is then inserted
        // again, replacing the row delOldFile just deleted, before the presenter is called. Other
        // formats start at the catalog through startUpdateItem.
        delOldFile(object);
        if (bb != null && bb.getFormat().contains("zxd")) {
            AppContext.getInstance().getDaoSession().getBooksBeanDao().insertInTx(bb);
            presenter.getUpdateBook(object);
        } else {
            startUpdateItem(object);
        }
    }

    private void downOcs(BookInfo object,String url){
        // Unlike the GML path in sendDown, no count is set here: only the sid, zero progress and
        // status 50 are set before the OCS service starts with url.
        DownMap downMap=new DownMap();
        downMap.setBookid(object.getSid()+"");
        downMap.setProgess(0);
        downMap.setStatu(50);
        AppUtils.startDownOcsService(this,object,downMap,url);
    }

    private void initData() {
        // Shows only the progress bar while the presenter loads; the list and the message text are
        // hidden until a callback's message arrives.
        if (progressbar.getVisibility()==View.GONE){
            progressbar.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getVisibility ()==View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
        }
        if (text.getVisibility() == View.VISIBLE) {
            text.setVisibility(View.GONE);
        }
        try {
            presenter.getUpdateBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUpdateBookAll(List<BookInfo> infos) {
        Message msg=Message.obtain();
        msg.what=MSG_GETUPDATEBOOKS_SUCCEED;
        msg.obj=infos;
        handler.sendMessage(msg);
    }

    @Override
    public void setBookImgId(List<AltesDataBean> bookImages,BookInfo info) {
        // The raw cast requires an ArrayList. The images stay in altes for sendDown, and the
        // presenter is then called again for the same book, continuing the chain that
        // setCatalogData started.
        altes = (ArrayList) bookImages;
        presenter.getUpdateBook(info);
    }
    @Override
    public void showCatalogFailed() {

    }

    @Override
    public void getUpdateBooksEmpty() {
        Message msg=Message.obtain();
        msg.what=MSG_GETUPDATEBOOKS_EMPTY;
        handler.sendMessage(msg);
    }

    @Override
    public void getUpdateBooksError() {
        Message msg=Message.obtain();
        msg.what=MSG_GETUPDATEBOOKS_ERROR;
        handler.sendMessage(msg);
    }

    @Override
    public void sendDown(String AlterVer,BookInfo object) {
            try {
                MMKVUtils.put(object.getSid()+"alterver", AlterVer);
                BooksBean bb=DaoUtils.getBooksBean(object.getSid());
                if (bb!=null&&bb.getFormat().contains("zxd")){
                    downOcs(object, ApiConstants.BASE_URL+bb.getUrl());
                }else {
                    DownMap downMap=new DownMap();
                    downMap.setBookid(object.getSid()+"");
                    downMap.setCount(catalogs.size());
                    downMap.setProgess(0);
                    downMap.setStatu(50);
                    AppUtils.startDownGmlService(this,object,downMap,catalogs,altes);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void setCatalogData(List<CatalogBean> catalogs, BookInfo info) {
        this.catalogs = (ArrayList<CatalogBean>) catalogs;
        if (info.getType()==2){
            try{
                presenter.getBookImages(info);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            presenter.getUpdateBook(info);
        }

    }

    private void startUpdateItem(BookInfo object){
        // initCatalogData starts the catalog, setCatalogData and sendDown chain. MSG_UPDATEUI is
        // posted only if that call returns without throwing.
        try {
            presenter.initCatalogData(object);
            Message msg=Message.obtain();
            msg.obj = object;
            msg.what=MSG_UPDATEUI;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delOldFile(BookInfo info){
        // Resets the shelf row for the sid: READFLAG becomes '1', READ_DATA is emptied and
        // DOWNLOADSTATE becomes 0.
        AppContext.getInstance().getDaoSession().getDatabase().execSQL(
                "update BOOK_SHELF_INFO  set READFLAG = '1' ,READ_DATA = '',DOWNLOADSTATE= 0 where BOOK_SID = "
                        + info.getSid());
        //删除该书的书签、笔记、目录等数据
        AppContext.getInstance().getDaoSession().getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.Booksid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Each delete runs directly against its table, matched on the sid through that table's own
        // property. Entities already loaded stay attached to the session.
        AppContext.getInstance().getDaoSession().getNoteMarkDao().queryBuilder().where(NoteMarkDao.Properties.Booksid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        AppContext.getInstance().getDaoSession().getCatalogBeanDao().queryBuilder().where(CatalogBeanDao.Properties.Booksid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        AppContext.getInstance().getDaoSession().getAltesDataBeanDao().queryBuilder().where(AltesDataBeanDao.Properties.Bookid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        AppContext.getInstance().getDaoSession().getGraffitiInfoDao().queryBuilder().where(GraffitiInfoDao.Properties.BookSid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        AppContext.getInstance().getDaoSession().getContentBeanDao().queryBuilder().where(ContentBeanDao.Properties.Booksid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Deleting the DownMap and BooksBean rows here is why downBook inserts the BooksBean again
        // for zxd books afterwards.
        AppContext.getInstance().getDaoSession().getDownMapDao().queryBuilder().where(DownMapDao.Properties.Bookid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        AppContext.getInstance().getDaoSession().getBooksBeanDao().queryBuilder().where(BooksBeanDao.Properties.Id.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        AppContext.getInstance().getDaoSession().getOCSContentBeanDao().queryBuilder().where(OCSContentBeanDao.Properties.Sid.eq(info.getSid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        //删除该书的文件目录
        String filePath =FilePathUtils.getFilePath();
        // Sids above 180000000 are reduced by that amount and prefixed with f: sid 180000042 gives
        // folder f42, while sid 42 gives 42.
        int bookid=info.getSid()>180000000?info.getSid()-180000000:info.getSid();
        String bookidStr=info.getSid()>180000000?"f"+bookid:bookid+"";
        FileUtil.deleteFile(new File(filePath+bookidStr));
    }
}
