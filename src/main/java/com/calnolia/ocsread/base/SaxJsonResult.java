/*
 * Receives the BookCatalog produced by parsing, through setInfoJson.
 */
package com.calnolia.ocsread.base;

import com.calnolia.common.entity.BookCatalog;

/**
 * 解析结果
 */
public interface SaxJsonResult {
    void setInfoJson(BookCatalog bookCatalog);
}
