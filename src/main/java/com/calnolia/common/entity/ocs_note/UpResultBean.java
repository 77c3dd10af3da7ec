/*
 * Holds the server's reply to a note upload, nested under data as two lists. One list holds the
 * guids of notes accepted as sent. The other holds a full record for each note the server keeps
 * newer. Both lists are keyed by note guid, so a reply can be matched back to local notes by guid.
 * data and each list are null until set, so readers check each level.
 */
package com.calnolia.common.entity.ocs_note;

import java.util.List;

/**
 * Reply to a note upload: the guids stored as sent (normal) and the notes the server holds newer (conflict).
 */
public class UpResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Only guid strings, with no note content. The notes they name are those the upload sent.
         */
        private List<String> normal;
        /**
         * Each entry carries the server's copy of one note, with its content, operation type and
         * update time.
         */
        private List<ConflictBean> conflict;

        public List<String> getNormal() {
            return normal;
        }

        public void setNormal(List<String> normal) {
            this.normal = normal;
        }

        public List<ConflictBean> getConflict() {
            return conflict;
        }

        public void setConflict(List<ConflictBean> conflict) {
            this.conflict = conflict;
        }

        public static class ConflictBean {

            /**
             * An integer id kept beside the string guid. The guid is the key that the normal list
             * also uses.
             */
            private int fid;
            private String guid;
            /**
             * Version, operation type and update time are all plain strings. Ordering them by
             * value needs parsing by the caller.
             */
            private String version;
            private String notecontent;
            private String operatetype;
            private String updatetime;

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

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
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
        }
    }
}
