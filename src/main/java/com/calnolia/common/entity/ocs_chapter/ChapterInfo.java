/*
 * Mirrors how a chapter file's top-level object is nested: ChapterInfo wraps an OcsDocumentBean,
 * which wraps a DocumentContentBean, which holds the chapter entities. Reaching the list takes
 * three getter calls. Each link is null until it is set, so every step needs a null check.
 */
package com.calnolia.common.entity.ocs_chapter;

import java.util.List;

/**
 * A chapter file of an OCS document (ocsDocument.documentContent.chapterEntityObjs).
 */
public class ChapterInfo {

    private OcsDocumentBean ocsDocument;

    public OcsDocumentBean getOcsDocument() {
        return ocsDocument;
    }

    public void setOcsDocument(OcsDocumentBean ocsDocument) {
        this.ocsDocument = ocsDocument;
    }

    /**
     * This is the nested class, not the OcsDocumentBean of the ocs_info package. The two share a
     * name but hold different fields.
     */
    public static class OcsDocumentBean {

        private DocumentContentBean documentContent;

        public DocumentContentBean getDocumentContent() {
            return documentContent;
        }

        public void setDocumentContent(DocumentContentBean documentContent) {
            this.documentContent = documentContent;
        }
    }

    public static class DocumentContentBean {

        private List<ChapterEntityObjsBean> chapterEntityObjs;

        public List<ChapterEntityObjsBean> getChapterEntityObjs() {
            return chapterEntityObjs;
        }

        public void setChapterEntityObjs(List<ChapterEntityObjsBean> chapterEntityObjs) {
            this.chapterEntityObjs = chapterEntityObjs;
        }
    }
}
