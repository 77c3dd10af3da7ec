/*
 * Declares the same two signatures as IReadHistory but is a separate, unrelated type.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface IReadHistoryFragment {

    List<BookInfo> getReadHistory();

    List<BookInfo> getPageBooks(int count);
}
