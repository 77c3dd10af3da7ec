/*
 * Reads and changes the book shelf kept in the app's local SQLite database, and starts book
 * downloads. getBooks and getAllCatalogBook build SQL from selection ids stored in MMKV
 * (mainTypeId, childTypeId, area ids and SORT_ORDER), then turn the result rows into BookInfo
 * objects through setBook. sendDownBook, getImageId and downOcs prepare a DownMap progress record
 * and hand it to AppUtils download services. For type-2 books with no stored image entries,
 * sendDownBook first fetches the book's image catalog from the server. moveBook,
 * moveToCustomCatalog and deleteBook change shelf rows, and their results are posted as MData
 * events on the default EventBus, told apart by a type number.
 */
package com.calnolia.app.model;

import android.app.Activity;
import android.database.Cursor;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IDownloadView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.widget.CustomDialog;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookdown.AltesBean;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields of its own; each method reads the shared DaoSession from AppContext and values
 * from MMKV, so its results depend on what other screens last stored under those keys.
 */
public class DownloadModel implements IDownloadView {
    /**
     * Returns one page of 20 shelf books for the given area type. The base query is first narrowed
     * by catalog; the switch then adds the area filter, grouping per book, ordering and the limit.
     * A type the switch does not handle, such as 4 or 5, returns the empty list. Pages start at 1:
     * page 3 gives offset 40 and "limit 40, 20", which is rows 41 to 60.
     */
    @Override
    public List<BookInfo> getBooks(int type, int page) {
        List<BookInfo> bookInfos=new ArrayList<>();
        // Both ids default to -1 when nothing is stored; they then compare equal, so the root
        // branch below runs and looks up category_info rows whose parentid is -1.
        int mainTypeId = (int) MMKVUtils.get("mainTypeId",-1);
        int childTypeId = (int) MMKVUtils.get("childTypeId", -1);
        // Assumes page is at least 1; page 0 would give an offset of -20.
        int offset = (page - 1)*20;
        //1、书架排序规则
        String sort = "";
        // SORT_ORDER 0 puts pinyin ascending first and 1 puts the last-read date descending first;
        // any other value, including the -1 default, leaves only bs.[_id] desc. Each prefix ends
        // with a comma so it can sit in front of that fixed key.
        int SORT_RULE = (int) MMKVUtils.get("SORT_ORDER", -1);
        if(SORT_RULE ==  0){//拼音
            sort = "bi.[pinyin] asc, ";
        }else if(SORT_RULE ==  1){//时间
            sort = " bs.[read_data] desc , ";
        }
        //2、找子目录下的书籍
        String sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid] and bs.[CATALOGSID] like '%"+childTypeId+"%'";
        //3、找跟目录下的书籍
        if(childTypeId == mainTypeId){
            // When the child and main selections are the same, the whole root is selected, so the
            // query matches shelf rows whose CATALOGSID contains any direct child SID of the root.
            sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid]";
            String nesqls="select SID from category_info where parentid = "+mainTypeId;
            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(nesqls,null);
            // Builds one OR group in parentheses: children 11, 12 and 13 give " and
            // (bs.[CATALOGSID] like '%11%' or ... like '%12%' or ... like '%13%')". A single child
            // is both first and last, so the parenthesis closes on the same row. With no children
            // no filter is added, and every joined shelf book matches.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()){
                    String sid = cursor.getString(cursor.getColumnIndex("SID"));
                    if(cursor.isFirst()){
                        sql = sql +" and (bs.[CATALOGSID] like '%"+sid+"%'";
                        if(cursor.isLast()){
                            sql = sql + ")";
                        }
                    }else if(cursor.isLast()){
                        sql = sql +" or bs.[CATALOGSID] like '%"+sid+"%')";
                    }else{
                        sql = sql +" or bs.[CATALOGSID] like '%"+sid+"%' ";
                    }
                }
            }
            // Closed outside the count check because a cursor with zero rows skips the loop but
            // still has to be closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Every case appends to the sql built above, except type -1 and the custom-group branch of
        // type 0, which replace it completely.
        switch (type){
            case -1:   //所有书籍
            {
                // Type -1 drops the catalog filter and pages over every shelf book, one row per
                // BOOK_SID.
                sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[SID] group by bs.[BOOK_SID] order by "+sort+"bs.[_id] desc limit "+offset+",20";
                bookInfos=setBook(sql);
            }
            break;
            case 0:
            {
                // A mainTypeId of 200000000 or more takes the custom-group branch, which swaps the
                // catalog query for a substring match on CUSTOM_GROUP_ID. Lower ids keep the
                // catalog filter and also require areaType 0.
                if(mainTypeId <200000000 ){
                    sql+=" and areaType = '0' group by bs.[BOOK_SID] order by "+sort+"bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }else{
                    sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[SID] and bs.[CUSTOM_GROUP_ID]  like '%"+mainTypeId+"%' group by bs.[BOOK_SID] order by "+sort+"bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 1:
            {
                int regionId = (int) MMKVUtils.get("regionId", -1);
                // A stored regionId of 1 or more also restricts areasid; the -1 default or 0 keeps
                // only the areaType filter. The province and city cases below follow the same
                // pattern.
                if(regionId > 0){
                    sql+=" and areaType = '1' and areasid = '"+regionId+"' group by bs.[BOOK_SID] order by "+sort+"bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }else{
                    sql+=" and areaType = '1' group by bs.[BOOK_SID] order by "+sort+"bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 2:
            {
                int provinceId = (int) MMKVUtils.get("provinceId", -1);
                if(provinceId > 0){
                    sql+=" and  areaType = '2' and areasid ='" + provinceId+ "' group by bs.[BOOK_SID] order by "+sort+" bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }else{
                    sql+=" and  areaType = '2' group by bs.[BOOK_SID] order by "+sort+" bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 3:
            {
                int cityId = (int) MMKVUtils.get("cityId", -1);
                if(cityId > 0){
                    sql+=" and  areaType = '3' and areasid ='" + cityId+ "' group by bs.[BOOK_SID] order by "+sort+"bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }else{
                    sql+=" and  areaType = '3' group by bs.[BOOK_SID] order by "+sort+" bs.[_id] desc limit "+offset+", 20";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 6:
            {
                // Types 6 and 7 compare areaType with a bare number and read no extra area id from
                // MMKV.
                sql+=" and areaType = 6 group by bs.[BOOK_SID] order by "+sort+" bs.[_id] desc limit "+offset+", 20";
                bookInfos=setBook(sql);
            }
            break;
            case 7:
            {
                sql+=" and areaType = 7 group by bs.[BOOK_SID] order by "+sort+" bs.[_id] desc limit "+offset+", 20";
                bookInfos=setBook(sql);
            }
            break;
        }
        return bookInfos;
    }

    /**
     * Uses the same selection as getBooks but without paging or sorting, and returns every
     * matching shelf book. The catalog-based queries also require the shelf row's CATALOGSID to
     * equal the book's; the type -1 and custom-group queries drop that condition.
     */
    @Override
    public List<BookInfo> getAllCatalogBook(int type) {
        List<BookInfo> bookInfos=new ArrayList<>();
        int mainTypeId = (int) MMKVUtils.get("mainTypeId",-1);
        int childTypeId = (int) MMKVUtils.get("childTypeId", -1);
        //1、找子目录下的书籍
        String sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid] and bs.[CATALOGSID] = bi.[CATALOGSID]  and bs.[CATALOGSID] like '%"+childTypeId+"%'";
        //3、找跟目录下的书籍
        if(childTypeId == mainTypeId){
            sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid]  and bs.[CATALOGSID] = bi.[CATALOGSID] ";
            String nesqls="select SID from category_info where parentid = "+mainTypeId;
            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(nesqls,null);
            // Builds the same parenthesised OR group of child SIDs as getBooks does.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()){
                    String sid = cursor.getString(cursor.getColumnIndex("SID"));
                    if(cursor.isFirst()){
                        sql = sql +" and (bs.[CATALOGSID] like '%"+sid+"%'";
                        if(cursor.isLast()){
                            sql = sql + ")";
                        }
                    }else if(cursor.isLast()){
                        sql = sql +" or bs.[CATALOGSID] like '%"+sid+"%')";
                    }else{
                        sql = sql +" or bs.[CATALOGSID] like '%"+sid+"%' ";
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        switch (type){
            case -1:   //所有书籍
            {
                // Type -1 ignores the catalog filter and returns each shelf book once, grouped by
                // BOOK_SID.
                sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid] group by bs.[BOOK_SID]";
                bookInfos=setBook(sql);
            }
            break;
            case 0:
            {
                if(mainTypeId < 200000000){
                    sql+="and areaType = '0' group by bs.[BOOK_SID]";
                    bookInfos=setBook(sql);
                }else{
                    sql="select bi.*  from  BOOK_SHELF_INFO  bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid] and bs.[CUSTOM_GROUP_ID]  like '%"+mainTypeId+"%' group by bs.[BOOK_SID] ";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 1:
            {
                int regionId = (int) MMKVUtils.get("regionId", -1);
                if(regionId > 0){
                    sql+=" and areaType = '1' and areasid = '"+regionId+"' group by bs.[BOOK_SID] ";
                    bookInfos=setBook(sql);
                }else{
                    sql+=" and areaType = '1' group by bs.[BOOK_SID]";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 2:
            {
                int provinceId = (int) MMKVUtils.get("provinceId", -1);
                if(provinceId > 0){
                    sql+=" and  areaType = '2' and areasid ='" + provinceId+ "' group by bs.[BOOK_SID]";
                    bookInfos=setBook(sql);
                }else{
                    sql+=" and  areaType = '2' group by bs.[BOOK_SID]";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 3:
            {
                int cityId = (int) MMKVUtils.get("cityId", -1);
                if(cityId > 0){
                    sql+=" and  areaType = '3' and areasid ='" + cityId+ "' group by bs.[BOOK_SID]";
                    bookInfos=setBook(sql);
                }else{
                    sql+=" and  areaType = '3' group by bs.[BOOK_SID]";
                    bookInfos=setBook(sql);
                }
            }
            break;
            case 6:
            {
                sql+=" and areaType = 6 group by bs.[BOOK_SID]";
                bookInfos=setBook(sql);
            }
            break;
            case 7:
            {
                sql+=" and areaType = 7 group by bs.[BOOK_SID]";
                bookInfos=setBook(sql);
            }
            break;
        }
        return bookInfos;
    }

    /**
     * Always returns null, so any caller has to cope with a null list.
     */
    @Override
    public List<BookInfo> getMoreBools(int type, int page) {
        return null;
    }
    /**
     * Asks the server for the book's image catalog on the io scheduler. Only when the reply status
     * is "success" does it store each entry tagged with the book sid and post MData type 51, which
     * carries the book, its catalog list, the entries and a DownMap. sendDownBook calls this when
     * a type-2 book has no stored entries.
     */
    @Override
    public void getImageId(final List<CatalogBean> infos, final BookInfo info) {
        //添加目录地址对象
        ApiClient.getInstance().getApiManagerServices()
                .getBookImgCatalog(SupportModelUtils.getMapParamert(), "getcrierionimg", info.getSid() + "")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<AltesBean>() {
                    List<AltesDataBean> altesDataBeans = new ArrayList<>();
                    @Override
                    public void accept(AltesBean altesBean) throws Exception {
                        try {
                            if (altesBean.getStatus().equals("success")) {
                                altesDataBeans = altesBean.getData();
                                for (int i = 0; i < altesDataBeans.size(); i++) {
                                    AltesDataBean altesDataBean = altesDataBeans.get(i);
                                    // The book sid is written into each entry so that sendDownBook
                                    // can later find the rows through
                                    // AltesDataBeanDao.Properties.Bookid.
                                    altesDataBean.setBookid("" + info.getSid());
                                    AppContext.getInstance().getDaoSession().insert(altesDataBean);
                                }
                                // The new DownMap counts the catalog entries and starts at
                                // progress 0 with status 51. It is inserted only when no record
                                // exists for the book, but the event below carries this new object
                                // even when an older record stays in the database.
                                DownMap map = new DownMap();
                                map.setBookid(info.getSid() + "");
                                map.setCount(infos.size());
                                map.setProgess(0L);
                                map.setPause(false);
                                map.setStatu(51);
                                try {
                                    DownMap map2 = DaoUtils.getDownMap(String.valueOf(info.getSid()));
                                    if(map2 == null) AppContext.getInstance().getDaoSession().insert(map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MData mData = new MData();
                                mData.type = 51;
                                mData.bookInfo = info;
                                mData.bookInfos = infos;
                                mData.altes = altesDataBeans;
                                mData.downMap = map;
                                EventBus.getDefault().post(mData);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
    /**
     * Starts the OCS download service for a book. It reuses the stored DownMap, or creates one
     * with progress 0 and status 50; a newly created record is not inserted here.
     */
    @Override
    public void downOcs(Activity activity, String path,BookInfo book) {
        DownMap down = DaoUtils.getDownMap(String.valueOf(book.getSid()));
        if(down == null) {
            down = new DownMap();
            down.setBookid(book.getSid() + "");
            down.setProgess(0L);
            down.setStatu(50);
        }
        AppUtils.startDownOcsService(activity,book,down,path);
    }
    /**
     * Loads the book's catalog rows and stored image entries, then starts the download service
     * with them and a DownMap.
     */
    @Override
    public void sendDownBook(final Activity activity, final BookInfo bookInfo) {
        List<CatalogBean> infos = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class)
                .where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid()))
                .list();
        List<AltesDataBean> altesDataBeans = AppContext.getInstance().getDaoSession().queryBuilder(AltesDataBean.class)
                .where(AltesDataBeanDao.Properties.Bookid.eq(bookInfo.getSid()))
                .list();

        DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
        // Type-2 books need image entries before they can be downloaded. When none are stored, the
        // entries are fetched through getImageId and this call returns, so the service is not
        // started on this pass.
        if(bookInfo.getType() == 2){
            if(altesDataBeans.size()<=0){
                getImageId(infos, bookInfo);
                return;
            }
        }

        // A fresh DownMap with status 50 counts the catalog rows; an existing record keeps its own
        // count and progress.
        if (downMap == null){
            downMap = new DownMap();
            downMap.setBookid(bookInfo.getSid() + "");
            downMap.setCount(infos.size());
            downMap.setProgess(0L);
            downMap.setStatu(50);
        }
        AppUtils.startDownGmlService(activity,bookInfo,downMap,infos,altesDataBeans);
    }

    /**
     * Opens a dialog listing every category with sid 200000000 or more, except the current main
     * selection. Choosing one moves the selected books there through moveToCustomCatalog. When no
     * such category exists, it posts MData type 117 instead.
     */
    @Override
    public void moveBook(final Activity activity, final HashMap<Integer, BookInfo> selectBook) {
        try {
            final int parentSid = (int) MMKVUtils.get("mainTypeId", -1);
            final List<CategoryInfo> listAll = AppContext.getInstance().getDaoSession().getCategoryInfoDao().queryRawCreate("where sid >=200000000 and sid <> " + parentSid).list();
            if(listAll.size() > 0){
                final CustomDialog dialogList = new CustomDialog(activity, CustomDialog.AlertType.DIALOG_DOWNLOAD_CATALOG_LIST);
                dialogList.show();
                dialogList.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                //得到显示当前屏幕的一个对象
                Display dis = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialogList.getWindow().getAttributes(); //获取对话框当前的参数值
                // Sizes the dialog to half the screen height and 80 percent of its width; on a
                // 1080 by 1920 display that is 864 wide and 960 high.
                p.height = (int) (dis.getHeight() * 0.5);//高度设置为屏幕的0.5
                p.width = (int) (dis.getWidth() * 0.8);//宽度设置为屏幕的0.8
                dialogList.getWindow().setAttributes(p);

                ImageView imageview = (ImageView) dialogList.findViewById(R.id.iv_close_choose_catalog);
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogList.dismiss();
                    }
                });
                final TagFlowLayout flowLayout = (TagFlowLayout) dialogList.findViewById(R.id.flowlayout_custom);
                TagAdapter<CategoryInfo> tagAdapter = new TagAdapter<CategoryInfo>(listAll) {
                    @Override
                    public View getView(FlowLayout parent, int position, CategoryInfo category) {
                        TextView tv = (TextView) dialogList.getLayoutInflater().inflate(R.layout.search_text_item,
                                flowLayout, false);
                        tv.setText(category.getName());
                        return tv;
                    }
                };
                flowLayout.setAdapter(tagAdapter);
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // parentSid is the main selection read when the dialog opened, so the
                        // books are taken out of that group as they join the chosen one.
                        moveToCustomCatalog(listAll.get(position).getSid(),parentSid,selectBook);
                        dialogList.dismiss();
                        return false;
                    }
                });
            }else{
                MData mData=new MData();
                mData.type=117;
                EventBus.getDefault().post(mData);
            }
        } catch (Exception e) {
         e.printStackTrace();
        }
    }

    /**
     * For each selected book, rewrites its comma-separated CUSTOM_GROUP_ID so it holds catalogSid
     * and, when parentSid is 200000000 or more, no longer holds parentSid. It then posts MData
     * type 104 with the reloaded BookInfo rows. Book sids are taken from the map values, not from
     * its keys.
     */
    @Override
    public void moveToCustomCatalog(int catalogSid ,int parentSid,HashMap<Integer, BookInfo> selectBook) {
        try {
            List<BookInfo> infoList=new ArrayList<>();
            for(int key : selectBook.keySet()){
                int bookSid = selectBook.get(key).getSid();
                BookShelfInfo bsi = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookSid));
                // A null group list is treated as empty, so a book's first move stores just
                // "catalogSid,".
                String groupIds = (bsi.getCustomGroupId() == null) ? "" : bsi.getCustomGroupId();
                // isExist is true when catalogSid does not yet appear as a substring of the list.
                boolean isExist =  !groupIds.contains(String.valueOf(catalogSid));
                if(isExist){
                    if(parentSid >= 200000000 ){
                        // Picks how parentSid is removed. When the first item is longer than 10
                        // characters, or the whole list is exactly 10 characters, only the bare id
                        // goes; otherwise "parentSid," goes with its comma. Example: list
                        // "200000001,200000002," with parent 200000001 has a first item of 9
                        // characters and a length of 20, so "200000001," is removed, leaving
                        // "200000002,".
                        if(groupIds.split(",")[0] != null && groupIds.split(",")[0].length() >10 ){
                            groupIds = groupIds.replace(String.valueOf(parentSid),"");
                        }else if(groupIds.length() == 10){
                            groupIds = groupIds.replace(String.valueOf(parentSid),"");
                        }else{
                            groupIds = groupIds.replace(parentSid+",","");
                        }
                    }
                    // Continuing that example with catalogSid 200000003, the stored value becomes
                    // "200000002,200000003,"; every id is followed by a comma.
                    groupIds = groupIds + (catalogSid + ",");
                    AppContext.getInstance().getDaoSession().getDatabase().execSQL("update  BOOK_SHELF_INFO  set CUSTOM_GROUP_ID = '"+groupIds+"' where BOOK_SID ="+bookSid);
                }else{
                    // When the book already lists catalogSid, only the parent is removed; nothing
                    // is written when parentSid is below 200000000.
                    if(parentSid >= 200000000) {
                        if (groupIds.split(",")[0] != null && groupIds.split(",")[0].length() > 10) {
                            groupIds = groupIds.replace(String.valueOf(parentSid), "");
                        } else if (groupIds.length() == 10) {
                            groupIds = groupIds.replace(String.valueOf(parentSid), "");
                        } else {
                            groupIds = groupIds.replace(parentSid + ",", "");
                        }
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("update  BOOK_SHELF_INFO  set CUSTOM_GROUP_ID = '" + groupIds + "' where BOOK_SID =" + bookSid);
                    }
                }
                infoList.add(DaoUtils.uniqueBookInfo(String.valueOf(bookSid)));
            }
            MData mData=new MData();
            mData.type=104;
            mData.data=infoList;
            EventBus.getDefault().post(mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将选择的书移出书架
     */
    @Override
    public void deleteBook(final HashMap<Integer, BookInfo> selectBook) {
        // An empty selection posts MData type 102 at once and starts no work. Otherwise the
        // removal runs on ThreadManager's single pool, off the caller's thread.
        if(selectBook.size()==0){
            MData mData=new MData();
            mData.type=102;
            EventBus.getDefault().post(mData);
            return;
        }
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BookInfo> bookInfos=new ArrayList<>();
                    for(int key : selectBook.keySet()){
                        // The map key, not the BookInfo's sid, serves as the book id for every
                        // statement below.
                        int bookId = key;
                        //将ReadSchedule置0
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("update  BOOK_INFO  set READ_SCHEDULE = 0 where sid ="+bookId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM BOOK_SHELF_INFO WHERE BOOK_SID="+bookId);
                        int contentId = 0;
                        if(bookId >180000000){// ids above 180000000 map back to the content id
                            contentId = bookId-180000000;
                        }else{
                            contentId = bookId;
                        }
                        // The shelf, BOOK_INFO, catalog, download and atlas rows are keyed by the
                        // full bookId, and the other tables by contentId. For example, bookId 180000123 clears
                        // rows with BOOKSID 123, while bookId 5012 clears rows with 5012.
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM CATALOG_BEAN WHERE BOOKSID="+bookId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM NOTE_MARK WHERE BOOKSID="+contentId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM BOOK_MARK WHERE BOOKSID="+contentId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM CONTENT_BEAN WHERE BOOKSID="+contentId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM DOWN_MAP WHERE BOOKID="+bookId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM ALTES_DATA_BEAN WHERE BOOKID="+bookId);
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM GRAFFITI_INFO WHERE BOOK_SID="+contentId);
                        // For books whose BooksBean format is "zxd", the OCS content and the
                        // BooksBean row are removed as well; when no BooksBean is found, those
                        // tables are left as they are.
                        BooksBean book = DaoUtils.getBooksBean(contentId);
                        if(book != null){
                            if(book.getFormat().equals("zxd")){
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM OCSCONTENT_BEAN WHERE SID="+contentId);
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM BOOKS_BEAN WHERE ID="+contentId);
                            }
                        }
                        bookInfos.add(DaoUtils.uniqueBookInfo(String.valueOf(bookId)));
                    }
                    // MData type 101 is posted from the pool thread with the BookInfo of every
                    // removed book.
                    MData mData=new MData();
                    mData.type=101;
                    mData.data=bookInfos;
                    EventBus.getDefault().post(mData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Runs a query and copies each row into a BookInfo by column name, so the SQL must select
     * BOOK_INFO's columns, as bi.* does. Rows with a null TEXT are dropped. Any exception, such as
     * a missing column, is printed and null is returned, so callers may get null instead of an
     * empty list.
     */
    private List<BookInfo> setBook(String sql2) {
        try {
            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql2,null);
            List<BookInfo> listsBook=new ArrayList<>();
            while (cursor.moveToNext()){
                BookInfo bookInfo=new BookInfo();
                // Column 0 is the first column of bi.*, and its value is stored as the record id.
                long _id = cursor.getLong(0);
                int BOOK_SID = cursor.getInt(cursor.getColumnIndex("SID"));
                String TEXT = cursor.getString(cursor.getColumnIndex("TEXT"));
                int ALTERTYPE = cursor.getInt(cursor.getColumnIndex("ALTERTYPE"));
                int AREASID = cursor.getInt(cursor.getColumnIndex("AREASID"));
                String ALTERVER = cursor.getString(cursor.getColumnIndex("ALTERVER"));
                String ATTRIBUTEVER = cursor.getString(cursor.getColumnIndex("ATTRIBUTEVER"));
                String catalogsid = cursor.getString(cursor.getColumnIndex("CATALOGSID"));
                String catalogname = cursor.getString(cursor.getColumnIndex("CATALOGNAME"));
                String versionname = cursor.getString(cursor.getColumnIndex("VERSIONNAME"));
                String createdate = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
                String updatetime = cursor.getString(cursor.getColumnIndex("UPDATETIME"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int downenable = cursor.getInt(cursor.getColumnIndex("DOWNENABLE"));
                String size = cursor.getString(cursor.getColumnIndex("SIZE"));
                int imgid = cursor.getInt(cursor.getColumnIndex("IMGID"));
                int isImport = cursor.getInt(cursor.getColumnIndex("IS_IMPORT"));
                String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
                int areaType = cursor.getInt(cursor.getColumnIndex("AREATYPE"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GROUPID"));
                int isFavorite = cursor.getInt(cursor.getColumnIndex("IS_FAVORITE"));
                int ranking = cursor.getInt(cursor.getColumnIndex("RANKING"));
                String pinyin = cursor.getString(cursor.getColumnIndex("PINYIN"));
                String documentType = cursor.getString(cursor.getColumnIndex("DOCUMENT_TYPE"));
                String isCharge = cursor.getString(cursor.getColumnIndex("IS_CHARGE"));
                bookInfo.setId(_id);
                bookInfo.setSid(BOOK_SID);
                bookInfo.setText(TEXT);
                bookInfo.setAltertype(ALTERTYPE);
                bookInfo.setAreasid(AREASID);
                bookInfo.setAlterver(ALTERVER);
                bookInfo.setAttributever(ATTRIBUTEVER);
                bookInfo.setCatalogsid(catalogsid);
                bookInfo.setCatalogname(catalogname);
                bookInfo.setVersionname(versionname);
                bookInfo.setCreatedate(createdate);
                bookInfo.setUpdatetime(updatetime);
                bookInfo.setType(type);
                bookInfo.setDownenable(downenable);
                bookInfo.setSize(size);
                bookInfo.setImgid(imgid);
                bookInfo.setIsImport(isImport);
                bookInfo.setFilePath(filePath);
                bookInfo.setAreatype(areaType);
                bookInfo.setGroupid(groupId);
                bookInfo.setIsFavorite(isFavorite);
                bookInfo.setRanking(ranking);
                bookInfo.setPinyin(pinyin);
                bookInfo.setDocumentType(documentType);
                bookInfo.setIsCharge(isCharge);
                if(bookInfo.getText() != null){
                    listsBook.add(bookInfo);
                }
            }
            if(cursor != null){
                cursor.close();
            }
            return listsBook;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns favorite catalogs whose parentid is -3 and whose catalogid is not -1; sourceText
     * plays no part in the query.
     */
    @Override
    public List<FavoriteCatalogInfo> getCatalogsByDB(String sourceText) {
        List<FavoriteCatalogInfo> listAll = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1),FavoriteCatalogInfoDao.Properties.Parentid.eq(-3))
                .list();
        return listAll;
    }
}
