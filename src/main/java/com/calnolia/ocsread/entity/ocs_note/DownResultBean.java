/*
 * Holds the server's reply to a note download: an integer status code and a data block. The data
 * block carries one page of notes, a flag saying whether more pages follow, and the sync version
 * reached. data is null until it is set, so readers check it before reading the page.
 */
package com.calnolia.ocsread.entity.ocs_note;

import com.calnolia.base.bean.ocs_read.NotesBean;

import java.util.List;

/**
 * Reply to a note download: one page of notes, whether more pages follow, and the sync version reached.
 */
public class DownResultBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<NotesBean> list;
        /**
         * A primitive boolean, so a reply without this key reads as false, meaning no more pages.
         */
        private boolean to_be_continue;
        /**
         * Kept as a string, not a number, so any comparison with a stored version is done on text.
         */
        private String res_sync_version;

        public List<NotesBean> getList() {
            return list;
        }

        public void setList(List<NotesBean> list) {
            this.list = list;
        }

        public boolean isTo_be_continue() {
            return to_be_continue;
        }

        public void setTo_be_continue(boolean to_be_continue) {
            this.to_be_continue = to_be_continue;
        }

        public String getRes_sync_version() {
            return res_sync_version;
        }

        public void setRes_sync_version(String res_sync_version) {
            this.res_sync_version = res_sync_version;
        }
    }
}
