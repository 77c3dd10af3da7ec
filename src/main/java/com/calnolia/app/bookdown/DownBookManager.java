/*
 * Callbacks reporting a book download's first start, progress, failure, pause and success.
 */
package com.calnolia.app.bookdown;

import com.calnolia.base.bean.entity.BookInfo;

public interface DownBookManager {
    void downFirst(BookInfo bookInfo, long totalSize);

    void progress(BookInfo bookInfo, int p, long l, long totalSize);
    void failure(BookInfo resultApp);
    void pause(BookInfo bookInfo);
    void success(BookInfo bookInfo);
}
