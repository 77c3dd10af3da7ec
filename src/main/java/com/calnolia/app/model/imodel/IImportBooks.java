package com.calnolia.app.model.imodel;

import java.io.File;

/**
 * Import model; every method takes the source File and may throw, so a failed import surfaces as
 * an exception.
 */
public interface IImportBooks {
    /**
     * 读取data书籍数据信息
     * @param file 需要导出的数据内容
     * @param isVisual 是否为图集书籍
     * @param bookSid 书籍sid
     */
    void readDataFile(File file, boolean isVisual, int bookSid) throws Exception;

    /**
     * 读取标准ocs书籍
     * @param file 标准书籍文件
     * @param windowName 目录名称
     * @param bookSid 书籍sid
     */
    void writeStandardContent(File file, String windowName, int bookSid) throws Exception;

    /**
     * 写入图集模式目录数据以及章节数据
     * @param file 所有文件
     * @param windowName 目录名称
     * @param bookSid 书籍sid
     */
    void writeAtlasContent(File file, String windowName, int bookSid) throws Exception;

    /**
     * Takes the source file and a group name, like the other write methods.
     */
    void writePicture(File file, String windowName) throws Exception;

    /**
     * 解析加密书籍
     * @param file 书籍路径
     * @param windowname 分组
     * @param isVisual 是否为图集书籍
     */
    void praseCfgLockBook(File file, String windowname, boolean isVisual) throws Exception;
}
