/*
 * Pairs a result string with a list of FavoriteContentInfo entries, both held as given.
 */
package com.calnolia.base.bean.favorite;

import com.calnolia.base.bean.entity.FavoriteContentInfo;

import java.util.List;

/**
 * Reply of getfavoritecontent: the favorites of one group.
 */
public class FavoriteGroupContent {

    private String result;
    /**
     * The list reference is stored without copying and is null until setData is called.
     */
    private List<FavoriteContentInfo> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<FavoriteContentInfo> getData() {
        return data;
    }

    public void setData(List<FavoriteContentInfo> data) {
        this.data = data;
    }
}
