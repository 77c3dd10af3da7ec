/*
 * Holds a region reply as a status string plus a nested data block, and that block pairs a version
 * string with a list of RegionInfo entries. The list is reached through getData().getRegions(),
 * and either step yields null until it has been set.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.entity.RegionInfo;

import java.util.List;

public class RegionJsonInfo {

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
     * Static nested class, so it can be built without an outer instance.
     */
    public static class DataBean {

        private String version;
        private List<RegionInfo> regions;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<RegionInfo> getRegions() {
            return regions;
        }

        public void setRegions(List<RegionInfo> regions) {
            this.regions = regions;
        }

    }
}
