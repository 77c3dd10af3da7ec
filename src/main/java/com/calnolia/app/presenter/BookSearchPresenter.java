/*
 * Connects the search screen to BookSearchImple for keyword history, book search and content
 * search, and to BookFavoriteImpl for favorites. Book list searches run on the calling thread and
 * go straight to the view. Content search results are kept in a field and reach the view through a
 * main-looper Handler on code 2. updateSharedPreferences removes one book id from the stored
 * update_bookinfo list and from the UPDATE_BOOK_INFO table, then announces the change on EventBus.
 */
package com.calnolia.app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.BookSearchImple;
import com.calnolia.app.ui.view.IBookSearchView;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookSearchPresenter  {
    private IBookSearchView bookSearchView;
    private BookSearchImple iBookSearch;
    private IBookFavorite iBookFavorite;
    private List<BookInfo> bookList;
    /**
     * Maps each searched book to its matches. It is set by bookSearchContentResult and read by
     * handler code 2.
     */
    private HashMap<BookInfo,List<?>> searchResults;
    private  Context mContext;
    public BookSearchPresenter(Context context,IBookSearchView bookSearchView){
        this.mContext=context;
        this.bookSearchView=bookSearchView;
        iBookSearch=new BookSearchImple(context);
        iBookFavorite=new BookFavoriteImpl(context);
    }

    public List<BookSearchInfo> searchHistory(boolean bResuce){
      List<BookSearchInfo> bookSearchInfos =iBookSearch.getSearchKeyHistory();
      return bookSearchInfos;
    }

    public void bookSearchReault(String keyword,int page){
        bookList =iBookSearch.searchBookList(keyword,page);
        // A page above 1 appends to the view's list, while page 1 or below replaces it.
        if(page>1){
            bookSearchView.setMoreData(bookList);
        }else{
            bookSearchView.setBookData(bookList);
        }

    }
    public void bookSearchContentResult(String keyword,List<BookInfo> books){
        try {
            searchResults=iBookSearch.getSearchResult(keyword,books);
        }catch (Exception e){
            e.printStackTrace();
            searchResults=new HashMap<>();
        }
        // Posted even after an exception. The view then gets an empty result for this keyword.
        handler.sendEmptyMessage(2);
    }

    public  int bookCount(){
        return iBookSearch.getBooksCount();
    }
    public void updateSharedPreferences(int sid){
        String stringSid = String.valueOf(sid);
        String string = (String) MMKVUtils.get("update_bookinfo","");
        // For example, stored items 3, 7 and 3 with sid 3 leave only 7, because every copy of the
        // sid is dropped. An empty or missing stored string skips this step, but the table row
        // below is still deleted.
        if(null != string && string.length()>0){
            List<String> items = ToolsUtil.getSplitStr(string);
            List<String> strings = new ArrayList<>();
            for(String s :items){
                if(!stringSid.equals(s)){
                    strings.add(s);
                }
            }
            String itemStrs = ToolsUtil.listToString(strings);
            MMKVUtils.put("update_bookinfo",itemStrs);
        }
        String sql = "DELETE FROM UPDATE_BOOK_INFO WHERE sid="+sid;
        AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
        MData mData = new MData();
        // Type 11 is posted only after both removals.
        mData.type = 11;
        EventBus.getDefault().post(mData);
    }

    public void addFavorite(FragmentManager supportFragmentManager, HashMap<Integer,BookInfo> map) {
        // A null map does nothing. The same -1 is passed to both favorite calls.
        if(map!=null){
            String datas = iBookFavorite.arrayListToJson(map,-1);
            iBookFavorite.addFavorite(supportFragmentManager,datas,-1);
        }
    }

    /**
     * Code 1 sends bookList and code 2 sends searchResults, both on the main thread.
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    bookSearchView.setBookData(bookList);
                    break;
                case 2:
                    bookSearchView.setBookContentData(searchResults);
                    break;
            }
        }
    };
    public List<BookInfo> getAllBooks(boolean bResuce){
        List<BookInfo> bookInfo =iBookSearch.books(bResuce);
        return bookInfo;
    }
}
