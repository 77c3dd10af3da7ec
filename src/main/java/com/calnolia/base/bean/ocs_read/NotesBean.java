/*
 * Carries one note record both as a local row and as a JSON payload built with fastjson. Three
 * fields are marked serialize = false, so fastjson output leaves out the local key, the uid and
 * the upload state while the remaining getter-backed fields are written. Three string fields start
 * from fixed defaults that the no-argument constructor keeps; the full constructor replaces two of
 * them but never device. The selection is held twice, as a parsed JSONObject and as a string, and
 * the two are set independently, so nothing here keeps them in step.
 */
package com.calnolia.base.bean.ocs_read;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class NotesBean {
    /**
     * Starts as "1" for objects made with the no-argument constructor; the full constructor
     * overwrites it with whatever is passed, null included.
     */
    private String ispublish = "1";
    private String level = "1";
    /**
     * Only this initializer or setDevice sets it: no constructor parameter touches it, so every
     * new instance starts with this value.
     */
    private String device = "android~3.2.1";
    /**
     * Kept out of fastjson output; boxed so it can be null before a key is assigned.
     */
    @JSONField(serialize = false)
    private Long _id;
    /**
     * Primitive int, so it reads 0 until a value is set.
     */
    private int fid;
    private String guid;
    private String datatype;
    private String bookid;
    private String bookuuid;
    private String version;
    private String bookname;
    private String chaptername;
    private String chapteruuid;
    private String notecontent;
    private String operatetype;
    private String updatetime;
    private String versionname;
    private String markname;
    private String startOcsUnitSign;
    /**
     * Not among the full constructor's parameters, so objects built that way have it null until
     * setSelectobj is called.
     */
    private JSONObject selectobj;
    /**
     * String form of the selection, stored apart from selectobj; setting one never updates the
     * other.
     */
    private String selectObjStr;
    /**
     * Left out of fastjson output together with _id and uploadState.
     */
    @JSONField(serialize = false)
    private String uid;
    /**
     * Excluded from JSON; as a primitive int it reads 0 on a freshly built object.
     */
    @JSONField(serialize = false)
    private int uploadState;

    /**
     * Keeps the defaults for ispublish, level and device; every other reference stays null and
     * both ints stay 0.
     */
    public NotesBean() {
    }

    /**
     * Sets every field except device and selectobj, in parameter order; passing null for ispublish
     * or level replaces their "1" default with null rather than keeping it.
     */
    public NotesBean(Long _id, int fid, String guid, String datatype, String bookid, String bookuuid, String version, String bookname, String chaptername, String chapteruuid, String ispublish, String level, String notecontent, String operatetype, String updatetime, String versionname, String markname, String startOcsUnitSign, String selectObjStr, String uid, int uploadState) {
        this._id = _id;
        this.fid = fid;
        this.guid = guid;
        this.datatype = datatype;
        this.bookid = bookid;
        this.bookuuid = bookuuid;
        this.version = version;
        this.bookname = bookname;
        this.chaptername = chaptername;
        this.chapteruuid = chapteruuid;
        this.ispublish = ispublish;
        this.level = level;
        this.notecontent = notecontent;
        this.operatetype = operatetype;
        this.updatetime = updatetime;
        this.versionname = versionname;
        this.markname = markname;
        this.startOcsUnitSign = startOcsUnitSign;
        this.selectObjStr = selectObjStr;
        this.uid = uid;
        this.uploadState = uploadState;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBookuuid() {
        return bookuuid;
    }

    public void setBookuuid(String bookuuid) {
        this.bookuuid = bookuuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getChapteruuid() {
        return chapteruuid;
    }

    public void setChapteruuid(String chapteruuid) {
        this.chapteruuid = chapteruuid;
    }

    public String getIspublish() {
        return ispublish;
    }

    public void setIspublish(String ispublish) {
        this.ispublish = ispublish;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNotecontent() {
        return notecontent;
    }

    public void setNotecontent(String notecontent) {
        this.notecontent = notecontent;
    }

    public String getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(String operatetype) {
        this.operatetype = operatetype;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getMarkname() {
        return markname;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

    public String getSelectObjStr() {
        return selectObjStr;
    }

    public void setSelectObjStr(String selectObjStr) {
        this.selectObjStr = selectObjStr;
    }

    public String getStartOcsUnitSign() {
        return startOcsUnitSign;
    }

    public void setStartOcsUnitSign(String startOcsUnitSign) {
        this.startOcsUnitSign = startOcsUnitSign;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Returns the stored object itself, so changes made through it also appear when this bean is
     * later serialized.
     */
    public JSONObject getSelectobj() {
        return selectobj;
    }

    public void setSelectobj(JSONObject selectobj) {
        this.selectobj = selectobj;
    }
}
