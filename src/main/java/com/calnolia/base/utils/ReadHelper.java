/*
 * Marks a book as read just now in the local bookshelf table, creating the row if there is none.
 * It then posts an MData event of type 13 on the default EventBus, so subscribers learn that the
 * shelf changed.
 */
package com.calnolia.base.utils;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.db.DaoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ReadHelper {

    public static void updateReadStatus(int bookid, String title) {
        BookShelfInfo bookShelfInfo = DaoUtils.getBookShelf(bookid);
        if (bookShelfInfo != null) {
            // An existing row gets readflag 0, downloadstate 1 and the current time, then is
            // written back through DaoUtils.
            bookShelfInfo.setReadflag(0);
            bookShelfInfo.setDownloadstate(1);
            bookShelfInfo.setReadData(nowTime());
            DaoUtils.updateBookShelf(bookShelfInfo);
        } else {
            // A missing row is inserted directly through the DAO session, with the book id, title
            // and current time placed by position in the constructor.
            BookShelfInfo info = new BookShelfInfo("", 0, "", bookid, 1, nowTime(), title, 0, 80, 0);
            CommonAppContext.getDaoSession().getBookShelfInfoDao().insertInTx(info);

        }

        MData data = new MData();
        data.type = 13;
        EventBus.getDefault().post(data);
    }


    private static String nowTime() {
        // Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    }
}
