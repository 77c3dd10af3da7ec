/*
 * Maps the chapter reply in three levels: the status beside a DataBean, which holds the chapter
 * sid, title, HTML content and a list of MarksBean. Unlike bookread.ContentRoot, which keeps data
 * as one string, this form holds the structure directly. Its DataBean and MarksBean mirror
 * bookread's ContentDatas and ContentMarks field for field, but they are separate types.
 */
package com.calnolia.base.bean.bookdown;

import java.util.List;

/**
 * Reply of getcrieriondetail: one chapter's HTML (content) and the images it marks (each mark id in the HTML stands for the image at src).
 */
public class ContentRoot {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Chapter payload. The content is kept unprocessed, and marks is null until set, so code that
     * walks it must allow for a missing list.
     */
    public static class DataBean {

        private int sid;
        private String title;
        private String content;
        private List<MarksBean> marks;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<MarksBean> getMarks() {
            return marks;
        }

        public void setMarks(List<MarksBean> marks) {
            this.marks = marks;
        }

        /**
         * The mark id is a String, not an int like the chapter sid; src is stored without any
         * check.
         */
        public static class MarksBean {

            private String id;
            private String src;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }
}
