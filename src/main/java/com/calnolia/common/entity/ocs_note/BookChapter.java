/*
 * Holds a chapter response as plain mutable fields: the outer object carries four strings (flag,
 * msg, ret, device) beside a nested DataBean with the chapter's display settings, path, note
 * collections and two fastjson JSONObject payloads. No method here computes anything; each getter
 * returns the stored reference and each setter replaces it, so every field reads null until it is
 * set. DataBean is a static nested class, so it can be created without an outer BookChapter and is
 * attached only through setData.
 */
package com.calnolia.common.entity.ocs_note;

import com.alibaba.fastjson.JSONObject;

public class BookChapter {
    /**
     * Null until setData is called; getData hands back the same DataBean instance, so changes made
     * through it show up in this object too.
     */
    private DataBean data;
    /**
     * flag, msg and ret are kept as raw strings; nothing here parses or checks them, so any value,
     * including null or an empty string, is stored exactly as given.
     */
    private String flag;
    private String msg;
    private String ret;
    private String device;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Every switch-like setting here is a String rather than a boolean, so callers compare text
     * values; articleJson and pageDateJson stay untyped JSONObject trees, while the two notes
     * fields use NotesJsonBean.
     */
    public static class DataBean{

        private String issplitwindow;
        private NotesJsonBean notesJson_text;
        private String IsInCloud;
        private String chaptersign_comp;
        private String notesState;//笔记是否显示
        private String txtShowType;
        private String path; //书籍的路径
        private String provisiontype;//显示模式
        private String guang;//主要用做是否开启聚光模式
        /**
         * Kept as a fastjson JSONObject, so its keys are not fixed by this class, and the getter
         * returns the live object, not a copy.
         */
        private JSONObject articleJson;
        private NotesJsonBean notesJson_article; //	教辅章节文件的笔记
        private String mandatoryProvision;//是否强制书籍显示方向
        private String contentExplanationLink;//是否有连接地址
        private String canUsersNote;//是否可以记笔记
        private JSONObject pageDateJson;//用于显示页数的进度样式

        public String getIssplitwindow() {
            return issplitwindow;
        }

        public void setIssplitwindow(String issplitwindow) {
            this.issplitwindow = issplitwindow;
        }

        public String getIsInCloud() {
            return IsInCloud;
        }

        /**
         * The field keeps its capital I, so the parameter isInCloud, differing in case, does not
         * shadow it and the assignment needs no this.
         */
        public void setIsInCloud(String isInCloud) {
            IsInCloud = isInCloud;
        }

        public String getChaptersign_comp() {
            return chaptersign_comp;
        }


        public void setChaptersign_comp(String chaptersign_comp) {
            this.chaptersign_comp = chaptersign_comp;
        }

        public String getNotesState() {
            return notesState;
        }

        public void setNotesState(String notesState) {
            this.notesState = notesState;
        }

        public String getTxtShowType() {
            return txtShowType;
        }

        public void setTxtShowType(String txtShowType) {
            this.txtShowType = txtShowType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getProvisiontype() {
            return provisiontype;
        }

        public void setProvisiontype(String provisiontype) {
            this.provisiontype = provisiontype;
        }

        public String getGuang() {
            return guang;
        }

        public void setGuang(String guang) {
            this.guang = guang;
        }

        public JSONObject getPageDateJson() {
            return pageDateJson;
        }

        public void setPageDateJson(JSONObject pageDateJson) {
            this.pageDateJson = pageDateJson;
        }

        public JSONObject getArticleJson() {
            return articleJson;
        }

        public void setArticleJson(JSONObject articleJson) {
            this.articleJson = articleJson;
        }

        public NotesJsonBean getNotesJson_text() {
            return notesJson_text;
        }

        public void setNotesJson_text(NotesJsonBean notesJson_text) {
            this.notesJson_text = notesJson_text;
        }

        public NotesJsonBean getNotesJson_article() {
            return notesJson_article;
        }

        public void setNotesJson_article(NotesJsonBean notesJson_article) {
            this.notesJson_article = notesJson_article;
        }

        public String getContentExplanationLink() {
            return contentExplanationLink;
        }

        public void setContentExplanationLink(String contentExplanationLink) {
            this.contentExplanationLink = contentExplanationLink;
        }

        public String getCanUsersNote() {
            return canUsersNote;
        }

        public void setCanUsersNote(String canUsersNote) {
            this.canUsersNote = canUsersNote;
        }

        public String getMandatoryProvision() {
            return mandatoryProvision;
        }

        public void setMandatoryProvision(String mandatoryProvision) {
            this.mandatoryProvision = mandatoryProvision;
        }
    }
}
