package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.ExportBooksInfo;

import java.util.List;

/**
 * Export model; getExportBooksSize returns a long, so totals beyond int range fit.
 */
public interface IExportBooksModel {
    /**
     * 导出图书
     * @param selectPath 导出后图书存放路径
     * @param exportBooks 需要导出的图书列表
     * @throws Exception 图书导出异常
     */
    void exportBooks(String selectPath, List<ExportBooksInfo> exportBooks) throws Exception;
    /**
     * 获取书籍路径所在闪存的总空间。
     * @param bookinfoList 需要导出的书籍列表
     * @return 导出所占用的空间
     */
    long getExportBooksSize(List<ExportBooksInfo> bookinfoList);
}
