/*
 * Holds a category reply as a status string plus a nested data block, and that block pairs a
 * version string with a list of CategoryInfo entries. Callers reach the list through
 * getData().getCategories(), and each step returns null until it has been set.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.List;

public class CategoryJsonInfo {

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
     * Static nested class, so it can be created without an outer CategoryJsonInfo instance.
     */
    public static class DataBean {

        private String version;
        private List<CategoryInfo> categories;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<CategoryInfo> getCategories() {
            return categories;
        }

        public void setCategories(List<CategoryInfo> categories) {
            this.categories = categories;
        }

    }
}
