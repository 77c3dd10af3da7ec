/*
 * Collects, through setters, every value of one download-limit request: a date string, four int
 * counters, a list of ClassesBean and a RedownloadBean. The nested types are plain holders, so the
 * body is built by filling the outer object and attaching fully set children. Nothing here derives
 * the counts or checks them against each other.
 */
package com.calnolia.base.bean.down;

import java.util.List;

/**
 * The request body of predownlimit: how many books and atlases were downloaded since the check date and in all, the asked
 * books that are not on the shelf yet (classes) and the ids of those that are (redownload, before and after the date).
 */
public class DownCheck {

    private String date;
    /**
     * The four counters are ints, so any that are left unset hold 0 rather than null, and a
     * missing count cannot be told apart from a real zero.
     */
    private int count;
    private int totalcount;
    private int atlascount;
    private int atlastotal;
    private List<ClassesBean> classes;
    private RedownloadBean redownload;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getAtlascount() {
        return atlascount;
    }

    public void setAtlascount(int atlascount) {
        this.atlascount = atlascount;
    }

    public int getAtlastotal() {
        return atlastotal;
    }

    public void setAtlastotal(int atlastotal) {
        this.atlastotal = atlastotal;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public RedownloadBean getRedownload() {
        return redownload;
    }

    public void setRedownload(RedownloadBean redownload) {
        this.redownload = redownload;
    }

    /**
     * One requested item: bookids is a single String whatever it lists, id is also text, and type
     * is an int code that this class does not interpret.
     */
    public static class ClassesBean {

        private String bookids;
        private String id;
        private int type;

        public String getBookids() {
            return bookids;
        }

        public void setBookids(String bookids) {
            this.bookids = bookids;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Splits the already-shelved ids into two groups, atlas and criterions, each with its own
     * after and before strings.
     */
    public static class RedownloadBean {

        private AtlasBean atlas;
        private CriterionsBean criterions;

        public AtlasBean getAtlas() {
            return atlas;
        }

        public void setAtlas(AtlasBean atlas) {
            this.atlas = atlas;
        }

        public CriterionsBean getCriterions() {
            return criterions;
        }

        public void setCriterions(CriterionsBean criterions) {
            this.criterions = criterions;
        }

        /**
         * AtlasBean and CriterionsBean have the same two fields but remain separate types, so a
         * change to one does not carry over to the other. Both hold their ids as unparsed strings.
         */
        public static class AtlasBean {

            private String after;
            private String before;

            public String getAfter() {
                return after;
            }

            public void setAfter(String after) {
                this.after = after;
            }

            public String getBefore() {
                return before;
            }

            public void setBefore(String before) {
                this.before = before;
            }
        }

        public static class CriterionsBean {

            private String after;
            private String before;

            public String getAfter() {
                return after;
            }

            public void setAfter(String after) {
                this.after = after;
            }

            public String getBefore() {
                return before;
            }

            public void setBefore(String before) {
                this.before = before;
            }
        }
    }
}
