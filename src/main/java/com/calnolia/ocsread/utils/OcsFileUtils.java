/*
 * Unpacks a .zxd book container, builds the book's chapter catalog from its OCS_INFO JSON and
 * stores per-chapter text in the local database, reporting each stage through OcsUnListener. unZip
 * splits the container into up to three zip blocks via unOCSFile, extracts them into a folder
 * named after it and deletes the blocks. saxJsonCatalog reads a folder holding an OCS_INFO file
 * and flattens the chapter tree into BookCatalog entries, and parsingJsonContent walks those
 * entries, reading each chapter JSON. The stages are linked only by the caller, each reporting its
 * result through the listener. Instance fields carry state between calls: stogeFile from
 * saxJsonCatalog builds chapter paths, and the string buffers and mandatory flag are refilled for
 * each chapter, so calls on one instance are not independent.
 */
package com.calnolia.ocsread.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.app.BaseApplication;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.entity.BookCatalog;
import com.calnolia.ocsread.entity.BookChapteInfo;
import com.calnolia.ocsread.entity.Info;
import com.calnolia.ocsread.entity.base.ContainerObjsBean;
import com.calnolia.ocsread.entity.base.ElementObjsBean;
import com.calnolia.ocsread.entity.ocs_chapter.ChapterEntityObjsBean;
import com.calnolia.ocsread.entity.ocs_chapter.ChapterInfo;
import com.calnolia.ocsread.entity.ocs_chapter.ChapterShowObjsBean;
import com.calnolia.ocsread.entity.ocs_info.ChapterCatalogObjsBean;
import com.calnolia.ocsread.entity.ocs_info.ChapterStorageFilesBean;
import com.calnolia.ocsread.entity.ocs_info.OcsDocumentBean;
import com.calnolia.ocsread.entity.ocs_info.OcsUnitBean;
import com.calnolia.ocsread.ui.view.IOCSReadView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class OcsFileUtils {
    private static final String TAG = "OcsFileUtils";
    /**
     * Content record for the chapter being parsed; replaced with a new instance per chapter in
     * parsingJsonContent and inserted only when no cached record exists.
     */
    private OCSContentBean ocsContentBean;
    private OcsUnListener ocsUnListener;
    /**
     * Folder passed to saxJsonCatalog; setListBookCatalog prefixes it to each chapter's storage
     * file, so it must be set before the catalog tree is walked.
     */
    private String stogeFile;
    /**
     * Held for the screen; the no-argument constructor leaves it null.
     */
    IOCSReadView mainView;
    //固定文件头
    private int ocsFileHead = 19;
    //每一个文件块的头部信息长度
    private int lengMd5 = 42;
    //文件的块数
    private int zipSize = 3;
    /**
     * Per-chapter accumulators filled by the traversal helpers: ocsSignSb collects every sign
     * followed by a comma, ocsContetnSb the concatenated text; both are recreated before each
     * chapter's traversal.
     */
    private StringBuffer ocsSignSb;
    private StringBuffer ocsContetnSb;

    /**
     * Result of the last checkChapterEntity search; all recursion levels share it, and
     * checkMandatoryProvision copies it onto the chapter entry.
     */
    private boolean isMandatoryProvision = false;

    /**
     * Set by unOCSFile when splitting fails so unZip can stop before extraction; the listener has
     * already been told by then.
     */
    private boolean unOcsFailed = false;

    public OcsFileUtils() {
    }

    public OcsFileUtils(IOCSReadView mainView) {
        this.mainView = mainView;
    }
    public void setOcsUnListener(OcsUnListener ocsUnListener) {
        this.ocsUnListener = ocsUnListener;
    }
    /**
     * Splits a container laid out as a 19-byte head, three 42-byte block headers and then the
     * block bodies back to back, writing each non-empty body to <name>/<index>.zip beside the
     * source. The first ten characters of a block header give the body length in decimal. Example:
     * /books/a.zxd whose headers start with 0000001000, 0000000000 and 0000000500 yields
     * /books/a/0.zip with 1000 bytes and /books/a/2.zip with the next 500; block 1 is skipped.
     */
    private void unOCSFile(String sourcePath) {
        BufferedOutputStream outputStreamx = null;
        FileInputStream fis = null;
        unOcsFailed = false;
        try {
            File sourceFile = new File(sourcePath);
            byte[] bytes = new byte[lengMd5];
            fis = new FileInputStream(sourceFile);
            // Reads all fixed headers at once: 19 + 3 * 42 = 145 bytes.
            byte[] buffer1 = new byte[ocsFileHead + zipSize * lengMd5];
            fis.read(buffer1);
            // Bytes left for block bodies; each declared length is checked against it and then
            // subtracted, so a length larger than what is left is reported through the IOException
            // handler.
            long remaining = sourceFile.length() - buffer1.length;
            for (int i = 0; i < zipSize; i++) {
                // Block header i starts at 19 + 42 * i, e.g. offset 103 for i = 2.
                System.arraycopy(buffer1, (ocsFileHead + lengMd5 * i), bytes, 0, lengMd5);
                Integer size = Integer.valueOf(new String(bytes).substring(0, 10));
                //接下来size长度的字节就是该子文件的内容，写入对应的zip文件
                if (size <= 0) {
                    // A zero or negative length marks an absent block; no zip is written and the
                    // stream position does not move.
                    continue;
                }
                if (size > remaining) {
                    throw new IOException("block size " + size + " exceeds remaining file length " + remaining);
                }
                byte[] buffer2 = new byte[size];
                // Bodies follow each other in block order, so this read continues right after the
                // previous body.
                fis.read(buffer2);
                remaining -= size;
                // Name without its last extension, trimmed; it names the output folder that unZip
                // later lists.
                String string = sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf(".")).trim();
                File file = new File(sourceFile.getParent() + File.separator +string+ File.separator + i + ".zip");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // Each block gets its own stream, closed right after writing; outputStreamx keeps
                // the latest one for the finally block.
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                outputStreamx = outputStream;
                outputStream.write(buffer2);
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解析ocs文件",e);
            // Marks the failure so unZip returns early; the listener is told here, not in unZip.
            unOcsFailed = true;
            if (ocsUnListener != null) {
                ocsUnListener.onFailure("新格式~解析ocs文件" + e.getMessage() );
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStreamx != null) {
                try {
                    outputStreamx.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Accepts a .zxd path or a folder, in which case the first file from getOcsFiles is used. The
     * container is split into zip blocks, each valid block is extracted with bookPwd into the
     * folder named after the container, and onUnSuccess receives the container path; zip errors go
     * to onFailure. The blocks are deleted in every outcome, including the early return after a
     * split failure.
     */
    public void unZip(String bookPath, String bookPwd) {
        File ocsFile = new File(bookPath);
        if (ocsFile.isDirectory()) {
            ocsFile = getOcsFiles(ocsFile)[0];
        }
        // Only names ending in zxd are treated as containers; anything else is reported as not
        // found.
        if (ocsFile.getPath().endsWith("zxd")) {

            unOCSFile(ocsFile.toString());
            //zxd解压
            String subPath = ocsFile.getParentFile() + File.separator + (ocsFile.getName().substring(0, ocsFile.getName().lastIndexOf(".")));
            // Lists the blocks unOCSFile wrote, e.g. /books/a/0.zip and /books/a/2.zip for
            // /books/a.zxd; files is null if the folder does not exist.
            File[] files = new File(subPath).listFiles((File dir, String name) -> {
                if (name.endsWith(".zip")) {
                    return true;
                }
                return false;
            });
            try {
                if (unOcsFailed) {
                    return;
                }
                //获取压缩后的文件块
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        ZipFile zipFile = new ZipFile(file, bookPwd.toCharArray());
                        // Blocks zip4j does not recognise as zip files are passed over without
                        // failing the book.
                        if (zipFile.isValidZipFile()) {
                            if (zipFile.isEncrypted()) {
                                //加密文件需要密码
                                zipFile.setPassword(bookPwd.toCharArray());

                            }
                            // Extracts into the block's own folder, so the chapter JSON ends up
                            // beside the zip files.
                            zipFile.extractAll(file.getParent());
                        }
                    }

                }
                // Also reached when no blocks were found, since a null or empty list just skips
                // the loop.
                if (ocsUnListener != null) {
                    ocsUnListener.onUnSuccess(ocsFile.toString());
                }
            } catch (ZipException e) {
                e.printStackTrace();
                ExceptionUtils.uploadErrorMsg("新格式~解压zip文件",e);
                if (ocsUnListener != null) {
                    ocsUnListener.onFailure("新格式~解压zip文件" + e.getMessage() );
                }
            } finally {
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }

            }

        } else {
            ExceptionUtils.uploadErrorMsg("新格式~没有找到OCS文件",ocsFile.toString());
            if (ocsUnListener != null) {
                ocsUnListener.onFailure("新格式~没有找到OCS文件" + ocsFile.toString() );
            }

        }


    }


    public File[] getOCSFileList(String catalogPath) {
        File bookFile = new File(catalogPath);
        return getOcsFiles(bookFile);
    }
    /**
     * Returns the children of bookFile whose names end with zxd, in listFiles order; null when
     * bookFile is not a readable directory, an empty array when nothing matches.
     */
    public static File[] getOcsFiles(File bookFile) {
        File[] files = bookFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (s.endsWith("zxd")) {
                    return true;
                }
                return false;
            }
        });
        return files;
    }


    /**
     * Reads the first file in strogeFile whose name contains OCS_INFO, parses it with fastjson
     * into Info and builds a BookCatalog: document metadata, a flat pre-order list of every
     * catalog node, and chapter ids matched from the storage file list. The result goes to
     * onParsingOcsInfoSuccess; a missing info file or any exception goes to onFailure.
     */
    public void saxJsonCatalog(String strogeFile) {
        // Stored before the tree walk, since setListBookCatalog reads it to build each chapter's
        // JSON path.
        this.stogeFile = strogeFile;
        File storeFile = new File(strogeFile);
        try {

            File[] files = storeFile.listFiles((dir, name) -> {
                if (name.indexOf("OCS_INFO") > -1) {
                    return true;
                }
                return false;
            });
            File file = null;
            // With several matches, only the first in listing order is used.
            if (files != null && files.length >= 1) {
                file = files[0];
            }
            BookCatalog bookCatalog = new BookCatalog();

            if (file == null) {
                if (ocsUnListener != null) {
                    ExceptionUtils.uploadErrorMsg("新格式~未找到OCS_INFO文件",storeFile.toString());
                    ocsUnListener.onFailure("新格式~未找到OCS_INFO文件" + storeFile.toString());
                }
                return;
            }
            InputStream is = new FileInputStream(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String jsonString = new String(buffer);
            Info info = JSON.parseObject(jsonString, Info.class);
            //获取文档信息下所有章节信息和章节目录存储文件
            OcsDocumentBean ocsDocument = info.getOcsDocument();
            List<ChapterCatalogObjsBean> listChapters = ocsDocument.getChapterCatalogObjs();
            List<ChapterStorageFilesBean> listCatalogs = ocsDocument.getChapterStorageFiles();
            bookCatalog.setDocumentFunctionTips(ocsDocument.getDocumentFunctionTips());
            bookCatalog.setFormatVersion(ocsDocument.getFormatVersion());

            bookCatalog.setUuid(ocsDocument.getDocumentUUID());
            // The numeric ASF id becomes the string book id, later the database lookup key for
            // chapter content.
            bookCatalog.setBookId(String.valueOf(ocsDocument.getDocumentASFID()));

            bookCatalog.setBookName(ocsDocument.getStandardName());
            bookCatalog.setStandardNumber(ocsDocument.getStandardNumber());
            List<BookChapteInfo> bookCatalogList = new ArrayList<>();
            // Top-level nodes and their direct children are added without indentation;
            // childChapterSax indents the third level and deeper. Entries come out in pre-order,
            // e.g. 1, 1.1, 1.1.1, 2.
            for (int i = 0; i < listChapters.size(); i++) {
                //获取每级下的章节名称，大类型
                ChapterCatalogObjsBean chapterBean = listChapters.get(i);
                setListBookCatalog(bookCatalog, bookCatalogList, chapterBean,false);
                //遍历所有子目录并保存
                List<ChapterCatalogObjsBean> childList = chapterBean.getChapterCatalogObjs();
                childChapterSax(bookCatalogList, bookCatalog, childList,false);

            }
            for (int i = 0; i < listCatalogs.size(); i++) {
                //获取目录存储json文件
                ChapterStorageFilesBean chapterStorageFilesBean = listCatalogs.get(i);

                // Matching is by substring: every entry whose JSON path contains the storage file
                // name gets its asfId, and a later storage entry that also matches overwrites the
                // id.
                for (BookChapteInfo bookChapteInfo : bookCatalog.getCatalog()) {
                    if (bookChapteInfo.getStrogeFileJson().indexOf(chapterStorageFilesBean.getName())>-1){
                        bookChapteInfo.setChapterId(String.valueOf(chapterStorageFilesBean.getAsfId()));
                    }
                }
            }

            if (ocsUnListener != null) {
                ocsUnListener.onParsingOcsInfoSuccess(bookCatalog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解析OCSInfo 文件\n 文件路径："+stogeFile,e);
            if (ocsUnListener != null) {
                ocsUnListener.onFailure("新格式~解析OCSInfo 文件\n 文件路径：" + stogeFile + "\n" + e.getMessage());
            }
        }

    }

    /**
     * For each catalog entry in order, parses its chapter JSON, records the first entity's sign as
     * the chapter uuid, collects all signs, text and the mandatory flag, and inserts an
     * OCSContentBean only if DaoUtils has none for this book and sign. A missing chapter file
     * reports onFailure and stops without the success callback; chapters already processed stay
     * inserted.
     */
    public void parsingJsonContent(BookCatalog bookCatalog) {
        List<BookChapteInfo> bookChapteInfos = bookCatalog.getCatalog();
        try {
            for (int i = 0; i < bookChapteInfos.size(); i++) {
                BookChapteInfo bookChapteInfo = bookChapteInfos.get(i);
                File jsonFile = new File(bookChapteInfo.getStrogeFileJson());
                if (jsonFile.isFile() && jsonFile.exists()) {
                    InputStream inputStream = new FileInputStream(jsonFile);
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    // Fresh buffers and bean per chapter; the traversal helpers append to these
                    // fields, so they must be reset before getChapterEntityObj runs.
                    ocsSignSb = new StringBuffer();
                    ocsContetnSb = new StringBuffer();
                    ocsContentBean = new OCSContentBean();
                /*解析章节内容*/
                    ChapterInfo info = JSON.parseObject(new String(buffer), ChapterInfo.class);
                    List<ChapterEntityObjsBean> chapterEntityObjes = info.getOcsDocument().getDocumentContent().getChapterEntityObjs();
                    // The first top-level entity's sign identifies the chapter, both in the
                    // catalog and as the cache key.
                    String ocsSign = chapterEntityObjes.get(0).getOcsSign();
                    bookChapteInfo.setChapterUuid(ocsSign);
                    OCSContentBean beanCache = DaoUtils.getOcsContentBean(bookCatalog.getBookId(), ocsSign);
                    getChapterEntityObj(chapterEntityObjes);
                /*检查目录是否为强制条款*/
                    checkMandatoryProvision(bookCatalog, bookChapteInfo, chapterEntityObjes);

                    // The traversal and mandatory check above run for every chapter; only the
                    // insert is skipped when a record for this book and sign already exists, so
                    // reparsing a book adds no duplicate rows.
                    if (beanCache == null) {
                        ocsContentBean.setBookUuid(bookCatalog.getUuid());
                        ocsContentBean.setChapterName(bookChapteInfo.getChapterName());
                        // Index is the entry's position in the flat catalog, e.g. 0 for the first
                        // chapter.
                        ocsContentBean.setIndex(i);
                        ocsContentBean.setSid(bookCatalog.getBookId());
                        ocsContentBean.setChapterUuid(ocsSign);
                        ocsContentBean.setOcsUnit(ocsSignSb.toString());
                        ocsContentBean.setContent(ocsContetnSb.toString());

                        AppOcsContext.getApplication();
                        BaseApplication.getDaoSession().insert(ocsContentBean);
                    }

                } else {
                    ExceptionUtils.uploadErrorMsg("新格式~解析解析文件内容异常,文件不存在",jsonFile.toString());
                    if (ocsUnListener != null) {
                        ocsUnListener.onFailure("新格式~解析解析文件内容异常,文件不存在" + jsonFile.toString());
                    }

                    // Returning here skips the remaining chapters and the mandatory catalog.
                    return;
                }
            }
            if (ocsUnListener != null) {
                // Runs only when a listener is set, so without one the mandatory catalog is not
                // built.
                createrMandatoryCatalog(bookCatalog);
                ocsUnListener.onParsingContentSuccess(bookCatalog.getBookId());
            }
        } catch (IOException e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解析章节内容文件",e);
            if (ocsUnListener != null) {
                ocsUnListener.onFailure("新格式~解析章节内容文件" + e.getMessage());
            }

        }
    }

    /**
     * Collects entries flagged mandatory, keeping catalog order, into the book's mandatory
     * catalog.
     */
    private void createrMandatoryCatalog(BookCatalog bookCatalog) {
        List<BookChapteInfo> list = new ArrayList<>();
        for (BookChapteInfo bookChapteInfo : bookCatalog.getCatalog()) {
            Log.e(TAG, "createrMandatoryCatalog: "+bookChapteInfo.isMandatory() );
            if (bookChapteInfo.isMandatory()) {
                list.add(bookChapteInfo);
            }
        }
        bookCatalog.setMandatoryCatalog(list);
    }


    private void checkMandatoryProvision(BookCatalog bookCatalog, BookChapteInfo bookChapteInfo, List<ChapterEntityObjsBean> chapterEntityObjsBeans) {
        checkChapterEntity(chapterEntityObjsBeans);
        // Reads the shared flag that checkChapterEntity has just set.
        bookChapteInfo.setMandatory(isMandatoryProvision);
    }

    /**
     * Depth-first search for an entity whose mandatory provision is yes, in this list or in
     * entities nested under its show objects. The first match sets the flag and unwinds every
     * level: break at this level, return at the levels above. Each entity visited without a match
     * sets the flag to false.
     */
    private void checkChapterEntity(List<ChapterEntityObjsBean> chapterEntityObjes) {
        for (ChapterEntityObjsBean chapterEntityObjesBean : chapterEntityObjes) {
            // The comparison is case-sensitive: only the exact string yes counts.
            if (chapterEntityObjesBean.getMandatoryProvision().equals("yes")) {
                isMandatoryProvision = true;
                break;
            } else {
                isMandatoryProvision = false;
            }
            List<ChapterShowObjsBean> chapterShowObjes = chapterEntityObjesBean.getChapterShowObjs();
            if (chapterShowObjes != null && chapterShowObjes.size() > 0) {
                for (ChapterShowObjsBean chapterShowObjesBean : chapterShowObjes) {
                    List<ChapterEntityObjsBean> chapterEntityObjs = chapterShowObjesBean.getChapterEntityObjs();
                    if (chapterEntityObjs != null && chapterEntityObjs.size() > 0) {
                        checkChapterEntity(chapterEntityObjs);
                        // A match found in a nested list ends the whole search.
                        if (isMandatoryProvision) {
                            return;
                        }
                    }
                }
            }


        }
    }

    /**
     * Appends each entity's sign and a comma, then descends into its show objects, giving a
     * pre-order list of signs with a trailing comma, e.g. E1,U1,U2,E2, for entity E1 holding unit
     * U1 and unit list [U2], followed by entity E2.
     */
    private void getChapterEntityObj(List<ChapterEntityObjsBean> chapterEntityObjes) {
        for (int i = 0; i < chapterEntityObjes.size(); i++) {
            ChapterEntityObjsBean chapterEntityObjesBean = chapterEntityObjes.get(i);
            String ocsSign = chapterEntityObjesBean.getOcsSign();
            ocsSignSb.append(ocsSign + ",");
            List<ChapterShowObjsBean> chapterShowObjes = chapterEntityObjesBean.getChapterShowObjs();
            if (chapterShowObjes != null && chapterShowObjes.size() > 0) {
                getChapterShowObj(chapterShowObjes);
            }
        }

    }

    /**
     * Per show object, handles its single unit first, then its unit list, then nested entities;
     * this order fixes the order of signs and text in the stored record.
     */
    private void getChapterShowObj(List<ChapterShowObjsBean> chapterShowObjes) {
        for (ChapterShowObjsBean chapterShowObjesBean : chapterShowObjes) {
            OcsUnitBean ocsUnit = chapterShowObjesBean.getOcsUnit();
            if (ocsUnit != null) {
                String ocsSign = ocsUnit.getOcsSign();
                ocsSignSb.append(ocsSign + ",");
                getContainerObj(ocsUnit);
            }
            List<OcsUnitBean> ocsUnits = chapterShowObjesBean.getOcsUnits();
            if (ocsUnits != null && ocsUnits.size() > 0) {
                getOcsUnits(ocsUnits);
            }

            List<ChapterEntityObjsBean> chapterEntityObjs = chapterShowObjesBean.getChapterEntityObjs();

            if (chapterEntityObjs != null && chapterEntityObjs.size() > 0) {
                getChapterEntityObj(chapterEntityObjs);
            }

        }

    }

    private void getOcsUnits(List<OcsUnitBean> ocsUnits) {
        for (OcsUnitBean ocsUnitBean : ocsUnits) {
            String ocsSign = ocsUnitBean.getOcsSign();
            ocsSignSb.append(ocsSign + ",");
            getContainerObj(ocsUnitBean);
        }
    }

    /**
     * Appends every element value in container order; an element with no value and a type
     * containing space adds number spaces, e.g. A, a space element with number 2, and B give A  B.
     * Other valueless elements add nothing.
     */
    private void getContainerObj(OcsUnitBean ocsUnit) {
        List<ContainerObjsBean> ocsUnitContainerObjs = ocsUnit.getContainerObjs();
        for (int j = 0; j < ocsUnitContainerObjs.size(); j++) {
            List<ElementObjsBean> elements = ocsUnitContainerObjs.get(j).getElementObjs();
            for (ElementObjsBean elementsX : elements) {
                if (!TextUtils.isEmpty(elementsX.getValue())) {
                    ocsContetnSb.append(elementsX.getValue() );
                } else {
                    if (elementsX.getType().contains("space")) {
                        int number = elementsX.getNumber();
                        for (int k = 0; k < number; k++) {
                            ocsContetnSb.append(' ');
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one catalog entry: the name is assembled like chapter text, but with four spaces
     * before each non-empty value when indentation is set, e.g. 1.1, one space and Scope become '
     * 1.1     Scope'. The JSON path is stogeFile plus chapters/ plus the node's storage file, e.g.
     * /books/a/chapters/c1.json.
     */
    private void setListBookCatalog(BookCatalog bookCatalog, List<BookChapteInfo> bookCatalogList, ChapterCatalogObjsBean bean,boolean indentation) {
        BookChapteInfo bookChapteInfo = new BookChapteInfo();
        List<ContainerObjsBean> containerObjes = bean.getOcsUnit().getContainerObjs();
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < containerObjes.size(); j++) {
            List<ElementObjsBean> elementObjes = containerObjes.get(j).getElementObjs();
            for (ElementObjsBean elementObjsBean : elementObjes) {
                if (!TextUtils.isEmpty(elementObjsBean.getValue())) {
                    if (indentation) {
                        sb.append("    "+elementObjsBean.getValue());
                    }else {
                        sb.append(elementObjsBean.getValue());
                    }

                } else {
                    if (elementObjsBean.getType().contains("space")) {
                        int number = elementObjsBean.getNumber();
                        for (int k = 0; k < number; k++) {
                            sb.append(" ");
                        }
                    }
                }
            }
        }
        bookChapteInfo.setChapterName(sb.toString());
        bookChapteInfo.setChapterType(bean.getChapterType());
        bookChapteInfo.setNumberArray(bean.getNumberArray());
        bookChapteInfo.setStrogeFileJson(stogeFile + File.separator + "chapters/" + bean.getStorageFile());

        bookCatalogList.add(bookChapteInfo);
        // The same list is set on the catalog after each add, so the catalog sees every entry
        // added so far.
        bookCatalog.setCatalog(bookCatalogList);
    }

    //遍历所有子目录并保存
    private void childChapterSax(List<BookChapteInfo> bookCatalogList, BookCatalog bookCatalog, List<ChapterCatalogObjsBean> childList,boolean indentation) {

        // Adds each node, then recurses into its children with indentation on, so every level
        // below this call is indented.
        for (int k = 0; k < childList.size(); k++) {
            ChapterCatalogObjsBean levChapterBean = childList.get(k);
            setListBookCatalog(bookCatalog, bookCatalogList, levChapterBean,indentation);
            List<ChapterCatalogObjsBean> levChapterList = levChapterBean.getChapterCatalogObjs();
            if (levChapterList != null && levChapterList.size() > 0) {
                childChapterSax(bookCatalogList, bookCatalog, levChapterList,true);
            }
        }
    }

    private void editFileName(String bookPath) {
    }

    /**
     * Progress callbacks for the three parsing stages; each stage reports its failures through
     * onFailure with a stage-specific message.
     */
    public interface OcsUnListener {
        /**
         * Receives the container path after extraction, not an error message.
         */
        void onUnSuccess(String errMsg);

        /**
         * Receives the book id once every chapter has been processed.
         */
        void onParsingContentSuccess(String bookID);

        void onParsingOcsInfoSuccess(BookCatalog bookCatalog);

        void onFailure(String errMsg);
    }
}
