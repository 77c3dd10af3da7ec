/*
 * Holds an area reply as a status string plus a nested data block, and that block pairs a version
 * string with a list of AreaInfo entries. The list is read through getData().getAreas(), and
 * either call returns null until its part has been set.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.entity.AreaInfo;

import java.util.List;

public class CountryAreaJsonInfo {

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
     * Static nested class, so it can be created without an outer instance.
     */
    public static class DataBean {

        private String version;
        private List<AreaInfo> areas;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<AreaInfo> getAreas() {
            return areas;
        }

        public void setAreas(List<AreaInfo> areas) {
            this.areas = areas;
        }

    }
}
