package com.calnolia.base.bean.favorite;

import com.calnolia.base.bean.entity.FavoriteGroupInfo;

import java.util.List;

/**
 * Reply of getfavoritegroup: the user's favorite groups (key and version of each).
 */
public class FavoriteGroupKey {

    private String result;
    private List<FavoriteGroupInfo> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<FavoriteGroupInfo> getData() {
        return data;
    }

    public void setData(List<FavoriteGroupInfo> data) {
        this.data = data;
    }
}
