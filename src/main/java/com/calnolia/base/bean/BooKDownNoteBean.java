/*
 * Plain data holder for a list of NotesBean items, together with request and response sync version
 * strings and a to_be_continue flag. Its getters and setters do no checks.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.ocs_read.NotesBean;

import java.util.List;

public class BooKDownNoteBean {
    private String req_sync_version;
    private String res_sync_version;
    private boolean to_be_continue;
    private List<NotesBean> list;

    public String getReq_sync_version() {
        return req_sync_version;
    }

    public void setReq_sync_version(String req_sync_version) {
        this.req_sync_version = req_sync_version;
    }

    public String getRes_sync_version() {
        return res_sync_version;
    }

    public void setRes_sync_version(String res_sync_version) {
        this.res_sync_version = res_sync_version;
    }

    public boolean isTo_be_continue() {
        return to_be_continue;
    }

    public void setTo_be_continue(boolean to_be_continue) {
        this.to_be_continue = to_be_continue;
    }

    /**
     * The list is stored and returned as the same reference, so it may be null and callers share
     * that List instance.
     */
    public List<NotesBean> getList() {
        return list;
    }

    public void setList(List<NotesBean> list) {
        this.list = list;
    }

}
