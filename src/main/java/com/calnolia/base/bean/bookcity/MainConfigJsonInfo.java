/*
 * Models the reply in two levels: the outer object holds only the status text, and the payload
 * sits in the nested DataBean, so every list is reached through getData(). Either level can be
 * null if it was never set, and nothing here compares the version with any stored one.
 */
package com.calnolia.base.bean.bookcity;

import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;

import java.util.List;

/**
 * Reply of getmainconfig: the book city's slides (images), categories and chosen columns, with their version.
 */
public class MainConfigJsonInfo {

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
     * Payload of the reply: an int version beside three lists of entity beans (RollAdvertBean for
     * images, CategoriesBean for categories, ChosenBean for columns); each list is null until set.
     */
    public static class DataBean {

        private int version;
        private List<RollAdvertBean> images;
        private List<CategoriesBean> categories;
        private List<ChosenBean> columns;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public List<RollAdvertBean> getImages() {
            return images;
        }

        public void setImages(List<RollAdvertBean> images) {
            this.images = images;
        }

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        public void setCategories(List<CategoriesBean> categories) {
            this.categories = categories;
        }

        public List<ChosenBean> getColumns() {
            return columns;
        }

        public void setColumns(List<ChosenBean> columns) {
            this.columns = columns;
        }
    }
}
