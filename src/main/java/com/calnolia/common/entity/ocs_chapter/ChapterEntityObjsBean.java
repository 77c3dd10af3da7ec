/*
 * Holds one chapter entity: a sign string, a head mode, a mandatory provision value kept as text,
 * and the show objects that make up its body. Show objects can hold chapter entities again, so
 * entities form a tree.
 */
package com.calnolia.common.entity.ocs_chapter;

import java.util.List;

/**
 * One chapter entity of a chapter file.
 */
public class ChapterEntityObjsBean {

    private String ocsSign;
    private String headMode;
    private String mandatoryProvision;
    /**
     * Each show object may carry its own list of ChapterEntityObjsBean, so walking this list can
     * recurse.
     */
    private List<ChapterShowObjsBean> chapterShowObjs;

    public String getOcsSign() {
        return ocsSign;
    }

    public void setOcsSign(String ocsSign) {
        this.ocsSign = ocsSign;
    }

    public String getHeadMode() {
        return headMode;
    }

    public void setHeadMode(String headMode) {
        this.headMode = headMode;
    }

    public String getMandatoryProvision() {
        return mandatoryProvision;
    }

    public void setMandatoryProvision(String mandatoryProvision) {
        this.mandatoryProvision = mandatoryProvision;
    }

    public List<ChapterShowObjsBean> getChapterShowObjs() {
        return chapterShowObjs;
    }

    public void setChapterShowObjs(List<ChapterShowObjsBean> chapterShowObjs) {
        this.chapterShowObjs = chapterShowObjs;
    }
}
