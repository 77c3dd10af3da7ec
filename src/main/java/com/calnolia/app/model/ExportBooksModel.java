/*
 * Exports downloaded books into a new timestamped folder under a chosen path, grouped by the given
 * catalog entries, and can estimate how many bytes such an export covers. exportBooks drives the
 * export. For each catalog it loads the matching book rows and writes localbook.dat and
 * localset.dat under cfg/<parentid>. Then, for each book, it either copies the book's zxd package
 * or copies its images and rewrites its content files into Data/<parentid>/<sid>. Progress goes
 * out as MData events on the default EventBus: type 152 with the folder path first, type 123 with
 * size and path as files are handled, type 150 after the catalog loop, and type 151 when a caught
 * step fails. Cancellation is cooperative: loops poll AppContext.isCancelExportBook and break,
 * which leaves partly written output behind.
 */
package com.calnolia.app.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IExportBooksModel;
import com.calnolia.app.utils.FileSizeUtil;
import com.calnolia.app.utils.ImgCrypto;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.ExportBooksInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.PublicBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.common.utils.OcsFileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instances keep state between calls through bookInfos and idList, so a later export on the same
 * instance can depend on what an earlier one recorded.
 */
public class ExportBooksModel implements IExportBooksModel {
    /**
     * Holds the rows of the catalog being exported and is replaced on every catalog iteration in
     * exportBooks; methods that take a bookInfos parameter shadow it and use the argument instead.
     */
    private List<BookInfo> bookInfos = null;

    /**
     * Category ids already handled by createLocalSet, filled across all catalogs. Nothing in this
     * class clears it, so for the lifetime of the instance each category lands in at most one
     * localset.dat: the first one that needed it.
     */
    private List<String> idList = new ArrayList<>();


    /**
     * Sums the bytes of shelf books whose download state is 1, whose sid is below 180000000 and
     * whose catalogsid text contains the catalog's sid. Each catalog is queried separately, so a
     * book matching two catalogs is counted twice. Any exception stops the loop and returns the
     * sum reached so far.
     */
    @Override
    public long getExportBooksSize(List<ExportBooksInfo> catalogInfos) {
        long allSize = 0;
        Cursor cursor = null;
        try {
            for (ExportBooksInfo catalog : catalogInfos) {
                // Closes the previous catalog's cursor before it is replaced; the finally block
                // closes only the last one.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select * from BOOK_INFO " +
                        " where sid in (select BOOK_SID from BOOK_SHELF_INFO where downloadstate = 1 and book_sid < 180000000" +
                        " and catalogsid like '%" + catalog.getSid() + "%'" +
                        ")", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // bookSavePath may return null, an empty string, a zxd package path or
                            // a book folder; null and empty add nothing. A path ending in zxd
                            // counts as one file, and anything else is summed as a directory tree
                            // by FileSizeUtil.
                            String filePath = bookSavePath(cursor.getInt(cursor.getColumnIndex("SID")));
                            if (filePath != null && filePath.endsWith("zxd")) {
                                File ocsFile = new File(filePath);
                                allSize += ocsFile.length();
                            } else if (filePath != null && !filePath.isEmpty()) {
                                File bookFile = new File(filePath);
                                allSize += FileSizeUtil.getTotalSizeOfFilesInDir(bookFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return allSize;
    }

    @Override
    public void exportBooks(String toPath, List<ExportBooksInfo> catalogInfos) {
        try {
            // Set true at the start; nothing in this method sets it back.
            AppContext.isExportBook = true;
            // The pattern yyMMdd-HHmmss has one-second resolution, so a second export started
            // within the same second maps to the same folder name.
            final String dataPath = toPath + "/ZZBookData(" + new SimpleDateFormat("yyMMdd-HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()))
                    + ")/";
            File doc = new File(dataPath);
            // An existing folder ends the export at once with no event posted at all, not even the
            // error event.
            if (doc.exists()) {
                return;
            }
            if (!doc.mkdirs()) {
                Log.e("ZZReader", "exportBooks: 文件夹创建失败，导出失败");
                LogWrite.logMsg("exportBooks: 文件夹创建失败，导出失败");
                postExportError();
                return;
            }
            MData m = new MData();
            // Type 152 tells listeners the output folder before any file is written.
            m.type = 152;
            m.data = dataPath;
            EventBus.getDefault().post(m);
            for (ExportBooksInfo info : catalogInfos) {
                // Checked only between catalogs here; deeper loops check it again, and the
                // completion event below is still posted after a cancel.
                if (AppContext.isCancelExportBook) {
                    break;
                }
                // Uses the same shelf filter as getExportBooksSize, except that BOOK_SID is
                // compared against a quoted value.
                bookInfos = getDataByLocal("select * from BOOK_INFO  where sid in (select BOOK_SID from BOOK_SHELF_INFO where downloadstate = 1 and catalogsid like '%" + info.getSid() + "%' and BOOK_SID < '180000000')");
                //  创建cfg
                final String catalogPath = dataPath + "cfg/" + info.getParentid();
                writeLocalbook(catalogPath, bookInfos);
                writeLocalset(catalogPath, bookInfos);

                //  遍历书籍
                for (BookInfo bookInfo : bookInfos) {
                    // Only the non-zxd branch below uses this path.
                    final String bookPath = bookSavePath(bookInfo.getSid());
                    // The destination for each book is Data/<parentid>/<sid> inside the export
                    // folder; for example, parentid 3 and sid 42 give Data/3/42.
                    final String booksSavePath = dataPath + "Data/" + info.getParentid() + "/" + bookInfo.getSid();
                    BooksBean booksBean = DaoUtils.getBooksBean(bookInfo.getSid());
                    // A book whose BooksBean format is zxd is copied as a single package file;
                    // every other book goes through image copying and content rewriting.
                    if ((booksBean != null && booksBean.getFormat().equals("zxd"))) {
                        if (bookInfo.getFilePath() == null) {
                            LogWrite.logMsg("书籍导出异常：" + bookInfo.getText());
                        } else if (bookInfo.getFilePath().endsWith("zxd")) {
                            copyOcs(bookInfo.getFilePath(), booksSavePath);
                        } else {
                            // When the stored path is not itself a zxd file it is treated as a
                            // folder, and only the first file OcsFileUtils returns is copied.
                            File[] ocsFiles = OcsFileUtils.getOcsFiles(new File(bookInfo.getFilePath()));
                            if (ocsFiles != null && ocsFiles.length > 0) {
                                if (ocsFiles.length > 0) {
                                    copyOcs(ocsFiles[0].toString(), booksSavePath);
                                }
                            } else {
                                LogWrite.logMsg("书籍导出异常：" + bookInfo.getText());
                            }
                        }
                    } else {
                        // Type 2 books have their images passed through ImgCrypto.imgEncrypt;
                        // other books get plain byte copies with renamed extensions.
                        if (bookInfo.getType() == 2) {
                            copyAltesPicture(bookPath, booksSavePath);
                        } else {
                            copyPicture(bookPath, booksSavePath);
                        }
                        //  创建Data
                        writeContent(bookPath, booksSavePath, bookInfo);
                    }
                }
            }
            MData m2 = new MData();
            // Posted after the loop whether it ended normally or through a cancel break.
            m2.type = 150;
            EventBus.getDefault().post(m2);
        } catch (Exception e) {
            // Any exception, including the RuntimeExceptions thrown by copyOcs and saveXml, skips
            // the remaining catalogs and posts the error event instead of the completion event.
            e.printStackTrace();
            LogWrite.logMsg("exportBooks: " + e.getMessage());
            postExportError();
        }
    }

    /**
     * Copies the source into savePath under its own name, creating the folder first. Errors are
     * printed and rethrown unchecked. On success the progress event reports the size of whatever
     * exists at the destination, 0 if nothing.
     */
    private void copyOcs(String sourcePath, String savePath) {
        // For example, source /a/b/x.zxd with savePath /out/Data/3/42 gives /out/Data/3/42/x.zxd.
        String toPath = savePath + File.separator + new File(sourcePath).getName();
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            if (!new File(toPath).getParentFile().exists()) {
                new File(toPath).getParentFile().mkdirs();
            }
            inputChannel = new RandomAccessFile(new File(sourcePath), "r").getChannel();
            // Mode rw creates the destination file when it does not exist.
            outputChannel = new RandomAccessFile(new File(toPath), "rw").getChannel();
            inputChannel.transferTo(0, inputChannel.size(),
                    outputChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Both channels are closed here whether or not the copy failed; a failure while
            // closing is only printed.
            try {
                if (null != inputChannel) {
                    inputChannel.close();
                }
                if (null != outputChannel) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when no exception escaped the block above.
        postExportBooksSchedule(toPath);
    }

    /**
     * Creates the cfg folder, then fills localbook.dat; the progress event reports the file's size
     * after saving.
     */
    private void writeLocalbook(String savePath, List<BookInfo> bookInfos) throws Exception {
        //  创建文件夹
        File doc = new File(savePath);
        doc.mkdirs();
        File local_file = new File(savePath + "/localbook.dat");
        createLocalBook(local_file, bookInfos);
        //  完成之后通过EventBus发送文件的大小和文件路径。
        postExportBooksSchedule(local_file.toString());
    }

    /**
     * Appends one node per book to localbook.dat. It reads the existing file first, so catalogs
     * sharing a parentid accumulate in one document; a parse failure throws DocumentException up
     * to exportBooks.
     */
    private void createLocalBook(File local_file, List<BookInfo> bookInfos) throws DocumentException {
        Element rootElement;
        Document document;
        if (local_file.exists()) {
            SAXReader xmlReader = new SAXReader();
            document = xmlReader.read(local_file);
            rootElement = document.getRootElement();
        } else {
            document = DocumentHelper.createDocument();
            rootElement = document.addElement("root");
        }
        for (BookInfo bookInfo : bookInfos) {
            if (AppContext.isCancelExportBook){
                break;
            }
            StringBuffer sbName = new StringBuffer();
            // A book with no catalogsid gets no node at all.
            if (TextUtils.isEmpty(bookInfo.getCatalogsid())) {
                continue;
            }
            // Builds the comma-joined category names: catalogsid "5,7" with names A and B gives
            // sbName "A,B," and catalogname_local ",A,B,". Ids without a category or a name are
            // skipped silently.
            String[] strings = bookInfo.getCatalogsid().split(",");
            for (int i = 0; i < strings.length; i++) {
                CategoryInfo categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(strings[i]));
                if (categoryInfo != null) {
                    if (null != categoryInfo.getName()) {
                        sbName.append(categoryInfo.getName() + ",");
                    }
                }
            }
            // Stays 0 only when the book is its own group: sid 10 with groupid 10 gives 0, while
            // groupid -1 or 4 gives 2.
            int my_publishstate = 0;
            if(bookInfo.getGroupid()==-1||bookInfo.getSid() != bookInfo.getGroupid()){
                my_publishstate = 2;
            }
            Element rootLocal = rootElement.addElement("node");
            rootLocal.addAttribute("type", "local");
            rootLocal.addAttribute("userkey", "");
            rootLocal.addAttribute("id", String.valueOf(bookInfo.getSid()));
            rootLocal.addAttribute("text", bookInfo.getText());
            rootLocal.addAttribute("catalogsid", bookInfo.getCatalogsid());
            rootLocal.addAttribute("catalogname_local", "," + sbName.toString());
            rootLocal.addAttribute("updatetime", bookInfo.getUpdatetime());
            rootLocal.addAttribute("versionname", bookInfo.getVersionname());
            rootLocal.addAttribute("DownLoadDate", bookInfo.getCreatedate());
            rootLocal.addAttribute("areasid", String.valueOf(bookInfo.getAreasid()));
            rootLocal.addAttribute("areatype", String.valueOf(bookInfo.getAreatype()));
            rootLocal.addAttribute("alterver", String.valueOf(bookInfo.getAlterver()));
            rootLocal.addAttribute("filetype", String.valueOf(0));
            rootLocal.addAttribute("size", FileSizeUtil.mbToByte(bookInfo.getSize()));
            rootLocal.addAttribute("filepath", "");
            rootLocal.addAttribute("my_publishstate", String.valueOf(my_publishstate));

            // The format, md5 and password attributes, plus the fixed asfversion string, are added
            // only when a BooksBean exists for the sid.
            BooksBean booksBean = DaoUtils.getBooksBean(bookInfo.getSid());
            if (booksBean != null) {
                rootLocal.addAttribute("down_type", booksBean.getFormat());
                rootLocal.addAttribute("asfversion", "2019122609171900");
                rootLocal.addAttribute("md5", booksBean.getMd5());
                rootLocal.addAttribute("password", booksBean.getPwd());
            }
        }
        String nodeStr = document.toString();
        saveXml(local_file, document);
    }



    /**
     * Handles the folder the same way writeLocalbook does, but for localset.dat.
     */
    private void writeLocalset(String savePath, List<BookInfo> bookInfos) throws Exception {
        //  创建文件夹
        File doc = new File(savePath);
        doc.mkdirs();
        File local_file = new File(savePath + "/localset.dat");
        createLocalSet(local_file, bookInfos);
        //  完成之后通过EventBus发送文件的大小和文件路径。
        postExportBooksSchedule(local_file.toString());
    }

    /**
     * Adds one node per category the books reference. It reads an existing localset.dat first, so
     * entries from earlier catalogs with the same parentid are kept.
     */
    private void createLocalSet(File local_file, List<BookInfo> bookInfos) throws DocumentException {
        Element rootElement;
        Document document;
        if (local_file.exists()) {
            SAXReader xmlReader = new SAXReader();
            document = xmlReader.read(local_file);
            rootElement = document.getRootElement();
        } else {
            document = DocumentHelper.createDocument();
            rootElement = document.addElement("root");
        }
        for (BookInfo bookInfo : bookInfos) {
            if (AppContext.isCancelExportBook){
                break;
            }
            String catalogId = bookInfo.getCatalogsid();
            // A string such as ",5" splits into an empty id and "5"; the empty id is recorded and
            // looked up like any other.
            String[] ids = catalogId.split(",");

            for (String id : ids) {
                // The id is recorded before the lookup, so an id that has no CategoryInfo is never
                // looked up again.
                if (!idList.contains(id)) {
                    idList.add(id);
                    CategoryInfo categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(id));
                    if (categoryInfo != null) {
                        Element element = rootElement.addElement("node");
                        element.addAttribute("id", String.valueOf(categoryInfo.getSid()));
                        element.addAttribute("text", categoryInfo.getName());
                        // Every category node gets the same fixed values; only id and text come
                        // from the category.
                        element.addAttribute("sort", "默认排序");
                        element.addAttribute("show", "");
                        element.addAttribute("custom", "");
                        element.addAttribute("showBH", "");
                        element.addAttribute("showFileType", "");
                        element.addAttribute("sortbookids", "");
                    }
                }
            }
        }
        saveXml(local_file, document);
    }

    /**
     * Errors are printed and rethrown unchecked, so callers post no progress event for the file.
     */
    private void saveXml(File localbook, Document document) {
        try {
            XMLWriter writer = new XMLWriter(new FileOutputStream(localbook));
            // Turns off dom4j's escaping of text content; the documents written here carry their
            // data in attributes.
            writer.setEscapeText(false);
            // 写入该文件
            writer.write(document);
            // 关闭资源
            writer.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies every entry of the book's image folder into target, renaming .img and .imgbackup to
     * the type ToolsUtil.getImageType reports; a cancel stops it between files.
     */
    private void copyPicture(String source, String target) throws IOException {
        String imagePath = source + "/image";
        new File(target).mkdirs();      //  创建文件夹
        // A missing image folder makes list() return null, so nothing is copied, though the target
        // folder has already been created.
        String[] filePath = new File(imagePath).list();
        if (filePath != null && filePath.length > 0) {
            String type = null;
            for (int i = 0; i < filePath.length; i++) {
                if (AppContext.isCancelExportBook){
                    break;
                }
                File fileRead = null;
                if (source.endsWith(File.separator)) {
                    fileRead = new File(imagePath + filePath[i]);
                } else {
                    fileRead = new File(imagePath + File.separator + filePath[i]);
                }
                type = ToolsUtil.getImageType(fileRead);
                if (fileRead.isFile()) {
                    FileInputStream fis = new FileInputStream(fileRead);
                    FileOutputStream fos = null;
                    try {
                        // A file is skipped when a file with its name plus "backup" exists, so the
                        // backup wins: with p1.img and p1.imgbackup both present, only
                        // p1.imgbackup is written, as p1.<type>. The progress event is still
                        // posted for the skipped file, with its own size.
                        String ncover = fileRead.getPath() + "backup";
                        if (!new File(ncover).exists()) {     //  如果备份文件不存在,再复制
                            if (fileRead.getName().contains("imgbackup")) {
                                String rowName = fileRead.getName().replace(".imgbackup", "." + type);
                                fos = new FileOutputStream(target + "/" + rowName);
                            } else {
                                String rowName = fileRead.getName().replace(".img", "." + type);
                                fos = new FileOutputStream(target + "/" + rowName);
                            }
                            // Copies through a 2 MB buffer, one buffer per file.
                            byte[] buf = new byte[2 * 1024 * 1024];
                            int rc = 0;
                            while ((rc = fis.read(buf)) != -1) {
                                fos.write(buf, 0, rc);
                            }
                            fos.flush();
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        fis.close();
                    }
                    //  完成之后通过EventBus发送文件的大小和文件路径。
                    postExportBooksSchedule(fileRead.getPath());
                }
            }
        }
    }
    /**
     * Sends each file of the image folder, together with the target folder, to
     * ImgCrypto.imgEncrypt and posts progress with the source file's path and size. It returns
     * early when the image folder is missing, and it is synchronized on the instance.
     */
    private synchronized void copyAltesPicture(String bookPath, String target) throws Exception {
        bookPath = bookPath + "/image";
        new File(target).mkdirs();
        File doc = new File(bookPath);
        if (!doc.exists()) {
            return;
        }
        File[] pictureFiles = doc.listFiles();
        for (File file : pictureFiles) {
            if (AppContext.isCancelExportBook){
                break;
            }
            ImgCrypto.imgEncrypt(file.toString(), target);
            postExportBooksSchedule(file.getPath());
        }
    }

    //  写入Data数据
    private void writeContent(String source, String target, BookInfo bookInfo) throws IOException {
        // Writes a book's Data in two stages: first book_<sid>.dat, then every entry of the source
        // folder. For type 2 books book_<sid>.dat is copied or generated; for others it is built
        // from the catalog tree. The catalog rows loaded here feed both the tree and the picture
        // pages.
        List<CatalogBean> list = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).
                where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())
                        , CatalogBeanDao.Properties.Booksid.lt(180000000)).list();
        File save;

        if (source.endsWith(File.separator)) {
            save = new File(target + "book_" + bookInfo.getSid() + ".dat");
        } else {
            save = new File(target + File.separator + "book_" + bookInfo.getSid() + ".dat");
        }
        if (!save.exists()) {
            save.createNewFile();
        }
        // Type 2 books copy an existing book_<sid>.dat line by line, which turns every line ending
        // into \n; a cancel mid-read writes only the lines read so far.
        if (bookInfo.getType() == 2) {
            StringBuilder sb = new StringBuilder();
            File read;
            if (source.endsWith(File.separator)) {
                read = new File(source + "book_" + bookInfo.getSid() + ".dat");
            } else {
                read = new File(source + File.separator + "book_" + bookInfo.getSid() + ".dat");
            }

            if (read.isFile() && read.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(read));
                String text = null;
                BufferedWriter bw = new BufferedWriter(new FileWriter(save));
                // 逐行读取，然后追加到结尾
                while ((text = bufferedReader.readLine()) != null) {
                    if (AppContext.isCancelExportBook){
                        break;
                    }
                    sb.append(text + "\n");
                }
                bw.write(sb.toString());
                bw.flush();
                bw.close();
                bufferedReader.close();
                //  完成之后通过EventBus发送文件的大小和文件路径。
                postExportBooksSchedule(read.getPath());
            }else {
                // Without a source file, the index is generated from ContentBean rows: one node
                // per row, each with an imgitem child naming its image.
                List<ContentBean> contentBeanList = DaoUtils.getContentBeanList(String.valueOf(bookInfo.getSid()));

                FileOutputStream outputStream = new FileOutputStream(save);
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(outputStream,"UTF-8");
                serializer.startDocument("UTF-8",null);
                serializer.startTag(null,"root");
                serializer.attribute(null,"result","");
                serializer.attribute(null,"type","1");
                serializer.attribute(null,"versionname",bookInfo.getVersionname());
                serializer.attribute(null,"updatetime",bookInfo.getUpdatetime());

                for (ContentBean contentBean:contentBeanList){
                    if (AppContext.isCancelExportBook){
                        break;
                    }
                    String c;
                    // The image type comes from the backup file when one is set. For content
                    // /d/42/image/p3.img with backup /d/42/image/p3.imgbackup, the name becomes
                    // p3.<type>.
                    if (contentBean.getBackUpContent() != null && !contentBean.getBackUpContent().isEmpty()){
                        c = contentBean.getBackUpContent();
                    }else {
                        c = contentBean.getContent();
                    }
                    String type = ToolsUtil.getImageType(new File(c));
                    String name = contentBean.getContent().substring(c.lastIndexOf("/") + 1).replace(".imgbackup", "." + type).replace(".img", "." + type);
                    serializer.startTag(null,"node");
                    serializer.attribute(null,"id",contentBean.getSid()+"");
                    serializer.attribute(null,"text",contentBean.getTitle());
                    serializer.startTag(null,"imgitem ");
                    serializer.attribute(null,"name",name);
                    serializer.attribute(null,"path","");
                    serializer.endTag(null,"imgitem ");
                    serializer.endTag(null,"node");
                }
                serializer.endTag(null,"root");
                serializer.endDocument();
                serializer.flush();
                outputStream.close();
                //  完成之后通过EventBus发送文件的大小和文件路径。
                postExportBooksSchedule(save.getPath());
            }
        } else {
            //  创建Data中xml
            Document document = DocumentHelper.createDocument();
            // Non-type-2 books get a tree at most three levels deep. Top-level rows (pid 0) keep
            // query order; children are queried by pid, and grandchildren exclude rows whose pid
            // equals the top-level sid.
            Element roots = document.addElement("root");
            roots.addAttribute("result", "");
            roots.addAttribute("updatetime", bookInfo.getUpdatetime());
            roots.addAttribute("versionname", bookInfo.getVersionname());
            // Holds the sid of the current top-level row; it is set just before that row's
            // children are queried.
            int catalogSid = 0;
            for (CatalogBean catalog : list) {
                //  记下当前第一层标题的SID，下一层的父ID即为该SID
                if (AppContext.isCancelExportBook){
                    break;
                }
                if (catalog.getPid() == 0) {
                    catalogSid = catalog.getSid();
                }
                //  第一层
                if (catalog.getPid() == 0) {
                    Element node = roots.addElement("node");
                    node.addAttribute("id", String.valueOf(catalog.getSid()));
                    node.addAttribute("text", catalog.getText());

                    //  第二层
                    List<CatalogBean> list2 = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).
                            where(CatalogBeanDao.Properties.Pid.eq(catalogSid)).list();
                    if (list2.size() > 0 && list2 != null) {
                        for (CatalogBean catalogBeanList : list2) {
                            Element nodeNum2 = node.addElement("node");
                            nodeNum2.addAttribute("id", String.valueOf(catalogBeanList.getSid()));
                            nodeNum2.addAttribute("text", catalogBeanList.getText());

                            //  第三层
                            List<CatalogBean> list3 = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).
                                    where(CatalogBeanDao.Properties.Pid.eq(catalogBeanList.getSid()), CatalogBeanDao.Properties.Pid.notEq(catalogSid)).list();
                            if (list2.size() > 0 && list3 != null) {
                                for (CatalogBean catalogBeanList3 : list3) {
                                    Element nodeNum3 = nodeNum2.addElement("node");
                                    nodeNum3.addAttribute("id", String.valueOf(catalogBeanList3.getSid()));
                                    nodeNum3.addAttribute("text", catalogBeanList3.getText());
                                }
                            }
                        }
                    }
                }
            }
            saveXml(save, document);
            //  完成之后通过EventBus发送文件的大小和文件路径。
            postExportBooksSchedule(save.getPath());
        }

        // Second stage: regular files in the source folder are rewritten into target under the
        // same name, and any other entry triggers the picture pages.
        String[] filePath = new File(source).list();
        if (filePath != null && filePath.length > 0) {
            for (int i = 0; i < filePath.length; i++) {
                File doc;
                StringBuilder sb = new StringBuilder();
                if (source.endsWith(File.separator)) {
                    doc = new File(source + filePath[i]);
                } else {
                    doc = new File(source + File.separator + filePath[i]);
                }

                if (doc.isFile() && doc.exists()) {
                    // Reads the whole file into memory before anything is written.
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(doc));
                    String text = null;
                    try {
                        // 逐行读取，然后追加到结尾
                        while ((text = bufferedReader.readLine()) != null) {
                            sb.append(text + "\n");
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String str = sb.toString();
                    File save2;
                    if (source.endsWith(File.separator)) {
                        save2 = new File(target + filePath[i]);
                    } else {
                        save2 = new File(target + File.separator + filePath[i]);
                    }
                    if (!save2.exists()) {
                        save2.createNewFile();
                    }
                    if (save2.isFile() && save2.exists()) {
                        // Cancel is checked before each write, after the file has already been
                        // read.
                        if (AppContext.isCancelExportBook){
                            break;
                        }
                        BufferedWriter bw = new BufferedWriter(new FileWriter(save2));

                        // Content that already contains this exact declaration, with lowercase
                        // utf-8 and double quotes, is copied unchanged.
                        if (str.indexOf("<?xml version=\"1.0\" encoding=\"utf-8\"?>") != -1) {
                            bw.write(str);
                        } else {
                            Elements images = Jsoup.parseBodyFragment(str).getElementsByTag("img");
                            StringBuffer stringBuffer = new StringBuffer();
                            int z = 0;
                            for (org.jsoup.nodes.Element image : images) {
                                String m = "@mark" + z + "@";
                                // When the text contains img src="file, the > in Jsoup's
                                // serialized tag is changed to /> to match a self-closed tag in
                                // the source. A tag that doesn't match exactly stays in the text,
                                // but its mark is still added.
                                if (str.indexOf("img src=\"file") != -1) {
                                    str = str.replace(image.toString().replace(">", "/>"), m);
                                } else {
                                    str = str.replace(image.toString(), m);
                                }
                                String name = image.attr("src");
                                String type = ToolsUtil.getImageType(new File(name.replace("file:///", "")));
                                if (name.contains("image/") && name.contains(".img")) {
                                    name = name.substring(name.indexOf("image/") + 6, name.indexOf(".img")) + "." + type;
                                } else if (name.contains("image/")) {
                                    name = name.substring(name.indexOf("image/") + 6);
                                }
                                stringBuffer.append("<mark " + "id=\"" + m + "\"" + " src=\"" + name + "\"/>");
                                z++;
                            }
                            // A fragment without <html> gets a full page with a fixed stylesheet.
                            // Both branches put the content in CDATA under one node with a fixed
                            // sid, followed by the marks.
                            if (str.indexOf("<html>") == -1) {
                                String html = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                                        "<root><node sid=\"1380744\"><title></title><content><![CDATA[<html>\n" +
                                        "<head>\n" +
                                        "<style>\n" +
                                        "\n" +
                                        "div{font-size:11pt;color:#990000;font-weight:600;text-align:center}\n" +
                                        "p{font-size:11pt;line-height:22px;}\n" +
                                        "h3{font-size:12pt;font-family:黑体;font-weight:400}\n" +
                                        "td{font-size:11pt;color:#000000;border:1px solid #333333;text-align:center}\n" +
                                        "table{border:1px solid #333333;border-collapse:collapse;}\n" +
                                        "a:link{font-size:11pt;color:#0000CC;font-weight:600}\n" +
                                        "a:active{font-size:11pt;color:#0000CC}\n" +
                                        "a:visited{font-size:11pt;color:#0000CC}\n" +
                                        "a:hover{font-size:11pt;color:#0000CC}\n" +
                                        "\n" +
                                        "p.MsoNormal {\n" +
                                        "margin:0cm;\n" +
                                        "margin-bottom:.0001pt;\n" +
                                        "text-align:justify;\n" +
                                        "text-justify:inter-ideograph;\n" +
                                        "font-size:10.5pt;\n" +
                                        "font-family:\"Times New Roman\";\n" +
                                        "}\n" +
                                        "</style>\n" +
                                        "</head>\n" +
                                        "<body>" +
                                        str +
                                        "</body>\n" +
                                        "</html>]]></content><markcollection>" + stringBuffer.toString() + "</markcollection></node></root>";
                                bw.write(html);
                            } else {
                                String html = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                                        "<root><node sid=\"1380744\"><title></title><content><![CDATA[" +
                                        str +
                                        "]]></content><markcollection>" + stringBuffer.toString() + "</markcollection></node></root>";
                                bw.write(html);
                            }

                        }
                        bw.flush();
                        bw.close();
                        bufferedReader.close();
                        //  完成之后通过EventBus发送文件的大小和文件路径。
                        postExportBooksSchedule(doc.getPath());
                    }
                } else {
                    // A non-file entry, such as the image folder, ends the whole method for type 2
                    // books; for other books each such entry triggers a pass over all catalog
                    // rows.
                    if (bookInfo.getType() == 2) {
                        return;
                    }
                    for (CatalogBean catalog : list) {
                        if (AppContext.isCancelExportBook){
                            break;
                        }
                        ContentBeanDao contentBeanDao = AppContext.getInstance().getDaoSession().getContentBeanDao();
                        ContentBean contentBean = contentBeanDao.queryBuilder().
                                where(ContentBeanDao.Properties.Sid.eq(catalog.getSid())).
                                limit(1).offset(0).build().unique();
                        if (contentBean != null) {
                            // Only content rows with typeView 1 get a bookinfo_<catalog sid>.dat
                            // picture page.
                            if (contentBean.getTypeView() == 1) {
                                writePictureContent(catalog, contentBean, source, target);
                            }
                        }
                    }
                }
            }
        } else {
            // An empty or unlistable source folder is only logged; book_<sid>.dat has already been
            // written at this point.
            LogWrite.logMsg("书籍导出内容异常：" + bookInfo.getText());
        }


    }

    //  写入图片书的Data数据
    private void writePictureContent(CatalogBean catalogBean, ContentBean contentBean, String source, String target) throws IOException {
        // Writes a one-image page for a catalog row: the body holds only the @mark0@ placeholder,
        // and the mark points at the image file name. For content .../image/p2.img, when
        // getImageType returns jpg for the backup, src is p2.jpg. The title is inserted unchanged.
        File save;
        if (source.endsWith(File.separator)) {
            save = new File(target + "bookinfo_" + catalogBean.getSid() + ".dat");
        } else {
            save = new File(target + File.separator + "bookinfo_" + catalogBean.getSid() + ".dat");
        }
        String contentPath =contentBean.getBackUpContent();

        // oldType is used only as the fallback when no backup path is set.
        String oldType = ToolsUtil.getImageType(new File(contentBean.getContent()));
        String backType = oldType;
        if (!TextUtils.isEmpty(contentPath)){
            backType = ToolsUtil.getImageType(new File(contentBean.getBackUpContent()));
        }
        String name = contentBean.getContent().substring(contentBean.getContent().lastIndexOf("/") + 1).
                replace(".img", "." + backType);

        if (!save.exists()) {
            save.createNewFile();
        }
        if (save.exists() && save.isFile()) {
            BufferedWriter bw = new BufferedWriter(new FileWriter(save));
            String html = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<root><node sid=\"421452\"><title>"+
                    contentBean.getTitle()+
                    "</title><content><![CDATA[<html>\n" +
                    "<head>\n" +
                    "<style>\n" +
                    "</style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<input id=\"doctype\" type=\"hidden\" value=\"img\"><p align=\"center\">@mark0@</p>\n" +
                    "</body>\n" +
                    "</html>]]></content><markcollection><mark id=\"@mark0@\" src="+"\""+ name + "\""+"/></markcollection></node></root>";
            bw.write(html);
            bw.flush();
            bw.close();
            //  完成之后通过EventBus发送文件的大小和文件路径。
            postExportBooksSchedule(save.getPath());
        }
    }

    /**
     * Finds the folder or package holding a book's files. With a ContentBean, /d/42/image/p1.img
     * contains /image, so its grandparent /d/42 is used, while /d/42/c1.dat gives its parent
     * /d/42. Otherwise it falls back to BookInfo data, returning null for an unknown book or on
     * any exception.
     */
    private String bookSavePath(int bookSid) {
        String bookPath = null;
        try {
            ContentBean contentBean = AppContext.getInstance().getDaoSession().getContentBeanDao().queryBuilder()
                    .where(ContentBeanDao.Properties.Booksid.eq(bookSid),
                            ContentBeanDao.Properties.Booksid.lt(180000000)).limit(1).offset(0).build().unique();
            if (contentBean != null && contentBean.getContent() != null) {
                String contentPath = contentBean.getContent();
                File contentFile = new File(contentPath);
                if (contentPath.indexOf("/image") >= 0) {
                    bookPath = contentFile.getParentFile().getParent();
                } else {
                    bookPath = contentFile.getParent();
                }

            } else {
                BookInfo bookinfo = DaoUtils.getBookInfo(String.valueOf(bookSid));
                if (bookinfo == null) {
                    return bookPath;
                }
                if (bookinfo.getFilePath() != null) {
                    // A stored path is first searched for a package file through OcsFileUtils; if
                    // none is found, the stored path itself is returned.
                    bookPath = getBookFilePath(new File(bookinfo.getFilePath()));
                    if (TextUtils.isEmpty(bookPath)) {
                        bookPath = bookinfo.getFilePath();
                    }
                } else {
                    String path = FilePathUtils.getFilePath();
                    File dirFile = new File(path, String.valueOf(bookinfo.getSid()));
                    bookPath = getBookFilePath(dirFile);
                    // A package found in the default folder is saved back to the BookInfo row, so
                    // this lookup can write to the database.
                    if (!TextUtils.isEmpty(bookPath)) {
                        bookinfo.setFilePath(bookPath);
                        CommonAppContext.getDaoSession().getBookInfoDao().updateInTx(bookinfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bookPath;
    }


    private String getBookFilePath(File dirFile) {
        // Returns the first file OcsFileUtils lists for the folder, or "" when it returns null or
        // nothing; callers treat "" as not found.
        File[] ocsFiles = OcsFileUtils.getOcsFiles(dirFile);
        if (ocsFiles != null && ocsFiles.length > 0) {
            return ocsFiles[0].toString();
        }
        return "";
    }

    //  读取本地书籍
    private List<BookInfo> getDataByLocal(String select) {
        // Runs the raw SQL and maps each row to a BookInfo by column name, except the id, which
        // comes from column 0. On an exception it logs, posts the error event and still returns
        // the rows read so far, so the export carries on with them.
        List<BookInfo> bookInfos = new ArrayList<>();
        Cursor localBookCursor = null;
        try {
            localBookCursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(select, null);
            if (localBookCursor != null) {
                if (localBookCursor.getCount() > 0) {
                    while (localBookCursor.moveToNext()) {
                        BookInfo info = new BookInfo();
                        info.setId(localBookCursor.getLong(0));
                        info.setSid(localBookCursor.getInt(localBookCursor.getColumnIndex("SID")));
                        info.setText(localBookCursor.getString(localBookCursor.getColumnIndex("TEXT")));
                        info.setAltertype(localBookCursor.getInt(localBookCursor.getColumnIndex("ALTERTYPE")));
                        info.setAreasid(localBookCursor.getInt(localBookCursor.getColumnIndex("AREASID")));
                        info.setAlterver(localBookCursor.getString(localBookCursor.getColumnIndex("ALTERVER")));
                        info.setAttributever(localBookCursor.getString(localBookCursor.getColumnIndex("ATTRIBUTEVER")));
                        info.setCatalogsid(localBookCursor.getString(localBookCursor.getColumnIndex("CATALOGSID")));
                        info.setCatalogname(localBookCursor.getString(localBookCursor.getColumnIndex("CATALOGNAME")));
                        info.setVersionname(localBookCursor.getString(localBookCursor.getColumnIndex("VERSIONNAME")));
                        info.setCreatedate(localBookCursor.getString(localBookCursor.getColumnIndex("CREATEDATE")));
                        info.setUpdatetime(localBookCursor.getString(localBookCursor.getColumnIndex("UPDATETIME")));
                        info.setType(localBookCursor.getInt(localBookCursor.getColumnIndex("TYPE")));
                        info.setDownenable(localBookCursor.getInt(localBookCursor.getColumnIndex("DOWNENABLE")));
                        info.setSize(localBookCursor.getString(localBookCursor.getColumnIndex("SIZE")));
                        info.setImgid(localBookCursor.getInt(localBookCursor.getColumnIndex("IMGID")));
                        info.setIsImport(localBookCursor.getInt(localBookCursor.getColumnIndex("IS_IMPORT")));
                        info.setFilePath(localBookCursor.getString(localBookCursor.getColumnIndex("FILE_PATH")));
                        info.setAreatype(localBookCursor.getInt(localBookCursor.getColumnIndex("AREATYPE")));
                        info.setGroupid(localBookCursor.getInt(localBookCursor.getColumnIndex("GROUPID")));
                        info.setIsFavorite(localBookCursor.getInt(localBookCursor.getColumnIndex("IS_FAVORITE")));
                        info.setRanking(localBookCursor.getInt(localBookCursor.getColumnIndex("RANKING")));
                        info.setDocumentType(localBookCursor.getString(localBookCursor.getColumnIndex("DOCUMENT_TYPE")));
                        info.setIsCharge(localBookCursor.getString(localBookCursor.getColumnIndex("IS_CHARGE")));
                        bookInfos.add(info);
                    }
                }
            }
        } catch (Exception error) {
            LogWrite.logMsg("getDataByLocal导出书籍异常：" + error.getMessage());
            error.printStackTrace();
            postExportError();
        }finally {
            if (localBookCursor != null) {
                localBookCursor.close();
            }
        }
        return bookInfos;
    }

    private void postExportBooksSchedule(String path) {
        // Reports a handled file as type 123 with a PublicBean of its path and current length; a
        // missing file reports 0 bytes. For copied images the path is the source file, so the size
        // reported is the source's.
        File exportBook = new File(path);
        MData mData = new MData();
        PublicBean publicBean = new PublicBean();
        publicBean.setFileSize(exportBook.length());
        publicBean.setFilePath(path);
        mData.type = 123;
        mData.data = publicBean;
        EventBus.getDefault().post(mData);
    }

    private void postExportError() {
        // Type 151 carries no payload; it can be posted more than once in one export, for example
        // by getDataByLocal and again by the catch in exportBooks.
        MData m = new MData();
        m.type = 151;
        EventBus.getDefault().post(m);
    }

}
