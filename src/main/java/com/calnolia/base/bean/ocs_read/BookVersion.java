/*
 * Holds one book version record: a nullable Long _id next to an int id, two string ids (uuid,
 * uid), the new and old version strings, and two int fields, with a full constructor and getter
 * and setter pairs.
 */
package com.calnolia.base.bean.ocs_read;

public class BookVersion {
    /**
     * _id can be null, unlike id, which is 0 whenever the no-argument constructor is used and
     * setId is never called.
     */
    private Long _id;
    private int id;
    private String uuid;
    private String uid;
    private String newVersion;
    private String oldVersion;
    /**
     * has_mark and has_note are ints that stay 0 until they are set.
     */
    private int has_mark;
    private int has_note;

    public BookVersion() {
    }

    /**
     * Arguments are assigned in declaration order. uuid/uid and newVersion/oldVersion have the
     * same types, so passing either pair swapped still compiles.
     */
    public BookVersion(Long _id, int id, String uuid, String uid, String newVersion, String oldVersion, int has_mark, int has_note) {
        this._id = _id;
        this.id = id;
        this.uuid = uuid;
        this.uid = uid;
        this.newVersion = newVersion;
        this.oldVersion = oldVersion;
        this.has_mark = has_mark;
        this.has_note = has_note;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public int getHas_mark() {
        return has_mark;
    }

    public void setHas_mark(int has_mark) {
        this.has_mark = has_mark;
    }

    public int getHas_note() {
        return has_note;
    }

    public void setHas_note(int has_note) {
        this.has_note = has_note;
    }

}
