/*
 * File listing callbacks: a YunPanFileItem list, an error, and progress show and hide.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.YunPanFileItem;

import java.util.List;

public interface YunPanItemView  {

    void setFileList( List<YunPanFileItem> list  );
    void error();
    void loadProgress();
    void dissProgress();

}
