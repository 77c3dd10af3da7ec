/*
 * Builds the BookChapter reply for a reading page. It reads the content and article chapter JSON
 * files named by two BookChapterInfo objects, takes each chapter's ocsSign as its uuid, and loads
 * matching notes from the local database. createBookChapterNotes fills fixed envelope fields, then
 * createContent and createArticle each set a page JSON and a notes list. Those two steps need the
 * three-argument constructor. An instance from getInstance has no chapter infos, so both of its
 * sections come out as empty objects with empty note lists.
 */
package com.calnolia.ocsread.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.ocs_note.BookChapter;
import com.calnolia.common.entity.ocs_note.NoteBean;
import com.calnolia.common.entity.ocs_note.NotesJsonBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReadDataUtils {
    private String bookId;
    /**
     * 内容
     */
    private BookChapterInfo contentChapterInfo;
    /**
     * 文章
     */
    private BookChapterInfo articleChapterInfo;

    /**
     * Lazily created shared instance, built with the no-argument constructor, so no book or
     * chapters are set.
     */
    private static ReadDataUtils readDataUtils;

    public static ReadDataUtils getInstance(){
        if (readDataUtils == null){
            readDataUtils = new ReadDataUtils();
        }
        return readDataUtils;
    }

    public ReadDataUtils() {
    }

    public ReadDataUtils(String bookId, BookChapterInfo contentChapterInfo, BookChapterInfo articleChapterInfo) {
        this.bookId = bookId;
        this.contentChapterInfo = contentChapterInfo;
        this.articleChapterInfo = articleChapterInfo;
    }


    /**
     * Reads the whole file into one buffer sized by available() and decodes it with the platform
     * default charset. Any IOException, a missing file included, yields an empty string.
     */
    public String parseContentJson(String filePath) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String json = new String(buffer);
            return json;
        } catch (IOException e) {
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public BookChapter createBookChapterNotes(String path, String provisiontype, String canUserNote) {
        BookChapter bookChapter = new BookChapter();
        bookChapter.setMsg("");
        bookChapter.setFlag("");
        bookChapter.setDevice("android");
        bookChapter.setRet("success");

        BookChapter.DataBean data = new BookChapter.DataBean();
        //数据传入
        data.setCanUsersNote(canUserNote);
        data.setPath(path);
        data.setNotesState("1");
        //批注权限
        data.setProvisiontype(provisiontype);
        data.setGuang("");
        data.setTxtShowType("1");
        // Content is handled before the article; each fills its own JSON and notes fields and
        // stores the parsed uuid back into its BookChapterInfo.
        createContent(data);
        //处理文章
        createArticle(data);
        bookChapter.setData(data);

        return bookChapter;
    }

    private void createContent(BookChapter.DataBean data) {
        // Without a chapter info or storage path, the page gets {} and an empty notes list.
        if (contentChapterInfo == null || contentChapterInfo.getStorageFileJson() == null) {
            data.setPageDateJson(JSON.parseObject("{}"));
            NotesJsonBean notesJsonBean = new NotesJsonBean();
            notesJsonBean.setNotes(new ArrayList<NoteBean>());
            data.setNotesJson_text(notesJsonBean);
            return;
        }

        String filePath = contentChapterInfo.getStorageFileJson();
        File file = new File(filePath);
        // A path that does not exist returns without setting the page JSON or notes, unlike the
        // case above.
        if (!file.exists()) {
            return;
        }

        String json = parseContentJson(filePath);
        String chapterUuid = getChapterUUid(json);
        contentChapterInfo.setChapterUuid(chapterUuid);
        NotesJsonBean notesJsonBean = getNotesJsonBean(bookId, chapterUuid);
        data.setPageDateJson(JSON.parseObject(json));
        data.setNotesJson_text(notesJsonBean);
    }

    private void createArticle(BookChapter.DataBean data) {
        if (articleChapterInfo == null || articleChapterInfo.getStorageFileJson() == null) {
            data.setArticleJson(JSON.parseObject("{}"));
            NotesJsonBean notesJsonBean = new NotesJsonBean();
            notesJsonBean.setNotes(new ArrayList<NoteBean>());
            data.setNotesJson_article(notesJsonBean);
            return;
        }

        String filePath = articleChapterInfo.getStorageFileJson();
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        String json = parseContentJson(filePath);
        String chapterUuid = getChapterUUid(json);
        articleChapterInfo.setChapterUuid(chapterUuid);
        NotesJsonBean notesJsonBean = getNotesJsonBean(bookId, chapterUuid);
        data.setArticleJson(JSON.parseObject(json));
        data.setNotesJson_article(notesJsonBean);
    }

    /**
     * Follows ocsDocument.documentContent.chapterEntityObjs[0].ocsSign. Each nested object is read
     * as a string and parsed again, so every level and a non-empty array must be present.
     */
    private String getChapterUUid(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject ocsDocument = JSON.parseObject(jsonObject.getString("ocsDocument"));
        JSONObject documentContent = JSON.parseObject(ocsDocument.getString("documentContent"));
        JSONArray chapterEntityObjs = documentContent.getJSONArray("chapterEntityObjs");
        JSONObject jsonObject1 = (JSONObject) chapterEntityObjs.get(0);
        return jsonObject1.getString("ocsSign");
    }

    /**
     * Expects a content record to exist for this book and chapter.
     */
    private NotesJsonBean getNotesJsonBean(String bookId,String chapterUuid) {
        //获取本地批注数据
        String ocsUnit = DaoUtils.getOcsContentBean(bookId, chapterUuid).getOcsUnit();
        // Turns the comma-separated unit list into quoted literals with single quotes doubled, so
        // a,b'c becomes 'a','b''c'. An empty unit string gives ''.
        String[] strs = ocsUnit.split(",");
        for (int i = 0; i < strs.length; i++) {
            strs[i] = strs[i].replace("'", "''");
        }
        String unit = "'" + StringUtils.join(strs, "','") + "'";

        List<NotesBean> notesBeans = DaoUtils.getNotesBeanAll(unit);

        List<NoteBean> noteBeans = new ArrayList<>();
        if (notesBeans != null && notesBeans.size() > 0) {
            // Each stored note is copied into a NoteBean tagged with this chapter's uuid, with its
            // selection parsed into an object.
            for (NotesBean notesBean : notesBeans) {
                NoteBean noteBean = new NoteBean();
                noteBean.setGuid(notesBean.getGuid());
                noteBean.setChapteruuid(chapterUuid);
                noteBean.setLevel(notesBean.getLevel());
                noteBean.setNotecontent(notesBean.getNotecontent());
                noteBean.setSelectobj(JSON.parseObject(notesBean.getSelectObjStr()));
                noteBeans.add(noteBean);
            }
        }
        NotesJsonBean notesJsonBean = new NotesJsonBean();
        notesJsonBean.setNotes(noteBeans);
        return notesJsonBean;
    }

}
