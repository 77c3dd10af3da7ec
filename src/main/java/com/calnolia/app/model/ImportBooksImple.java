/*
 * Imports books from a local folder into the app's database and per-book storage. praseCfgLockBook
 * reads the book list in localbook.dat and registers each book not yet on the shelf in BOOK_INFO.
 * It then handles the book's folder under filepath in one of two ways. A single zxd package is
 * copied, checked against the stored MD5 and unpacked through the OcsUn listener chain. Otherwise
 * the loose files are routed through readDataFile into images, CatalogBean rows and ContentBean
 * rows. Progress goes out as EventBus MData of type 114, the DOWN_MAP row is marked finished, and
 * the importSize field is shared between the loop and the OcsUn callbacks.
 */
package com.calnolia.app.model;

import android.text.TextUtils;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IImportBooks;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.app.utils.ImgCrypto;
import com.calnolia.app.utils.PinyinUtils;
import com.calnolia.app.utils.SaxBookParser;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.AtlasBean;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.PublicBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.AES;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.utils.OcsFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class ImportBooksImple implements IImportBooks {
    private static String TAG = "ImportBooksImple";
    /**
     * Byte count reported in each progress event. It is set just before a file is handled, and
     * OcsUn's onParsingContentSuccess reads it later, so it must be assigned before writeOcsFile
     * is called.
     */
    long importSize = 0l;


    /**
     * Returns at once if fileDirectory is not a directory or has no localbook.dat. A book whose
     * sid is already on the shelf is only logged. A book whose catalog file fails to parse is
     * skipped without copying its files or marking its DOWN_MAP row. is_visual selects the atlas
     * (image-book) path throughout.
     */
    @Override
    public void praseCfgLockBook(File fileDirectory, String filepath, boolean is_visual) throws Exception {
        PinyinUtils pinUtils = new PinyinUtils(AppContext.getInstance());
        if (!fileDirectory.isDirectory()) {
            return;
        }
        // Total size of the top-level entries of fileDirectory. It is added only to the first
        // progress figure of the whole run, and is reset to 0 after that.
        File[] files = fileDirectory.listFiles();
        long filesize = 0;
        for (File file : files) {
            filesize = filesize + file.length();
        }
        String localbook = fileDirectory + "/localbook.dat";
        if (!new File(localbook).exists()) {
            return;
        }
        // Until a content file is handled, the progress figure is the size of the list file
        // itself.
        this.importSize = new File(localbook).length();
        FileInputStream fstream = new FileInputStream(localbook);

        List<BookInfo> bookshelfInfoList;
        try {
            bookshelfInfoList = SaxBookParser.parse(fstream);
        } finally {
            fstream.close();
        }
        LogWrite.logMsg("本次共导入" + bookshelfInfoList.size() + "本");

        for (BookInfo bookshelfInfo : bookshelfInfoList) {
            //查询导入的书是否已存在书架中
            String text = bookshelfInfo.getText();
            // The first converter's result is used unless it is empty, in which case
            // ToPinYinString supplies the PINYIN column value.
            String py;
            if (pinUtils.convertChineseToPinyin(text).isEmpty())
                py = pinUtils.ToPinYinString(text);
            else
                py = pinUtils.convertChineseToPinyin(text);

            // The shelf lookup keys on the sid as a string, so a book already on the shelf is left
            // completely untouched.
            BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookshelfInfo.getSid()));
            if (null == bookShelfInfo) {
                LogWrite.logMsg("导入书籍详情：" + bookshelfInfo.getText());
                String savepath = bookSavePath(bookshelfInfo.getSid());

                // Empties the book's storage folder first. writePicture and writeContent skip
                // targets that already exist, so leftover files would otherwise survive a
                // re-import.
                FileUtil.deleteFile(new File(savepath)); //初始化，删除原文件


                BookInfo bookinfo = DaoUtils.uniqueBookInfo(String.valueOf(bookshelfInfo.getSid()));
                String FileType = bookshelfInfo.getFileType();

                // Only FileType "0" books get a BOOK_INFO row and an importBookList entry; the
                // content folder below is handled for every type.
                if (FileType.equals("0")) {
                    if (bookinfo == null) {
                        // A new row is flagged with IS_IMPORT 0 and the new storage path. Visual
                        // books get downenable 2 and type 2; others get downenable 1 and type 0.
                        bookshelfInfo.setIsImport(0);
                        bookshelfInfo.setFilePath(savepath);
                        if (is_visual) {
                            bookshelfInfo.setDownenable(2);
                            bookshelfInfo.setType(2);
                        } else {
                            bookshelfInfo.setDownenable(1);
                            bookshelfInfo.setType(0);
                        }
                        bookshelfInfo.setPinyin(py);
                        AppContext.getInstance().getDaoSession().insert(bookshelfInfo);
                    } else if (!TextUtils.isEmpty(bookinfo.getText()) && !TextUtils.isEmpty(bookinfo.getCatalogsid())) {//已有书籍信息，更新
                        // The existing row already has a title and catalog sid, so only the import
                        // flag, path, downenable, pinyin and group are refreshed.
                        if (is_visual) {
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL("update BOOK_INFO  set IS_IMPORT = 0 " + ",FILE_PATH = ?, downenable = 2 " + ",PINYIN = ? " + ",GROUPID = '" + bookshelfInfo.getGroupid() + "' where sid =" + bookshelfInfo.getSid(), new Object[]{savepath, py});
                        } else {
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL("update BOOK_INFO  set IS_IMPORT = 0 " + ",FILE_PATH = ?, downenable = 1 " + ",PINYIN = ? " + ",GROUPID = '" + bookshelfInfo.getGroupid() + "'  where sid =" + bookshelfInfo.getSid(), new Object[]{savepath, py});
                        }
                    } else {//书籍信息不完整，以sid为主，更新
                        // An incomplete existing row is overwritten from the parsed record keyed
                        // on sid. This also resets READ_SCHEDULE and CHAPTER_ID to 0.
                        Database db = null;
                        DatabaseStatement stmt = null;
                        try {
                            db = AppContext.getInstance().getDaoSession().getDatabase();
                            // 开始事务
                            db.beginTransaction();
                            String sql;
                            if (is_visual) {
                                sql = "update BOOK_INFO  set text=?,catalogsid=?,catalogname=?, versionname=?,createdate=?,updatetime =?,areatype=?,areasid=?,type=?,altertype=?,alterver=?,attributever=?,downenable=2," +
                                        "size=?,imgid=?,groupid=?,attachtype=?,DBType=0,READ_SCHEDULE=0,IS_IMPORT=0,FILE_PATH = ?,CHAPTER_ID=0 " + ",PINYIN = ? where sid= " + " ? ";
                            } else {
                                sql = "update BOOK_INFO  set text=?,catalogsid=?,catalogname=?, versionname=?,createdate=?,updatetime =?,areatype=?,areasid=?,type=?,altertype=?,alterver=?,attributever=?,downenable=1," +
                                        "size=?,imgid=?,groupid=?,attachtype=?,DBType=0,READ_SCHEDULE=0,IS_IMPORT=0,FILE_PATH = ?,CHAPTER_ID=0 " + ",PINYIN = ? where sid= " + " ? ";
                            }
                            stmt = db.compileStatement(sql);

                            // Bind positions 1 to 19 must follow the placeholder order in sql; sid
                            // is the last placeholder, in the WHERE clause. A null catalogname is
                            // bound as "" to avoid binding null.
                            stmt.bindString(1, bookshelfInfo.getText());
                            stmt.bindString(2, bookshelfInfo.getCatalogsid());
                            stmt.bindString(3, bookshelfInfo.getCatalogname() == null ? "" : bookshelfInfo.getCatalogname());
                            stmt.bindString(4, bookshelfInfo.getVersionname());
                            stmt.bindString(5, bookshelfInfo.getCreatedate());
                            stmt.bindString(6, ToolsUtil.getformatDateTime(bookshelfInfo.getUpdatetime()));
                            stmt.bindLong(7, bookshelfInfo.getAreatype());
                            stmt.bindLong(8, bookshelfInfo.getAreasid());
                            stmt.bindLong(9, bookshelfInfo.getType());
                            stmt.bindLong(10, bookshelfInfo.getAltertype());
                            stmt.bindString(11, bookshelfInfo.getAlterver());
                            stmt.bindString(12, bookshelfInfo.getAttributever());
                            stmt.bindString(13, bookshelfInfo.getSize());
                            stmt.bindLong(14, bookshelfInfo.getImgid());
                            stmt.bindLong(15, bookshelfInfo.getGroupid());
                            stmt.bindLong(16, bookshelfInfo.getAttachtype());
                            stmt.bindString(17, savepath);
                            stmt.bindString(18, py);
                            stmt.bindLong(19, bookshelfInfo.getSid());
                            stmt.executeInsert();
                            // 设置事务标志为成功，当结束事务时就会提交事务
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The row is left as it was: the book is not imported.
                            continue;
                        } finally {
                            // 结束事务
                            try {
                                // endTransaction commits only if setTransactionSuccessful was
                                // reached; after an exception it rolls back. This finally block
                                // also runs when the catch above takes continue.
                                if (null != stmt)
                                    stmt.close();
                                if (null != db)
                                    db.endTransaction();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Queues a shelf entry for the book on AppContext.importBookList, carrying its
                    // sid, catalogsid, the current time and the app version code.
                    BookShelfInfo b = new BookShelfInfo("", 1, "", bookshelfInfo.getSid(), 0, AppContext.getInstance().nowTime(), bookshelfInfo.getCatalogsid(), 1, ToolsUtil.getAppVersionCode(), 0);
                    AppContext.importBookList.add(b);
                }
                // Each book's files are expected in a subfolder of filepath named after its sid,
                // for example filepath/57 for sid 57.
                String gradepath = filepath + "/" + bookshelfInfo.getSid();
                File file = new File(gradepath);
                if (file.exists()) {
                    File[] bookfiles = file.listFiles();
                    File zxdFile = null;
                    boolean result = false;
                    // The first entry whose name ends in "zxd" wins; the presence of such a
                    // package decides between package import and loose-file import.
                    for (File f : bookfiles) {
                        if (f.getName().endsWith("zxd")) {
                            zxdFile = f;
                            result = true;
                            break;
                        }
                    }
                    if (!result) {
                        // 解析目录，记录数据库book_***.dat
                        FilenameFilter filter = new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.startsWith("book_"))
                                    return true;
                                return false;
                            }
                        };
                        File dataFiels[] = file.listFiles(filter);
                        File catalog = null;
                        // An atlas's book_ file (nodes of imgitems) is read by writeAtlasContent below.
                        if (dataFiels.length > 0 && !is_visual) {
                            // Only the first book_ file is parsed as the catalog. An empty or null
                            // result logs an error and skips this book entirely, including
                            // updateDownMap.
                            catalog = dataFiels[0];
                            List<CatalogBean> catalogBeans = SaxBookParser.praseCatalogSax(catalog);
                            if (catalogBeans == null || catalogBeans.size() == 0) {
                                LogWrite.logMsg(bookshelfInfo.getText() + "目录解析异常");
                                continue;
                            }

                            List<CatalogBean> catalogs = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).
                                    where(CatalogBeanDao.Properties.Booksid.eq(bookshelfInfo.getSid())).list();
                            // Catalog rows are inserted only when the book has none, so a repeated
                            // import does not duplicate them.
                            if (catalogs == null || catalogs.size() == 0) {
                                for (CatalogBean catalogBean : catalogBeans) {
                                    catalogBean.setBooksid(bookshelfInfo.getSid());
                                    AppContext.getInstance().getDaoSession().insert(catalogBean);
                                }
                            }
                        }
                        // Every file not starting with "book_" is passed on, and an atlas's book_
                        // file too. That includes images and bookinfo_ files.
                        dataFiels = file.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (is_visual || !filename.startsWith("book_"))
                                    return true;
                                return false;
                            }
                        });
                        // Each file is written by readDataFile before its progress event is
                        // posted.
                        for (File tem : dataFiels) {
                            readDataFile(tem, is_visual, bookshelfInfo.getSid());
                            // Example: entries of 100 and 200 bytes in fileDirectory give filesize
                            // 300. A first data file of 50 bytes then reports 350, and a following
                            // 40-byte file reports 40, because filesize was zeroed.
                            this.importSize = tem.length() + filesize;
                            MData mData = new MData();
                            PublicBean publicBean = new PublicBean();
                            publicBean.setFileSize(this.importSize);
                            publicBean.setFilePath(tem.getPath());
                            publicBean.setFileType(bookshelfInfo.getFileType());
                            mData.type = 114;
                            mData.data = publicBean;
                            EventBus.getDefault().post(mData);
                            filesize = 0l;
                        }
                        // Marks the book's download as finished once all loose files have been
                        // handled.
                        updateDownMap(bookshelfInfo.getSid());
                    } else {
                        if (zxdFile.getName().endsWith("zxd")) {
                            String zxdSavePath = bookSavePath(bookshelfInfo.getSid());
                            // Set before writeOcsFile so OcsUn's final progress event reports the
                            // package size, plus filesize on the first book of the run.
                            this.importSize = zxdFile.length() + filesize;
                            writeOcsFile(bookshelfInfo, zxdFile, zxdSavePath);
                            filesize = 0l;
                        }
                    }
                } else {
                    LogWrite.logMsg(bookshelfInfo.getText() + "内容不存在");
                }
            } else {
                LogWrite.logMsg(bookshelfInfo.getText() + "已存在");
            }
        }
    }

    /***************************** zxd解析 ********************************/
    public void writeOcsFile(BookInfo bookshelfInfo, File ocsFile, String toPath) {
        // Copies the zxd package into toPath under its own name, then checks the copy's MD5
        // against the BooksBean for the sid. Unpacking starts only on a match; otherwise the copy
        // is deleted. Copy errors are only printed, and the MD5 check then decides.
        String fileName = toPath + File.separator + ocsFile.getName();
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            //创建目录
            File note = new File(fileName);
            if (!note.getParentFile().exists()) {
                note.getParentFile().mkdirs();
            }
            inChannel = new RandomAccessFile(ocsFile, "r").getChannel();
            outChannel = new RandomAccessFile(new File(fileName), "rw").getChannel();
            // Transfers the whole source channel, from position 0 for inChannel.size() bytes, into
            // the new file.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        BooksBean books = DaoUtils.getBooksBean(bookshelfInfo.getSid());
        //zxd文件检测
        if (com.calnolia.updateutils.utils.ToolsUtil.verifyInstallPackage(fileName, books.getMd5())) {
            // OcsUn is built on the copied file and then started through downSuccess.
            String fileType = bookshelfInfo.getFileType();
            OcsUn ocsUn = new OcsUn(fileName, books, ocsFile, fileType);
            ocsUn.downSuccess(fileName, books);
        } else {
            String message = "文件导入失败，校验md5 失败；资源ID：" + books.getId() + " 原始MD5：" + books.getMd5();
            LogWrite.logMsg(message);
            new File(fileName).delete(); //MD5检查失败，删除zxd文件
        }

    }

    /**
     * zxd文件解析监听
     */
    private class OcsUn implements OcsFileUtils.OcsUnListener {
        /**
         * toPath holds the copied package path. ocsFile is the source package, used only for the
         * path reported in the progress event.
         */
        private String toPath;
        private BooksBean books;
        private OcsFileUtils ocsFileUtils;
        private File ocsFile;
        private String FileType;

        /**
         * Registers itself as the listener, so OcsFileUtils drives the chain: unZip, then
         * onUnSuccess, then saxJsonCatalog, then onParsingOcsInfoSuccess, then parsingJsonContent,
         * then onParsingContentSuccess.
         */
        public OcsUn(String toPath, BooksBean books, File ocsFile, String FileType) {
            this.toPath = toPath;
            this.books = books;
            this.ocsFile = ocsFile;
            this.FileType = FileType;
            //实例化
            ocsFileUtils = new OcsFileUtils();
            //设置监听
            ocsFileUtils.setOcsUnListener(this);
        }

        @Override
        public void onFailure(String info) {
            LogWrite.logMsg(info);
        }

        @Override
        public void onUnSuccess(String toPath) {
            // Drops the last four characters of the given path, so ".../57/a.zxd" becomes
            // ".../57/a", the folder whose catalog is then parsed.
            String dataPath = toPath.substring(0, (toPath.length() - 4));
            ocsFileUtils.saxJsonCatalog(dataPath);
        }

        @Override
        public void onParsingOcsInfoSuccess(BookCatalog catalog) {
            // bookCatalog解析成功接口返回，需要将它解析
            ocsFileUtils.parsingJsonContent(catalog);
        }

        @Override
        public void onParsingContentSuccess(String path) {
            MData mData = new MData();
            PublicBean publicBean = new PublicBean();
            // Reads the outer importSize when the callback runs, not when OcsUn was created.
            publicBean.setFileSize(importSize);
            publicBean.setFilePath(ocsFile.getPath());
            publicBean.setFileType(FileType);
            mData.type = 114;
            mData.data = publicBean;
            EventBus.getDefault().post(mData);
        }

        /**
         * 校验成功后开始解压
         */
        private void downSuccess(String toPath, BooksBean books) {
            // The download record is marked finished before unpacking starts.
            updateDownMap(books.getId());
            // An empty BooksBean password unpacks with ""; otherwise the stored password is
            // AES-decrypted first.
            String pssd = "";
            if (!TextUtils.isEmpty(books.getPwd())) {
                AES aes = new AES();
                pssd = new String(aes.decrypt(books.getPwd()));
            }
            ocsFileUtils.unZip(toPath, pssd);
        }
    }

    /**
     * Routes one file by its extension. Images are decrypted for accessible books or copied to the
     * book's image folder. Other files are parsed as atlas or standard content. Directories are
     * ignored.
     */
    @Override
    public void readDataFile(File dataFiles, boolean is_accessible, int bookId) throws Exception {
        String filePath = bookSavePath(bookId);
        String imgPath = filePath + "/image";
        if (dataFiles.isFile()) {
            // Keeps only the text from the last dot, prefixed with "a", so the \w+ part of the
            // pattern always has a character. The name must contain a dot, since substring(-1)
            // throws.
            String fileType = "a" + dataFiles.getName().substring(dataFiles.getName().lastIndexOf("."));
            String pattern = "\\w+\\.(jpg|gif|bmp|png|GIF|JPG|BMP|PNG).*";
            // Example: "p1.png" becomes "a.png" and matches, and so does "p1.pngbackup" through
            // the trailing ".*". "p1.Png" and "p1.jpeg" do not match and go to the content branch.
            if (fileType.matches(pattern)) {
                if (is_accessible)
                    writeAltesPicture(dataFiles, imgPath);
                else
                    writePicture(dataFiles, imgPath);
            } else {
                if (is_accessible) {
                    writeAtlasContent(dataFiles, imgPath, bookId);
                } else {
                    writeStandardContent(dataFiles, filePath, bookId);
                }
            }
        }
    }

    /**
     * If the image folder cannot be created, the images go to AppConfig.OCSSAVEPATH instead;
     * ImgCrypto then decrypts the file into that folder.
     */
    private void writeAltesPicture(File dataFiles, String imgPath) throws Exception {
        File dir = new File(imgPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                imgPath = AppConfig.OCSSAVEPATH;
                dir = new File(imgPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        ImgCrypto.imgDecrypt(dataFiles.toString(), imgPath);
    }

    /**
     * Copies an image byte-for-byte, with a 2 MB buffer, into imgPath under the same base name
     * with the extension ".img". The same folder fallback as writeAltesPicture applies.
     */
    @Override
    public void writePicture(File picturePath, String imgPath) throws Exception {
        FileInputStream fos = new FileInputStream(picturePath);

        File dir = new File(imgPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                imgPath = AppConfig.OCSSAVEPATH;
                dir = new File(imgPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        // Example: "p3.jpg" becomes "p3.img". "p3.png" maps to the same name, so whichever arrives
        // first is kept.
        String name = picturePath.getName().substring(0, picturePath.getName().lastIndexOf(".")) + ".img";
        //jpg 和 img 相同的话，不覆盖。
        if (new File(imgPath + "/" + name).exists()) {
            fos.close();
            return;
        }
        FileOutputStream dest = null;
        try {
            dest = new FileOutputStream(imgPath + "/" + name);
            int len = 0;
            byte[] buf = new byte[2048 * 1024];
            while ((len = fos.read(buf)) > -1) {
                dest.write(buf, 0, len);
            }
        } finally {
            fos.close();
            if (dest != null)
                dest.close();
        }
    }

    /**
     * Only two names are acted on: exactly "book_<bookId>.dat", which is parsed into catalog rows
     * when the book has none, and any name containing "bookinfo_", which goes to writeContent. All
     * other files are ignored.
     */
    @Override
    public void writeStandardContent(File filepath, String path, int bookId) {
        if (filepath.getName().equals("book_" + bookId + ".dat")) {
            List<CatalogBean> catalogBeans = SaxBookParser.praseCatalogSax(filepath);

            List<CatalogBean> catalogs = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).
                    where(CatalogBeanDao.Properties.Booksid.eq(bookId)).list();
            if (catalogs == null || catalogs.size() == 0) {
                for (CatalogBean catalogBean : catalogBeans) {
                    catalogBean.setBooksid(bookId);
                    AppContext.getInstance().getDaoSession().insert(catalogBean);
                }
            }
        } else if (filepath.getName().contains("bookinfo_")) {
            // path is the book's folder; writeContent adds "/image" for the images inside the
            // content.
            writeContent(path, filepath, bookId);
        }
    }

    /**
     * 复制.dat内容文件并解析入库
     */
    private void writeContent(String path, File filepath, int bookId) {
        // Copies the content file into path and parses that copy into a ContentBean. When the copy
        // already exists nothing is parsed. Any exception is logged with the file name and not
        // thrown.
        FileInputStream fos = null;
        try {
            fos = new FileInputStream(filepath);
            String filename = new File(path).getPath();
            File dir = new File(filename);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    path = AppConfig.OCSSAVEPATH;
                    dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
            filename = filename + "/" + filepath.getName();
            // The existing-copy check is what keeps a repeated import from parsing the same
            // chapter twice.
            if (!new File(filename).exists()) {
                FileOutputStream dest = new FileOutputStream(filename);
                int len = 0;
                byte[] buf = new byte[2048 * 1024];
                while ((len = fos.read(buf)) > -1) {
                    dest.write(buf, 0, len);
                }
                // The parser gets the image folder, while parseContent receives both the source
                // file (for the sid in its name) and the copied path.
                path = path + "/image";
                FileInputStream inputStream = new FileInputStream(filename);
                try {
                    parseContent(inputStream, filepath, path, bookId, filename);
                } finally {
                    inputStream.close();
                }
                fos.close();
                dest.close();
            }
        } catch (Exception e) {
            LogWrite.logMsg("读写文件到sdcard出现异常：" + filepath.getName() + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only "book_<bookId>.dat" is read. Its atlas entries become catalog and content rows, and the
     * book is flagged IS_IMPORT 0. Any other file is just closed.
     */
    @Override
    public void writeAtlasContent(File filepath, String path, int bookId) throws Exception {
        FileInputStream atlas = new FileInputStream(filepath);
        if (filepath.getName().equals("book_" + bookId + ".dat")) {
            List<AtlasBean> atlasBeans;
            try {
                atlasBeans = SaxBookParser.parseAtlasCatalog(atlas, path);
            } finally {
                atlas.close();
            }

            // Both lists are read once before the loop, so for each table either every entry is
            // inserted or none is.
            List<CatalogBean> catalogs = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).
                    where(CatalogBeanDao.Properties.Booksid.eq(bookId)).list();
            List<ContentBean> list = DaoUtils.getContentBeanList(String.valueOf(bookId));
            for (int i = 0; i < atlasBeans.size(); i++) {
                AtlasBean atlasBean = atlasBeans.get(i);
                // Because catalogs was fetched before the loop, the per-sid lookup is what stops
                // an sid listed twice from getting two catalog rows.
                if (catalogs.size() == 0) {
                    // This looks up the sid within this book.
                    CatalogBean catalogBeans = AppContext.getInstance().getDaoSession()
                            .queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Sid.eq(atlasBean.getSid()), CatalogBeanDao.Properties.Booksid.eq(bookId)).build().unique();
                    //目录不存在插入到数据库
                    if (catalogBeans == null) {
                        CatalogBean catalogBean = new CatalogBean();
                        catalogBean.setBooksid(bookId);
                        catalogBean.setSid(atlasBean.getSid());
                        catalogBean.setText(atlasBean.getText());
                        AppContext.getInstance().getDaoSession()
                                .insert(catalogBean);
                    }
                }
                // An atlas content row stores the image name as its content and has typeView 1.
                if (list.size() == 0) {
                    ContentBean contentBean = new ContentBean();
                    contentBean.setSid(atlasBean.getSid());
                    contentBean.setContent(atlasBean.getImageName());
                    contentBean.setTitle(atlasBean.getText());
                    contentBean.setBooksid(bookId);
                    // A file named as the image plus "backup" is recorded as the backup content
                    // and sets isGraffiti to 1.
                    File backUpfile = new File(atlasBean.getImageName() + "backup");
                    if (backUpfile.exists() && backUpfile.isFile()) {
                        contentBean.setBackUpContent(atlasBean.getImageName() + "backup");
                        contentBean.setIsGraffiti(1);
                    }
                    contentBean.setTypeView(1);
                    AppContext.getInstance().getDaoSession()
                            .insert(contentBean);
                }
            }

            String sql = "update BOOK_INFO set IS_IMPORT = 0 where sid = " + bookId;
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
        } else {
            atlas.close();
        }
    }

    /**
     * Takes the chapter sid from the file name, between the first '_' and the last '.'. For
     * example, "bookinfo_57.dat" gives 57. A non-numeric part makes parseInt throw, which
     * writeContent logs.
     */
    private void parseContent(FileInputStream fis, File filepath, String path, int bookId, String contentpath) throws Exception {
        String bookinfo_name = filepath.getName();
        String sid = bookinfo_name.substring(bookinfo_name.indexOf("_") + 1, bookinfo_name.lastIndexOf("."));
        ContentBean contentBean = SaxBookParser.parseContent(fis, path, contentpath);
        if (contentBean != null) {
            // Only typeView 1 keeps the parser's own content; any other type points content at the
            // copied file.
            if (contentBean.getTypeView() != 1) {
                contentBean.setContent(contentpath);
            }
            contentBean.setBooksid(bookId);
            contentBean.setSid(Integer.parseInt(sid));
            CatalogBean catalogBean = DaoUtils.getCatalogBean(bookId,
                    Integer.valueOf(sid));
            if (catalogBean != null) {
                contentBean.setTitle(catalogBean.getText());
            }
            // Inserts only when no content row exists for this book and sid.
            ContentBean unique = DaoUtils.getContentBean(bookId, Integer.valueOf(sid));
            if (unique == null)
                AppContext.getInstance().getDaoSession()
                        .insert(contentBean);
        }
    }

    /**
     * Marks the download record for the sid as finished: count 100, progress 100, not paused,
     * status 1005. The row is created when missing and updated by BOOKID otherwise.
     */
    private void updateDownMap(int sid) {
        DownMap map = DaoUtils.getDownMap(sid);
        if (null == map) {
            map = new DownMap();
            map.setBookid(String.valueOf(sid));
            map.setCount(100L);
            map.setProgess(100L);
            map.setPause(false);
            map.setStatu(1005);
            AppContext.getInstance().getDaoSession().insert(map);
        } else {
            String sql = "update DOWN_MAP set COUNT = 100 " + ",PROGESS = 100" + ",PAUSE = 0 " + ",STATU = '1005' where BOOKID = '" + sid + "'";
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
        }
    }

    /**
     * 获取每本书存放地址
     */
    private String bookSavePath(int bookid) {
        // The bookid is appended to AppConfig.OCSSAVEPATH with no separator added.
        String filename = AppConfig.OCSSAVEPATH + bookid;
        File file = new File(filename);
        // A path that exists as a regular file also takes the mkdirs branch, and mkdirs then
        // fails.
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                // The fallback folder under the app's external files dir is returned without being
                // created.
                filename = CommonAppContext.sInstance.getExternalFilesDir("") + File.separator + bookid;
            }
        }
        return filename;
    }
}
