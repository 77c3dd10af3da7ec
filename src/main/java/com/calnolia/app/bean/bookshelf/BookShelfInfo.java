/*
 * Holds one book's shelf entry for the xUtils BookShelfInfo table: read and create markers, a
 * group id, shelf and download flags, a catalog id and a version. The full constructor fills every
 * field at once. The empty constructor and the setters serve code that builds the entry field by
 * field.
 */
package com.calnolia.app.bean.bookshelf;

import com.lidroid.xutils.db.annotation.Table;
import com.calnolia.app.bean.BaseInfo;

@Table(name = "BookShelfInfo")
public class BookShelfInfo extends BaseInfo {
    /**
     * Read and create dates are kept as strings; this class neither parses nor checks their
     * format.
     */
    private String readData;
    private int readflag;  //0:最近没有阅读（默认），1:最近阅读
    private String customGroupId;
    private int bookSid;  //图书结构ID号 对应t_book
    private int inShelf;  //是否在书架中  1：在书架中 0：删除出书架
    private String createData;
    /**
     * catalogsid is a string here, unlike the int catalogsid in DownInfo.
     */
    private String catalogsid;
    private int downloadstate;  //是否下载 1：已下载 0：未下载
    /**
     * The version is stored as given; nothing here compares it.
     */
    private int version;

    public BookShelfInfo() {
    }

    /**
     * Arguments map one to one onto the fields in declaration order. readflag, bookSid, inShelf
     * and downloadstate are all ints, so swapped arguments compile silently.
     */
    public BookShelfInfo(String readData, int readflag, String customGroupId, int bookSid, int inShelf, String createData
            , String catalogsid, int downloadstate,int version) {
        this.readData = readData;
        this.readflag = readflag;
        this.customGroupId = customGroupId;
        this.bookSid = bookSid;
        this.inShelf = inShelf;
        this.createData = createData;
        this.catalogsid = catalogsid;
        this.downloadstate = downloadstate;
        this.version = version;
    }

    public String getReadData() {
        return readData;
    }

    public void setReadData(String readData) {
        this.readData = readData;
    }

    public int getReadflag() {
        return readflag;
    }

    public void setReadflag(int readflag) {
        this.readflag = readflag;
    }

    public String getCustomGroupId() {
        return customGroupId;
    }

    public void setCustomGroupId(String customGroupId) {
        this.customGroupId = customGroupId;
    }

    public int getBookSid() {
        return bookSid;
    }

    public void setBookSid(int bookSid) {
        this.bookSid = bookSid;
    }

    public int getInShelf() {
        return inShelf;
    }

    public void setInShelf(int inShelf) {
        this.inShelf = inShelf;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public String getCatalogsid() {
        return catalogsid;
    }

    public void setCatalogsid(String catalogsid) {
        this.catalogsid = catalogsid;
    }

    public int getDownloadstate() {
        return downloadstate;
    }

    public void setDownloadstate(int downloadstate) {
        this.downloadstate = downloadstate;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
