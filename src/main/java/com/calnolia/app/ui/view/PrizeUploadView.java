/*
 * Same callback set as the search variant: error text, empty, and first or further
 * PrizeUploadBookInfo pages.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;

import java.util.List;

/**
 * 奖励申报
 */

public interface PrizeUploadView {

    void error(String err);
    void empty();
    void getUploadList(List<PrizeUploadBookInfo> list);
    void getMoreUploadList(List<PrizeUploadBookInfo> list);

}
