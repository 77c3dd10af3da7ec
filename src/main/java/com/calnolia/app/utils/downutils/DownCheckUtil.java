/*
 * Builds the JSON body for a pre-download limit request from the local shelf and book tables,
 * sends it and returns the server's reply. buildCheckDownLimit counts type 0 and type 2 books on
 * the shelf, both overall and from a stored check date onward. It then sorts each requested id
 * into one of four comma-separated lists by type and by shelf date and version. It also adds a
 * class entry for ids that are off the shelf or have no download map. The request runs with
 * execute(), so the call blocks the calling thread until the reply arrives.
 */
package com.calnolia.app.utils.downutils;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.down.DownCheck;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownCheckUtil {
    /**
     * Sent in string form as the last request argument; it is 0 with the no-argument constructor.
     */
    int read = 0;
    public DownCheckUtil(){ }
    public DownCheckUtil(int red){
        this.read = red;
    }

    /**
     * 获得日期之后、版本号>=28 并且BOOK_SID<180000000的书架书籍
     */
    private List<Integer> getBookShellInfoDownOk_date(String date){
        // Keeps shelf rows created on or after date with version at least 28, BOOK_SID below
        // 180000000 and IS_BUY 0, and returns their book SIDs, or an empty list when none match.
        List<Integer> listSids =  new ArrayList<>();
        //获得日期已下载大于版本号
        List<BookShelfInfo> books = AppContext.getDaoSession().getBookShelfInfoDao().queryRaw("where datetime(CREATE_DATA) >= datetime(?) " +
                "and version >= 28 and BOOK_SID < ?  and IS_BUY = 0 ",date,String.valueOf(180000000));

        if (books != null && books.size() > 0){
            for (BookShelfInfo book : books){
                listSids.add(book.getBookSid());
            }
        }

        return listSids;
    }

    /**
     * 获得BOOK_SID<180000000的书架书籍
     */
    public List<Integer> getBookShellInfoDownOk(){
        // Uses the same filters as the dated query minus the date and version conditions, so its
        // result includes every id the dated query returns.
        List<Integer> listSids =  new ArrayList<>();
        //获得已下载
        List<BookShelfInfo> books = AppContext.getDaoSession().getBookShelfInfoDao().queryRaw("where  BOOK_SID<?  and IS_BUY = 0",String.valueOf(180000000));

        if (books != null && books.size() > 0){
            for (BookShelfInfo book : books){
                listSids.add(book.getBookSid());
            }
        }

        return listSids;
    }

    /**
     * 某个日期后规范数量
     */
    public List<Integer> getNormDownCount(List<Integer> idList){
        // For each id, adds the SID of every BookInfo row with TYPE '0'; an id with no row adds
        // nothing, and a repeated id is counted again. An exception stops the loop and is
        // uploaded, and the list built so far is returned.
        List<Integer> listSids =  new ArrayList<>();

        try {
            for (int i=0;i<idList.size();i++){
                int bookSid = idList.get(i);
                List<BookInfo> booksALl = AppContext.getDaoSession().getBookInfoDao()
                        .queryRaw("where SID=? and TYPE='0' and SID<180000000 ",String.valueOf(bookSid));
                if (booksALl != null && booksALl.size() > 0){
                    for (BookInfo book : booksALl){
                        listSids.add(book.getSid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("预下载查询某个日期后的规范数量",e);
        }

        return listSids;
    }
    /**
     * 某个日期后图集数量
     */
    public List<Integer> getAtlasDownCount(List<Integer> idList){
        // Same steps as getNormDownCount, but for TYPE '2' rows.
        List<Integer> listSids =  new ArrayList<>();

        try {
            for (int i=0;i<idList.size();i++){
                int bookSid = idList.get(i);
                List<BookInfo> booksAllAtlas = AppContext.getDaoSession().getBookInfoDao()
                        .queryRaw("where SID=? and TYPE='2' and SID<180000000 ",String.valueOf(bookSid));
                if (booksAllAtlas != null && booksAllAtlas.size() > 0){
                    for (BookInfo book : booksAllAtlas){
                        listSids.add(book.getSid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("预下载查询某个日期后的图集数量",e);
        }
        return listSids;
    }

    /**
     * 根据SID查询
     */
    private BookInfo getBooksidBookinfo(int sid){
       return DaoUtils.uniqueBookInfo(String.valueOf(sid));
    }

    /**
     * 根据SID查询
     */
    private BookShelfInfo getBookShelfInfo(int sid){
        return DaoUtils.uniqueBookShelfInfo(String.valueOf(sid));
    }

    /**
     * 接口 查询下载限制
     */
    public String buildCheckDownLimit(List<Integer> idList) throws Exception, IOException {
        // Falls back to a fixed default date when no check date has been stored.
        String date = MMKVUtils.get("check_date", "2017-04-01").toString();
        List<Integer> normDropListAfter = getBookShellInfoDownOk_date(date);
        // The after counts come from shelf rows past the date and the totals from all unbought
        // shelf rows under the SID limit; only the list sizes are sent.
        int downCountAfterNorm = getNormDownCount(normDropListAfter).size();
        int downCountAfterAtlas = getAtlasDownCount(normDropListAfter).size();

        //获得已下载的
        List<Integer> normDropList = getBookShellInfoDownOk();
        int downCountNorm = getNormDownCount(normDropList).size();
        int downCountAtlas = getAtlasDownCount(normDropList).size();

        DownCheck.ClassesBean classesBeen = new DownCheck.ClassesBean();
        List<DownCheck.ClassesBean> classesBeenList = new ArrayList<>();

        DownCheck.RedownloadBean redownloadBean = new DownCheck.RedownloadBean();
        StringBuffer afterNorm = new StringBuffer();
        StringBuffer afterAtlas = new StringBuffer();
        StringBuffer beforeNorm = new StringBuffer();
        StringBuffer beforeAtlas= new StringBuffer();
        // Each id lands in at most one list: the first of norm-after, norm-before, atlas-after and
        // atlas-before that matches. The after and before tests overlap. A shelf row created after
        // the date but with version 27 passes both, and it goes to the after list because that
        // test runs first.
        for (int i = 0;i<idList.size();i++){
            Integer id = idList.get(i);
            if (getBookShelfInfo(id) != null){
                //日期之后的规范连接
                if (getNormAfter(date,id)){
                    // Each id is followed by a comma, so ids 12 and 34 give "12,34,".
                    afterNorm.append(id+",");
                } else if (getNormBefore(date,id)){
                    //日期之前的规范连接
                    beforeNorm.append(id+",");
                } else if (getAtlasAfter(date,id)){
                    //日期之后的图集
                    afterAtlas.append(id+",");
                } else if (getAtlasBefore(date,id)){
                    //日期之前的图集
                    beforeAtlas.append(id+",");
                }
                // The redownload beans are rebuilt from the cumulative buffers on every shelf hit,
                // so after the loop they hold all ids. If no id is on the shelf, setAtlas and
                // setCriterions are never called.
                DownCheck.RedownloadBean.AtlasBean atlasBean = new DownCheck.RedownloadBean.AtlasBean();
                DownCheck.RedownloadBean.CriterionsBean criterionsBean = new DownCheck.RedownloadBean.CriterionsBean();
                criterionsBean.setAfter(afterNorm.toString());
                criterionsBean.setBefore(beforeNorm.toString());
                atlasBean.setAfter(afterAtlas.toString());
                atlasBean.setBefore(beforeAtlas.toString());
                redownloadBean.setAtlas(atlasBean);
                redownloadBean.setCriterions(criterionsBean);
                // A shelf book gets a class entry only when DaoUtils.getDownMap returns null for
                // it; a book off the shelf always gets one in the else branch.
                if (DaoUtils.getDownMap(id) == null){
                    classesBeen = new DownCheck.ClassesBean();
                    classesBeen.setBookids(id+"");
                    BookInfo bookInfo = getBooksidBookinfo(id);
                    classesBeen.setId(bookInfo.getCatalogsid());
                    classesBeen.setType(bookInfo.getType());
                    classesBeenList.add(classesBeen);
                }
            } else {
                //书架中没有该书
                    classesBeen = new DownCheck.ClassesBean();
                    classesBeen.setBookids(id+"");
                    BookInfo bookInfo = getBooksidBookinfo(id);
                    classesBeen.setId(bookInfo.getCatalogsid());
                    classesBeen.setType(bookInfo.getType());
                    classesBeenList.add(classesBeen);
            }
        }
        // toString above already copied the contents, so clearing the buffers does not change the
        // beans.
        afterNorm.delete(0,afterNorm.length());
        afterAtlas.delete(0,afterAtlas.length());
        beforeNorm.delete(0,beforeNorm.length());
        beforeAtlas.delete(0,beforeAtlas.length());

        DownCheck downCheck = new DownCheck();
        downCheck.setDate(date);
        downCheck.setCount(downCountAfterNorm);
        downCheck.setTotalcount(downCountNorm);
        downCheck.setAtlascount(downCountAfterAtlas);
        downCheck.setAtlastotal(downCountAtlas);
        downCheck.setClasses(classesBeenList);
        downCheck.setRedownload(redownloadBean);
        // fastjson serialises the whole DownCheck bean into the JSON string passed to the request.
        String jsonObject = JSON.toJSONString(downCheck);
        // uid stays empty when no user is stored.
        String uid = "";
        UserInfo userinf = DaoUtils.getUserinf();
        if (userinf != null){
            uid = userinf.getUid();
        }
        Response<ResponseBody> responseBodyResponse = ApiClient.getInstance().getApiManagerServices().predownlimit(SupportModelUtils.getMapParamert(),
                "predownlimit",uid,AppContext.getAppDeviceId(),jsonObject,String.valueOf(read)).execute();
        // Any status other than 200 returns the literal "error", so callers must compare against
        // it; network failures throw from execute() instead.
        if (responseBodyResponse.code() == 200){
             return responseBodyResponse.body().string();
        } else {
             return "error";
        }
    }

    /**
     * 日期之后的规范连接
     */
    private boolean getNormAfter(String date,Integer id) throws Exception {
        // Norm checks pass type 0 and atlas checks pass type 2 to the shared query helpers.
        return checkDataAfter(date,id,0);
    }
    /**
     * 日期之前的规范连接
     */
    private boolean getNormBefore(String date,Integer id) throws Exception {
        return checkDataBefore(date,id,0);
    }
    /**
     * 日期之后的图集
     */
    private boolean getAtlasAfter(String date,Integer id) throws Exception {
        return checkDataAfter(date,id,2);
    }
    /**
     * 日期之前的图集
     */
    private boolean getAtlasBefore(String date,Integer id) throws Exception {
        return checkDataBefore(date,id,2);
    }
    /**
     * True when the id has an unbought shelf row under the SID limit that was created on or before
     * date or has version below 28, and a BookInfo row of the given type exists. unique() returns
     * null when no row matches, which makes the result false.
     */
    private boolean checkDataBefore(String date,Integer id,int type){
        //date 之前的书架数据
        List<BookShelfInfo> booksNorm = AppContext.getDaoSession().getBookShelfInfoDao().queryRaw("where (datetime(CREATE_DATA) <= datetime(?) or version < 28) " +
                "and BOOK_SID=? and BOOK_SID < ?  and IS_BUY = 0",date,String.valueOf(id),String.valueOf(180000000));
        //指定类型的书籍数据
        AppContext.getInstance();
        BookInfo bookInfo = AppContext.getDaoSession().queryBuilder(BookInfo.class).where(BookInfoDao.Properties.Sid.eq(id),
                BookInfoDao.Properties.Type.eq(type)).build().unique();

        return booksNorm != null && booksNorm.size() > 0 && bookInfo != null;
    }
    /**
     * Mirrors checkDataBefore with on or after and version at least 28; a row created exactly on
     * date satisfies both.
     */
    private boolean checkDataAfter(String date,Integer id,int type){
        //date 之后的书架数据
        List<BookShelfInfo> booksNorm = AppContext.getDaoSession().getBookShelfInfoDao().queryRaw("where (datetime(CREATE_DATA) >= datetime(?) or version >= 28) " +
                "and BOOK_SID=? and BOOK_SID < ? and IS_BUY = 0",date,String.valueOf(id),String.valueOf(180000000));
        //指定类型的书籍数据
        AppContext.getInstance();
        BookInfo bookInfo = AppContext.getDaoSession().queryBuilder(BookInfo.class).where(BookInfoDao.Properties.Sid.eq(id),
                BookInfoDao.Properties.Type.eq(type)).build().unique();

        return booksNorm != null && booksNorm.size() > 0 && bookInfo != null;
    }
    private void closeCursor(Cursor cursor){
        if (cursor != null){
            cursor.close();
        }
    }
    public interface CheckBookDownLimit{
        void checkSuccess(String s);
    }
}
