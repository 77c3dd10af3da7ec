/*
 * Models a result with result and msg strings, a url and two nested lists: catalogs, each holding
 * folders, and favorites, each grouping DataBean entries under a res_type. The holder types only
 * store and return values, with no logic, and each list is null until set.
 */
package com.calnolia.base.bean.favorite;

import java.util.List;

/**
 * Reply of addfavorite: the favorite folders and the favorites stored; a url names the page to show when adding was refused.
 */
public class AddFavoriteInfo {

    /**
     * result is a String, so any check of it is a text comparison.
     */
    private String result;
    private String msg;
    private String url;
    /**
     * The setter stores the caller's list reference directly, so later changes to that list show
     * through the getter.
     */
    private List<CatalogsBean> catalogs;
    /**
     * favorites is likewise held by reference and is null until setFavorites is called.
     */
    private List<FavoritesBean> favorites;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CatalogsBean> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CatalogsBean> catalogs) {
        this.catalogs = catalogs;
    }

    public List<FavoritesBean> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoritesBean> favorites) {
        this.favorites = favorites;
    }

    /**
     * One module's entry: an int id, a modulename and its folders.
     */
    public static class CatalogsBean {

        /**
         * id here is an int, so it is 0 when unset, unlike the Long ids of the entity beans.
         */
        private int id;
        private String modulename;
        private List<FoldersBean> folders;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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
         * Holds parentid and orderid as plain ints; nothing here links a folder to its parent or
         * sorts folders by orderid.
         */
        public static class FoldersBean {

            private int id;
            private String name;
            private int parentid;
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

    /**
     * Groups DataBean entries under one int res_type.
     */
    public static class FavoritesBean {

        private int res_type;
        private List<DataBean> data;

        public int getRes_type() {
            return res_type;
        }

        public void setRes_type(int res_type) {
            this.res_type = res_type;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * A pair of ints, fid and rid, with no further fields or checks.
         */
        public static class DataBean {

            private int fid;
            private int rid;

            public int getFid() {
                return fid;
            }

            public void setFid(int fid) {
                this.fid = fid;
            }

            public int getRid() {
                return rid;
            }

            public void setRid(int rid) {
                this.rid = rid;
            }
        }
    }
}
