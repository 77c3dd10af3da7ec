/*
 * Turns a container file whose name ends in "zxd" into a book. It splits the file into up to three
 * zip parts, extracts them, parses the extracted OCS_INFO JSON into a BookCatalog, then parses
 * each chapter JSON into OCSContentBean rows in the database. The intended order is unZip, then
 * saxJsonCatalog on the extracted folder, then parsingJsonContent with the catalog it produced.
 * saxJsonCatalog records the folder in storageFile, and that field becomes the root of every
 * chapter path. During content parsing, three StringBuffers are shared by a recursive walk and
 * reset for each chapter. Results and errors go only to the OcsUnListener set on the instance.
 */
package com.calnolia.common.utils;

import android.text.TextUtils;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.Info;
import com.calnolia.common.entity.base.ContainerObjsBean;
import com.calnolia.common.entity.base.ElementObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterEntityObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterInfo;
import com.calnolia.common.entity.ocs_chapter.ChapterShowObjsBean;
import com.calnolia.common.entity.ocs_info.ChapterCatalogObjsBean;
import com.calnolia.common.entity.ocs_info.ChapterStorageFilesBean;
import com.calnolia.common.entity.ocs_info.CryptoInfoBean;
import com.calnolia.common.entity.ocs_info.DocumentFunctionTips;
import com.calnolia.common.entity.ocs_info.OcsDocumentBean;
import com.calnolia.common.entity.ocs_info.OcsUnitBean;
import com.calnolia.common.view.IOCSReadView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Ocs文件解析工具类
 */

public class OcsFileUtils {

    private static final String TAG = "OcsFileUtils";
    /**
     * Holds the comma-separated ocsSign of every entity and unit in the current chapter, in
     * depth-first order. It is reset for each chapter and stored as the row's ocsUnit.
     */
    private StringBuffer ocsSignSb;
    /**
     * Holds the plain text of the current chapter: element values plus expanded runs of spaces. It
     * is stored as the row's content.
     */
    private StringBuffer ocsContentSb;
    /**
     * Gets "true," appended once for each entity of the current chapter whose mandatoryProvision
     * is "yes". Only the presence of "true" is checked later.
     */
    private StringBuffer ocsMandatoryProvision;




    /**
     * Number of bytes before the length records. With the values below, the block read first is 19
     * + 42 * 3 = 145 bytes.
     */
    private int ocsFileHead = 19;
    /**
     * Size of each length record. Only its first 10 characters are parsed, as a decimal byte
     * count.
     */
    private int lengthMd5 = 42;//MD5长度
    /**
     * Number of length records, and so the most zip parts written: 0.zip, 1.zip and 2.zip.
     */
    private int zipSize = 3;//用于控制zip截取数量
    /**
     * Set by unOCSFile when an IOException occurs. Both unZip variants read it to skip extraction
     * after a failed split.
     */
    private boolean ocsSplitFailed;
    /**
     * Folder given to saxJsonCatalog. Chapter paths are built under it, and error messages quote
     * it.
     */
    private String storageFile;
    /**
     * A fresh instance is created for each parsed chapter and is inserted only when no row exists
     * yet.
     */
    private OCSContentBean ocsContentBean;
    public OcsFileUtils(){
    }


    public OcsFileUtils(IOCSReadView mainView) {
        this.mainView = mainView;
    }
    IOCSReadView mainView;


    /**
     * 解析ocs文件
     *
     * @param path
     */
    private void unOCSFile(String path) {
        // Works through one input stream: first the header block, then each zip body in record
        // order. Body i is written to <parent>/<name before last dot>/i.zip. The records start at
        // 19, 61 and 103, so for /books/a.zxd the parts land in /books/a/.
        File file = new File(path);
        byte[] mTmpByte = new byte[lengthMd5];

        FileInputStream input = null;
        BufferedOutputStream out = null;


        // Cleared first so that callers reading the flag see the result of this call only.
        ocsSplitFailed = false;
        try {
            input = new FileInputStream(file);
            byte[] data = new byte[lengthMd5 * zipSize + ocsFileHead];
            // A single read fetches the header plus all length records, which leaves the stream at
            // the first zip body. The bodies follow each other with no gap.
            input.read(data);//获取md5数据


            for (int i = 0; i < zipSize; i++) {
                System.arraycopy(data, ocsFileHead + (lengthMd5 * i), mTmpByte, 0, lengthMd5);

                // For example, the prefix "0000004096" yields 4096. A prefix that is not a number
                // throws NumberFormatException, which the IOException handler below does not
                // catch, so it reaches the caller.
                int ZipLength = Integer.valueOf(new String(mTmpByte).substring(0, 10)); //zip正文长度
                byte[] buff = new byte[ZipLength];

                /**目标数据对象*/
                if (ZipLength > 0) {
                    input.read(buff);
                    String folderName = file.getName().substring(0, file.getName().lastIndexOf(".")).trim();
                    File myFile = new File(file.getParent() + File.separator + folderName + File.separator + i + ".zip");

                    if (!myFile.getParentFile().exists()) {
                        myFile.getParentFile().mkdirs();
                    }


                    // The previous part's stream is closed before the next is opened, so only one
                    // output is open at a time. The finally block closes the last one.
                    if (out != null) out.close();
                    out = new BufferedOutputStream(new FileOutputStream(myFile));
                    out.write(buff);
                    out.flush();

                }
            }

        } catch (IOException e) {
            // A failed split sets the flag, uploads the error and notifies the listener. The
            // callers then skip extraction.
            ocsSplitFailed = true;
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解析ocs文件", e);
            if (ocsUnListener != null) {
                String msg = "新格式~解析ocs文件" + e.getMessage();
                ocsUnListener.onFailure(msg);
            }
        } finally {
            try {
                if (out != null) out.close();
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压
     * @param path
     */
    public void unZip( String path,String ocspassword) {
        // A null or empty password falls through to the unencrypted path.
        if(TextUtils.isEmpty(ocspassword)){
            unZip(path);
            return;
        }
        File pathFile = new File(path);
        File zxdFile = null;

        // A directory is searched for files ending in "zxd", and the first match is used.
        // File.listFiles gives no ordering guarantee.
        if (pathFile.isDirectory()) {
            File[] zxdFiles = getOcsFiles(pathFile);
            if (zxdFiles.length == 0) {
                ExceptionUtils.uploadErrorMsg("新格式~没有找到OCS文件", pathFile.toString());
                if (ocsUnListener != null) {
                    String msg = "新格式~没有找到OCS文件" + pathFile;
                    ocsUnListener.onFailure(msg);
                }
                return;
            }
            zxdFile = zxdFiles[0];
        } else {
            zxdFile = pathFile;
        }

        // The suffix check has no dot, so any path ending in "zxd" is accepted.
        if (!zxdFile.getPath().endsWith("zxd")) {

            ExceptionUtils.uploadErrorMsg("新格式~没有找到OCS文件", zxdFile.toString());
            if (ocsUnListener != null) {
                String msg = "新格式~没有找到OCS文件" + zxdFile;
                ocsUnListener.onFailure(msg);
            }
            return;
        }
        // The password extraction runs only if splitting succeeded. It sends its own success or
        // failure callback.
        unOCSFile(zxdFile.toString());
        if (!ocsSplitFailed) {
            unEncryptedZip(ocspassword, zxdFile);
        }
    }
    /**
     * 解压
     *
     * @param path 输入文件夹
     */
    public void unZip(String path) {
        // Unlike the password variant, a missing or misnamed file here returns silently with no
        // callback.
        File pathFile = new File(path);
        File zxdFile = null;

        if (pathFile.isDirectory()) {
            File[] zxdFiles = getOcsFiles(pathFile);
            if (zxdFiles == null || zxdFiles.length == 0) {
                return;
            }
            zxdFile = zxdFiles[0];
        } else {
            zxdFile = pathFile;
        }

        if (!zxdFile.getPath().endsWith("zxd")) {
            return;
        }
        try {
            unOCSFile(zxdFile.toString());
            if (ocsSplitFailed) return;
            // Rebuilds the folder that unOCSFile wrote the parts into: the file name up to its
            // last dot, next to the file.
            String zipparentPath = zxdFile.getName().substring(0, zxdFile.getName().lastIndexOf("."));
            String zipPath = zxdFile.getParentFile() + File.separator + zipparentPath;
            //验证压缩包

            File filePath = new File(zipPath);
            File[] zipFiles = filePath.listFiles((FilenameFilter) (dir, name) -> {
                if (name.endsWith(".zip")) {
                    return true;
                }
                return false;
            });
            if (null != zipFiles && zipFiles.length > 0) {
                for (int j = 0; j < zipFiles.length; j++) {
                    File dataFile = zipFiles[j];
                    ZipFile mZipFile = new ZipFile(dataFile);

                    // Only valid, unencrypted parts are extracted into that folder and then
                    // deleted. Encrypted or invalid parts stay on disk unchanged.
                    if (mZipFile.isValidZipFile()) {

                        if (!mZipFile.isEncrypted()) {
                            mZipFile.extractAll(dataFile.getParent());
                            mZipFile.getFile().delete();
                        }

                    }

                }
            }
            // Success is reported even when some parts were skipped as encrypted or invalid.
            if(ocsUnListener != null){
                ocsUnListener.onUnSuccess(zxdFile.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (ocsUnListener != null) {
                ocsUnListener.onFailure("新格式~解压zip文件" + e.getMessage());
            }
        }
    }


    /**
     * 用密码解压zip
     * @param zxd
     */
    public void unEncryptedZip(String password,File zxd) {
        // Declared outside the try so that the finally block can delete the parts.
        File[] zipFiles = null;
        try {
            String zipparentPath = zxd.getName().substring(0, zxd.getName().lastIndexOf("."));
            String zipPath = zxd.getParentFile() + File.separator + zipparentPath;
            File filePath = new File( zipPath);
            zipFiles = filePath.listFiles((FilenameFilter) (dir, name) -> {
                if (name.endsWith(".zip")) {
                    return true;
                }
                return false;
            });
            if (null != zipFiles && zipFiles.length > 0) {
                for (int j = 0; j < zipFiles.length; j++) {
                    File dataFile = zipFiles[j];
                    // The password is passed to the constructor and set again for encrypted parts.
                    // Unencrypted valid parts are extracted as well.
                    ZipFile mZipFile = new ZipFile(dataFile, password.toCharArray());
                    if (mZipFile.isValidZipFile()) {
                        if (mZipFile.isEncrypted()) {
                            mZipFile.setPassword(password.toCharArray());
                        }
                        mZipFile.extractAll(dataFile.getParent());
                    }
                }

            }
            // Called only after every part has been extracted without a ZipException.
            if (ocsUnListener != null) {
                ocsUnListener.onUnSuccess(zxd.toString());
            }

        } catch (ZipException e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解压zip文件", e);
            if (ocsUnListener != null) {
                String msg = "新格式~解压zip文件" + e.getMessage();
                ocsUnListener.onFailure(msg);
            }
        } finally {
            // Every zip part is deleted whether extraction succeeded or not. A retry therefore has
            // to split the "zxd" file again.
            if (null != zipFiles && zipFiles.length > 0) {
                for (int j = 0; j < zipFiles.length; j++) {
                    File dataFile = zipFiles[j];
                    dataFile.delete();
                }
            }
        }
    }


    /**
     * 获取OCS数组
     *
     * @param filePath
     * @return
     */
    public File[] getOCSFileList(String filePath) {
        // Returns null when the path is not a directory or cannot be listed, following
        // File.listFiles.
        return getOcsFiles(new File(filePath));
    }


    /**
     * 解析OCS文件的基础信息
     *
     * @param ocsFileStorage ocs解压文件
     */
    public void saxJsonCatalog(String ocsFileStorage) {
        // Stored first because setListBookCatalog prefixes every chapter path with it, and the
        // catch block quotes it.
        this.storageFile = ocsFileStorage;
        File ocsFilePath = new File(ocsFileStorage);
        try {
            // Takes the first entry whose name contains "OCS_INFO". A missing folder makes
            // listFiles return null, which is handled the same as finding no entry.
            File[] ocs_infoArrays = ocsFilePath.listFiles((dir, name) -> (name.indexOf("OCS_INFO") > -1));
            File ocs_info = null;
            if (ocs_infoArrays != null && ocs_infoArrays.length >= 1) {
                ocs_info = ocs_infoArrays[0];
            }
            BookCatalog mBookCatalog = new BookCatalog();
            List<BookChapterInfo> list = new ArrayList<>();

            // With no listener, the missing info file is neither logged nor reported, but the
            // method still returns.
            if (ocs_info == null) {
                if (ocsUnListener != null) {
                    String msg = "新格式~未找到OCS_INFO文件";
                    Logger.e(msg);
                    ExceptionUtils.uploadErrorMsg("新格式~未找到OCS_INFO文件", ocsFilePath.toString());
                    ocsUnListener.onFailure(msg + ocsFilePath.toString());
                }
                return;
            }
            byte[] data = FileUtil.readBytes(ocs_info);
            // The bytes are decoded with the platform default charset before JSON parsing.
            String jsonEncryStr = new String(data);
            Info info = JSON.parseObject(jsonEncryStr, Info.class);

            OcsDocumentBean ocsDocumentBean = info.getOcsDocument();
            List<ChapterCatalogObjsBean> mcChapterCatalogObjs = ocsDocumentBean.getChapterCatalogObjs();

            List<ChapterStorageFilesBean> chapterStorageFiles = ocsDocumentBean.getChapterStorageFiles();
            DocumentFunctionTips documentFunctionTips = ocsDocumentBean.getDocumentFunctionTips();

            // 判断是否付费
            List<CryptoInfoBean> cryptoInfo = ocsDocumentBean.getDocumentAssist().getCryptoInfo();
            // Each crypto entry of type "1004" marks the catalog as charged. If a shelf record
            // exists for the document ASFID, its isBuy is set to 1 and saved. A null type throws,
            // which ends in onFailure.
            for(CryptoInfoBean cryptoInfoBean : cryptoInfo){
                if(cryptoInfoBean.getType().equals("1004")){
                    //计费
                    mBookCatalog.setCharge(true);
                    BookShelfInfo bookShelf = DaoUtils.getBookShelf(ocsDocumentBean.getDocumentASFID());
                    if(bookShelf!=null){
                        bookShelf.setIsBuy(1);
                        DaoUtils.updateBookShelf(bookShelf);
                    }
                }
            }
            mBookCatalog.setDocumentFunctionTips(documentFunctionTips);
            // 设置 版本
            mBookCatalog.setFormatVersion(ocsDocumentBean.getFormatVersion());
            // 设置 uuid
            mBookCatalog.setUuid(ocsDocumentBean.getDocumentUUID());
            // 设置 id
            mBookCatalog.setBookId(String.valueOf(ocsDocumentBean.getDocumentASFID()));
            // 设置 名字
            mBookCatalog.setBookName(ocsDocumentBean.getStandardName());
            // 设置 编号
            mBookCatalog.setStandardNumber(ocsDocumentBean.getStandardNumber());
            // 设置类型
            mBookCatalog.setDocumentType(ocsDocumentBean.getDocumentTypeStamp());


            // 格式化BookInfo
            BookInfo bookInfo = CommonAppContext.getDaoSession().getBookInfoDao().queryRaw("where SID= ?", mBookCatalog.getBookId()).get(0);
            // Uses the first BookInfo row whose SID equals the book id. If no row exists, get(0)
            // throws and the whole parse ends in onFailure.
            bookInfo.setDocumentType(ocsDocumentBean.getDocumentTypeStamp());
            CommonAppContext.getDaoSession().getBookInfoDao().update(bookInfo);


            // Builds a flat catalog in reading order. Top-level entries and their direct children
            // get hasIndent false. Indentation starts at the third level, because childChapterSax
            // passes true only for its own recursive calls.
            for (int i = 0; i < mcChapterCatalogObjs.size(); i++) {
                ChapterCatalogObjsBean chapterCatalogObjsBean = mcChapterCatalogObjs.get(i);
                setListBookCatalog(mBookCatalog, list, chapterCatalogObjsBean, false);
                List<ChapterCatalogObjsBean> chapterCatalogObjs = chapterCatalogObjsBean.getChapterCatalogObjs();
                childChapterSax( list,  mBookCatalog,chapterCatalogObjs,false);
            }

            // Matching is by substring containment of the storage name in the chapter path. One
            // entry can therefore update several chapters, and a later entry overwrites an earlier
            // one on the same chapter.
            for (int k = 0; k < chapterStorageFiles.size(); k++) {
                ChapterStorageFilesBean chapterStorageFilesBean = chapterStorageFiles.get(k);
                for (BookChapterInfo bookChapterInfo : mBookCatalog.getCatalog()) {
                    if (bookChapterInfo.getStorageFileJson().indexOf(chapterStorageFilesBean.getName()) > -1) {
                        bookChapterInfo.setIsEncrypt(chapterStorageFilesBean.getIsEncrypt());
                        bookChapterInfo.setChapterId(String.valueOf(chapterStorageFilesBean.getAsfId()));
                    }
                }
            }

            // The catalog reaches the caller only through this callback.
            if (ocsUnListener != null) {
                ocsUnListener.onParsingOcsInfoSuccess(mBookCatalog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解析OCSInfo 文件\n" + " 文件路径：" + storageFile, e);
            if (ocsUnListener != null) {
                String msg = "新格式~解析OCSInfo 文件\n" + " 文件路径：" + storageFile + "\n" + e.getMessage();
                ocsUnListener.onFailure(msg);
            }

        }
    }



    /**
     * 获取正文
     *
     * @param bookCatalog 目录对象
     */
    public void parsingJsonContent(BookCatalog bookCatalog) {
        // Expects the catalog built by saxJsonCatalog, whose chapter paths point at the extracted
        // "chapters/" folder.
        List<BookChapterInfo> catalogLists = bookCatalog.getCatalog();

        try {
            for (int i = 0; i < catalogLists.size(); i++) {
                BookChapterInfo bookChapterInfo = catalogLists.get(i);
                File mFile = new File(bookChapterInfo.getStorageFileJson());
                // 加密且文件不存在的章节跳过
                if (!bookChapterInfo.getIsEncrypt().equals("yes") || mFile.isFile() && mFile.exists()) {
                    // Only unencrypted chapters can get here without a file. A missing file stops
                    // the whole loop with onFailure, and rows inserted for earlier chapters
                    // remain.
                    if(!mFile.isFile() ||mFile.exists() == false){
                        String msg = "新格式~解析解析文件内容异常,文件不存在";
                        Logger.e(msg);
                        ExceptionUtils.uploadErrorMsg( msg, mFile.toString());
                        if (ocsUnListener != null) {
                            ocsUnListener.onFailure(msg + mFile.toString());
                        }
                        return;
                    }
                    byte[] data = FileUtil.readBytes(mFile);
                    String jsonEncryStr = new String(data);
                    // Reset per chapter so that the recursive walk below fills the buffers with
                    // this chapter only.
                    ocsSignSb = new StringBuffer();
                    ocsContentSb = new StringBuffer();
                    ocsMandatoryProvision = new StringBuffer();
                    ocsContentBean = new OCSContentBean();

                    ChapterInfo chapterInfo = JSON.parseObject(jsonEncryStr, ChapterInfo.class);
                    List<ChapterEntityObjsBean> chapterEntityObjsBeans = chapterInfo.getOcsDocument().getDocumentContent().getChapterEntityObjs();
                    // The first entity's ocsSign identifies the chapter. An empty entity list
                    // throws and ends in onFailure.
                    String ocsSign = chapterEntityObjsBeans.get(0).getOcsSign();
                    bookChapterInfo.setChapterUuid(ocsSign);
                    // Existing rows are looked up by book id plus sign. The walk still runs for
                    // them, because it sets the mandatory flag on the chapter.
                    OCSContentBean beanOCS = DaoUtils.getOcsContentBean(bookCatalog.getBookId(), ocsSign);
                    // 遍历正文
                    getChapterEntityObj(chapterEntityObjsBeans);
                    // 验证章节是否是必备
                    checkMandatoryProvision(bookCatalog,bookChapterInfo,   chapterEntityObjsBeans);

                    // Inserting only missing rows keeps a re-parse from duplicating content. The
                    // index is the chapter's position in the flat catalog, skipped chapters
                    // included.
                    if (beanOCS == null) {
                        ocsContentBean.setBookUuid(bookCatalog.getUuid());
                        ocsContentBean.setChapterName(bookChapterInfo.getChapterName());
                        ocsContentBean.setIndex(i);

                        ocsContentBean.setSid(bookCatalog.getBookId());
                        ocsContentBean.setChapterUuid(ocsSign);
                        ocsContentBean.setOcsUnit(ocsSignSb.toString());
                        ocsContentBean.setContent(ocsContentSb.toString());
                        CommonAppContext.getDaoSession().insert(ocsContentBean);
                    }
                }

            }
            // The mandatory catalog is built only when a listener is set, just before the success
            // callback.
            if (ocsUnListener != null) {
                createMandatoryCatalog(bookCatalog);
                ocsUnListener.onParsingContentSuccess(bookCatalog.getBookId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("新格式~解析章节内容文件", e);
            if (ocsUnListener != null) {
                String msg = "新格式~解析章节内容文件" + e.getMessage();
                ocsUnListener.onFailure(msg);
            }
        }

    }

    /**
     * 创建 必备目录
     * @param bookCatalog
     */
    private void createMandatoryCatalog(BookCatalog bookCatalog) {
        // Keeps catalog order. Chapters skipped during content parsing keep whatever flag they
        // already had.
        List<BookChapterInfo> mandatoryCatalog= new ArrayList<>();
        List<BookChapterInfo> catalog  = bookCatalog.getCatalog();
        for (BookChapterInfo bean :  catalog){
            if(bean.isMandatory()){
                mandatoryCatalog.add(bean);
            }
        }
        bookCatalog.setMandatoryCatalog(mandatoryCatalog);
    }

    /**
     * 验证章节内容是否是必备内容
     * @param bookChapterInfo
     * @param chapterEntityObjsBeans
     */
    private void checkMandatoryProvision(BookCatalog bookCatalog, BookChapterInfo bookChapterInfo, List<ChapterEntityObjsBean> chapterEntityObjsBeans) {
        // A chapter is mandatory if any entity at any nesting depth had mandatoryProvision "yes".
        boolean isMandatoryProvision = false;
        if(!TextUtils.isEmpty(ocsMandatoryProvision) && ocsMandatoryProvision.length() > 0){
            if(ocsMandatoryProvision.indexOf("true") !=-1){
                isMandatoryProvision = true;
            }
        }
        bookChapterInfo.setMandatory(isMandatoryProvision);
    }

    /**
     * 循环拼装单标题
     * @param list
     */
    private void getChapterEntityObj(List<ChapterEntityObjsBean> list) {
        // Recurses with getChapterShowObj, depth-first. For example, entity E1 whose show object
        // holds unit U1 and nested entity E2 yields "E1,U1,E2,", with the trailing comma kept. A
        // null mandatoryProvision throws.
        for (ChapterEntityObjsBean bean : list) {
            String mandatoryProvision = bean.getMandatoryProvision();
            if(mandatoryProvision.equals("yes") ){
                ocsMandatoryProvision.append("true,");
            }
            String ocsSign = bean.getOcsSign();
            ocsSignSb.append(ocsSign + ",");

            List<ChapterShowObjsBean> chapterShowObjsBeans = bean.getChapterShowObjs();
            if (chapterShowObjsBeans != null && chapterShowObjsBeans.size() > 0) {
                getChapterShowObj(chapterShowObjsBeans);
            }
        }
    }

    /**
     * 循环拼装正文
     *
     * @param chapterShowObjsBeans
     */
    private void getChapterShowObj(List<ChapterShowObjsBean> chapterShowObjsBeans) {
        // For each show object, its single unit is handled first, then its unit list, then its
        // nested entities. This order fixes the order of signs and text.
        for (ChapterShowObjsBean bean : chapterShowObjsBeans) {
            OcsUnitBean ocsUnitBeans = bean.getOcsUnit();
            if (ocsUnitBeans != null) {
                String ocsSign = ocsUnitBeans.getOcsSign();
                ocsSignSb.append(ocsSign + ",");
                getContainerObj(ocsUnitBeans);
            }

            List<OcsUnitBean> ocsUnitBeansList = bean.getOcsUnits();
            if (ocsUnitBeansList != null && ocsUnitBeansList.size() > 0) {
                getOcsUnits(ocsUnitBeansList);
            }
            List<ChapterEntityObjsBean> chapterEntityObjsBeans = bean.getChapterEntityObjs();
            if (chapterEntityObjsBeans != null && chapterEntityObjsBeans.size() > 0) {
                getChapterEntityObj(chapterEntityObjsBeans);
            }
        }
    }



    /**
     * 循环拼装正文
     * @param ocsUnitBeans
     */
    private void getOcsUnits(List<OcsUnitBean> ocsUnitBeans) {
        // Appends each unit's sign and then that unit's text, so signs and text stay in the same
        // order.
        for (OcsUnitBean ocsUnitBeansInner: ocsUnitBeans){
            String ocsSign = ocsUnitBeansInner.getOcsSign();
            ocsSignSb.append(ocsSign + ",");
            getContainerObj(ocsUnitBeansInner);
        }
    }

    /**
     * 循环拼装正文
     * @param ocsUnitBeans
     */
    private void getContainerObj(OcsUnitBean ocsUnitBeans) {
        // Picture containers add no text. For other containers, non-empty values are appended
        // verbatim with no separator. An empty-valued element whose type contains "space" adds
        // that many spaces, so a number of 3 gives "   ". Other empty elements add nothing.
        List<ContainerObjsBean> containerObjsBeans = ocsUnitBeans.getContainerObjs();
        for (int i = 0; i < containerObjsBeans.size(); i++) {
            ContainerObjsBean bean = containerObjsBeans.get(i);
            if (bean.getType().indexOf("picture") > -1) {
                // 图片
                bean.getPictureImageArray();
            }else
            if (bean.getElementObjs() != null) {
                for (ElementObjsBean elementObjsBeans : bean.getElementObjs()) {
                    if (!TextUtils.isEmpty(elementObjsBeans.getValue())) {
                        ocsContentSb.append(elementObjsBeans.getValue());
                    } else {
                        if (elementObjsBeans.getType().contains("space")) {
                            int number = elementObjsBeans.getNumber();
                            for (int k = 0; k < number; k++) {
                                ocsContentSb.append(' ');
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * 添加目录章节
     *
     * @param bookCatalog 主目录
     * @param list        目录章节集合
     * @param bean        实体
     */
    private void setListBookCatalog(BookCatalog bookCatalog, List<BookChapterInfo> list, ChapterCatalogObjsBean bean, boolean hasIndent) {
        // Builds the title the same way as body text. With hasIndent, each valued element gets
        // four leading spaces, so a title made of two values is indented twice.
        BookChapterInfo bookChapterInfo = new BookChapterInfo();

        List<ContainerObjsBean> containerObjs = bean.getOcsUnit().getContainerObjs();
        StringBuffer ocsIntroductionSB = new StringBuffer();
        for (int m = 0; m < containerObjs.size(); m++) {
            List<ElementObjsBean> elementObjsBeans = containerObjs.get(m).getElementObjs();
            for (ElementObjsBean elementObjsBeansNode : elementObjsBeans) {
                if (!TextUtils.isEmpty(elementObjsBeansNode.getValue())) {
                    if(hasIndent){
                        ocsIntroductionSB.append("    "+elementObjsBeansNode.getValue());
                    }else {
                        ocsIntroductionSB.append(elementObjsBeansNode.getValue());
                    }

                } else {
                    if (elementObjsBeansNode.getType().contains("space")) {
                        int number = elementObjsBeansNode.getNumber();
                        for (int k = 0; k < number; k++) {
                            ocsIntroductionSB.append(" ");
                        }
                    }
                }

            }
        }

        bookChapterInfo.setChapterName(ocsIntroductionSB.toString());
        bookChapterInfo.setChapterType(bean.getChapterType());
        bookChapterInfo.setNumberArray(bean.getNumberArray());
        // For example, a storageFile of /books/a and a storage file x give /books/a/chapters/x.
        bookChapterInfo.setStorageFileJson(storageFile + File.separator + "chapters/" + bean.getStorageFile());
        list.add(bookChapterInfo);
        // The same list is set on the catalog each time, so the list and the catalog's chapters
        // are one object.
        bookCatalog.setCatalog(list);
    }

    /**
     * 目录逐层筛选
     *
     * @param list                     目录章节集合
     * @param bookCatalog              目录APP
     * @param chapterCatalogObjsBeans  目录实体
     */
    private void childChapterSax(List<BookChapterInfo> list, BookCatalog bookCatalog, List<ChapterCatalogObjsBean> chapterCatalogObjsBeans,boolean hasIndent) {

        // Pre-order traversal: each entry is added before its children, so the flat list follows
        // reading order.
        for (int j = 0; j < chapterCatalogObjsBeans.size(); j++) {
            ChapterCatalogObjsBean chapterCatalogObjsBean = chapterCatalogObjsBeans.get(j);
            setListBookCatalog(bookCatalog, list, chapterCatalogObjsBean,hasIndent);
            List<ChapterCatalogObjsBean> mcChapterCatalogObjs = chapterCatalogObjsBean.getChapterCatalogObjs();
            if (mcChapterCatalogObjs != null && mcChapterCatalogObjs.size() > 0) {
                childChapterSax(list,bookCatalog,mcChapterCatalogObjs,true);
            }
        }
    }


    private void editFileName(String numberArray) {
    }

    /**
     * 获取目录下的zxd文件
     */
    public static File[] getOcsFiles(File o) {
        // Matches names ending in "zxd", with no dot required. Returns null when o is not a
        // directory.
        File[] mFile = o.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith("zxd")) {
                    return true;
                }
                return false;
            }
        });
        return mFile;
    }


    /**
     * Every callback is guarded by a null check. Without a listener the methods still run, but
     * they report nothing.
     */
    private OcsUnListener ocsUnListener;

    public void setOcsUnListener(OcsUnListener ocsUnListener) {
        this.ocsUnListener = ocsUnListener;
    }

    /**
     * 解析监听回调
     */
    public interface OcsUnListener {
        /**
         * Receives the catalog built by saxJsonCatalog.
         */
        void onParsingOcsInfoSuccess(BookCatalog bookCatalog);

        /**
         * Sent after all chapters are parsed, with the book id.
         */
        void onParsingContentSuccess(String bookId);

        /**
         * Sent after extraction, with the path of the "zxd" file.
         */
        void onUnSuccess(String path);

        /**
         * Receives a Chinese step label, followed by a path or an exception message.
         */
        void onFailure(String msg);
    }

}
