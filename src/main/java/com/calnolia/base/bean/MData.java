/*
 * Serializable carrier of public fields: a CMD tag, a generic payload T, and fields for list
 * positions, book and chapter ids, paths, progress and search.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.utils.CMD;

import java.io.Serializable;
import java.util.List;

public class MData<T> implements Serializable {

    /**
     * cmd defaults to CMD.AB, and fv, id and title to empty strings. All other fields start as
     * null, zero or false.
     */
    public CMD cmd = CMD.AB;//缺省
    public Object fv = "";//缺省对象

    public String id = "";
    public String title = "";
    public boolean search;
    public String searchKeyword;

    public int mainPosition;//主list位置
    public int childPosition;//子节点list位置
    public DownMap downMap;
    public List<AltesDataBean> altes;
    public long progress;
    public BookInfo bookInfo;
    public T data;

    public int bookSid;
    public int chapterSid;
    public int groupPosition;//group
    public String savePath;

    public int type;
    public int count;
    public int classType;
    public List<CatalogBean> bookInfos;

    public PrizeUploadBookInfo uploadBookInfo;
    public int searchType;

}
