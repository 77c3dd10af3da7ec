/*
 * Returns "1" when the given book may be read as an atlas, and otherwise returns the refusal
 * message. Reading is allowed only when the book is on the local shelf, the stored user has state
 * 4 or 2 and an author flag of 1, the user's atlas permission is 1, and the book's type is 2.
 */
package com.calnolia.app.utils;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;

public class UserUtil {
    public static String checkReadPermission(BookInfo bookInfo){
        String reason= "您不享有阅读图集的服务";

        try {
            boolean isCollecte=DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid()))!=null;
            UserInfo userInfo=DaoUtils.getUserinf();
            if (null != userInfo) {
                if (isCollecte && (userInfo.getState() == 4  || userInfo.getState() == 2)
                        && userInfo.getIsauthor() == 1) {
                    if (userInfo.getAllow_read_atlas() == 1){
                        if (bookInfo.getType() == 2){
                            reason="1";
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return reason;
    }
}
