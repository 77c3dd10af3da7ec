/*
 * Models a result with result, msg, an int addedid and a list of modules, each holding a
 * modulename and a list of folders. All the types here only store and return values.
 */
package com.calnolia.base.bean.favorite;

import java.util.List;

/**
 * Reply of the favorite catalog calls: the folders of each module; addedid names the folder just added.
 */
public class FavoriteCatalogBean {

    private String result;
    private String msg;
    /**
     * An int, so it reads 0 both when unset and when explicitly 0; nothing here marks it as
     * absent.
     */
    private int addedid;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAddedid() {
        return addedid;
    }

    public void setAddedid(int addedid) {
        this.addedid = addedid;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Unlike AddFavoriteInfo.CatalogsBean, this module entry has no id field, only modulename and
     * folders.
     */
    public static class DataBean {

        private String modulename;
        private List<FoldersBean> folders;

        public String getModulename() {
            return modulename;
        }

        public void setModulename(String modulename) {
            this.modulename = modulename;
        }

        public List<FoldersBean> getFolders() {
            return folders;
        }

        public void setFolders(List<FoldersBean> folders) {
            this.folders = folders;
        }

        /**
         * Has the same fields as AddFavoriteInfo's FoldersBean but is a separate type, so one
         * cannot be passed where the other is expected without copying.
         */
        public static class FoldersBean {

            private int id;
            private String name;
            private int parentid;
            /**
             * orderid is a plain int; nothing here sorts the folders list by it.
             */
            private int orderid;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getParentid() {
                return parentid;
            }

            public void setParentid(int parentid) {
                this.parentid = parentid;
            }

            public int getOrderid() {
                return orderid;
            }

            public void setOrderid(int orderid) {
                this.orderid = orderid;
            }
        }
    }
}
