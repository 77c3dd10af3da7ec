/*
 * Holds one shelf record for a book: read and shelf state codes, group and catalog identifiers,
 * dates kept as strings, download state, version and purchase flag. It offers a full constructor
 * that sets all twelve fields and a shorter one that leaves id null and sets isBuy to 0; the rest
 * is plain getters and setters that store values without checks.
 */
package com.calnolia.base.bean.entity;

public class BookShelfInfo {
    /**
     * A boxed Long, so it can be null; the constructor without an id and the no-arg constructor
     * both leave it null.
     */
    private Long id;
    /**
     * Held as a plain string; no date format is parsed or checked anywhere in this class.
     */
    private String readData;//最后阅读日期（书籍云同步时上传，为表中的“最后阅读书籍时间”）
    private int readflag;//0未阅读  1 阅读
    /**
     * Kept as a string, while bookSid is an int.
     */
    private String customGroupId; //资源的自定义分组
    private int bookSid; //对应一级目录的sid
    private int inShelf;//1在书房 0不在书房
    /**
     * Also a plain string, never parsed here.
     */
    private String createData;//加入书房日期
    /**
     * A string, while the first-level bookSid is an int.
     */
    private String catalogsid; //二级目录的sid
    /**
     * An int code; no setter or constructor checks it against the listed values, so any int is
     * accepted.
     */
    private int downloadstate;//0已经下载 1未下载 2下载中 3下载有更新 : :8 下载失败
    private int version;//(服务器返回才有此字段)
    private int isBook;// 1：是书籍 0:不是，老本地书
    /**
     * Defaults to 0 for the no-arg constructor, and the constructor without an id sets it to 0
     * explicitly.
     */
    private int isBuy= 0; //0=未购买，1=已购买


    public BookShelfInfo() {
    }

    /**
     * Assigns every argument to the field of the same name, including id and isBuy; no argument is
     * checked.
     */
    public BookShelfInfo(Long id, String readData, int readflag, String customGroupId, int bookSid, int inShelf, String createData, String catalogsid, int downloadstate,int version,int isBook,int isBuy) {
        this.id = id;
        this.readData = readData;
        this.readflag = readflag;
        this.customGroupId = customGroupId;
        this.bookSid = bookSid;
        this.inShelf = inShelf;
        this.createData = createData;
        this.catalogsid = catalogsid;
        this.downloadstate = downloadstate;
        this.version = version;
        this.isBook = isBook;
        this.isBuy = isBuy;
    }
    //没有id的构造函数
    public BookShelfInfo(String readData, int readflag, String customGroupId, int bookSid, int inShelf, String createData, String catalogsid, int downloadstate,int version,int isBook) {
        // This shorter constructor never assigns id, so it stays null, and it takes no isBuy
        // argument, forcing isBuy to 0 below.
        this.readData = readData;
        this.readflag = readflag;
        this.customGroupId = customGroupId;
        this.bookSid = bookSid;
        this.inShelf = inShelf;
        this.createData = createData;
        this.catalogsid = catalogsid;
        this.downloadstate = downloadstate;
        this.version = version;
        this.isBook = isBook;
        this.isBuy = 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int  getBookSid() {
        return bookSid;
    }

    public void setBookSid( int  bookSid) {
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

    public int getIsBook() {
        return isBook;
    }

    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }
}
