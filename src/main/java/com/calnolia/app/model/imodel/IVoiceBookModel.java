/*
 * Declares the voice-book contract implemented by VoiceBookModel: chapter lists, chapter text and
 * pronunciation replacement.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;

import java.util.List;

public interface IVoiceBookModel {

    List<ContentBean> getBookContent(int sid);

    String getReadContent(int sid, int postion);

    List<ContentBean> getBookImportContent(BookInfo bookInfo);

    String getImportContent(BookInfo bookInfo, int sid);

    /**
     * Only the forward replacement is declared here; the reverse, oldString, exists only on
     * VoiceBookModel.
     */
    String newString(String detailContent);

}
