/*
 * Holds one entry of a document's table of contents: its chapter type, a list of number strings,
 * the name of the chapter file holding its text, its heading unit and its child entries. The
 * children are the same type, so the catalog is a tree. A full walk recurses through
 * chapterCatalogObjs.
 */
package com.calnolia.common.entity.ocs_info;

import java.util.List;

/**
 * One catalog entry of OCS_INFO; entries nest through chapterCatalogObjs.
 */
public class ChapterCatalogObjsBean {

    private String chapterType;
    private List<String> numberArray;
    private String storageFile;
    private OcsUnitBean ocsUnit;
    /**
     * Each entry here may hold children of its own, and nothing in this class limits the depth. A
     * walk has to stop on null as well as on an empty list.
     */
    private List<ChapterCatalogObjsBean> chapterCatalogObjs;

    public String getChapterType() {
        return chapterType;
    }

    public void setChapterType(String chapterType) {
        this.chapterType = chapterType;
    }

    public List<String> getNumberArray() {
        return numberArray;
    }

    public void setNumberArray(List<String> numberArray) {
        this.numberArray = numberArray;
    }

    public String getStorageFile() {
        return storageFile;
    }

    public void setStorageFile(String storageFile) {
        this.storageFile = storageFile;
    }

    public OcsUnitBean getOcsUnit() {
        return ocsUnit;
    }

    public void setOcsUnit(OcsUnitBean ocsUnit) {
        this.ocsUnit = ocsUnit;
    }

    public List<ChapterCatalogObjsBean> getChapterCatalogObjs() {
        return chapterCatalogObjs;
    }

    public void setChapterCatalogObjs(List<ChapterCatalogObjsBean> chapterCatalogObjs) {
        this.chapterCatalogObjs = chapterCatalogObjs;
    }
}
