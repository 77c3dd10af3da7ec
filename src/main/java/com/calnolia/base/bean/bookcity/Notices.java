/*
 * Unlike the other replies here, the outer object carries no status field, only the list version
 * as text and a list of nested NoticesBean items. Each item is a plain record filled through
 * setters; versions and dates stay as strings and are neither parsed nor compared in this class.
 */
package com.calnolia.base.bean.bookcity;

import java.util.List;

/**
 * Reply of getnoticelist: the notices and the list version.
 */
public class Notices {

    private String version;
    private List<NoticesBean> notices;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<NoticesBean> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticesBean> notices) {
        this.notices = notices;
    }

    /**
     * One notice: an int id, a title, its creation and update dates, and a newversion and
     * oldversion pair kept as text. This class stores the pair without comparing the two values.
     */
    public static class NoticesBean {

        private int id;
        private String title;
        private String date;
        private String updatedate;
        private String newversion;
        private String oldversion;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(String updatedate) {
            this.updatedate = updatedate;
        }

        public String getNewversion() {
            return newversion;
        }

        public void setNewversion(String newversion) {
            this.newversion = newversion;
        }

        public String getOldversion() {
            return oldversion;
        }

        public void setOldversion(String oldversion) {
            this.oldversion = oldversion;
        }
    }
}
