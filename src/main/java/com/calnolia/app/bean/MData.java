/*
 * Generic serializable message object whose public fields are read and written directly. The data
 * field holds the typed payload, while the other fields carry positions, ids, search state,
 * progress and book details alongside it.
 */
package com.calnolia.app.bean;

import com.calnolia.app.bean.entity.AltesDataBean;
import com.calnolia.app.bean.entity.BookInfo;
import com.calnolia.app.bean.entity.CatalogBean;
import com.calnolia.app.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.app.bookdown.DownMap;
import com.calnolia.base.utils.CMD;

import java.io.Serializable;
import java.util.List;

public class MData<T> implements Serializable {

    public int type;
    public T data;
    /**
     * cmd starts as CMD.AB, and fv, id and title start as empty strings, so those fields are
     * non-null until a caller changes them.
     */
    public CMD cmd = CMD.AB;
    public Object fv = "";
    public String id = "";
    public String title = "";
    public List<AltesDataBean> altes;
    /**
     * Java serialization covers every non-transient field, so objects placed in data, downMap, the
     * lists and the book fields must be Serializable at runtime, or writing this object throws
     * NotSerializableException.
     */
    public DownMap downMap;
    public long progress;

    public List<CatalogBean> bookInfos;

    public int classType;
    public int groupPosition;
    public int childPosition;
    public int searchType;
    public boolean search;
    public String searchKeyword;
    public int mainPosition;
    public BookInfo bookInfo;
    public int bookSid;
    public int chapterSid;
    public int count;
    public PrizeUploadBookInfo uploadBookInfo;
}
