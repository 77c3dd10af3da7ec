/*
 * Click callbacks: one keyed by id and type, one carrying a position and BookInfo.
 */
package com.calnolia.app.interfaces;

import android.view.View;

import com.calnolia.base.bean.entity.BookInfo;

public interface ViewOnClick {
    void onClick(View v, int id, int type);

    void onClickBookInfo(View view, int position, BookInfo bookInfo);
}
