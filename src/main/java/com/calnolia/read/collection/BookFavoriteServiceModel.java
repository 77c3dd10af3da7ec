/*
 * Synchronizes the signed-in user's favorite groups with the server, then refreshes book details
 * for ebook entries before the LoadCollectionListener is told to show the books or an empty view.
 * getFavoriteGroup fetches the remote group list and calculateRemoteAndLocalDataDiff purges local
 * groups missing remotely. It queues new or changed groups in keys, and loadOneKey,
 * saveFavoriteContent and loadNextKey fetch and store their content one key at a time. After the
 * last key, getBookInfoBySid marks locally known books as favorites and requests the rest through
 * getBookInfo in batches of at most 50 ids. keys, versions, sidsArray and sidIndex are instance
 * state shared by these chained asynchronous callbacks and reset at the start of each pass.
 */
package com.calnolia.read.collection;

import android.text.TextUtils;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.FavoriteGroupContent;
import com.calnolia.base.bean.favorite.FavoriteGroupKey;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bean.gen.FavoriteGroupInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.read.collection.inter.LoadCollectionListener;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * 功能：这个类是完成本地收藏数据和远程数据同步， 返回收藏的组下面书籍的json数据
 */
public class BookFavoriteServiceModel {
    /**
     * 当前加载的key集合
     */
    private ArrayList<String> keys;
    /**
     * 分组内容保存后再写入的远程版本号
     */
    private Map<String, String> versions = new HashMap<>();
    /**
     * 当前需要加载的书籍
     */
    private ArrayList<String> sidsArray;
    /**
     * 是否显示当前收藏为空视图   true:显示，.false:不需要显示
     */
    private boolean isShowView = false;
    /**
     * 当前用户id
     */
    private String uid = "";

    /**
     * 当前获取第几个数据数据 默认第一个
     */
    private int sidIndex = 0;

    /**
     * 获取FavoriteGroup数据
     */
    public void getFavoriteGroup(final LoadCollectionListener loadCollectionListener) {
        isShowView = false;
        UserInfo userinf = DaoUtils.getUserinf();
        // Without a signed-in user the method returns at once, and the listener is never called.
        if (userinf == null){
            return;
        }
        uid = userinf.getUid();
        // There is no observeOn, so every callback and every later listener call in this chain
        // runs on an RxJava io thread, not the main thread.
        ApiClient.getInstance().getApiManagerServices().
                getfavoritegroup(SupportModelUtils.getMapParamert(), "getfavoritegroup", uid).
                subscribeOn(Schedulers.io()).
                subscribe(new Consumer<FavoriteGroupKey>() {
                    @Override
                    public void accept(FavoriteGroupKey favoriteGroupKey) throws Exception {
                        calculateRemoteAndLocalDataDiff(favoriteGroupKey,loadCollectionListener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed group request skips the whole sync and goes straight to
                        // loadBookById, as if nothing had changed.
                        if (loadCollectionListener != null){
                            loadCollectionListener.loadBookById();
                        }
                    }
                });

    }



    /**
     * 比较远程和本地的数据
     * @param favoriteGroupKey
     */
    private void calculateRemoteAndLocalDataDiff(FavoriteGroupKey favoriteGroupKey,LoadCollectionListener loadCollectionListener) {
        // A non-success result or an empty group list reports an empty collection without touching
        // any local data.
        if (favoriteGroupKey.getResult().equals("success") && favoriteGroupKey.getData().size() > 0){
            List<FavoriteGroupInfo> data = favoriteGroupKey.getData();
            //请求本地的数据
            List<FavoriteGroupInfo> list = CommonAppContext.getDaoSession().getFavoriteGroupInfoDao().queryBuilder().list();
            List<String> remoteKeys = new ArrayList<>();
            List<String> locakKeys = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                remoteKeys.add(data.get(i).getKey());
            }
            for (int i = 0; i < list.size(); i++) {
                locakKeys.add(list.get(i).getKey());
            }
            // Groups stored locally but absent from the remote list are purged before any remote
            // group is examined.
            for (String key:locakKeys) {
                //如果本地的数据在远程的数据 没有。
                if (!remoteKeys.contains(key)){
                    deleteAllFavorite(key);
                }
            }

            // The caller gets loadEmpty only when no remote group has entries.
            boolean hasEntries = false;
            for (FavoriteGroupInfo g : data) {
                if (g.getCount() > 0) {
                    hasEntries = true;
                }
            }
            if (hasEntries){
                keys = new ArrayList<>();
                versions.clear();
                for (FavoriteGroupInfo info:data) {
                    // This looks up the local row for the remote key; a local row with the same
                    // version is current and is neither queued nor reloaded.
                    FavoriteGroupInfo unique = CommonAppContext.getDaoSession().queryBuilder(FavoriteGroupInfo.class).where(FavoriteGroupInfoDao.Properties.Key.eq(info.getKey())).limit(1).offset(0).build().unique();
                    //有的话执行下面的代码
                    if (unique != null){
                        //不相同。表示远程和本地不是最新的数据，实时更新数据库。
                        if (!info.getVersion().equals(unique.getVersion())){
                            //先取消该组书籍的收藏标记
                            String sql = "update BOOK_INFO set IS_FAVORITE  = 0 where IS_FAVORITE=1 "+ "and SID in  " +
                                    "(select RES_SID from FAVORITE_CONTENT_INFO where  `KEY` =  ?)";
                            // This clears IS_FAVORITE for books in the group's old content so that
                            // books dropped from the group lose their mark; getBookInfoBySid later
                            // sets it back for entries whose book is already stored locally.
                            CommonAppContext.getDaoSession().getDatabase().execSQL(sql, new Object[]{info.getKey()});

                            info.setUid(uid);
                            String key = info.getKey();
                            keys.add(key);
                            //更新版本号
                            // The new version is written only once the content is saved, and a
                            // later sync compares against this stored value.
                            versions.put(key, info.getVersion());

                        }
                    }else {
                        //如果本地数据没有这条收藏数记录，则插入。
                        info.setUid(uid);
                        // A group unknown locally is stored and queued so that its content is
                        // fetched; its version too is written only once the content is saved.
                        versions.put(info.getKey(), info.getVersion());
                        // The row is inserted with an empty version, so if fetching its content
                        // fails, the next sync sees a mismatch and retries this group.
                        info.setVersion("");
                        CommonAppContext.getDaoSession().getFavoriteGroupInfoDao().insertInTx(info);
                        String key = info.getKey();
                        keys.add(key);
                    }
                }
                // When every group is current, no content is fetched and the book refresh runs
                // straight from the stored content.
                if (keys.size() > 0){
                    groupKeyByLoadData(loadCollectionListener);
                }else {
                    //执行获取 BookInfo 的数据
                    getBookInfoBySid(loadCollectionListener);
                }
            }else {
                if (loadCollectionListener != null){
                    loadCollectionListener.loadEmpty();
                }
            }
        }else {
            if (loadCollectionListener != null){
                loadCollectionListener.loadEmpty();
            }
        }
    }



    /**
     * 根据加入的key去更新对应的收藏分的数据
     */
    private void groupKeyByLoadData(final LoadCollectionListener loadCollectionListener) {
        //根据拿到的key去加载不同分组的数据
        loadOneKey(0,loadCollectionListener);
    }

    /**
     * Fetches content for keys[indexKey], which must be a valid index. Each outcome ends in
     * loadNextKey, directly or through saveFavoriteContent, so the keys are walked strictly one
     * after another.
     */
    private void loadOneKey(final int indexKey,final LoadCollectionListener loadCollectionListener) {
        final String key = keys.get(indexKey);
        Map<String, String> gestAccountType = new HashMap<>();
        gestAccountType.put("userid",uid);
        gestAccountType.put("key",key);
        ApiClient.getInstance().getApiManagerServices().
                getfavoritecontent(SupportModelUtils.getMapParamert(), "getfavoritecontent", gestAccountType).
                subscribeOn(Schedulers.io()).subscribe(new Consumer<FavoriteGroupContent>() {
            @Override
            public void accept(FavoriteGroupContent favoriteGroupContent) throws Exception {
                // A successful reply, even an empty one, replaces the group's rows. Otherwise, or
                // on error, the group is skipped and the chain moves on.
                if (favoriteGroupContent.getResult().equals("success")){
                    //有数据
                    if (favoriteGroupContent.getData().size() > 0){
                        // This stamps each entry with the requested key, because
                        // saveFavoriteContent inserts only entries whose key is non-empty.
                        for (int i = 0; i < favoriteGroupContent.getData().size(); i++) {
                            favoriteGroupContent.getData().get(i).setKey(key);
                        }
                    }
                    //保存数据
                    saveFavoriteContent(favoriteGroupContent.getData(),key,loadCollectionListener,indexKey);
                }else {
                    loadNextKey(indexKey,loadCollectionListener);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                loadNextKey(indexKey,loadCollectionListener);
            }
        });
    }

    /**
     * Advances to key pos + 1; after the last one (for example pos 2 with three keys) the chain
     * moves on to getBookInfoBySid.
     */
    private void loadNextKey(int pos, LoadCollectionListener loadCollectionListener) {
        int index = pos + 1;
        if (index < keys.size()){
            loadOneKey(index,loadCollectionListener);
        }else {
            //执行获取 BookInfo 的数据
            getBookInfoBySid(loadCollectionListener);
        }
    }

    /**
     * 保存网络请求回来的状态
     * @param array
     * @param key
     * @param pos
     */
    private void saveFavoriteContent(final List<FavoriteContentInfo> array, String key,LoadCollectionListener loadCollectionListener,int pos) {
        // With a null list nothing is saved and loadNextKey is never called, so the chain stops
        // here and the listener is not notified.
        if (array != null) {
            Database db = null;
            DatabaseStatement statement = null;
            try {
                db = CommonAppContext.getDaoSession().getDatabase();
                // The delete, the inserts and the version update share one transaction, so a
                // failure part way rolls them all back and keeps the old version, which makes the
                // next sync retry the group.
                db.beginTransaction();
                statement = db.compileStatement("insert into FAVORITE_CONTENT_INFO ('SID','MODULE','CATALOG','UID','RES_TYPE','RES_SID','RES_NAME','SHOW_RANK','CDATE','UDATE','REMARK','KEY','TDATE')" +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?) ");

                // Existing rows for the key are removed first so that the reply replaces the group
                // instead of adding to it; an empty successful reply leaves the group with no
                // entries.
                db.execSQL("delete from FAVORITE_CONTENT_INFO where key=?", new String[]{key});
                for (int i = 0; i < array.size(); i++) {
                    FavoriteContentInfo favoriteInfo = array.get(i);
                    if (favoriteInfo.getModule() == -3) { // -3只收藏电子书
                        if (!TextUtils.isEmpty(favoriteInfo.getKey())) {
                            favoriteInfo.setUid(uid);

                            statement.bindLong(1, favoriteInfo.getSid());
                            statement.bindLong(2, favoriteInfo.getModule());
                            statement.bindLong(3, favoriteInfo.getCatalog());
                            statement.bindString(4, favoriteInfo.getUid());
                            statement.bindLong(5, favoriteInfo.getRes_type());
                            statement.bindLong(6, favoriteInfo.getRes_sid());
                            statement.bindString(7, favoriteInfo.getRes_name());
                            statement.bindLong(8, favoriteInfo.getShow_rank());
                            statement.bindString(9, favoriteInfo.getCdate());
                            statement.bindString(10, favoriteInfo.getUdate());
                            statement.bindString(11, favoriteInfo.getRemark());
                            statement.bindString(12, key);
                            // A null or empty TDATE is stored as an empty string, because binding
                            // null through bindString throws on Android.
                            if (favoriteInfo.getTdate() != null && !favoriteInfo.getTdate().isEmpty()) {
                                statement.bindString(13, favoriteInfo.getTdate());
                            } else {
                                statement.bindString(13, "");
                            }
                            statement.executeInsert();
                        }
                    }
                }
                // Only keys queued with a new or changed version have an entry here, and it is
                // written after the content so that the stored version matches what was saved.
                if (versions.containsKey(key)) {
                    db.execSQL("update FAVORITE_GROUP_INFO set VERSION=? where  `KEY` =  ?", new Object[]{versions.get(key), key});
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                try {
                    if (statement != null){
                        statement.close();
                    }
                    if (db != null){
                        db.endTransaction();
                    }
                    // This runs in finally so that the chain continues even after a failed save,
                    // starting the next request from this same io thread.
                    loadNextKey(pos,loadCollectionListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 删除远程已不存在的分组的收藏数据，并取消对应书籍的收藏标记
     * @param key
     */
    private void deleteAllFavorite( String key) {
        Database db = null;
        DatabaseStatement statement = null;
        try {
            db = CommonAppContext.getDaoSession().getDatabase();
            db.beginTransaction();
            //先找到这个组数据的所有的条目
            List<FavoriteContentInfo> list = CommonAppContext.getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Key.eq(key)).list();
            //删除该组的收藏内容
            db.execSQL("delete from FAVORITE_CONTENT_INFO where key=?", new String[]{key});
            statement = db.compileStatement("update BOOK_INFO  set IS_FAVORITE  = 0  where sid= ? ");
            for (int i = 0; i < list.size(); i++) {
                int res_sid = list.get(i).getRes_sid();
                statement.bindLong(1,res_sid);
                statement.execute();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (statement != null){
                statement.close();
            }
            if (db != null){
                try {
                    db.endTransaction();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * 执行获取 BookInfo 的数据
     */
    private void getBookInfoBySid(LoadCollectionListener loadCollectionListener) {
        //  获取到所有收藏库中的数据。
        List<FavoriteContentInfo> list = CommonAppContext.getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Module.eq(-3)).list();
        // With no module -3 entries the listener is told the collection is empty.
        if (list.size() > 0){
            sidsArray = new ArrayList<>();
            String sids = "";
            // Each book already stored with a catalog name is marked favorite at once; every other
            // id is gathered into a comma-separated string to be requested.
            for (int i = 0; i < list.size(); i++) {
                int res_sid = list.get(i).getRes_sid();
                BookInfo bookInfo = DaoUtils.getFavoriteBookInfo(res_sid);//查询一条记录
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getCatalogname())) {//如果本地有，则直接设置为显示
                    String sql = "update BOOK_INFO  set IS_FAVORITE  = 1 where sid= " + res_sid;
                    CommonAppContext.getDaoSession().getDatabase().execSQL(sql);
                }else {
                    if (!sids.equals("")){
                        // New ids are prepended, so the string runs in reverse query order: ids 7,
                        // 8 and 9 give "9,8,7".
                        sids = res_sid +","+sids;
                    }else {
                        sids = String.valueOf(res_sid);
                    }
                }
            }
            String[] ss = sids.split(",");
            // 超过50条时按每50条分批请求
            if (ss.length > 50){
                StringBuffer buffer = new StringBuffer();
                int index2 = 1;
                // With 120 ids, j 0 to 49 fill the buffer; at j = 50 the buffer is flushed, index2
                // becomes 2 and j-- retries index 50. This gives batches of 50, 50 and 20 ids,
                // each ending in a trailing comma.
                for (int j = 0; j < ss.length;j++) {
                    String s = ss[j];
                    if (j < index2*50){
                        buffer.append(s);
                        buffer.append(",");
                    }else {
                        index2++;
                        j--;
                        sidsArray.add(buffer.toString());
                        buffer.delete(0,buffer.length());
                    }
                }
                int length = buffer.length();
                if (length > 0){
                    sidsArray.add(buffer.toString());
                    buffer.delete(0,buffer.length());
                }

            }else {
                // With 50 ids or fewer, the whole string is sent as one batch without a trailing
                // comma.
                sidsArray.add(sids);
            }

            //当前还有数据需要获取
            if (sidsArray.size() > 0){

                getBookInfo(0,loadCollectionListener);
            }else {
                if (loadCollectionListener != null){
                    loadCollectionListener.loadBookById();
                }
            }
        }else {
            if (loadCollectionListener != null){
                loadCollectionListener.loadEmpty();
            }
        }
    }



    /**
     *  按顺序分批获取BookInfo的数据
     */
    private void getBookInfo(final int index, final LoadCollectionListener loadCollectionListener) {
        // sidIndex records the batch in flight so that onSuccess can advance from it; only one
        // batch request is outstanding at a time.
        this.sidIndex = index;
        final String booksSid = sidsArray.get(index);
        LogWrite.logMsg("执行获取BookInfo的数据: "+ sidIndex + " 总的需要获取的数据是："+ sidsArray.size());
        ApiClient.getInstance().getApiManagerServices().getBookInfo(SupportModelUtils
                .getMapParamert(), "getbookinfo", booksSid).subscribeOn(Schedulers.io()).subscribe(new ApiResponse<List<BookListJsonInfo>>() {
            @Override
            public void onSuccess(List<BookListJsonInfo> bookListJsonInfos) {
                // The returned books are stored before the next batch is requested, and after the
                // last batch the listener is told to load the books.
                DaoUtils.updateAndInsertBookInfo(bookListJsonInfos);
                sidIndex = sidIndex + 1;
                if (sidIndex < sidsArray.size()){
                    LogWrite.logMsg("执行获取BookInfo的数据: "+" onSuccess "+ sidIndex);
                    getBookInfo(sidIndex,loadCollectionListener);
                }else {
                    LogWrite.logMsg("直接获取数据：loadBookById  "+ sidIndex);
                    if (loadCollectionListener != null){
                        loadCollectionListener.loadBookById();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                LogWrite.logMsg(error.toString());
                // A failed batch ends the chain: later batches are never requested, and the
                // listener loads whatever is already stored.
                if (loadCollectionListener != null){
                    loadCollectionListener.loadBookById();
                }
            }
        });

    }

    /**
     * 获取日期
     * @param date
     * @return
     */
    private static String getformatDateTime(String date) {
        // Parses and formats with the same pattern, so well-formed input comes back unchanged
        // while lenient parsing normalizes out-of-range fields; unparsable input returns an empty
        // string.
        SimpleDateFormat fdate= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateNowStr="";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = fdate.parse(date);
            dateNowStr = format.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateNowStr;

    }
}
