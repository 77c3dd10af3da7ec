/*
 * Holds the top-level description of one document. That covers its identity as a UUID and an
 * integer id, its format version, the standard's name and number, a type stamp, its allowed
 * reading functions, its crypto info, the table of contents and the list of chapter files. Catalog
 * entries name chapter files through storageFile, while chapterStorageFiles lists the files by
 * name with their ids and encryption flags. Every field is null or 0 until it is set, and nothing
 * here checks them.
 */
package com.calnolia.common.entity.ocs_info;

import java.util.List;

/**
 * The "ocsDocument" object of a document's OCS_INFO file.
 */
public class OcsDocumentBean {

    private String documentUUID;
    /**
     * An integer id kept apart from documentUUID. It reads 0 when it has never been set.
     */
    private int documentASFID;
    private String formatVersion;
    private String standardName;
    private String standardNumber;
    private String documentTypeStamp;
    /**
     * This nested object is Serializable, unlike this class, so it can be handed on alone.
     */
    private DocumentFunctionTips documentFunctionTips;
    private DocumentAssistBean documentAssist;
    /**
     * The top level of the catalog tree. Deeper levels hang off each entry's own
     * chapterCatalogObjs.
     */
    private List<ChapterCatalogObjsBean> chapterCatalogObjs;
    private List<ChapterStorageFilesBean> chapterStorageFiles;

    public String getDocumentUUID() {
        return documentUUID;
    }

    public void setDocumentUUID(String documentUUID) {
        this.documentUUID = documentUUID;
    }

    public int getDocumentASFID() {
        return documentASFID;
    }

    public void setDocumentASFID(int documentASFID) {
        this.documentASFID = documentASFID;
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(String formatVersion) {
        this.formatVersion = formatVersion;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getStandardNumber() {
        return standardNumber;
    }

    public void setStandardNumber(String standardNumber) {
        this.standardNumber = standardNumber;
    }

    public String getDocumentTypeStamp() {
        return documentTypeStamp;
    }

    public void setDocumentTypeStamp(String documentTypeStamp) {
        this.documentTypeStamp = documentTypeStamp;
    }

    public DocumentFunctionTips getDocumentFunctionTips() {
        return documentFunctionTips;
    }

    public void setDocumentFunctionTips(DocumentFunctionTips documentFunctionTips) {
        this.documentFunctionTips = documentFunctionTips;
    }

    public DocumentAssistBean getDocumentAssist() {
        return documentAssist;
    }

    public void setDocumentAssist(DocumentAssistBean documentAssist) {
        this.documentAssist = documentAssist;
    }

    public List<ChapterCatalogObjsBean> getChapterCatalogObjs() {
        return chapterCatalogObjs;
    }

    public void setChapterCatalogObjs(List<ChapterCatalogObjsBean> chapterCatalogObjs) {
        this.chapterCatalogObjs = chapterCatalogObjs;
    }

    public List<ChapterStorageFilesBean> getChapterStorageFiles() {
        return chapterStorageFiles;
    }

    public void setChapterStorageFiles(List<ChapterStorageFilesBean> chapterStorageFiles) {
        this.chapterStorageFiles = chapterStorageFiles;
    }

    /**
     * Wraps the crypto entries. An entry whose type is "1004" marks a charged document, so finding
     * out whether the document is charged means scanning this list for that type.
     */
    public static class DocumentAssistBean {

        /**
         * A null or empty list contains no "1004" entry, so it counts as not charged.
         */
        private List<CryptoInfoBean> cryptoInfo;

        public List<CryptoInfoBean> getCryptoInfo() {
            return cryptoInfo;
        }

        public void setCryptoInfo(List<CryptoInfoBean> cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
        }
    }
}
