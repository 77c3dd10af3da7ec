/*
 * Reads a book's chapter content for voice reading from two stores: the app database, reached
 * through AppContext's DAO session, and .dat files under a per-book folder. getBookContent and
 * getBookImportContent build ContentBean lists from database rows, and getBookImportContent also
 * inserts rows that are missing. getReadContent and getImportContent load one chapter's text from
 * a bookinfo_<n>.dat file, either raw or parsed by SaxBookParser. newString and oldString swap
 * words for their pronunciation text and back, using a ✈ marker so the swap can be undone.
 */
package com.calnolia.app.model;

import android.database.Cursor;
import android.os.Environment;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IVoiceBookModel;
import com.calnolia.app.utils.SaxBookParser;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.PronunciationsBean;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.utils.FilePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class VoiceBookModel implements IVoiceBookModel {

    @Override
    public List<ContentBean> getBookContent(int sid) {
        // GROUP BY sid keeps one row per chapter sid within the book, and ORDER BY returns the
        // rows in ascending sid. The count column is never read below, and the other columns are
        // read by name, so these column names must stay in CONTENT_BEAN.
        String selectString =
                "select *,count(DISTINCT sid) from CONTENT_BEAN " + " where BOOKSID=" + sid + " " +
                        " group by sid" + " ORDER BY sid";
        List<ContentBean> contentBeanList = new ArrayList<>();
        Cursor cursor = AppContext.getInstance().getDaoSession()
                .getDatabase().rawQuery(selectString, null);
        while (cursor.moveToNext()) {
            ContentBean contentBean = new ContentBean();
            contentBean.setBooksid(cursor.getInt(cursor.getColumnIndex("BOOKSID")));
            contentBean.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
            contentBean.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
            contentBean.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
            contentBean.setTypeView(cursor.getInt(cursor.getColumnIndex("TYPE_VIEW")));
            contentBean.setBackUpContent(cursor.getString(cursor.getColumnIndex("BACK_UP_CONTENT")));
            contentBean.setIsGraffiti(cursor.getInt(cursor.getColumnIndex("IS_GRAFFITI")));
            contentBeanList.add(contentBean);
        }
        // The cursor is closed only after every row has been copied into beans, so the returned
        // list does not depend on it.
        if (null != cursor) {
            cursor.close();
        }
        return contentBeanList;
    }

    @Override
    public String getReadContent(int sid, int postion) {
        // Example: sid 12 and postion 3 give the getFilePath() result followed by
        // 12/bookinfo_3.dat. No separator is added before sid, so that prefix must end with one.
        String path1 = FilePathUtils.getFilePath() + sid + "/bookinfo_" +
                postion + ".dat";
        File file1 = new File(path1);
        if (!file1.exists()) {
            // Falls back to the same relative name under a com.calnolia.app folder in external
            // storage. If neither file exists, an empty string is returned.
            path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app" + File.separator + sid + "/bookinfo_" + postion + ".dat";
            file1 = new File(path1);
            if (!file1.exists()) {
                return "";
            }
        }
        String res = "";
        FileInputStream fin = null;
        try {
            // 打开文件
            fin = new FileInputStream(file1);
            // available() is taken as the file size, the whole file is read in one call, and the
            // bytes are decoded as UTF-8. An IOException leaves res as an empty string.
            int length = fin.available();
            // 读取文本文件
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            // 关闭文件
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This close covers the case where an exception skipped the close inside the try
            // block.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ignored) {
                }
            }
        }
        return res;
    }

    @Override
    public List<ContentBean> getBookImportContent(BookInfo bookInfo) {
        List<ContentBean> beans = new ArrayList<>();
        List<CatalogBean> catalogBeans = AppContext.getInstance().getDaoSession().getCatalogBeanDao()
                .queryBuilder().where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list();
        ContentBeanDao dao = AppContext.getInstance().getDaoSession().getContentBeanDao();
        ContentBean contentBean;
        CatalogBean catalogBean;
        for (int i = 0; i < catalogBeans.size(); i++) {
            catalogBean = catalogBeans.get(i);
            contentBean = new ContentBean();
            // Content holds a file path, not text. For example, file path /books/a and catalog sid
            // 5 give /books/a/book_5.dat.
            contentBean.setContent(bookInfo.getFilePath() + "/book_" + catalogBean.getSid() + ".dat");
            contentBean.setTitle(catalogBean.getText());
            contentBean.setSid(catalogBean.getSid());
            contentBean.setBooksid(catalogBean.getBooksid());
            // Looks for an existing row with the same booksid and sid, and inserts the new bean
            // only when none exists, so repeated calls add no duplicates. The new bean is added to
            // the result either way.
            ContentBean contentBean1 = dao.queryBuilder().where(ContentBeanDao.Properties.Booksid.eq(contentBean.getBooksid())).where(ContentBeanDao.Properties.Sid.eq(contentBean.getSid())).build().unique();
            if (null == contentBean1) {
                dao.insertInTx(contentBean);
            }
            beans.add(contentBean);
        }

        return beans;
    }

    @Override
    public String getImportContent(BookInfo bookInfo, int sid) {
        String xmlPath = bookInfo.getFilePath();
        // Unlike getReadContent, there is no external-storage fallback here: a missing file yields
        // an empty string.
        String path = FilePathUtils.getFilePath() + bookInfo.getSid() + "/bookinfo_" +
                sid + ".dat";
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        String content = "";
        String path1 = xmlPath + "/image";
        try {
            String newxml = file.getPath();
            // The parser receives the image folder under the book's file path and the .dat path.
            // Any exception, including a parse error, yields an empty string.
            ContentBean bean = SaxBookParser.parseContent(new FileInputStream(newxml), path1, newxml);
            content = bean.getContent();
        } catch (Exception e) {
            content = "";
        }
        return content;
    }

    @Override
    public String newString(String detailContent) {
        List<PronunciationsBean> list = AppContext.getInstance().getDaoSession().loadAll(PronunciationsBean.class);
        String st;

        for (PronunciationsBean pronunciationsBean : list) {
            st = pronunciationsBean.getWord();
            // Each word is replaced by its sound followed by ✈, in the order that loadAll returns
            // the entries, so a later word can match text produced by an earlier replacement.
            // Example: word X with sound Y turns aXb into aY✈b.
            detailContent = detailContent.replace(st, (pronunciationsBean.getSound()) + "✈");
        }

        return detailContent;
    }

    /**
     * Reverses newString by replacing each sound followed by ✈ with its word, so aY✈b becomes aXb
     * again. This method is not declared in IVoiceBookModel, so callers need the concrete type.
     */
    public String oldString(String detailContent) {
        List<PronunciationsBean> list = AppContext.getInstance().getDaoSession().loadAll(PronunciationsBean.class);
        String st;

        for (PronunciationsBean pronunciationsBean : list) {
            st = pronunciationsBean.getSound();
            detailContent = detailContent.replace(st + "✈", pronunciationsBean.getWord());
        }
        return detailContent;
    }
}
