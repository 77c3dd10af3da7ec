/*
 * Finds and refreshes updated books. getUpdateBook() reads a stored list of book ids from MMKV and
 * shows those still on the shelf with text. getUpdateBook(BookInfo) asks the server for newer
 * versions and, through getUpdateComplete, tells the view to download when the remote alterver is
 * higher. initCatalogData and getBookImages read from the greenDAO session first and fetch from
 * the server only when the local list is empty, saving what arrives. updateSharedPreferences
 * removes a book id from the stored list and posts an EventBus event.
 */
package com.calnolia.app.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.UpdateBookModel;
import com.calnolia.app.ui.view.IUpdateBookView;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookdown.AltesBean;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class UpdataBookPresenter {

    IUpdateBookView bookView;
    /**
     * These two fields hold the latest catalog and image lists, replaced by the local query on
     * each call and then by the server list when one is fetched.
     */
    List<CatalogBean> catalogList;
    List<AltesDataBean> altesDataBeen;

    UpdateBookModel bookModel;

    public UpdataBookPresenter(IUpdateBookView updateBookView){
        this.bookView = updateBookView;
        bookModel = new UpdateBookModel();
    }

    public void getUpdateBook(){
        List<BookInfo> updatesBook = new ArrayList<>();
        // The stored value is one string of book ids split by ToolsUtil.getSplitStr; a missing key
        // yields the empty default and so the empty-list callback.
        String update_bookinfo = (String) MMKVUtils.get("update_bookinfo", "");
        if(update_bookinfo!=null && update_bookinfo.length()>0){
            List<String> splitStr = ToolsUtil.getSplitStr(update_bookinfo);
            for(String bookInfo:splitStr){
                // A book is listed only if it has a shelf entry, a BookInfo row and non-empty
                // text, all looked up by the same id string.
                if(DaoUtils.uniqueBookShelfInfo(bookInfo) != null){
                    BookInfo info = DaoUtils.uniqueBookInfo(bookInfo);
                    if(info != null){
                        if(!TextUtils.isEmpty(info.getText())){
                            updatesBook.add(info);
                        }
                    }
                }
            }
        }
        // Exactly one of the two view callbacks fires per call.
        if(updatesBook.size() > 0){
            bookView.getUpdateBookAll(updatesBook);
        }else{
            bookView.getUpdateBooksEmpty();
        }
    }

    public void getUpdateBook(final BookInfo bookInfo){
        // The local sid is sent as a string; the returned books array is compared against this
        // local bookInfo.
        ApiClient.getInstance().getApiManagerServices().getupdatebook(SupportModelUtils.getMapParamert(),
                "getupdatebook", "" + bookInfo.getSid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    // Belongs to this consumer instance, which is created per request, so results
                    // from separate calls never mix.
                    List<BookInfo> books = new ArrayList<>();

                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            JSONObject jsonObject = JSON.parseObject(responseBody.string());
                            String status = jsonObject.getString("status");
                            JSONArray booksList = jsonObject.getJSONArray("books");

                            if(status.equals("success")){
                                for(int i=0;i<booksList.size();i++){
                                    JSONObject object = booksList.getJSONObject(i);
                                    ChosenBean.DataBean dataBean = object.toJavaObject(ChosenBean.DataBean.class);
                                    // Every DataBean getter is passed, in order, to the BookInfo
                                    // constructor. This loop variable shadows the outer bookInfo,
                                    // which is still the one handed to getUpdateComplete below.
                                    BookInfo bookInfo = new BookInfo(dataBean.getA(),dataBean.getB(),dataBean.getC(),dataBean.getD(),dataBean.getE(),dataBean.getF(),dataBean.getG(),dataBean.getH(),dataBean.getI(),
                                            dataBean.getJ(),dataBean.getK(),dataBean.getL(),dataBean.getM(),dataBean.getN(),dataBean.getO(),dataBean.getP(),dataBean.getQ(),dataBean.getAttachtype());

                                    books.add(bookInfo);
                                }
                            }

                            // When the status is not success or the array is empty, nothing is
                            // reported and the view gets no callback.
                            if(books!=null && books.size()>0){
                                getUpdateComplete(books,bookInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            bookView.getUpdateBooksError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        bookView.getUpdateBooksError();
                    }
                });
    }

    /**
     * Only the first remote entry whose sid equals the local book is compared; the method returns
     * right after it, whether or not a download was requested.
     */
    private void getUpdateComplete(List<BookInfo> books, BookInfo localBookInfo) {

        for(BookInfo bookInfo:books){
            int sid = bookInfo.getSid();
            String alterver = bookInfo.getAlterver();
            if(TextUtils.isEmpty(alterver)){
                alterver = "0";
            }
            // The remote version is parsed without the regex check applied to the local one. A
            // non-numeric remote value therefore throws NumberFormatException, which the caller's
            // catch reports as getUpdateBooksError.
            float newAlterver = Float.parseFloat(alterver);
            if(localBookInfo != null && localBookInfo.getSid() == sid){
                if(TextUtils.isEmpty(localBookInfo.getAlterver())){
                    alterver = "0";
                }else{
                    alterver = localBookInfo.getAlterver();
                }

                // Local versions must be digits with an optional decimal part, e.g. 3 or 3.1;
                // anything else, such as 3.1.2, counts as 0, so any positive remote version looks
                // newer.
                if(!alterver.matches("[0-9]+(\\.[0-9]+)?")){
                    alterver = "0";
                }

                float initAlterver = Float.parseFloat(alterver);
                // Example: remote 2 and local 1.5 give 2.0 > 1.5, so sendDown gets the text 2.0,
                // built from the float rather than the server's original string, plus the local
                // book.
                if(newAlterver > initAlterver){
                    // 下载
                    bookView.sendDown(""+newAlterver,localBookInfo);
                }
                return;
            }
        }
    }

    /**
     * True only for a non-empty string of ASCII digits: 12 passes, while 1.5 and -1 fail. The
     * empty check is needed because [0-9]* also matches an empty string. str must not be null.
     */
    public boolean isNumeric(String str){
        if (str.isEmpty()){
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches() ){
            return false;
        }
        return true;
    }

    public void initCatalogData(final BookInfo bookInfo) {
        final int booksid = bookInfo.getSid(); // 书籍编号
        catalogList = new ArrayList<>();
        // The local DAO lookup decides the path: a non-empty catalog is shown at once, otherwise
        // it is requested with action getcrierionbrief.
        List<CatalogBean> catalogAll = DaoUtils.getCatalogAll(booksid);
        catalogList = catalogAll;
        if(catalogAll==null || catalogAll.size()<=0){
            ApiClient.getInstance().getApiManagerServices().getcrierionbrief(
                    SupportModelUtils.getMapParamert(), "getcrierionbrief", ""+booksid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            try {
                                JSONObject jsonObject = JSON.parseObject(responseBody.string());
                                String status = jsonObject.getString("status");
                                String catalogStr = jsonObject.getString("data");

                                if(status.equals("success")){
                                    // Each fetched entry is tagged with booksid and inserted into
                                    // the DAO session, on the main thread since callbacks are
                                    // observed there; the next call then finds them locally.
                                    catalogList = JSON.parseArray(catalogStr,CatalogBean.class);
                                    for(CatalogBean catalogBean : catalogList){
                                        catalogBean.setBooksid(booksid);
                                        AppContext.getInstance().getDaoSession().insert(catalogBean);
                                    }
                                }
                                // If the status was not success, catalogList still holds the local
                                // result, null or empty, so the failure callback fires.
                                if(catalogList!=null && catalogList.size()>0){
                                    bookView.setCatalogData(catalogList,bookInfo);
                                }else{
                                    // 获取目录失败
                                    bookView.showCatalogFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                bookView.showCatalogFailed();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            bookView.showCatalogFailed();
                        }
                    });
        }else{
            bookView.setCatalogData(catalogList,bookInfo);
        }
    }

    public void getBookImages(final BookInfo bookInfo) {
        altesDataBeen = new ArrayList<>();
        // Images are cached by Bookid, which holds the sid as a string, matching what the insert
        // below stores.
        altesDataBeen =  AppContext.getInstance().getDaoSession().queryBuilder(AltesDataBean.class)
                .where(AltesDataBeanDao.Properties.Bookid.eq(bookInfo.getSid())).list();
        if(altesDataBeen==null || altesDataBeen.size()<=0){
            ApiClient.getInstance().getApiManagerServices()
                    .getBookImgCatalog(SupportModelUtils.getMapParamert(), "getcrierionimg", ""+bookInfo.getSid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AltesBean>() {
                        @Override
                        public void accept(AltesBean altesBean) throws Exception {
                            // This consumer has no try block; an exception thrown in it, for
                            // example from a null status, is passed by RxJava to the error
                            // consumer below, which only prints it.
                            if(altesBean.getStatus().equals("success")){
                                altesDataBeen = altesBean.getData();
                                for(int i=0;i<altesDataBeen.size();i++){
                                    AltesDataBean altesDataBean = altesDataBeen.get(i);
                                    altesDataBean.setBookid(""+bookInfo.getSid());
                                    AppContext.getInstance().getDaoSession().insert(altesDataBean);
                                }
                            }
                            // A non-success status leaves the empty local list, so the view gets
                            // no callback; network errors also end without any view call.
                            if(altesDataBeen!=null && altesDataBeen.size()>0){
                                bookView.setBookImgId(altesDataBeen,bookInfo);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }else{
            bookView.setBookImgId(altesDataBeen,bookInfo);
        }
    }

    /**
     * Keeps every stored id except booksid, so all copies of it are dropped; e.g. stored ids 3, 7
     * and 3 with booksid 3 leave just 7, written back with ToolsUtil.listToString.
     */
    public void updateSharedPreferences(int booksid) {
        String bookInfoStr = String.valueOf(booksid);
        String update_bookinfo = (String) MMKVUtils.get("update_bookinfo", "");
        if(update_bookinfo!=null && update_bookinfo.length()>0){
            List<String> splitStr = ToolsUtil.getSplitStr(update_bookinfo);
            List<String> removeStr = new ArrayList<>();
            for(String str:splitStr){
                if(!bookInfoStr.equals(str)){
                    removeStr.add(str);
                }
            }
            MMKVUtils.put("update_bookinfo",ToolsUtil.listToString(removeStr));
        }

        // The type 11 event is posted on the default EventBus even when nothing was stored, so
        // subscribers receive it on every call.
        MData mData = new MData();
        mData.type = 11;
        EventBus.getDefault().post(mData);
    }
}
